/*
 * Shows a paged list of recipes fetched from the cloud service "HandleConditionQuery" with meal
 * "3" and the current page number. initData and onRefresh reset page to 1 and call getData(0);
 * onLoad increments page and calls getData(1). The success callback turns each returned ACObject
 * into a LatestRecommendBean. The handler then replaces the list for mode 0 or appends to it for
 * mode 1, passes the batch size to the list view and notifies the adapter. Tapping a row opens
 * MakeFoodActivity with that row's uid and recipe id.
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

public class AfternoonFragment extends Fragment implements
		AdapterView.OnItemClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	
	private AutoListView mPullRefreshListView;
	// 适配的数据集合
	private List<LatestRecommendBean> list = new ArrayList<LatestRecommendBean>();
	private LatestRecommendAdpter adpter;
	
	/**
	 * The page number sent with each request: it starts at 1, returns to 1 on every refresh, and
	 * rises by one before each load-more request.
	 */
	private int page = 1;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lastest_recommend2, container, false);
		mPullRefreshListView = (AutoListView) view.findViewById(R.id.recommend_listview);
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

	@Override
	public void onRefresh() {
		page = 1;
		getData(0);
	}

	@Override
	public void onLoad() {
		page++;
		getData(1);
	}

	/**
	 * what is 0 for a refresh and 1 for a load-more. It travels into the handler message and
	 * selects whether the list is replaced or extended. result is filled only inside the success
	 * callback.
	 */
	public void getData(final int what) {
		final List<LatestRecommendBean> result = new ArrayList<LatestRecommendBean>();

		ACMsg msg = new ACMsg();

		msg.put("meal", "3");
	    // Sent as a string; for example, after an initial fetch and two load-mores the request
	    // carries "3".
	    msg.put("pages", String.valueOf(page));

	    PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {

			@Override
			public void success(ACMsg response) {
				List<ACObject> tempList = response.get("data");
				// An empty or missing batch ends with onLoadComplete for both modes. A refresh also
				// empties the list, so no old rows stay shown.
				if(tempList == null || tempList.size() == 0){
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

					// One of five degree strings picks a difficulty drawable; any other value,
					// including null, leaves difficultImage at 0.
					String difficult = mList.getString("degree");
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

					// deviceCooked must be a decimal integer string; otherwise Integer.valueOf
					// throws NumberFormatException out of success. machineImage keeps 9 unless
					// machine is 0.
					int machine = Integer.valueOf(mList.getString("deviceCooked"));
					int machineImage = 9;
					if (machine == 0) {
						machineImage = R.drawable.icon_material;
					}

					// The step count gets "步骤" appended, so a stepSize of "5" is shown as "5步骤".
					LatestRecommendBean recipe = new LatestRecommendBean(
							mList.getString("cookbookId"),
							mList.getString("imageUrl"), difficultImage,
							mList.getString("name"),
							mList.getString("stepSize") + "步骤",
							machineImage, mList.getString("nickName"),
							mList.getString("time"),
							mList.getString("numberOfFavor"),
							mList.getString("numberOfSave"));
					result.add(recipe);
					// Uid is set after the bean is added, but it is the same object, so the list
					// still sees it.
					recipe.setUid(mList.getString("Uid"));
				}
				
				

				// The batch reaches the list only through the handler after a 700 ms delay.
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
			}

			@Override
			public void error(ACException e) {
				// When the fragment is detached, nothing else runs, and the list view's
				// load-complete and result-size calls are skipped.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "网络请求错误，请稍后重试...", Toast.LENGTH_LONG).show();
				mPullRefreshListView.onLoadComplete();
				mPullRefreshListView.setResultSize(0);
			}
		};

		ACHttpUtils.sendToServiceWithoutSign(getActivity(), "HandleConditionQuery", msg,
				callBack);
	}

	/**
	 * Built with the Looper of the thread that creates the fragment, so handleMessage, and with it
	 * every change to list and the adapter, runs on that thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			List<LatestRecommendBean> result = (List<LatestRecommendBean>) msg.obj;
			switch (msg.what) {
			case 0:
				mPullRefreshListView.onRefreshComplete();
				list.clear();
				list.addAll(result);
				break;
			case 1:
				mPullRefreshListView.onLoadComplete();
				list.addAll(result);
				break;
			}
			// Runs for both modes with the size of this batch only, not the total list size.
			mPullRefreshListView.setResultSize(result.size());
			adpter.notifyDataSetChanged();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 and positions past the data are ignored; data row n sits at position n+1, so
		// a tap on position 1 opens list.get(0).
		if (position > 0 && position <= list.size()) {
			// "最新推荐"被点击的模型
			LatestRecommendBean latestRecommendBean = list.get(position - 1);
			String id2 = latestRecommendBean.getId();
			// 将模型对象中将数据传递到MakeFoodActivity
			Bundle mBundle = new Bundle();
			mBundle.putString("uid", latestRecommendBean.getUid());
			mBundle.putString("recipesId", id2);

			Intent intent = new Intent(getActivity(), MakeFoodActivity.class);
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	}
}
