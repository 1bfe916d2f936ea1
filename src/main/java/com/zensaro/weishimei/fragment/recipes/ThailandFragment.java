/*
 * Shows a paged list of recipes from the "HandleConditionQuery" service, filtered by a fixed
 * category, in an AutoListView with pull-to-refresh and load-more. Each request builds its own
 * result list in the network callback. A worker thread then hands that list, after a short pause,
 * to handler, which either replaces the shared list the adapter reads (refresh) or appends to it
 * (load). The field page is the next page to ask for: a refresh sets it to 1, and it advances only
 * after a non-empty reply, so an empty or failed load asks for the same page again. Taps open
 * MakeFoodActivity for the tapped recipe.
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
import com.zensaro.weishimei.adapter.recipes.MakeTogetherAdpter;
import com.zensaro.weishimei.domain.recipes.MakeTogetherBean;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.recipes.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class ThailandFragment extends Fragment implements AdapterView.OnItemClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private AutoListView mPullRefreshListView;
	private MakeTogetherAdpter adpter;
	/**
	 * The adapter's backing list; it is changed in handler, or emptied when a refresh comes back
	 * empty, and each change is followed by notifyDataSetChanged.
	 */
	private List<MakeTogetherBean> list = new ArrayList<MakeTogetherBean>();

	private int page = 1;

	// 刷新数据任务
	private Handler handler = new Handler() {
		// msg.what carries the request kind passed to getData, 0 for a refresh and 1 for a
		// load-more. msg.obj is that request's own result list, which is never empty, because
		// empty replies are not posted here.
		public void handleMessage(android.os.Message msg) {
			@SuppressWarnings("unchecked")
			List<MakeTogetherBean> result = (List<MakeTogetherBean>) msg.obj;
			switch (msg.what) {
			// 刷新数据
			case 0:
				mPullRefreshListView.onRefreshComplete();
				list.clear();
				list.addAll(result);
				break;

			// 加载数据
			case 1:
				mPullRefreshListView.onLoadComplete();
				list.addAll(result);
				break;
			}
			// setResultSize gets the size of this page alone; for example, a load that fetches 10
			// rows while 30 are already shown passes 10, not 40.
			mPullRefreshListView.setResultSize(result.size());
			adpter.notifyDataSetChanged();
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lastest_recommend2, container, false);

		mPullRefreshListView = (AutoListView) view.findViewById(R.id.recommend_listview);
		adpter = new MakeTogetherAdpter(getActivity(), list);
		mPullRefreshListView.setAdapter(adpter);
		mPullRefreshListView.setOnItemClickListener(this);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnLoadListener(this);
		initData();
		return view;
	}

	private void initData() {
		// 初始化加载第一页数据
		page = 1;
		getData(0);
	}

	@Override
	public void onRefresh() {
		// 刷新数据
		page = 1;
		getData(0);
	}

	@Override
	public void onLoad() {
		// 加载更多数据
		getData(1);
	}

	// 获取数据
	public void getData(final int what) {
		// Kept apart from list so that rows reach the adapter's list only once handler runs.
		final List<MakeTogetherBean> result = new ArrayList<MakeTogetherBean>();
		ACMsg msg = new ACMsg();
		msg.put("category", "饮品");
		msg.put("pages", String.valueOf(page));
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {

			@Override
			public void success(ACMsg response) {
				// 返回的菜谱数据
				List<ACObject> tempList = response.get("data");
				// An empty page ends the load state and reports 0 results, whichever request
				// caused it; a refresh also empties the list, so no old rows stay shown.
				if (tempList == null || tempList.size() == 0) {
					if (what == 0) {
						list.clear();
						adpter.notifyDataSetChanged();
					}
					mPullRefreshListView.onLoadComplete();
					mPullRefreshListView.setResultSize(0);

				} else {
					for (int i = 0; i < tempList.size(); i++) {
						ACObject allWork = tempList.get(i);
						// 每份数据都加入result中
						MakeTogetherBean bean = new MakeTogetherBean(
								// 背景图片
								allWork.getString("imageUrl"),
								// 菜谱名字
								allWork.getString("name"),
								// 菜系
								allWork.getString("styleOfCooking"),
								// 日期
								allWork.getString("create_date"),
								// 用户昵称
								allWork.getString("nickName"),
								// 收藏人数
								allWork.getString("numberOfSave"),
								// 点赞人数
								allWork.getString("numberOfFavor"),
								// 评论数
								allWork.getString("numberOfContent"),
								// id
								allWork.getString("cookbookId"));
						bean.setUid(allWork.getString("Uid"));
						result.add(bean);
					}

					// 延时后把结果交给handler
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
					// Advanced as soon as a non-empty reply arrives, before handler has handled
					// the message; for example, after page 1 comes back, the next onLoad asks for
					// page 2.
					page++;
				}
			}

			@Override
			public void error(ACException exception) {
				// A fragment no longer attached to an activity shows no toast and leaves the list
				// view untouched.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "网络请求错误，请稍后重试...", Toast.LENGTH_LONG).show();
				mPullRefreshListView.onLoadComplete();
				mPullRefreshListView.setResultSize(0);
			}
		};
		// 发送网络请求
		ACHttpUtils.sendToServiceWithoutSign(getActivity(), "HandleConditionQuery", msg, callBack);

	}

	/**
	 * listView条目点击事件
	 */

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is a header and positions past the last row are footers; row n of list sits
		// at position n + 1.
		if (position <= 0 || position > list.size()) {
			return;
		}
		// 通过点击监听找到是哪条listView
		MakeTogetherBean makeTogetherBean = list.get(position - 1);
		String id2 = makeTogetherBean.getId();
		Bundle mBundle = new Bundle();
		mBundle.putString("uid", makeTogetherBean.getUid());
		mBundle.putString("recipesId", id2);
		Intent intent = new Intent(getActivity(), MakeFoodActivity.class);
		intent.putExtras(mBundle);
		startActivity(intent);

	}

}
