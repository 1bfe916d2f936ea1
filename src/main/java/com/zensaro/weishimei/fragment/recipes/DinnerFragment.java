/*
 * Lists recipes from the HandleConditionQuery service, filtered with meal "2", in an AutoListView
 * that supports pull-to-refresh and load-more. The first load, a refresh and a load-more all call
 * getData with what 0, 0 and 1. getData requests the current page and maps each record to a
 * LatestRecommendBean. After a 700 ms pause on a worker thread, the batch goes to the handler. The
 * handler either replaces the shared list or appends to it, then tells the adapter. A tapped row
 * opens MakeFoodActivity with that recipe's ids.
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

/**
 * @Description: 晚餐
 */
public class DinnerFragment extends Fragment implements  AdapterView.OnItemClickListener,AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

	private AutoListView mPullRefreshListView;
	/**
	 * Cleared and refilled in place and never reassigned, since the adapter created in
	 * onCreateView holds this same list.
	 */
	private List<LatestRecommendBean> list=new ArrayList<LatestRecommendBean>();
	private LatestRecommendAdpter adpter;
	/**
	 * Page number sent as "pages". It returns to 1 on first load and refresh and rises by one only
	 * when a reply carries rows. For example, three loaded pages leave it at 4.
	 */
	private int page=1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_lastest_recommend2, container, false);
		mPullRefreshListView=(AutoListView) view.findViewById(R.id.recommend_listview);
		adpter=new LatestRecommendAdpter(getActivity(), list);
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
	
	
	/**
	 * Uses the current page, already advanced past the last page received, with what 1 so the
	 * handler appends.
	 */
	@Override
    public void onLoad() {
		getData(1);
    }
	
	
	/**
	 * Bound to the looper of the thread that creates the fragment, so the list and views are
	 * changed on that thread and not on the worker thread that sends the message.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			@SuppressWarnings("unchecked")
			List<LatestRecommendBean> result=(List<LatestRecommendBean>) msg.obj;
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
			// Reached after either case, so the view gets the size of the batch just applied
			// before the adapter redraws.
			mPullRefreshListView.setResultSize(result.size());
			adpter.notifyDataSetChanged();
		};
	};
	
	/**
	 * what is 0 for a refresh and 1 for a load and passes through unchanged to the handler
	 * message; page must be set before the call.
	 */
	public void getData(final int what) {
		final List<LatestRecommendBean> result=new ArrayList<LatestRecommendBean>();
		ACMsg msg = new ACMsg();
		msg.put("meal", "2");
		// page is read here, when the request is built, not when the reply comes back.
		msg.put("pages", String.valueOf(page));
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {
			
			@Override
			public void success(ACMsg response) {
				// When data is missing or empty, the reply is treated as having no rows and goes
				// to the else branch.
				List<ACObject> mTempList = response.get("data");
				if (mTempList != null && mTempList.size() != 0) {
					for (int i = 0; i < mTempList.size(); i++) {
						ACObject mList=mTempList.get(i);
						String difficult = mList.getString("degree");
						// Left at 0 for any degree other than the five listed, so the bean has no
						// difficulty drawable.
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
						int machineImage = 0;
						if ("0".equals(machine)) {
							machineImage = R.drawable.icon_material;
						}
						// The bean takes the step text as stepSize plus a suffix, e.g. "5" becomes
						// "5步骤", and the machine icon only when deviceCooked is "0".
						LatestRecommendBean bean = new LatestRecommendBean(mList
								.getString("cookbookId"), mList
								.getString("imageUrl"),
								difficultImage, mList
										.getString("name"),
								mList.getString("stepSize") + "步骤",
								machineImage, mList
										.getString("nickName"),
								mList.getString("time"), mList
										.getString("numberOfFavor"),mList
										.getString("numberOfSave"));
						bean.setUid(mList.getString("Uid"));
						result.add(bean);
					}
					// Deliver the results to the handler after a short delay
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(700);
							} catch (Exception e) {
								e.printStackTrace();
							}
							Message msg=handler.obtainMessage();
							msg.what=what;
							msg.obj=result;
							handler.sendMessage(msg);
						}
					}).start();
					// Advanced on the callback, before the handler applies the rows, so the next
					// request asks for the following page.
					page++;
				}else{
					// Ends the load state even when this request was a refresh. A refresh also
					// empties the list, so no old rows stay shown.
					if (what == 0) {
						list.clear();
						adpter.notifyDataSetChanged();
					}
					mPullRefreshListView.onLoadComplete();
			        mPullRefreshListView.setResultSize(0);
				}
			}
			
			@Override
			public void error(ACException exception) {
				// The reply can arrive after the fragment has left its activity; without a context
				// the Toast cannot be made, so nothing is done.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "网络请求错误，请稍后重试...", Toast.LENGTH_LONG).show();
				mPullRefreshListView.onLoadComplete();
		        mPullRefreshListView.setResultSize(0);
			}
		};
		ACHttpUtils.sendToServiceWithoutSign(getActivity(), "HandleConditionQuery", msg, callBack);
		
	}


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// The adapter row is position-1, so position 0 and positions beyond the last row have no
    	// bean and are ignored.
    	if (position <= 0 || position > list.size()) {
			return;
		}
		LatestRecommendBean latestRecommendBean=list.get(position-1);
		String id1=latestRecommendBean.getId();
        Bundle mBundle=new Bundle();
        // MakeFoodActivity receives the recipe id under recipesId and the Uid under uid.
        mBundle.putString("uid",latestRecommendBean.getUid());
        mBundle.putString("recipesId",id1);
        Intent intent=new Intent(getActivity(),MakeFoodActivity.class);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

}
