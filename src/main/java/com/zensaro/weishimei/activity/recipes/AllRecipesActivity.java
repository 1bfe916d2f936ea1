/*
 * Shows all recipes in a pull-to-refresh, load-more list, fetching one page per request from the
 * cloud service HandleConditionQuery. onRefresh resets page to 1 and calls getData(0); onLoad
 * advances page and calls getData(1). That 0 or 1 travels with the batch to the handler, which
 * replaces or appends rows in list, the adapter's backing list. A tap on a row opens
 * MakeFoodActivity with that recipe's uid and id.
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

/**
 * 全部食谱页面
 *
 */
@SuppressWarnings("all")
public class AllRecipesActivity extends Activity implements
		AdapterView.OnItemClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private AutoListView mPullRefreshListView;
	private List<MakeTogetherBean> list = new ArrayList<MakeTogetherBean>();
	private MakeTogetherAdpter adapter;
	private ImageButton back;
	// 现设定  当前页数从1开始
	private int page = 1; 
	/**
	 * Data array of the latest successful response, read only inside that callback.
	 */
	List<ACObject> tempList;
	
	// 异步处理UI线程
	private Handler handler = new Handler() {
		// Handles batches on the main thread, where the activity and this Handler are created.
		// what 0 ends a refresh and replaces all rows, what 1 ends a load and appends, and in both
		// cases the list view gets this batch's size before the adapter is notified.
		@Override
		public void handleMessage(final Message msg) {
			List<MakeTogetherBean> result = (List<MakeTogetherBean>) msg.obj;
			switch (msg.what) {
			case 0:
				mPullRefreshListView.onRefreshComplete();
				//清空列表数据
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
			mPullRefreshListView.setResultSize(result.size());
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ingredients_list);
		mPullRefreshListView = (AutoListView) findViewById(R.id.lv_list);
		adapter = new MakeTogetherAdpter(this, list);
		mPullRefreshListView.setAdapter(adapter);
		back = (ImageButton) findViewById(R.id.back);

		mPullRefreshListView.setOnItemClickListener(this);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnLoadListener(this);
		initData();
	}

	private void initData() {
		getData(0);
	}

	@Override
	public void onRefresh() {
		page = 1;
		getData(0);
	}

	@Override
	public void onLoad() {
		// The page advances before the request, so after the first page onLoad asks for pages "2",
		// then "3".
		page++;
		getData(1);
	}

	public void getData(final int what) {
		// 返回按钮
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// A fresh list per request, final so that the callback and the worker thread below can
		// hand it to the handler as msg.obj.
		final List<MakeTogetherBean> result = new ArrayList<MakeTogetherBean>();
		ACMsg msga = new ACMsg();
		msga.put("pages", String.valueOf(page));
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {
			@Override
			public void success(ACMsg arg0) {
				tempList = arg0.get("data");
				//判断是否为空
				if(tempList==null||tempList.size()==0){
					// An empty or missing page never reaches the handler. A refresh clears the shown
					// rows here; a load leaves them.
					if (what == 0) {
						list.clear();
						adapter.notifyDataSetChanged();
					}
					mPullRefreshListView.onLoadComplete();
					mPullRefreshListView.setResultSize(0);
				}else{
					for (int i = 0; i < tempList.size(); i++) {
						ACObject temp = tempList.get(i);
						result.add(new MakeTogetherBean(temp.getString("imageUrl"), temp.getString("name"), temp.getString("styleOfCooking"), temp.getString("create_date"), temp.getString("nickName"), temp.getString("numberOfSave"), temp.getString("numberOfFavor"), temp.getString("numberOfContent"), temp.getString("cookbookId")));
						// result started empty, so index i is always the bean just added.
						result.get(i).setUid(temp.getString("Uid"));
					}
				
					// The batch reaches the handler from a worker thread after a 700 ms sleep;
					// rows change only when that message is handled.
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
							// 将取的数据传给UI主线程中
							msg.obj = result;
							handler.sendMessage(msg);
						}
					}).start();
				}
			}
			@Override
			public void error(ACException arg0) {
				// On failure the load state is ended and a size of 0 is reported; the rows already
				// shown stay.
				Toast.makeText(AllRecipesActivity.this, "网络请求错误，请稍后重试...", Toast.LENGTH_LONG).show();
				mPullRefreshListView.onLoadComplete();
				mPullRefreshListView.setResultSize(0);
			}
		};
		ACHttpUtils.sendToServiceWithoutSign(this, "HandleConditionQuery", msga, callBack);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Positions are offset by one from list: position 3 maps to list index 2, and any position
		// outside 1..list.size() is ignored.
		if (0 < position && position <= list.size()) {
			MakeTogetherBean makeTogetherBean = list.get(position - 1);
			String id2 = makeTogetherBean.getId();
			Bundle mBundle = new Bundle();
			mBundle.putString("uid", makeTogetherBean.getUid());
			mBundle.putString("recipesId", id2);
			Intent intent = new Intent(this, MakeFoodActivity.class);
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	}
}
