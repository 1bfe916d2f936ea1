/*
 * Loads a paged recipe list for a fixed catch-all category from the HandleConditionQuery service
 * call, and starts MakeFoodActivity for a tapped row. The AutoListView reports pull-to-refresh,
 * load-more and item clicks back to this fragment, and each of these paths ends in getData. A
 * successful non-empty reply is turned into MakeTogetherBean rows. The rows go to a worker thread
 * that sleeps 700 ms and then posts them to handler, and the page counter advances. handler clears
 * and refills list on a refresh or appends to it on a load-more. list, page and the adapter are
 * the state shared by these steps.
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

public class FranceFragment extends Fragment implements AdapterView.OnItemClickListener,
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

	private AutoListView mPullRefreshListView;
	/**
	 * Holds the rows the adapter shows. Only handler and the empty-reply branch of getData change
	 * it, and onItemClick reads it.
	 */
	private List<MakeTogetherBean> list = new ArrayList<MakeTogetherBean>();
	private MakeTogetherAdpter adpter;
	/**
	 * Page number sent with the next request. onRefresh and initData set it back to 1, and it goes
	 * up only after a reply that has rows.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lastest_recommend2,
				container, false);
		mPullRefreshListView = (AutoListView) view
				.findViewById(R.id.recommend_listview);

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
	 * Field initialiser, so the handler is tied to the Looper of the thread that constructs the
	 * fragment. what 0 replaces the rows and what 1 appends, and both end by redrawing.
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
		// page is not reset here, so the request continues from where the last non-empty reply
		// left the counter.
		getData(1);
	}

	/**
	 * what selects refresh (0) or load-more (1) and travels unchanged into the handler message.
	 */
	public void getData(final int what) {
		final List<MakeTogetherBean> result = new ArrayList<MakeTogetherBean>();
		ACMsg msg = new ACMsg();
		msg.put("category", "其他");
		msg.put("pages", String.valueOf(page));
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {
			@Override
			public void success(ACMsg response) {

				// Reads the rows with getList, while the sibling fragments use get for the same
				// key.
				List<ACObject> tempList = response.getList("data");
				// On a null or empty page nothing is added and page stays the same. The loading
				// indicator stops, with a result size of 0, and a refresh also empties the list.
				if(tempList==null||tempList.size()==0){
					if (what == 0) {
						list.clear();
						adpter.notifyDataSetChanged();
					}
					mPullRefreshListView.onLoadComplete();
					mPullRefreshListView.setResultSize(0);
					return;
				}
				if (null != tempList) {

					// Each object becomes one bean in reply order, with every field read as a
					// string by its key.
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

					// Increments before the delayed rows reach the list, so two quick load-mores
					// ask for pages n and n+1.
					page++;
				}
			}

			@Override
			public void error(ACException exception) {
				// Returns early when the fragment no longer has an activity, so neither the toast
				// nor the list view is touched.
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
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The list index is position minus one; for example, position 2 opens list.get(1).
		// Out-of-range taps do nothing.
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
