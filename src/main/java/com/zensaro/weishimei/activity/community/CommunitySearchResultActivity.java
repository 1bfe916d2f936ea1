/*
 * Runs a single community search for the "keywords" extra and shows its results in one list. The
 * radio group switches that list between matching topics and nutritionist answers. One server
 * response fills both lists: success first shows the topic adapter, and the check-change listener
 * later swaps in a new adapter over whichever list is chosen. mTvInfo appears whenever the list
 * being shown is empty, and tapping a row opens the topic detail or the expert conversation for
 * that row.
 */
package com.zensaro.weishimei.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.adapter.community.HealthExpertsAdapter;
import com.zensaro.weishimei.adapter.community.HotTopicAdapter;
import com.zensaro.weishimei.bean.community.Nutritionist;
import com.zensaro.weishimei.bean.community.Topic;
import com.zensaro.weishimei.swipe.XListView;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.ProgressUtils;

import java.util.ArrayList;

/**
 * 说明：搜索结果页面
 */
public class CommunitySearchResultActivity extends FragmentActivity {
	private ArrayList<Fragment> mPagerList;
	private ArrayList<Nutritionist> mNutritionistList = new ArrayList<>();
	private ArrayList<Topic> mTopicList = new ArrayList<>();
	private ImageButton mIbtBack;
	private XListView mXListView;
	private RadioGroup rgCollect;
	private TextView mTvInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initListener();
		initData();
	}

	public void initView() {
		setContentView(R.layout.activity_community_search_result);
		mIbtBack = (ImageButton) findViewById(R.id.ibtn_back);
		mIbtBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommunitySearchResultActivity.this.finish();
			}
		});
		mXListView = (XListView) findViewById(R.id.vp_collect);
		rgCollect = (RadioGroup) findViewById(R.id.rg_collect);
		mTvInfo = (TextView) findViewById(R.id.tv_info);
		// Pull-to-refresh is disabled because nothing re-runs the search; results come only from
		// the single request in initData.
		mXListView.setPullRefreshEnable(false);
	}

	public void initListener() {
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The checked button decides which list the row belongs to: rbtn_not_answer means
				// topics and rbtn_answered means nutritionists. Positions are offset by 1 because
				// the list's header takes row 0, so row 1 maps to index 0.
				if (rgCollect.getCheckedRadioButtonId() == R.id.rbtn_not_answer) {
					Intent intent = new Intent(CommunitySearchResultActivity.this,
							HotTopicDetailActivity.class);
					intent.putExtra("topicId", mTopicList.get(position-1).getId());
					intent.putExtra("title", "话题详情");
					startActivity(intent);
				} else if (rgCollect.getCheckedRadioButtonId() == R.id.rbtn_answered) {
					Intent intent = new Intent(CommunitySearchResultActivity.this,
							HealthExpertDetailActivity.class);
					intent.putExtra("talkId", mNutritionistList.get(position-1).getId());
					startActivity(intent);
				}
			}
		});
	}

	public void initData() {
		// The default tab is checked before the listener is attached, so this initial check does
		// not trigger onCheckedChanged; the success callback sets the topic adapter instead.
		rgCollect.check(R.id.rbtn_not_answer);
		String keywords = getIntent().getStringExtra("keywords");
		ProgressUtils.ShowProgressNormal(this, false, false);
		doSearch(keywords);
		rgCollect.setOnCheckedChangeListener(new MyOnCheckedChangedListener());
	}

	private void doSearch(String text) {
		ACMsg msg = new ACMsg();
		msg.put("keywords", text);

		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {

			@Override
			public void success(ACMsg response) {
				ProgressUtils.dismissProgress();
				// "data" is one object holding both result sets: "nutritionistList" and "topic".
				ACObject tempInfo = response.get("data");
				ArrayList<ACObject> nutritionstListInfo = tempInfo
						.get("nutritionistList");
				if (nutritionstListInfo != null) {
					for (int i = 0; i < nutritionstListInfo.size(); i++) {
						ACObject nutritionObj = nutritionstListInfo.get(i);
						Nutritionist nutritionist = new Nutritionist(
								nutritionObj.getString("talkId"),
								nutritionObj.getString("questionContent"),
								nutritionObj.getString("nickName"),
								nutritionObj.getString("nutritionistImageId"),
								nutritionObj.getString("replyContent"),
								nutritionObj.getString("questionId"),
								nutritionObj.getString("talkDate"),
								nutritionObj.getString("imagesUrl"));
						mNutritionistList.add(nutritionist);
					}
				}

				// Topics are parsed only when the "topic" key is present; otherwise mTopicList
				// stays empty and mTvInfo is shown.
				if (tempInfo.get("topic") != null) {
					ArrayList<ACObject> topicObjList = tempInfo
							.get("topic");
					if (topicObjList != null) {
						for (int i = 0; i < topicObjList.size(); i++) {
							ACObject map = topicObjList.get(i);
							Topic topic = new Topic();
							topic.setTitle(map.getString("topicTitle"));
							topic.setDate(map.getString("topicTime"));
							topic.setId(map.getString("topicId"));
							topic.setName(map.getString("nickName"));
							topic.setParise(map.getString("praises"));
							topic.setCollect(map.getString("save"));
							topic.setCommentNum(map.getString("comments"));
							topic.setTopicContentImageId(map
									.getString("topicPhoto"));
							mTopicList.add(topic);
						}
					}
				}
				// Always shows the topics after a response, matching the default tab, while the
				// nutritionist results wait until the other tab is chosen.
				mXListView.setAdapter(new HotTopicAdapter(
						CommunitySearchResultActivity.this, mTopicList));
				if (mTopicList.size() == 0) {
					mTvInfo.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void error(ACException exception) {
				// On failure only the progress indicator is dismissed: no adapter is set and
				// mTvInfo stays in its current state.
				ProgressUtils.dismissProgress();
			}
		};
		ACHttpUtils.sendToServiceWithoutSign(this, "handleCommunitySeek", msg,
				callBack);
	}

	/**
	 * Each switch builds a new adapter over the already-fetched list instead of searching again.
	 * mTvInfo is hidden first and shown again only when the chosen list is empty.
	 */
	class MyOnCheckedChangedListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rbtn_not_answer:
				mTvInfo.setVisibility(View.GONE);
				mXListView.setAdapter(new HotTopicAdapter(
						CommunitySearchResultActivity.this, mTopicList));
				if (mTopicList.size() == 0) {
					mTvInfo.setVisibility(View.VISIBLE);
				}

				break;
			case R.id.rbtn_answered:
				mTvInfo.setVisibility(View.GONE);
				mXListView.setAdapter(new HealthExpertsAdapter(
						CommunitySearchResultActivity.this, mNutritionistList));
				if (mNutritionistList.size() == 0) {
					mTvInfo.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}
}
