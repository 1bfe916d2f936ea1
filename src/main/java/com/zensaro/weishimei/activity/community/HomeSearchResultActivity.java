/*
 * Runs one keyword search against the cloud service and shows the results in three tabs (recipes,
 * works and topics) that share a single ListView. The keyword comes from the launching intent and
 * goes out in one "handleIndexSeek" request. The reply fills three lists that stay in memory. The
 * radio group picks which list backs the ListView, and item clicks read the checked tab again to
 * find the row and open its detail screen.
 */
package com.zensaro.weishimei.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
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
import com.zensaro.weishimei.adapter.community.HomeSearchRecipeAdapter;
import com.zensaro.weishimei.adapter.community.HomeSearchTopicAdapter;
import com.zensaro.weishimei.adapter.community.HomeSearchWorkAdapter;
import com.zensaro.weishimei.bean.community.Topic;
import com.zensaro.weishimei.core.WeishimeiApplication;
import com.zensaro.weishimei.domain.recipes.MakeTogetherBean;
import com.zensaro.weishimei.domain.user.MyWork;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;
import com.zensaro.weishimei.utils.ProgressUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：搜索结果
 *
 */
public class HomeSearchResultActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private ImageButton mBtnBack;
	private RadioGroup mRadioGroup;
	private ListView mLvResult;
	private TextView mTvInfo;
	
	/**
	 * Each list is filled once by the search reply and reused whenever its tab is selected; the
	 * row position in the ListView is used directly as an index here.
	 */
	private ArrayList<MakeTogetherBean> mListRecipe = new ArrayList<MakeTogetherBean>();
	private ArrayList<Topic> mListTopic = new ArrayList<Topic>();
	private ArrayList<MyWork> mListWork = new ArrayList<MyWork>();
	/**
	 * Stays null unless the user is logged in; it is only passed on when opening a recipe.
	 */
	private String mUid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_home_search_result);
		mLvResult = (ListView) findViewById(R.id.lv_search_result);
		mBtnBack = (ImageButton) findViewById(R.id.ibtn_back);
		mTvInfo = (TextView) findViewById(R.id.tv_info);
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_result);
		// The recipe tab is checked before the listener is attached, so this initial check does
		// not call onCheckedChanged; the recipe adapter is set later, by the search reply.
		mRadioGroup.check(R.id.rbtn_recipe);
		mRadioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	protected void initListener() {
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeSearchResultActivity.this.onBackPressed();
			}
		});

		mLvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter was built from the list of the checked tab, so the position indexes
				// that same list.
				switch (mRadioGroup.getCheckedRadioButtonId()) {
				case R.id.rbtn_recipe:
					// 跳转菜谱详情
					Intent intent = new Intent(HomeSearchResultActivity.this, MakeFoodActivity.class);
					Bundle mBundle = new Bundle();
					// The uid extra is left out entirely when logged out, rather than sent as
					// null.
					if (WeishimeiApplication.getACAccountMgr().isLogin()) {
						mBundle.putString("uid", mUid);
					}
					mBundle.putString("recipesId", mListRecipe.get(position).getId());
					intent.putExtras(mBundle);
					startActivity(intent);
					break;
				case R.id.rbtn_work:
					// 跳转作品详情
					Intent intentWork = new Intent(HomeSearchResultActivity.this, WorkDetailActivity.class);
					intentWork.putExtra("workId", mListWork.get(position).getWorksId());
					startActivity(intentWork);
					break;
				case R.id.rbtn_topic:
					// 跳转话题详情
					Intent intentTopic = new Intent(HomeSearchResultActivity.this, HotTopicDetailActivity.class);
					intentTopic.putExtra("topicId", mListTopic.get(position).getId());
					intentTopic.putExtra("title", "话题详情");
					startActivity(intentTopic);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void initData() {
		if(WeishimeiApplication.getACAccountMgr().isLogin()) {
			// Concatenating with "" turns the numeric user id into a String.
			mUid = DomainUtils.getUserInfo().getUserId() + "";
		}
		String text = getIntent().getStringExtra("keywords");
		// Both callbacks dismiss this progress dialog, whether the search succeeds or fails.
		ProgressUtils.ShowProgressNormal(this, false, false);
		doSearch(text);
	}

	// 搜索任务
	private void doSearch(String text) {
		ACMsg msg = new ACMsg();
		// 关键字
		msg.put("keywords", text);
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {
			@Override
			public void success(ACMsg response) {
				ProgressUtils.dismissProgress();
				// The "data" object carries three arrays, keyed works, cookbook and topic; a
				// missing key leaves that list empty.
				ACObject tempObj = response.get("data");
				ArrayList<ACObject> workObjList = tempObj.get("works");
				ArrayList<ACObject> recipeObjList = tempObj.get("cookbook");
				ArrayList<ACObject> topicObjList = tempObj.get("topic");
				
				// works
				if (workObjList != null) {
					// The works are turned into MyWork objects by serialising the list with
					// toString and parsing that text with Gson, instead of copying field by field
					// as below.
					String jsondata = workObjList.toString();
					Gson mGson = new Gson();
					List<MyWork> list = mGson.fromJson(jsondata, new TypeToken<List<MyWork>>() {
					}.getType());
					// 显示作品
					mListWork.addAll(list);
				}
				
				// recipe
				if (recipeObjList != null) {
					// Recipes are copied field by field; the list is shown at once because the
					// recipe tab is the one checked at start.
					for(int i = 0; i < recipeObjList.size(); i++){
						ACObject recipeObj = recipeObjList.get(i);
						MakeTogetherBean recipe = new MakeTogetherBean();
						recipe.setLoveNum(recipeObj.getString("numberOfSave"));
						// nickName fills both the cook and the nickName fields.
						recipe.setCook(recipeObj.getString("nickName"));
						recipe.setCategory(recipeObj.getString("styleOfCooking"));
						recipe.setGoodNum(recipeObj.getString("numberOfFavor"));
						recipe.setTalkNum(recipeObj.getString("numberOfContent"));
						recipe.setImage(recipeObj.getString("imageUrl"));
						recipe.setId(recipeObj.getString("cookbookId"));
						recipe.setFoodName(recipeObj.getString("name"));
						// Only the first ten characters are kept, so a value in yyyy-MM-dd
						// HH:mm:ss form becomes yyyy-MM-dd; the string needs at least ten
						// characters.
						recipe.setMakeTime(recipeObj.getString("create_date").substring(0, 10));
						recipe.setNickName(recipeObj.getString("nickName"));
						mListRecipe.add(recipe);
					}
					// 显示菜谱,在"菜谱"页显示搜索内容
					mLvResult.setAdapter(new HomeSearchRecipeAdapter(HomeSearchResultActivity.this, mListRecipe));
				} else {
					// Shows the empty-result text on the recipe tab when the reply has no cookbook
					// key.
					mTvInfo.setVisibility(View.VISIBLE);
				}
				
				// topic
				if (topicObjList != null) {
					// Topics are only stored here; they are displayed when the topic tab is
					// selected.
					for(int i = 0; i < topicObjList.size(); i++){
						ACObject topicObj = topicObjList.get(i);
						Topic topic = new Topic();
						topic.setId(topicObj.getString("topicId"));
						topic.setCollect(topicObj.getString("save"));
						topic.setParise(topicObj.getString("praises"));
						topic.setCommentNum(topicObj.getString("comments"));
						topic.setTitle(topicObj.getString("topicTitle"));
						// This cuts the value to its first ten characters in the same way as
						// create_date above.
						topic.setDate(topicObj.getString("topicTime").substring(0, 10));
						topic.setTopicContentImageId(topicObj.getString("topicPhoto"));
						topic.setName(topicObj.getString("nickName"));
						topic.setCollectionId(topicObj.getString("collectionId"));
						mListTopic.add(topic);
					}
				}
			}

			@Override
			public void error(ACException exception) {
				// On failure the lists stay empty, so every tab then shows the info text.
				ProgressUtils.dismissProgress();
			}
		};
		ACHttpUtils.sendToServiceWithoutSign(HomeSearchResultActivity.this, "handleIndexSeek", msg, callBack);
	}

	// 切换菜谱，作品，话题
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each switch builds a new adapter over the stored list. The info text is hidden first and
		// shown again only when that list is empty; for example, a reply with no works makes the
		// works tab show the info text.
		switch (checkedId) {
		case R.id.rbtn_recipe:
			mTvInfo.setVisibility(View.GONE);
			mLvResult.setAdapter(new HomeSearchRecipeAdapter(HomeSearchResultActivity.this, mListRecipe));
			if (mListRecipe.size() == 0) {
				mTvInfo.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rbtn_work:
			mTvInfo.setVisibility(View.GONE);
			mLvResult.setAdapter(new HomeSearchWorkAdapter(HomeSearchResultActivity.this, mListWork));
			if (mListWork.size() == 0) {
				mTvInfo.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rbtn_topic:
			mTvInfo.setVisibility(View.GONE);
			mLvResult.setAdapter(new HomeSearchTopicAdapter(HomeSearchResultActivity.this, mListTopic));
			if (mListTopic.size() == 0) {
				mTvInfo.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
}
