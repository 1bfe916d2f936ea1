package com.zensaro.weishimei.fragment.recipes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.recipes.MakeFoodActivity;
import com.zensaro.weishimei.adapter.recipes.LatestRecommendAdpter;
import com.zensaro.weishimei.domain.recipes.LatestRecommendBean;
import com.zensaro.weishimei.swipe.XListView;
import com.zensaro.weishimei.utils.ACHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists recipes from "HandleConditionQuery" with sort "3", refreshed and paged through the
 * XListView callbacks; page 1 replaces the shown rows and each later non-empty page is appended.
 */
public class PraiseMostHotFragment extends Fragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView mPullRefreshListView;
	private Handler mHandler;
	private ListView mListView;
	private List<LatestRecommendBean> list;
	private LatestRecommendAdpter adpter;
	private int page = 1;
	private boolean isHaveData = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lastest_recommend, container, false);

		mPullRefreshListView = (XListView) view.findViewById(R.id.recommend_listview);
		// Same object as mPullRefreshListView; the reply sets its adapter through this reference.
		mListView = mPullRefreshListView;
		mPullRefreshListView.setOnItemClickListener(this);
		mPullRefreshListView.setXListViewListener(this);
		mPullRefreshListView.setPullLoadEnable(true);
		page = 1;
		// The parameter shadows the field; callers keep the field page in step themselves, and an
		// empty reply sets it back to the page before.
		initEvent(1);
		return view;
	}

	// 请求指定页的菜谱数据
	private void initEvent(int page) {
		// A new Handler on each request; onRefresh and onLoadMore post to whichever one is
		// current.
		mHandler = new Handler();
		ACMsg msg = new ACMsg();
		msg.put("sort", "3");
		msg.put("pages", String.valueOf(page));
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {

			@Override
			public void success(ACMsg response) {
				if (getActivity() == null) {
					return;
				}
				// 返回的菜谱数据
				List<ACObject> tempList = response.get("data");
				// An empty or missing page leaves list and adapter as they were.
				if (tempList == null || tempList.size() == 0) {
					// 没有更多数据：下次加载更多仍请求这一页
					isHaveData = false;
					PraiseMostHotFragment.this.page = page - 1;
				} else {
					isHaveData = true;
					// Page 1 (first load or refresh) starts a new list; later pages are added to
					// it.
					if (page == 1 || list == null) {
						list = new ArrayList<LatestRecommendBean>();
					}
					for (int i = 0; i < tempList.size(); i++) {
						ACObject mList = tempList.get(i);
						// 菜谱难度等级
						int difficultImage = 0;
						String difficult = mList.getString("degree");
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
						System.out.println("难度等级：-----" + mList.getString("degree"));
						// deviceCooked值为0时，显示图片
						int machineImage = 0;
						String machine = mList.getString("deviceCooked");
						if ("0".equals(machine)) {
							machineImage = R.drawable.icon_material;
						}
						// 每份数据都加入list中
						LatestRecommendBean bean = new LatestRecommendBean(
								// 菜谱id
								mList.getString("cookbookId"),
								// 图片地址
								mList.getString("imageUrl"),
								// 菜谱难度
								difficultImage,
								// 菜谱名称
								mList.getString("name"),
								// 步骤步长
								mList.getString("stepSize") + "步骤",
								// deviceCooked对应的图片
								machineImage,
								// 用户昵称
								mList.getString("nickName"),
								// 消耗时间
								mList.getString("time"),
								// 点赞数
								mList.getString("numberOfFavor"),
								// 收藏数
								mList.getString("numberOfSave"));
						// 菜谱作者的id
						bean.setUid(mList.getString("Uid"));
						list.add(bean);
						System.out.println(bean.getUid());
					}
					adpter = new LatestRecommendAdpter(getActivity(), list);
					mListView.setAdapter(adpter);
				}

			}

			@Override
			public void error(ACException exception) {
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

		// Position 0 is the header and the position after the rows is the footer, neither a recipe.
		if (position <= 0 || position > list.size()) {
			return;
		}
		// 通过点击监听找到是哪条listView
		LatestRecommendBean latestRecommendBean = list.get(position - 1);
		// Position 0 is the list header, hence the position - 1 lookup above; id2 is the
		// cookbookId passed on as recipesId.
		String id2 = latestRecommendBean.getId();
		Bundle mBundle = new Bundle();
		mBundle.putString("uid", latestRecommendBean.getUid());
		mBundle.putString("recipesId", id2);
		Intent intent = new Intent(getActivity(), MakeFoodActivity.class);
		intent.putExtras(mBundle);
		startActivity(intent);

	}

	/**
	 * After 2000 ms, page 1 is requested again; loadComplete runs as soon as the request is sent,
	 * so it reads isHaveData from earlier replies.
	 */
	@Override
	public void onRefresh() {
		// 刷新内容
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (list != null) {
					list.clear();
					adpter.notifyDataSetChanged();
				}
				initEvent(1);
				page = 1;
				loadComplete();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// 加载更多
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Advanced before the request, so the first load-more asks for page 2.
				page++;
				initEvent(page);
				loadComplete();
			}
		}, 2000);

	}

	/**
	 * The refresh indicator always stops; the footer shows no_more_data only while isHaveData is
	 * false.
	 */
	public void loadComplete() {
		if (getActivity() == null) {
			return;
		}
		mPullRefreshListView.stopRefresh();
		if (isHaveData) {
			mPullRefreshListView.stopLoadMore();
		} else {
			mPullRefreshListView.stopLoadMore(getString(R.string.no_more_data));
		}
	}

}
