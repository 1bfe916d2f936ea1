/*
 * Lists the recipes the signed-in user has collected, paging them from the
 * handleCollectionCookList cloud handler into a pull-to-refresh XListView. onActivityCreated
 * registers the refresh and row-click listeners, binds MyCollectListViewAdapter to mMyRecipesList
 * and requests page 1. Each successful response maps every returned object to a MakeTogetherBean
 * and appends it to the shared list. A response with no data marks the end, and on page 1 it also
 * shows an empty-state message. onRefresh and onLoadMore reset or advance the page field and then
 * end the list indicators through onLoad. Tapping a row opens MakeFoodActivity with the user id
 * and that recipe's id.
 */
package com.zensaro.weishimei.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.recipes.MakeFoodActivity;
import com.zensaro.weishimei.adapter.community.MyCollectListViewAdapter;
import com.zensaro.weishimei.domain.recipes.MakeTogetherBean;
import com.zensaro.weishimei.swipe.XListView;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;

import java.util.ArrayList;

public class MyRecipeFragment extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private static int refreshCnt = 0;
	private XListView mListView;
	private TextView mTvLoadInfo;
	private MyCollectListViewAdapter mAdapter;
	/**
	 * The adapter renders this list directly. Callbacks append to it and onRefresh clears it, and
	 * the row-click handler reads it by index.
	 */
	private ArrayList<MakeTogetherBean> mMyRecipesList = new ArrayList<MakeTogetherBean>();
	
	private Handler mHandler;
	private int start = 0;
	/**
	 * Holds the page number last sent by onLoadMore. It goes back down by one when a later-page
	 * request fails.
	 */
	private int pages = 1;	 //默认第一页
	/**
	 * This is true after a response with data and false after one without. onLoad uses it to
	 * decide whether the footer shows the no-more-data text.
	 */
	private boolean isHaveData = false ; //默认刚加载没有数据
	private String mUid;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_recipe, null);
		mListView = (XListView) view.findViewById(R.id.xlistview_my_recipe);
		mTvLoadInfo = (TextView) view.findViewById(R.id.tv_load_info);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initListener();
		mAdapter = new MyCollectListViewAdapter(getActivity(), mMyRecipesList);
		mListView.setAdapter(mAdapter);
		
		mUid = String.valueOf(DomainUtils.getUserInfo().getUserId());
		requestMyRecipeList(mUid, 1);
	}
	
	protected void initListener() {
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		/**
		 * 设置点击监听
		 */
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is skipped and later positions shift down by one, so position 1 reads
				// index 0 of mMyRecipesList.
				if(position != 0){
					Bundle mBundle = new Bundle();
					mBundle.putString("uid", mUid);
					// The id passed as recipesId is the cookbookId from the response, not the
					// collectionId that is stored separately.
					mBundle.putString("recipesId", mMyRecipesList.get(position - 1).getId());
					Intent intent = new Intent(getActivity(), MakeFoodActivity.class);
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * mPages is the page actually sent and is what the callback compares with 1. The field pages
	 * changes only in the refresh and load-more handlers and in the error rollback.
	 */
	private void requestMyRecipeList(String mUid, int mPages) {
		ACMsg msg = new ACMsg();
		msg.put("Uid", mUid);
		msg.put("pages", String.valueOf(mPages));
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {

			@Override
			public void success(ACMsg response) {
				// Here the array sits directly under the data key, with no extra nesting.
				ArrayList<ACObject> tempList = response.get("data");
				if (tempList != null) {
					isHaveData = true;
					mTvLoadInfo.setVisibility(View.GONE);
					for (int i = 0; i < tempList.size(); i++) {
						ACObject recipeObj = tempList.get(i);
						MakeTogetherBean recipe = new MakeTogetherBean();
						recipe.setFoodName(recipeObj.getString("collectionTitle"));
						recipe.setLoveNum(recipeObj.getString("numberOfSave"));
						// The nickName value fills both the cook and the nickName properties of
						// the bean.
						recipe.setCook(recipeObj.getString("nickName"));
						recipe.setCategory(recipeObj.getString("styleOfCooking"));
						recipe.setGoodNum(recipeObj.getString("numberOfFavor"));
						recipe.setTalkNum(recipeObj.getString("numberOfContent"));
						recipe.setImage(recipeObj.getString("imageUrl"));
						recipe.setId(recipeObj.getString("cookbookId"));
						recipe.setNickName(recipeObj.getString("nickName"));
						recipe.setCollectionId(recipeObj.getString("collectionId"));
						recipe.setMakeTime(recipeObj.getString("collectionDate"));
						mMyRecipesList.add(recipe);
					}
				} else {
					// The empty-state message appears only when page 1 is empty. An empty later
					// page only sets isHaveData to false.
					if(mPages == 1) {
						mTvLoadInfo.setText("你还未收藏任何食谱");
						mTvLoadInfo.setVisibility(View.VISIBLE);
					}
					isHaveData = false;	//数据加载完
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void error(ACException exception) {
				// 加载更多失败，页码退回，下次还请求这一页
				if (mPages != 1) {
					// This lowers the field, for example from 4 back to 3 after a failed request
					// for page 4, so the next load-more asks for page 4 again.
					pages--;
				}
			}
		};

		ACHttpUtils.sendToACService(getActivity(),
				"handleCollectionCookList", msg, callBack);
	}
	/**
	 * 刷新停止
	 */
	private void onLoad() {
		mListView.stopRefresh();
		if(isHaveData){ 
			mListView.stopLoadMore(); 
		} else { 
			mListView.stopLoadMore(getString(R.string.no_more_data)); 
		}
	}

	@Override
	public void onRefresh() {
		// The list is cleared and the adapter notified before the page-1 request, so fresh results
		// are not appended after the old rows.
		mMyRecipesList.clear();
		mAdapter.notifyDataSetChanged();
		requestMyRecipeList(mUid, 1);
		pages = 1;
		this.onLoad();
	}

	@Override
	public void onLoadMore() {
		// The increment comes first so the request asks for the next page, which is 2 after the
		// first load.
		pages++;
		requestMyRecipeList(mUid, pages);
		this.onLoad();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(position != 0) {
			MakeTogetherBean recipe = mMyRecipesList.get(position-1);
			Intent intent = new Intent(getActivity(), MakeFoodActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("bookcookId", recipe.getId());
			startActivity(intent);
		}
	}
}
