/*
 * Shows a paged list of all-category dishes from "HandleConditionQuery", using the same fetch, 700
 * ms delay and handler flow as the meal lists but with MakeTogetherBean rows. Unlike that flow,
 * page is advanced in the success callback, and only after a non-empty batch, not in onLoad. A
 * load-more that returns nothing or fails therefore asks for the same page again next time.
 * Refresh resets page to 1 and replaces the list; load-more appends to it. Tapping a row opens
 * MakeFoodActivity with the row's uid and recipe id.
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

public class AllFragment extends Fragment implements
		AdapterView.OnItemClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	
	private AutoListView mPullRefreshListView;

	private List<MakeTogetherBean> list = new ArrayList<MakeTogetherBean>();

	private MakeTogetherAdpter adpter;

	/**
	 * Holds the next page to request: 1 after a reset, then one higher after each non-empty
	 * response.
	 */
	private int page=1;
	
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lastest_recommend2,
				container, false);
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
		page=1;
		getData(0);
	}

	@Override
	public void onRefresh() {
		page=1;
		getData(0);
	}

	@Override
	public void onLoad() {
		// page is not changed here; success already advanced it. For example, a non-empty first
		// fetch of page 1 leaves page at 2, so this call requests page 2.
		getData(1);
	}
	
	public void getData(final int what) { 

		final List<MakeTogetherBean> result = new ArrayList<MakeTogetherBean>();
		
		ACMsg msg = new ACMsg();
		// The category value "全部" is sent as-is and selects the all-category query.
		msg.put("category", "全部");
		msg.put("pages", String.valueOf(page));
		
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {
			@Override
			public void success(ACMsg response) {
				List<ACObject> tempList = response.get("data");
				if(tempList == null || tempList.size() == 0){
					// 刷新没有数据时清空列表
					if (what == 0) {
						list.clear();
						adpter.notifyDataSetChanged();
					}
					mPullRefreshListView.onLoadComplete();	
					mPullRefreshListView.setResultSize(0);
					return;
				}
				for (int i = 0; i < tempList.size(); i++) {
					ACObject allWork = tempList.get(i);
					// Arguments follow the constructor order: image, name, style of cooking,
					// creation date, nickname, save count, favor count, content count and cookbook
					// id.
					MakeTogetherBean ac = new MakeTogetherBean(
							allWork.getString("imageUrl"),
							allWork.getString("name"),
							allWork.getString("styleOfCooking"),
							allWork.getString("create_date"),
							allWork.getString("nickName"),
							allWork.getString("numberOfSave"),
							allWork.getString("numberOfFavor"),
							allWork.getString("numberOfContent"),
							allWork.getString("cookbookId"));
					ac.setUid(allWork.getString("Uid"));
					result.add(ac);
				}
				// The batch is applied through the handler after a 700 ms delay.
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
				// Runs right after the delay thread starts, before the handler applies the batch,
				// and only when the batch was non-empty.
				page++;
			}
			@Override
			public void error(ACException e) {
				// When the fragment is detached, it returns at once and skips the toast and the
				// list view's completion calls.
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
	 * handleMessage runs on the Looper of the thread that created the fragment. Mode 0 replaces
	 * the list and mode 1 appends to it, and each mode ends the matching refresh or load
	 * animation.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			List<MakeTogetherBean> result = (List<MakeTogetherBean>) msg.obj;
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
			// Passes only this batch's size, for either mode.
			mPullRefreshListView.setResultSize(result.size());
			adpter.notifyDataSetChanged();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Skips position 0 and anything past the data; a tap on position n reads list.get(n - 1).
		if (position > 0 && position <= list.size()) {

			// "大家一起做"被点击的模型
			MakeTogetherBean makeTogetherBean = list.get(position - 1);
			String id2 = makeTogetherBean.getId();
			// 将模型对象中将数据传递到MakeFoodActivity
			Bundle mBundle = new Bundle();
			mBundle.putString("uid", makeTogetherBean.getUid());
			mBundle.putString("recipesId", id2);
			Intent intent = new Intent(getActivity(), MakeFoodActivity.class);
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	}
}
