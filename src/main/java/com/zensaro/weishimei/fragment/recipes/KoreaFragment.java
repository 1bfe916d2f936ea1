/*
 * Lists recipes of one fixed category page by page and launches the recipe detail screen on a tap.
 * The view setup wires the list widget's refresh and load listeners to this fragment, and both end
 * in getData. getData sends the category and the current page to the server and turns the reply
 * into beans. A worker thread waits 700 ms, then posts those beans to a handler, which either
 * replaces or extends the shared list depending on the mode flag given to getData. page counts the
 * next page to fetch and moves forward only when a reply holds rows.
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

public class KoreaFragment extends Fragment implements AdapterView.OnItemClickListener,AutoListView.OnRefreshListener,AutoListView.OnLoadListener{

	private AutoListView mPullRefreshListView;
	private MakeTogetherAdpter adpter;
	/**
	 * The same instance is given to the adapter, so every change is an in-place mutation followed
	 * by notifyDataSetChanged.
	 */
	private List<MakeTogetherBean> list = new ArrayList<MakeTogetherBean>(); // 下拉刷新数据
	/**
	 * The page number placed into each request; refresh sets it back to 1.
	 */
	private int page = 1;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lastest_recommend2, container,false);
		mPullRefreshListView = (AutoListView) view.findViewById(R.id.recommend_listview);
		
		// Created before initData so that the reply handlers always find an adapter to notify.
		adpter = new MakeTogetherAdpter(getActivity(), list);
		mPullRefreshListView.setAdapter(adpter);
		mPullRefreshListView.setOnItemClickListener(this);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnLoadListener(this);
		
		initData();
		return view;
	}
	
	private void initData() {
		page = 1;
		// Uses mode 0, so the first reply is treated like a refresh and replaces the list.
		getData(0);
	}
	
	@Override
	public void onRefresh() {
		page =1;
		getData(0);
	}

	@Override
	public void onLoad() {
		// Keeps page as it is, so the request asks for the page after the last one that returned
		// rows.
		getData(1);
	}
	
	/**
	 * what is 0 for a refresh and 1 for load-more; it is captured by the callback and copied into
	 * the handler message as msg.what.
	 */
	public void getData(final int what) {
		final List<MakeTogetherBean> result = new ArrayList<MakeTogetherBean>();
		ACMsg msg = new ACMsg();
		msg.put("category", "西餐");
		msg.put("pages", String.valueOf(page));
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {
			@Override
			public void success(ACMsg response) {
				// A "data" value that is not a list throws ClassCastException here.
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
						ACObject allWork = tempList.get(i);
						MakeTogetherBean bean = new MakeTogetherBean(allWork.getString("imageUrl"), allWork
								.getString("name"), allWork
								.getString("styleOfCooking"), allWork.getString("create_date"), allWork
								.getString("nickName"), allWork.getString("numberOfSave"), allWork
								.getString("numberOfFavor"), allWork
								.getString("numberOfContent"), allWork.getString("cookbookId"));
						bean.setUid(allWork.getString("Uid"));
						result.add(bean);
					}

					// The 700 ms sleep runs on its own thread, so the callback returns at once and
					// list is touched only in handleMessage.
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

					// Advanced as soon as the thread is started, before its rows land, so the next
					// load asks for the following page; starting at 1, two non-empty replies leave
					// it at 3.
					page++;
				}

			}

			@Override
			public void error(ACException exception) {
				// A detached fragment has no activity, so the toast and list updates are skipped.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "网络请求错误，请稍后重试...", Toast.LENGTH_LONG).show();
				mPullRefreshListView.onLoadComplete();
				mPullRefreshListView.setResultSize(0);
			}

		};
		// Asynchronous: the rows arrive later in success or error, after getData has returned.
		ACHttpUtils.sendToServiceWithoutSign(getActivity(), "HandleConditionQuery", msg, callBack);
	}
	
	/**
	 * Bound to the looper of the thread that creates the fragment, so list and adapter changes run
	 * there rather than on the sleeping worker thread.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			List<MakeTogetherBean> result = (List<MakeTogetherBean>) msg.obj;
			switch (msg.what) {
			case 0:
				mPullRefreshListView.onRefreshComplete();
				// For a refresh, the old rows go before the new page is added, so the list shows
				// page 1 only.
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
			
			// Gets the count of this reply only, not the list total; appending 8 rows to 20
			// reports 8.
			mPullRefreshListView.setResultSize(result.size());
			adpter.notifyDataSetChanged();
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 maps to no row in this code; valid taps are 1..list.size(), and position 1
		// opens list.get(0).
		if (position > 0 && position <= list.size()) {
			MakeTogetherBean makeTogetherBean = list.get(position-1);
			String id2 = makeTogetherBean.getId();
			
			Bundle mBundle = new Bundle();
			// MakeFoodActivity receives the row's uid under "uid" and its id under "recipesId".
			mBundle.putString("uid", makeTogetherBean.getUid());
			mBundle.putString("recipesId", id2);
			
			Intent intent = new Intent(getActivity(), MakeFoodActivity.class);
			intent.putExtras(mBundle);
			startActivity(intent);
			
		}
	}
}
