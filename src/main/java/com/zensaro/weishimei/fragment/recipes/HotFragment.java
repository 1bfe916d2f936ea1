/*
 * Loads a paged list of recipes sorted by the server's sort option 1 from the HandleConditionQuery
 * service call, shows them as LatestRecommendBean rows and opens MakeFoodActivity on a tap.
 * onCreateView connects the AutoListView's refresh, load-more and click callbacks to this fragment
 * and loads the first page. getData maps each returned object to a bean, turning the degree text
 * and the deviceCooked flag into drawable ids. It passes the page to a worker thread that sleeps
 * 700 ms and then messages handler, and it advances page. handler replaces the rows on a refresh
 * or appends them on a load-more, then notifies the adapter.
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

public class HotFragment extends Fragment implements AdapterView.OnItemClickListener,
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

	private List<LatestRecommendBean> list = new ArrayList<LatestRecommendBean>();
	private AutoListView mPullRefreshListView;
	private LatestRecommendAdpter adpter;
	/**
	 * The 1-based page number for the next request. Refreshes reset it to 1, and every reply with
	 * rows raises it by one.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lastest_recommend2,
				container, false);
		mPullRefreshListView = (AutoListView) view
				.findViewById(R.id.recommend_listview);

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
		getData(0);
	}

	/**
	 * Created with the fragment, so it runs on that thread's Looper, which is the main thread in
	 * normal use, and can touch the list view. msg.obj is the bean list from getData.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			List<LatestRecommendBean> result = (List<LatestRecommendBean>) msg.obj;
			switch (msg.what) {
			case 0:
				mPullRefreshListView.onRefreshComplete();
				list.clear();// 先清空在刷新
				list.addAll(result);
				break;
			case 1:
				mPullRefreshListView.onLoadComplete();
				list.addAll(result);
				break;
			}
			// Receives this page's row count, not the total; for example, 8 rows after 20 already
			// shown passes 8.
			mPullRefreshListView.setResultSize(result.size());// 这里集合长度设置你请求到的数据集合长度
			adpter.notifyDataSetChanged();
		};
	};

	@Override
	public void onRefresh() {
		page = 1;
		getData(0);
	}

	@Override
	public void onLoad() {
		// Does not reset page, so it fetches the page after the last one that returned rows.
		getData(1);
	}

	/**
	 * 通过网络请求数据
	 * 
	 * @param what 0为刷新，1为加载更多
	 */
	public void getData(final int what) {
		final List<LatestRecommendBean> result = new ArrayList<LatestRecommendBean>(); // 存放当前页的数据
		ACMsg msg = new ACMsg();
		// sort is fixed at "1" and pages carries the current counter. page is read when the
		// request is built.
		msg.put("sort", "1");
		msg.put("pages", String.valueOf(page));
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {
			@Override
			public void success(ACMsg response) {

				List<ACObject> tempList = response.get("data");
				// On a null or empty page the page stays unchanged and the loading indicator
				// stops, with a size of 0. A refresh also empties the list, so no old rows stay
				// shown.
				if (tempList == null || tempList.size() == 0) {
					if (what == 0) {
						list.clear();
						adpter.notifyDataSetChanged();
					}
					mPullRefreshListView.onLoadComplete();
					mPullRefreshListView.setResultSize(0);
					return;
				}
				for (int i = 0; i < tempList.size(); i++) {
					ACObject mList = tempList.get(i);
					// Five fixed degree texts each select one drawable. Any other value, including
					// null, leaves 0, because equals is called on the constant.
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
					// Writes each row's degree to standard output as it is parsed.
					System.out.println("难度等级："+ "-----" +mList.getString("degree"));
					// Only a deviceCooked value of "0" gets the icon. Any other value or a missing
					// value leaves 0.
					int machineImage = 0;
					String machine = mList.getString("deviceCooked");
					if ("0".equals(machine)) {
						machineImage = R.drawable.icon_material;
					}
					// The step text is stepSize with a fixed suffix appended, so a null stepSize
					// yields the text null followed by that suffix.
					LatestRecommendBean bean = new LatestRecommendBean(mList
							.getString("cookbookId"),mList.getString("imageUrl"),
							difficultImage, mList.getString("name"),
							mList.getString("stepSize") + "步骤", machineImage,
							mList.getString("nickName"), mList
									.getString("time"), mList
									.getString("numberOfFavor"), mList
									.getString("numberOfSave"));
					bean.setUid(mList.getString("Uid"));
					result.add(bean);

				}

				// 延时后将结果交给handler
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(700);// 设置延时
						} catch (Exception e) {
							e.printStackTrace();
						}

						Message msg = handler.obtainMessage();
						msg.what = what;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				}).start();

				// Increments at once, before the 700 ms delay ends, so a load-more during that
				// delay already requests the next page.
				page++;
			}

			@Override
			public void error(ACException exception) {
				// After detachment there is no activity for the toast, so the method returns
				// without touching the list view.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "网络请求错误，请稍后重试...",Toast.LENGTH_LONG).show();
				mPullRefreshListView.onLoadComplete();
				mPullRefreshListView.setResultSize(0);
			}
		};
		ACHttpUtils.sendToServiceWithoutSign(getActivity(),"HandleConditionQuery", msg, callBack);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Maps the tapped position to list index position minus one: position 1 gives list.get(0).
		// Position 0 and positions past the end are ignored.
		if (position > 0 && position <= list.size()) {

			LatestRecommendBean latestRecommendBean = list.get(position - 1);
			String recipeId = latestRecommendBean.getId();
			Bundle mBundle = new Bundle();
			mBundle.putString("uid", latestRecommendBean.getUid());
			mBundle.putString("recipesId", recipeId);

			Intent intent = new Intent(getActivity(), MakeFoodActivity.class);
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	}
}
