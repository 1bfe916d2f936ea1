/*
 * Runs one keyword search against the "HandleFuzzyQuery" service, sent unsigned, using the
 * "keywords" intent extra, and lists the matching recipes. initView binds the views and turns off
 * pull-to-refresh, initListener wires the back button, and initData reads the uid if logged in,
 * shows a progress indicator and starts the search; initData uses the views, so initView must have
 * run before it. The callback dismisses the progress on success or error, builds MakeTogetherBean
 * rows and shows a notice when nothing was found. Refresh and load-more only stop the list's
 * indicators, and tapping a row opens MakeFoodActivity for that recipe.
 */
package com.zensaro.weishimei.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.BaseActivity;
import com.zensaro.weishimei.activity.recipes.MakeFoodActivity;
import com.zensaro.weishimei.adapter.recipes.AllRecipeAdpter;
import com.zensaro.weishimei.core.WeishimeiApplication;
import com.zensaro.weishimei.domain.recipes.MakeTogetherBean;
import com.zensaro.weishimei.swipe.XListView;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;
import com.zensaro.weishimei.utils.ProgressUtils;

import java.util.ArrayList;
import java.util.List;

public class RecipeSearchResultActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private ImageView mIvback;
	private TextView mTvTitle;
	private XListView mListView;
	/**
	 * Set only if the user is logged in when initData runs; otherwise it stays null.
	 */
	private String mUid;
	/**
	 * doSearch appends to this list without clearing it, so each call adds to earlier results.
	 */
	private List<MakeTogetherBean> mList=new ArrayList<MakeTogetherBean>();
	private String keywords;
	private TextView mTvLoadInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.recipes_search_result);
		mListView = (XListView) findViewById(R.id.lv_list);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mIvback = (ImageView) findViewById(R.id.back);
		mTvLoadInfo = (TextView) findViewById(R.id.tv_info);
		mListView.setOnItemClickListener(this);
		// With pull-to-refresh off and no further paging, onRefresh and onLoadMore only stop the
		// indicators.
		mListView.setPullRefreshEnable(false);
	}

	@Override
	protected void initListener() {
		mIvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void initData() {
		if(WeishimeiApplication.getACAccountMgr().isLogin()){
			mUid=DomainUtils.getUserInfo().getUserId() + "";
		}
		mTvTitle.setText("搜索结果");
		keywords = getIntent().getStringExtra("keywords");
		mListView.setXListViewListener(this);
		// Shown before the request; both success and error dismiss it.
		ProgressUtils.ShowProgressNormal(RecipeSearchResultActivity.this, false, false);
		doSearch(keywords);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is not a result row, so position n maps to mList index n - 1.
		if(position!=0){
			MakeTogetherBean makeTogetherBean = mList.get(position-1);
			String id2 = makeTogetherBean.getId();
			System.out.println("id2----------------"+id2);
			Bundle mBundle=new Bundle();
			// uid is added only when logged in, so MakeFoodActivity gets just recipesId for a
			// guest.
			if (WeishimeiApplication.getACAccountMgr().isLogin()){
				mBundle.putString("uid", mUid);
			}
			System.out.println("查看是否有uid..,......."+mUid);
			mBundle.putString("recipesId", id2);
			Intent intent=new Intent(this, MakeFoodActivity.class);
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	}

	private void doSearch(String newText) {
		ACMsg msg = new ACMsg();
		msg.put("keyWord", newText);
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {
			@Override
			public void success(ACMsg response) {
				ProgressUtils.dismissProgress();
				ArrayList<ACObject> tempList = response.get("data");
				// Null data adds nothing, but the adapter is still set and the empty notice can
				// still appear.
				if (tempList != null) {
					for (int i = 0; i < tempList.size(); i++) {
						MakeTogetherBean recipe = null;
						ACObject recipeObj = tempList.get(i);
						String mImagePath = recipeObj.getString("imageUrl");
						String mItemTitle = recipeObj.getString("name") ;// 作品标题
						String mItemtime =recipeObj.getString("create_date");
						String mItemTCooked = recipeObj.getString("styleOfCooking");
						String mItemName = recipeObj.getString("nickName") ;// 作者昵称
						String mItemStored = recipeObj.getString("numberOfSave") ;// 收藏数
						String mItemPraise = recipeObj.getString("numberOfFavor");// 点赞数
						String mItemComment = recipeObj.getString("numberOfContent") ;// 评论数
						String mItemId = recipeObj.getString("cookbookId") ;// 作品ID
						// Arguments are passed in the constructor's order, which puts
						// styleOfCooking before create_date, unlike the order they are read above.
						recipe = new MakeTogetherBean(mImagePath, mItemTitle, mItemTCooked, mItemtime, mItemName, mItemStored, mItemPraise, mItemComment, mItemId);
						mList.add(recipe);
					}
				}
				// Each success sets a new adapter over the same mList.
				mListView.setAdapter(new AllRecipeAdpter(RecipeSearchResultActivity.this, mList));
				// The notice shows after a success that leaves the list empty, including null
				// data, but not after an error.
				if(mList.size()==0){
					mTvLoadInfo.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void error(ACException exception) {
				ProgressUtils.dismissProgress();
			}
		};
		ACHttpUtils.sendToServiceWithoutSign(this,
					"HandleFuzzyQuery",
					msg, callBack);
	}

	@Override
	public void onRefresh() {
		loadComplete();
	}

	@Override
	public void onLoadMore() {
		loadComplete();
	}

	/**
	 * Stops both indicators whichever one was started.
	 */
	public void loadComplete() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
}
