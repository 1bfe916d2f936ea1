/*
 * Builds the community home screen. On view creation it wires click listeners, loads the type "2"
 * banners, and sends three list requests through HomeFragment.send, tagged with what 0, 1 and 2.
 * When a reply arrives, the handler picks the ListView at index what, binds it with
 * HomeFragment.ObjectAdapter and resizes it. Header taps open section screens, and row taps open
 * detail screens using fields read from the row's ACObject.
 */
package com.zensaro.weishimei.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.accloud.service.ACObject;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.community.DoyenActivity;
import com.zensaro.weishimei.activity.community.HealthTopicActivity;
import com.zensaro.weishimei.activity.community.HealthTopicDetailActivity;
import com.zensaro.weishimei.activity.community.HotTopicActivity;
import com.zensaro.weishimei.activity.community.HotTopicDetailActivity;
import com.zensaro.weishimei.activity.home.RecipeExpertActivity;
import com.zensaro.weishimei.activity.home.SearchActivity;
import com.zensaro.weishimei.utils.recipes.SetListViewHeight;

import java.util.List;

/**
 * 社区首页：轮播图、热门话题、健康话题和美食达人
 */
public class CommunityFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	// 热门话题、健康话题、达人三个列表，下标即消息的what
	private ListView[] mListViews;

	/**
	 * send posts each reply here with obtainMessage, so adapter changes run on this handler's
	 * thread instead of the network callback's.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 话题显示标题和时间，达人显示昵称和菜谱名
			String[] keys = msg.what == 2 ? new String[] { "nickName", "cookbooksName" } : new String[] { "topicTitle", "topicTime" };
			mListViews[msg.what].setAdapter(new HomeFragment.ObjectAdapter((List<ACObject>) msg.obj, R.layout.community_home_list_item,
					new int[] { R.id.tv_topic_title, R.id.tv_topic_date }, keys));
			// Recomputed after each new adapter, because the row count has just changed.
			SetListViewHeight.setListViewHeightBasedOnChildren(mListViews[msg.what]);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_commity_home, container, false);
		view.findViewById(R.id.iv_community_menue).setOnClickListener(this);
		view.findViewById(R.id.iv_community_search).setOnClickListener(this);
		view.findViewById(R.id.hot_category).setOnClickListener(this);
		view.findViewById(R.id.health_category).setOnClickListener(this);
		view.findViewById(R.id.expert_category).setOnClickListener(this);
		// The order here must stay hot, health, expert to match the what values 0, 1 and 2 passed
		// to send below; a what of 3 or more would overrun the array.
		mListViews = new ListView[] { (ListView) view.findViewById(R.id.lv_community_hot_topic),
				(ListView) view.findViewById(R.id.lv_community_health_topic),
				(ListView) view.findViewById(R.id.lv_community_expert_topic) };
		for (ListView listView : mListViews) {
			listView.setOnItemClickListener(this);
		}
		// Type "2" selects the community banners, per the type table on HomeFragment.loadImages.
		HomeFragment.loadImages((ViewPager) view.findViewById(R.id.community_fragment), "2");
		// The three requests are independent and may answer in any order; each one fills only its
		// own list. A failed request, or one with no data, leaves its list empty.
		HomeFragment.send(getActivity(), "handleHotTopicList", HomeFragment.firstPage(), mHandler, 0);
		HomeFragment.send(getActivity(), "handleHealthTopicList", HomeFragment.firstPage(), mHandler, 1);
		HomeFragment.send(getActivity(), "HandleExpert", HomeFragment.firstPage(), mHandler, 2);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_community_menue:
			// Reaches the menu through the static LeftFragment instance rather than through the
			// host activity.
			LeftFragment.sLeftFragment.toggleSlidingMenu();
			break;
		case R.id.iv_community_search:
			// 0表示从社区搜索
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			intent.putExtra("flag", 0);
			startActivity(intent);
			break;
		case R.id.hot_category:
			startActivity(new Intent(getActivity(), HotTopicActivity.class));
			break;
		case R.id.health_category:
			startActivity(new Intent(getActivity(), HealthTopicActivity.class));
			break;
		case R.id.expert_category:
			startActivity(new Intent(getActivity(), DoyenActivity.class));
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row item is the ACObject itself, because ObjectAdapter.getItem returns the list
		// element.
		ACObject item = (ACObject) parent.getItemAtPosition(position);
		Intent intent;
		switch (parent.getId()) {
		case R.id.lv_community_hot_topic:
			intent = new Intent(getActivity(), HotTopicDetailActivity.class);
			intent.putExtra("topicId", item.getString("topicId"));
			// Only the hot-topic detail screen receives a title extra; the health-topic screen
			// gets just the topic id.
			intent.putExtra("title", "话题详情");
			break;
		case R.id.lv_community_health_topic:
			intent = new Intent(getActivity(), HealthTopicDetailActivity.class);
			intent.putExtra("topicId", item.getString("topicId"));
			break;
		// Covers the expert list, the only other list with this listener. It reads the author id
		// under the key "Uid", with a capital U.
		default:
			intent = new Intent(getActivity(), RecipeExpertActivity.class);
			intent.putExtra("uid", item.getString("Uid"));
			break;
		}
		startActivity(intent);
	}
}
