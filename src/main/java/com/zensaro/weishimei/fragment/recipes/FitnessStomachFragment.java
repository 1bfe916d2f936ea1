/*
 * Shows a paged recipe list for one fixed category, fetched through the HandleConditionQuery
 * service call, and opens a tapped recipe in MakeFoodActivity. onCreateView connects the
 * AutoListView to the adapter and to this fragment's refresh, load-more and click callbacks, then
 * loads page 1. getData sends the category and page number. Its success callback turns each
 * returned object into a MakeTogetherBean, starts a worker thread that waits 700 ms and posts the
 * batch to handler, and then advances page. handler replaces the list on a refresh (what 0) or
 * appends to it on a load-more (what 1), then redraws.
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

public class FitnessStomachFragment extends Fragment implements AdapterView.OnItemClickListener,
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

	private AutoListView mPullRefreshListView;
	private List<MakeTogetherBean> list = new ArrayList<MakeTogetherBean>();
	private MakeTogetherAdpter adpter;
	/**
	 * Next page to request, counted from 1. A refresh resets it to 1 and each non-empty response
	 * adds one, so after page 1 loads a load-more asks for page 2.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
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
		page = 1;
		getData(0);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment, which is
	 * normally the main thread, so the views can be changed here. msg.obj carries the page's
	 * beans.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			List<MakeTogetherBean> result = (List<MakeTogetherBean>) msg.obj;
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
			mPullRefreshListView.setResultSize(result.size());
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
		// Leaves page as it is, so this asks for whatever page the last non-empty response moved
		// it to.
		getData(1);
	}

	/**
	 * what is 0 for a refresh and 1 for a load-more, and it is passed through to the handler
	 * message. page is read when the request is built, not when the reply arrives.
	 */
	public void getData(final int what) {
		final List<MakeTogetherBean> result = new ArrayList<MakeTogetherBean>();
		ACMsg msg = new ACMsg();
		msg.put("category", "健脾养胃");
		msg.put("pages", String.valueOf(page));

		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {
			@Override
			public void success(ACMsg response) {

				List<ACObject> tempList = response.get("data");
				// A null or empty page leaves page unchanged. It stops the loading indicator and
				// reports a result size of 0, and a refresh also empties the list.
				if (null == tempList || tempList.size() == 0) {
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
					MakeTogetherBean bean = new MakeTogetherBean(allWork.getString("imageUrl"),allWork.getString("name"),
							allWork.getString("styleOfCooking"),
							allWork.getString("create_date"),
							allWork.getString("nickName"), allWork.getString("numberOfSave"),
							allWork.getString("numberOfFavor"),allWork.getString("numberOfContent"),allWork.getString("cookbookId"));
					bean.setUid(allWork.getString("Uid"));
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

				// Runs as soon as the thread starts, before the handler applies the rows, so a
				// load-more within those 700 ms already asks for the following page.
				page++;
			}

			@Override
			public void error(ACException exception) {
				// If the fragment is detached by the time the request fails, no toast is shown and
				// the list view is left untouched.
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is one higher than the list index: position 1 opens list.get(0), and position 0
		// or anything above list.size() is ignored.
		if (position > 0 && position <= list.size()) {

			MakeTogetherBean makeTogetherBean = list.get(position - 1);
			String recipeId = makeTogetherBean.getId();
			Bundle mBundle = new Bundle();
			mBundle.putString("uid", makeTogetherBean.getUid());
			mBundle.putString("recipesId", recipeId);

			Intent intent = new Intent(getActivity(), MakeFoodActivity.class);
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	}
}
