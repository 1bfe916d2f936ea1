/*
 * Lists recipes in the category "排毒养颜" from "HandleConditionQuery", one page at a time, with
 * pull-to-refresh and load-more, and opens MakeFoodActivity on tap. Every request passes through
 * getData. The first load and each refresh use page 1 and what 0, while load-more uses what 1 and
 * whatever page the last non-empty response left behind. Parsed MakeTogetherBean rows go to
 * handler after a 700 ms delay on a worker thread, and handler either replaces list or appends to
 * it.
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

/**
 * 排毒养颜fragment
 *
 */
public class PaiDuYangYanFragment extends Fragment implements
		android.widget.AdapterView.OnItemClickListener, AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {
	private AutoListView pullRefreshListView;
	/**
	 * This instance is shared with the adapter. It is changed only by handler and by the
	 * empty-data branch of the callback.
	 */
	private List<MakeTogetherBean> list = new ArrayList<MakeTogetherBean>();
	/**
	 * After a first load that returns rows, page is 2. Another load-more that returns rows makes
	 * it 3, and a refresh sets it back to 1.
	 */
	private int page = 1;
	private MakeTogetherAdpter adpter;

	@Override
	public View onCreateView(LayoutInflater mInflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = mInflater.inflate(R.layout.fragment_lastest_recommend2,
				container, false);
		pullRefreshListView = (AutoListView) view.findViewById(R.id.recommend_listview);
		// The adapter reads list directly, so the adapter is notified after every change to list.
		adpter = new MakeTogetherAdpter(getActivity(), list);
		pullRefreshListView.setAdapter(adpter);
		pullRefreshListView.setOnItemClickListener(this);
		pullRefreshListView.setOnRefreshListener(this);
		pullRefreshListView.setOnLoadListener(this);
		initData();
		return view;
	}

	/** 首次加载数据 */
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

	/** 网络异步获取数据 */
	public void getData(final int what) {
		// Each request gets its own list, which the callback fills and passes to handler through
		// Message.obj.
		final List<MakeTogetherBean> result = new ArrayList<MakeTogetherBean>();
		ACMsg msg = new ACMsg();
		// The category filter is fixed for this fragment; only "pages" changes between requests.
		msg.put("category", "排毒养颜");
		msg.put("pages", String.valueOf(page));
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {
			@Override
			public void success(ACMsg response) {
				List<ACObject> tempList = response.get("data");
				// Null or empty data leaves page unchanged, so the next load asks for the same page
				// again. A refresh also empties the list, so no old rows stay shown.
				if (tempList == null || tempList.size() == 0) {
					if (what == 0) {
						list.clear();
						adpter.notifyDataSetChanged();
					}
					pullRefreshListView.onLoadComplete();
					pullRefreshListView.setResultSize(0);
					return;
				}
				for (int i = 0; i < tempList.size(); i++) {
					ACObject allWork = tempList.get(i);

					// Each bean is built from nine string fields of the returned object, with
					// cookbookId as the id that onItemClick later sends.
					MakeTogetherBean bean = new MakeTogetherBean(allWork.getString("imageUrl"),allWork.getString("name"), allWork
							.getString("styleOfCooking"), allWork.getString("create_date"), allWork.getString("nickName"),
							allWork.getString("numberOfSave"),allWork.getString("numberOfFavor"), allWork.getString("numberOfContent"), 
							allWork.getString("cookbookId"));
					bean.setUid(allWork.getString("Uid"));
					result.add(bean);
				}
				// A worker thread sleeps 700 ms and then posts the batch with what unchanged, so
				// handler knows whether to replace or append.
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
				// page advances here only when rows came back; the empty and error paths keep it.
				page++;
			}

			@Override
			public void error(ACException exception) {
				// A detached fragment has no activity, so this path skips the Toast and the list
				// view calls.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "网络请求错误，请稍后重试...", Toast.LENGTH_LONG)
						.show();
				pullRefreshListView.onLoadComplete();
				pullRefreshListView.setResultSize(0);
			}
		};
		ACHttpUtils.sendToServiceWithoutSign(getActivity(),
				"HandleConditionQuery", msg, callBack);
	}

	/** 消息处理 */
	private Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			List<MakeTogetherBean> result = (List<MakeTogetherBean>) msg.obj;
			switch (msg.what) {
			case 0:
				pullRefreshListView.onRefreshComplete();
				list.clear();
				list.addAll(result);
				break;
			case 1:
				pullRefreshListView.onLoadComplete();
				list.addAll(result);
				break;
			}
			// The list view gets the number of rows in this batch, which is 0 only on the empty or
			// error paths.
			pullRefreshListView.setResultSize(result.size());
			adpter.notifyDataSetChanged();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows are offset by one from list indices. A click at position 3 opens list.get(2), and
		// position 0 does nothing.
		if (position > 0 && position <= list.size()) {
			MakeTogetherBean makeTogetherBean = list.get(position - 1);
			String recipesId = makeTogetherBean.getId();
			
			Bundle mBundle = new Bundle();
			mBundle.putString("uid", makeTogetherBean.getUid());
			mBundle.putString("recipesId", recipesId);
			Intent intent = new Intent(getActivity(), MakeFoodActivity.class);
			intent.putExtras(mBundle);
			startActivity(intent);// 跳转到详细页
		}
	}
}
