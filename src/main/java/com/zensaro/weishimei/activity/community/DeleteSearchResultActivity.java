/*
 * Runs one keyword search against the cloud service and shows the results under three tabs
 * (recipes, topics and works), chosen with a RadioGroup. initData reads the "keywords" extra,
 * shows a progress dialog and calls doSearch. The success callback fills three lists that last as
 * long as the activity. Changing tab sets a new adapter over the matching list and shows the info
 * text when that list is empty. A row tap uses the checked tab to choose both the list and the
 * detail screen it opens.
 */
package com.zensaro.weishimei.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.BaseActivity;
import com.zensaro.weishimei.activity.recipes.MakeFoodActivity;
import com.zensaro.weishimei.activity.user.WorkDetailActivity;
import com.zensaro.weishimei.adapter.community.DeleteHomeSearchRecipeAdapter2;
import com.zensaro.weishimei.adapter.community.DeleteHomeSearchTopicAdapter;
import com.zensaro.weishimei.adapter.community.DeleteHomeSearchWorkAdapter;
import com.zensaro.weishimei.bean.community.Topic;
import com.zensaro.weishimei.core.WeishimeiApplication;
import com.zensaro.weishimei.domain.recipes.MakeTogetherBean;
import com.zensaro.weishimei.domain.user.MyWork;
import com.zensaro.weishimei.swipe.XListView;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;
import com.zensaro.weishimei.utils.ProgressUtils;

import java.util.ArrayList;
import java.util.List;

public class DeleteSearchResultActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener {

	private ImageButton mBtnBack;
	private XListView mLvResult;
	private RadioGroup mRadioGroup;
	/**
	 * The three result lists are filled once by the search callback, then read by onCheckedChanged
	 * and the item-click listener.
	 */
	private ArrayList<MakeTogetherBean> mListRecipe = new ArrayList<MakeTogetherBean>();
	private ArrayList<Topic> mListTopic = new ArrayList<Topic>();
	private ArrayList<MyWork> mListWork = new ArrayList<MyWork>();
	private TextView mTvInfo;
	/**
	 * Set only when the user is logged in and null otherwise; the recipe click passes it on only
	 * in the logged-in case.
	 */
	private String mUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.delete_search_result);

		mLvResult = (XListView) findViewById(R.id.lv_search_result);
		// Pull refresh and load more are both off, so the empty onRefresh and onLoadMore are never
		// asked to do anything.
		mLvResult.setPullLoadEnable(false);
		mLvResult.setPullRefreshEnable(false);
		mLvResult.setXListViewListener(this);
		mBtnBack = (ImageButton) findViewById(R.id.ibtn_back);
		mTvInfo = (TextView) findViewById(R.id.tv_info);
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_result);
		// The recipe tab is checked before the listener is attached, so this default choice does
		// not call onCheckedChanged; the search callback sets the recipe adapter instead.
		mRadioGroup.check(R.id.rbtn_recipe); // 默认选中“菜谱”
		mRadioGroup.setOnCheckedChangeListener(this);

	}

	@Override
	protected void initListener() {

		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mLvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The checked tab decides which list the position indexes into. Each branch reads
				// position - 1, so a tap at position 1 reads index 0.
				switch (mRadioGroup.getCheckedRadioButtonId()) {

				case R.id.rbtn_recipe:
					Intent intent = new Intent(
							DeleteSearchResultActivity.this,
							MakeFoodActivity.class);
					Bundle mBundle = new Bundle();
					if (WeishimeiApplication.getACAccountMgr().isLogin()) {
						mBundle.putString("uid", mUid);
					}

					mBundle.putString("recipesId", mListRecipe.get(
							position - 1).getId());
					intent.putExtras(mBundle);
					startActivity(intent);
					break;

				case R.id.rbtn_topic:
					Intent intentTopic = new Intent(
							DeleteSearchResultActivity.this,
							HotTopicDetailActivity.class);
					intentTopic.putExtra("topicId",
							mListTopic.get(position - 1).getId());
					intentTopic.putExtra("title", "话题详情");
					startActivity(intentTopic);
					break;

				case R.id.rbtn_work:
					Intent intentWork = new Intent(
							DeleteSearchResultActivity.this,
							WorkDetailActivity.class);
					intentWork.putExtra("workId", mListWork.get(position - 1)
							.getWorksId());
					startActivity(intentWork);
					break;
				}
			}
		});

	}

	@Override
	protected void initData() {
		if (WeishimeiApplication.getACAccountMgr().isLogin()) {
			// Appending "" turns the user id into a String, whatever type getUserId returns.
			mUid = DomainUtils.getUserInfo().getUserId() + "";
		}
		String text = getIntent().getStringExtra("keywords");
		// The dialog is dismissed in both success and error, so every finished request closes it.
		ProgressUtils.ShowProgressNormal(DeleteSearchResultActivity.this,
				false, false);
		doSearch(text);
	}

	private void doSearch(String text) {
		ACMsg msg = new ACMsg();
		msg.put("keywords", text);
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {
			public void success(ACMsg response) {
				ProgressUtils.dismissProgress();
				// Each of the three arrays may be missing from "data". A missing array leaves its
				// list empty, and a tab switch then shows the info text.
				ACObject tempObj = response.get("data");
				ArrayList<ACObject> workObjList = tempObj
						.get("works");
				ArrayList<ACObject> recipeObjList = tempObj
						.get("cookbook");
				ArrayList<ACObject> topicObjList = tempObj
						.get("topic");

				if (workObjList != null) {
					// Works are converted in bulk: the ACObject list is turned into text with
					// toString and parsed by Gson. The TypeToken keeps the List<MyWork> element
					// type for parsing.
					String jsondata = workObjList.toString();
					Gson mGson = new Gson();
					List<MyWork> list = mGson.fromJson(jsondata,
							new TypeToken<List<MyWork>>() {
							}.getType());
					mListWork.addAll(list);
				}
				if (recipeObjList != null) {
					for (int i = 0; i < recipeObjList.size(); i++) {
						ACObject recipeObj = recipeObjList.get(i);
						MakeTogetherBean recipe = new MakeTogetherBean();
						recipe.setLoveNum(recipeObj.getString("numberOfSave"));
						recipe.setCook(recipeObj.getString("nickName"));
						recipe.setCategory(recipeObj
								.getString("styleOfCooking"));
						recipe.setGoodNum(recipeObj.getString("numberOfFavor"));
						recipe.setTalkNum(recipeObj
								.getString("numberOfContent"));
						recipe.setImage(recipeObj.getString("imageUrl"));
						recipe.setId(recipeObj.getString("cookbookId"));
						recipe.setFoodName(recipeObj.getString("name"));
						// Only the first ten characters of create_date are kept.
						recipe.setMakeTime(recipeObj.getString("create_date")
								.substring(0, 10));
						recipe.setNickName(recipeObj.getString("nickName"));
						mListRecipe.add(recipe);
					}
					// The recipe adapter is set here because recipes is the default tab. Topics
					// and works get adapters only when their tab is chosen.
					mLvResult
							.setAdapter(new DeleteHomeSearchRecipeAdapter2(
									DeleteSearchResultActivity.this, mListRecipe));
				} else {
					// This covers a missing "cookbook" array only. An array that is present but
					// empty sets an adapter with no rows and leaves the info text as it was.
					mTvInfo.setVisibility(View.VISIBLE);
				}

				if (topicObjList != null) {
					for (int i = 0; i < topicObjList.size(); i++) {
						ACObject topicObj = topicObjList.get(i);
						Topic topic = new Topic();
						topic.setId(topicObj.getString("topicId"));
						topic.setCollect(topicObj.getString("save"));
						topic.setParise(topicObj.getString("praises"));
						topic.setCommentNum(topicObj.getString("comments"));
						topic.setTitle(topicObj.getString("topicTitle"));
						topic.setDate(topicObj.getString("topicTime")
								.substring(0, 10));
						topic.setTopicContentImageId(topicObj
								.getString("topicPhoto"));
						topic.setName(topicObj.getString("nickName"));
						topic.setCollectionId(topicObj
								.getString("collectionId"));
						mListTopic.add(topic);
					}
				}
			}

			// On failure the lists stay empty, so later tab switches show the info text.
			public void error(ACException exception) {
				ProgressUtils.dismissProgress();
			}
		};
		ACHttpUtils.sendToServiceWithoutSign(this, "handleIndexSeek", msg,
				callBack);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each branch first hides the info text, because it may still be visible from the last
		// tab, and then shows it again if the new list is empty.
		switch (checkedId) {
		case R.id.rbtn_recipe:
			mTvInfo.setVisibility(View.GONE);
			mLvResult.setAdapter(new DeleteHomeSearchRecipeAdapter2(
					DeleteSearchResultActivity.this, mListRecipe));

			if (mListRecipe.size() == 0)
				mTvInfo.setVisibility(View.VISIBLE);
			break;

		case R.id.rbtn_topic:
			mTvInfo.setVisibility(View.GONE);
			mLvResult.setAdapter(new DeleteHomeSearchTopicAdapter(
					DeleteSearchResultActivity.this, mListTopic));
			if (mListTopic.size() == 0)
				mTvInfo.setVisibility(View.VISIBLE);
			break;

		case R.id.rbtn_work:
			mTvInfo.setVisibility(View.GONE);
			mLvResult.setAdapter(new DeleteHomeSearchWorkAdapter(
					DeleteSearchResultActivity.this, mListWork));
			if (mListWork.size() == 0)
				mTvInfo.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}

	/**
	 * Left empty because initView turns off both pull actions.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}
}
