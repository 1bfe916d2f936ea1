/*
 * Shows the latest recommended recipes, with a fixed sort value of "0", a page at a time, and
 * opens the recipe detail screen on a tap. Refresh and load-more both go through getData, which
 * sends the sort value and page number to the server. getData maps each returned object to a bean,
 * turning the difficulty text and device flag into drawable ids. A worker thread waits 700 ms,
 * then hands the beans to a handler. The handler replaces list (mode 0) or appends to it (mode 1)
 * and notifies the adapter.
 */
package com.zensaro.weishimei.fragment.recipes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.recipes.MakeFoodActivity;
import com.zensaro.weishimei.adapter.recipes.LatestRecommendAdpter;
import com.zensaro.weishimei.domain.recipes.LatestRecommendBean;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.recipes.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class LastestRecommendFragment extends Fragment implements
		AdapterView.OnItemClickListener,AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

	private AutoListView mPullRefreshListView;
	private LatestRecommendAdpter adpter;
	/**
	 * Shared with the adapter from onCreateView on; it is only cleared and refilled in place,
	 * never replaced.
	 */
	private List<LatestRecommendBean> list = new ArrayList<LatestRecommendBean>(); // 下拉刷新数据
	/**
	 * Page number sent as "pages"; reset to 1 by initData and onRefresh, and raised by each reply
	 * that carries rows.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lastest_recommend2, container,false);
		mPullRefreshListView = (AutoListView) view.findViewById(R.id.recommend_listview);

		// Created before initData, because every reply path calls adpter.notifyDataSetChanged.
		adpter = new LatestRecommendAdpter(getActivity(), list);
		mPullRefreshListView.setAdapter(adpter);
		mPullRefreshListView.setOnItemClickListener(this);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnLoadListener(this);

		initData();
		return view;
	}

	private void initData() {
		page = 1;
		// The first fetch uses mode 0, so it goes through the same replace path as a refresh.
		getData(0);
	}

	@Override
	public void onRefresh() {
		page = 1;
		getData(0);
	}

	@Override
	public void onLoad() {
		// The page is not reset, so this asks for the page after the last non-empty reply.
		getData(1);
	}

	/**
	 * what is 0 to replace the list and 1 to append; the handler ignores list for other values but
	 * still reports the size.
	 */
	public void getData(final int what) {
		final List<LatestRecommendBean> result = new ArrayList<LatestRecommendBean>();
		ACMsg msg = new ACMsg();
		// Sends a sort key instead of a category, with the same service and paging as the category
		// lists.
		msg.put("sort", "0");
		msg.put("pages", String.valueOf(page));
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {
			@Override
			public void success(ACMsg response) {
				List<ACObject> tempList = response.get("data");
				if (tempList == null || tempList.size() == 0) {
					// 刷新没有数据时清空列表
					if (what == 0) {
						list.clear();
						adpter.notifyDataSetChanged();
					}
					mPullRefreshListView.onLoadComplete();
					mPullRefreshListView.setResultSize(0);
				} else {
					for (int i = 0; i < tempList.size(); i++) {
						ACObject mList = tempList.get(i);
						// 根据难度选择对应的5种图片
						String difficult = mList.getString("degree");
						// Stays 0 when degree matches none of the five labels, so no difficulty
						// drawable id is chosen.
						int difficultImage = 0;
						if ("容易".equals(difficult)) {
							difficultImage = R.drawable.image_easy;
						} else if ("一般".equals(difficult)) {
							difficultImage = R.drawable.image_general;
						} else if ("中等".equals(difficult)) {
							difficultImage = R.drawable.image_medium;
						} else if ("较难".equals(difficult)) {
							difficultImage = R.drawable.image_difficult;
						} else if ("困难".equals(difficult)) {
							difficultImage = R.drawable.image_hard;
						}

						String machine = mList.getString("deviceCooked");
						// Only the exact string "0" selects icon_material; any other value, or
						// null, leaves 0.
						int machineImage = 0;
						if ("0".equals(machine)) {
							machineImage = R.drawable.icon_material;
						}
						
						LatestRecommendBean bean = new LatestRecommendBean(mList.getString("cookbookId"), mList
								.getString("imageUrl"), difficultImage, mList.getString("name"), mList.getString("stepSize")+"步骤", machineImage,
								mList.getString("nickName"), mList.getString("time"), mList
										.getString("numberOfFavor"), mList.getString("numberOfSave"));
						bean.setUid(mList.getString("Uid"));
						result.add(bean);
					}
					
					// The delay runs off the callback's thread, and the rows enter list only when
					// the handler runs.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								Thread.sleep(700);
							} catch (Exception e) {
								e.printStackTrace();
							}
							Message msg = handler.obtainMessage();
							msg.what = what;
							msg.obj = result;
							handler.sendMessage(msg);
							
						}
					}).start();
					
					// Incremented right after the thread starts, before the handler has added the
					// rows, so a load-more fired in between already targets the following page.
					page++;
				}

			}

			@Override
			public void error(ACException exception) {
				// getActivity() is null once the fragment is detached, so the toast and list calls
				// are skipped.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "网络请求错误，请稍后重试...", Toast.LENGTH_LONG)
						.show();
				mPullRefreshListView.onLoadComplete();
				mPullRefreshListView.setResultSize(0);
			}

		};
		// The call returns at once; success or error runs later with the reply.
		ACHttpUtils.sendToServiceWithoutSign(getActivity(), "HandleConditionQuery", msg, callBack);
	}

	/**
	 * Has no explicit Looper, so it binds to the thread that creates the fragment, normally the
	 * main thread, where the list view may be changed.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			List<LatestRecommendBean> result = (List<LatestRecommendBean>) msg.obj;
			switch (msg.what) {
			case 0:
				mPullRefreshListView.onRefreshComplete();
				list.clear();// 先清空在使用B集合的的数据
				list.addAll(result);
				break;
			case 1:
				mPullRefreshListView.onLoadComplete();
				list.addAll(result);
				break;
			default:
				break;
			}

			// The size of this reply, not of list; appending 10 rows to 30 reports 10.
			mPullRefreshListView.setResultSize(result.size());
			adpter.notifyDataSetChanged();
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row data starts at position 1 here, so position 0 is ignored and position 4 reads
		// list.get(3).
		if (position > 0  && position <= list.size()) {
			LatestRecommendBean latestRecommendBean = list.get(position - 1);
			String id2 = latestRecommendBean.getId();
			
			Bundle mBundle = new Bundle();
			mBundle.putString("uid", latestRecommendBean.getUid());
			// The detail screen gets the row's uid and its id as "recipesId".
			mBundle.putString("recipesId", id2);
			
			Intent intent = new Intent(getActivity(), MakeFoodActivity.class);
			intent.putExtras(mBundle);
			startActivity(intent);

		}
	}
}
