/*
 * Lists recipes page by page, filtered by a fixed meal value of "0" rather than by category.
 * initData, onRefresh and onLoad all call getData, which sends a HandleConditionQuery with that
 * filter and the current page. Its success callback turns rows into beans, choosing difficulty and
 * device icons along the way, and advances page. A worker thread waits 700 ms and then posts the
 * beans to handler. handler replaces or appends rows in the list it shares with the adapter, and
 * onItemClick opens MakeFoodActivity for a row.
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

public class BreakFastFragment extends Fragment implements AdapterView.OnItemClickListener,
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private AutoListView mPullRefreshListView;
	private LatestRecommendAdpter adpter;
	/**
	 * This list is shared with the adapter. It changes in handler, or is emptied when a refresh
	 * comes back empty, and each change is followed by notifyDataSetChanged.
	 */
	private List<LatestRecommendBean> list = new ArrayList<LatestRecommendBean>();
	/**
	 * Page sent as "pages". initData and onRefresh reset it to 1, and each non-empty success
	 * raises it by one, so the first load asks for page 2.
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

	@Override
	public void onRefresh() {
		page = 1;
		getData(0);
	}

	@Override
	public void onLoad() {
		getData(1);
	}

	/**
	 * what is 0 to replace the list and 1 to append; it reaches handler unchanged as msg.what. The
	 * page value is read when the request is built, not when the reply arrives.
	 */
	public void getData(final int what) {
		final List<LatestRecommendBean> result = new ArrayList<LatestRecommendBean>();
		ACMsg msg = new ACMsg();
		msg.put("meal", "0");
		msg.put("pages", String.valueOf(page));

		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {
			@Override
			public void success(ACMsg response) {
				List<ACObject> tempList = response.get("data");
				if (tempList == null || tempList.size() == 0) {
					// Null or empty data ends loading with a result size of 0 and leaves page
					// unchanged. A refresh also empties the list, so no old rows stay shown.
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
					String difficult = mList.getString("degree");
					int difficultImage = 0;
					// Each of the five known degree strings picks its own drawable. Any other
					// value, or a missing one, leaves difficultImage at 0.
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
					int machineImage = 0;
					// Only a deviceCooked of "0" sets the icon; every other value leaves
					// machineImage at 0.
					if ("0".equals(machine)) {
						machineImage = R.drawable.icon_material;
					}
					// The step text is stepSize with a fixed suffix appended, so "5" becomes
					// "5步骤". The remaining arguments come straight from the row's keys.
					LatestRecommendBean bean = new LatestRecommendBean(mList
							.getString("cookbookId"),
							mList.getString("imageUrl"), difficultImage, mList
									.getString("name"), 
							        	mList.getString("stepSize")+"步骤", 
									machineImage, 
									mList.getString("nickName"), 
									mList.getString("time"),
							mList.getString("numberOfFavor"),
							mList.getString("numberOfSave"));
					bean.setUid(mList.getString("Uid"));
					System.out.println(bean.getUid());
					result.add(bean);
				}
				// Rows reach the view only after this thread sleeps 700 ms and posts them to
				// handler. If the sleep is interrupted, the exception is printed and the message
				// is still sent.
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
				// page rises before handler applies the rows, so an onLoad during the 700 ms wait
				// already asks for the next page.
				page = page + 1;
			}

			@Override
			public void error(ACException exception) {
				// With no activity the fragment is detached, so the toast and view calls are
				// skipped. page is untouched in both branches, so the next load repeats the same
				// page.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "网络请求错误，请稍后重试...",
						Toast.LENGTH_LONG).show();
				mPullRefreshListView.onLoadComplete();
				mPullRefreshListView.setResultSize(0);
			}
		};
		ACHttpUtils.sendToServiceWithoutSign(getActivity(),
				"HandleConditionQuery", msg, callBack);
	}

	/**
	 * Built with the no-argument constructor, this handler runs on the looper of the thread that
	 * creates the fragment. The list and adapter therefore change there rather than on the worker
	 * thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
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
			default:
				break;
			}
			// result is never empty here, since empty responses return early in success.
			mPullRefreshListView.setResultSize(result.size());
			adpter.notifyDataSetChanged();
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 and positions past the list are ignored. Other positions map one lower, so
		// position 1 opens list.get(0) and passes its uid and id as "uid" and "recipesId".
		if (position > 0 && position <= list.size()) {
			LatestRecommendBean latestRecommendBean = list.get(position - 1);
			String id1 = latestRecommendBean.getId();
			Bundle mBundle = new Bundle();
			mBundle.putString("uid", latestRecommendBean.getUid());
			mBundle.putString("recipesId", id1);
			Intent intent = new Intent(getActivity(), MakeFoodActivity.class);
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	}
}
