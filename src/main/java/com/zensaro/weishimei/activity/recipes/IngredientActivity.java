/*
 * Lists recipes that use one ingredient, with pull-to-refresh and load-more paging on an
 * AutoListView. The ingredient name comes from the ingredient extra. getData sends it with the
 * current page number to the HandleConditionQuery service, builds MakeTogetherBean objects from
 * the returned rows, and hands them to the handler after a 700 ms pause on a worker thread. The
 * what argument carries the mode all the way through: 0 replaces the list (first load and refresh)
 * and 1 appends to it (load more). Tapping a row opens MakeFoodActivity with that recipe's id and
 * uid.
 */
package com.zensaro.weishimei.activity.recipes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.adapter.recipes.MakeTogetherAdpter;
import com.zensaro.weishimei.domain.recipes.MakeTogetherBean;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.recipes.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class IngredientActivity extends Activity implements
		AdapterView.OnItemClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private AutoListView mPullRefreshListView;

	private ImageButton back;
	private MakeTogetherAdpter adapter;
	/**
	 * The adapter reads this same list. The handler and the empty-response branch change it on the
	 * main thread, and each change is followed by notifyDataSetChanged.
	 */
	private List<MakeTogetherBean> list = new ArrayList<MakeTogetherBean>();
	/**
	 * Next page to request: onRefresh resets it to 1 and each non-empty response adds one, so the
	 * first load asks for page 1 and the next load-more asks for page 2.
	 */
	private int page = 1;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_recipes);
		mPullRefreshListView = (AutoListView) findViewById(R.id.lv_list);
		adapter = new MakeTogetherAdpter(IngredientActivity.this, list);
		mPullRefreshListView.setAdapter(adapter);
		back = (ImageButton) findViewById(R.id.back);
		mPullRefreshListView.setOnItemClickListener(IngredientActivity.this);
		mPullRefreshListView.setOnRefreshListener(IngredientActivity.this);
		mPullRefreshListView.setOnLoadListener(IngredientActivity.this);

		initData();
	}

	private void initData() {
		getData(0);
	}

	@Override
	public void onRefresh() {
		// Resetting before the request makes a refresh start again from the first page.
		page = 1;
		getData(0);
	}

	@Override
	public void onLoad() {
		getData(1);
	}

	public void getData(int what) {
		final List<MakeTogetherBean> result = new ArrayList<MakeTogetherBean>();
		// Attached again on every request; each call replaces the previous listener with an
		// equivalent one.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		// The ingredient is read again for each request, so refresh and load more both query the
		// same ingredient the caller passed.
		Bundle bundle = this.getIntent().getExtras();
		String material = bundle.getString("ingredient");
		
		ACMsg msg = new ACMsg();
		msg.put("material", material);
		msg.put("pages", String.valueOf(page));

		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {

			@Override
			public void success(ACMsg response) {

				List<ACObject> tempList = response
						.get("data");

				if (tempList != null && (tempList.size() != 0)) {

					for (int i = 0; i < tempList.size(); i++) {
						ACObject allWork = tempList.get(i);
						result.add(new MakeTogetherBean(allWork
								.getString("imageUrl"), allWork
								.getString("name"), allWork
								.getString("styleOfCooking"), allWork
								.getString("create_date"), allWork
								.getString("nickName"), allWork
								.getString("numberOfSave"), allWork
								.getString("numberOfFavor"), allWork
								.getString("numberOfContent"), allWork
								.getString("cookbookId"))

						);
						// Uid is not a constructor argument, so it is set on the bean just added;
						// index i matches because result starts empty for each response.
						result.get(i).setUid(allWork.getString("Uid"));
					}
					
					// The worker thread only waits and posts; the shared list is changed later, in
					// the handler, on the main thread.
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

					// Advances as soon as rows arrive, before the handler applies them, so the
					// next load-more asks for the following page.
					page++;
				} else {
					// When data is empty or missing, the load ends with size 0 and page stays the
					// same. A refresh clears the list; a load leaves it as it was.
					if (what == 0) {
						list.clear();
						adapter.notifyDataSetChanged();
					}
					mPullRefreshListView.onLoadComplete();
					mPullRefreshListView.setResultSize(0);
				}

			}

			@Override
			public void error(ACException exception) {
				// An error leaves page and list untouched, so the next attempt asks for the same
				// page again; only the load indicator is ended.
				Toast.makeText(IngredientActivity.this, "网络请求错误，请稍后重试...",
						Toast.LENGTH_LONG).show();
				mPullRefreshListView.onLoadComplete();
			}

		};

		ACHttpUtils.sendToServiceWithoutSign(IngredientActivity.this,
				"HandleConditionQuery", msg, callBack);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		// Positions are shifted by one, and position 0 or anything past the list is ignored; for
		// example, position 3 opens list.get(2).
		if (position > 0 && position <= list.size()) {
			MakeTogetherBean makeTogetherBean = list.get(position - 1);
			String id = makeTogetherBean.getId();
			
			Bundle mBundle = new Bundle();  
			mBundle.putString("uid", makeTogetherBean.getUid());
			mBundle.putString("recipesId", id);
		
			Intent intent = new Intent(IngredientActivity.this,MakeFoodActivity.class);
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so list and adapter updates
	 * run there. It is used with what 0 to replace the list and what 1 to append.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			@SuppressWarnings("unchecked")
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
			// Passes this batch's row count to the list view, for example 0 for an empty page or
			// 10 for ten new rows.
			mPullRefreshListView.setResultSize(result.size());
			adapter.notifyDataSetChanged();
		};

	};

}
