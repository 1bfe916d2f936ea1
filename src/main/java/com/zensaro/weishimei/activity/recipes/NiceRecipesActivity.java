/*
 * Shows a paged list of recipes requested from the cloud service with sort "1", in a list that
 * refreshes on pull and loads more at the bottom. getData builds NiceRecipesBean rows in the
 * success callback and, after a 700 ms pause on a worker thread, posts them to the handler. The
 * handler replaces the list for a refresh (what 0) or appends for a load (what 1). The page
 * counter is reset by onRefresh and advanced by onLoad before each load request is sent.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.adapter.recipes.NiceRecipesAdpter;
import com.zensaro.weishimei.domain.recipes.NiceRecipesBean;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.recipes.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class NiceRecipesActivity extends Activity implements AdapterView.OnItemClickListener,AutoListView.OnRefreshListener,AutoListView.OnLoadListener {

	/**
	 * Declared as ImageView but assigned the ImageButton found by id, which works because
	 * ImageButton extends ImageView.
	 */
	private ImageView back;
	private AutoListView mPullRefreshListView;
	private List<NiceRecipesBean> list = new ArrayList<NiceRecipesBean>();
	private NiceRecipesAdpter adpter;
	/**
	 * Page sent with every request. For example, the first fetch sends 1, the first load raises it
	 * to 2 and sends 2, and a refresh sends 1 again.
	 */
	private int page = 1; 

	private List<ACObject> choiceCookbooks;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nice_recipes);
		mPullRefreshListView = (AutoListView) findViewById(R.id.lv_list);
		back = (ImageButton) findViewById(R.id.back);
		mPullRefreshListView.setOnItemClickListener(this);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnLoadListener(this);
		adpter = new NiceRecipesAdpter(this,list);
		mPullRefreshListView.setAdapter(adpter);
		initData();
	}

	private void initData() {
		// 从服务器端获取第一页数据
		getData(0);
	}

	/**
	 * The handler is built on the main thread when the activity is constructed, so list changes
	 * and notifyDataSetChanged happen on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			List<NiceRecipesBean> result = (List<NiceRecipesBean>) msg.obj;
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
			mPullRefreshListView.setResultSize(result.size());
			adpter.notifyDataSetChanged();
		}
	};

	@Override
	public void onRefresh() {
		page = 1;
		getData(0);
	}

	@Override
	public void onLoad() {
		// The counter moves forward before the request is sent, whatever the outcome of that
		// request.
		page++;
		getData(1);
	}

	public void getData(final int what) {
		// The back listener is attached from getData, so it is in place once the first request
		// from onCreate has been issued.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final List<NiceRecipesBean> result = new ArrayList<NiceRecipesBean>();

		final ACMsg msg = new ACMsg();
		msg.put("sort", "1"); //为1表示好好菜
		msg.put("pages", String.valueOf(page)); //页数传入
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {
			@Override
			public void success(ACMsg response) {
				//多条记录的处理
				List<ACObject> tempList = response.get("data");
				// With no data, nothing is sent to the handler. A refresh clears the list; a load
				// keeps its current rows.
				if(tempList==null||tempList.size()==0){
					if (what == 0) {
						list.clear();
						adpter.notifyDataSetChanged();
					}
					mPullRefreshListView.onLoadComplete();//没有数据时停止加载
					mPullRefreshListView.setResultSize(0);
				}else{
					for (int i = 0; i < tempList.size(); i++) {
						ACObject choiceCookbook = tempList.get(i);
						String Uid = choiceCookbook.getString("Uid");//方便获取到前面的Uid
						String id = choiceCookbook.getString("cookbookId");
						String imageUrl = choiceCookbook.getString("imageUrl");//图片
						String name = choiceCookbook.getString("name");//标题
						String nickName = choiceCookbook.getString("nickName");//昵称
						// Counts and time come back as strings and are turned into display text
						// here; for example, numberOfSave "12" becomes "12人收藏" and time "30"
						// becomes "制作时间:30".
						String save = choiceCookbook.getString("numberOfSave") + "人收藏";//收藏人数
						String time = choiceCookbook.getString("time");//制作时间
						result.add(new NiceRecipesBean(Uid, id, imageUrl, name, nickName, save, "制作时间:" + time));
					}
					// Sleeps 700 ms before posting the rows; what is passed as msg.what so the
					// handler replaces on refresh and appends on load.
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
			}

			@Override
			public void error(ACException exception) {
				// On failure the existing rows stay; loading is ended and a result size of 0 is
				// reported.
				Toast.makeText(NiceRecipesActivity.this, "网络错误，请稍后重试...", Toast.LENGTH_LONG).show();
				mPullRefreshListView.onLoadComplete();//如果出现错误，停止加载更多数据
				mPullRefreshListView.setResultSize(0);
			}
		};
		ACHttpUtils.sendToServiceWithoutSign(this, "HandleConditionQuery", msg, callBack);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is not opened, and rows map to index position - 1 (position 1 opens
		// list.get(0)); the upper bound keeps that index inside the list.
		if (position > 0 && position <= list.size()) {
			NiceRecipesBean niceRecipesBean =  list.get(position - 1);
			//创建一个Bundle进行传参
			Bundle mBundle = new Bundle();
			mBundle.putString("uid", niceRecipesBean.getUid());//用户的id
			mBundle.putString("recipesId", niceRecipesBean.getId());// 菜谱的id
			Intent intent = new Intent(this, MakeFoodActivity.class);
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	}
}
