/*
 * Shows a paged list of recipes fetched from the cloud service in a list that refreshes on pull
 * and loads more at the bottom. Every request goes through getData. Its success callback turns the
 * returned records into beans and, after a 700 ms pause on a worker thread, posts them to the
 * handler. The handler replaces the list on a refresh (what 0) or appends on a load (what 1), then
 * notifies the adapter. The shared page counter is reset by onRefresh and advanced only after a
 * non-empty response, so a load asks for the page after the last one that returned rows.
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
import com.zensaro.weishimei.adapter.recipes.LatestRecommendAdpter;
import com.zensaro.weishimei.domain.recipes.LatestRecommendBean;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.recipes.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class MachineActivity extends Activity implements AdapterView.OnItemClickListener,AutoListView.OnRefreshListener,AutoListView.OnLoadListener {

	private ImageButton back;
	private AutoListView mPullRefreshListView;
	private List<LatestRecommendBean> list = new ArrayList<LatestRecommendBean>();
	private LatestRecommendAdpter adpter;
	/**
	 * Next page number to request, starting at 1. For example, the first fetch asks for page 1 and
	 * then moves page to 2, so the next load asks for page 2; a refresh sets it back to 1.
	 */
	private int page = 1; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_machine);
		mPullRefreshListView = (AutoListView) findViewById(R.id.lv_list);
		adpter = new LatestRecommendAdpter(this,list);
		mPullRefreshListView.setAdapter(adpter);
		back = (ImageButton) findViewById(R.id.back);
		mPullRefreshListView.setOnItemClickListener(this);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnLoadListener(this);
		initData();
	}

	private void initData() {
		// 从服务器端获取第一页数据
		getData(0);
	}

	/**
	 * The handler is created as a field while the activity is constructed, so it runs on the main
	 * thread, and list and adapter are changed there even though the message comes from the worker
	 * thread in getData.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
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
			// Passes the number of rows just received to the list view after either kind of
			// update.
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
		getData(1);
	}

	public void getData(final int what) {
		// The back listener is attached here, so it is in place from the first getData call made
		// during onCreate; each later call replaces it with an equal one.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Filled by the success callback and handed whole to the handler as the message object.
		final List<LatestRecommendBean> result = new ArrayList<LatestRecommendBean>();

		final ACMsg msg = new ACMsg();
		msg.put("deviceCooked", "0");//菜谱需要的机器id
		msg.put("pages", String.valueOf(page));//当前页数传入
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {
			@Override
			public void success(ACMsg response) {
				List<ACObject> tempList = response.get("data");
				// A missing or empty data list ends loading with a result size of 0 and sends
				// nothing to the handler. A refresh clears the list; a load leaves it as it was.
				if(tempList==null||tempList.size()==0){
					if (what == 0) {
						list.clear();
						adpter.notifyDataSetChanged();
					}
					mPullRefreshListView.onLoadComplete();
					mPullRefreshListView.setResultSize(0);
				}else{
					for (int i = 0; i < tempList.size(); i++) {
						// A degree value outside the five known strings leaves difficultImage at
						// 0; in the same way, machineImage stays 0 unless deviceCooked is "0".
						int difficultImage = 0;
						ACObject cookbook = tempList.get(i);
						//获取到难度
						String difficult = cookbook.getString("degree");
						if("容易".equals(difficult)){
							difficultImage = R.drawable.image_easy;
						}else if("一般".equals(difficult)){
							difficultImage = R.drawable.image_general;
						}else if("中等".equals(difficult)){
							difficultImage = R.drawable.image_medium;
						}else if("较难".equals(difficult)){
							difficultImage = R.drawable.image_difficult;
						}else if("困难".equals(difficult)){
							difficultImage = R.drawable.image_hard;
						}
						//获取到机器
						String machine = cookbook.getString("deviceCooked");
						int machineImage = 0;
						// 机器做的（deviceCooked为"0"）显示机器图标
						if("0".equals(machine)){
							machineImage = R.drawable.icon_material;//图片改变
						}
						String id = cookbook.getString("cookbookId");//获取到id
						String mImageUrl = cookbook.getString("imageUrl");//获取到图片
						String mName = cookbook.getString("name");//获取到标题
						String mNumber = cookbook.getString("stepSize")+"步骤";//步骤
						String mNickName = cookbook.getString("nickName");//昵称
						String mTime = cookbook.getString("time");//时间
						String poster_enjoy_number = cookbook.getString("numberOfFavor");//喜欢人数
						String poster_collect_number = cookbook.getString("numberOfSave");//收藏人数
						// result starts empty for each call and gains one bean per record, so
						// result.get(i) on the next line is the bean just added for record i.
						result.add(new LatestRecommendBean(id, mImageUrl, difficultImage, mName, mNumber, machineImage, mNickName, mTime, poster_enjoy_number, poster_collect_number));
						//取到Uid
						result.get(i).setUid(cookbook.getString("Uid"));
						
					}
					// The worker thread waits 700 ms before posting; what is passed as msg.what so
					// the handler knows whether to replace or append.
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
					// page advances only here, after rows arrive, so an empty or failed response
					// leaves it unchanged and a later load asks for the same page again.
					page++;
				}
			}

			@Override
			public void error(ACException exception) {
				// On a failed request the list keeps its rows; loading is ended and a result size
				// of 0 is reported.
				Toast.makeText(MachineActivity.this, "网络请求错误，请稍后重试...", Toast.LENGTH_LONG).show();
				mPullRefreshListView.onLoadComplete();
				mPullRefreshListView.setResultSize(0);
			}
		};
		ACHttpUtils.sendToServiceWithoutSign(this, "HandleConditionQuery", msg, callBack);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// List position 0 is never opened, and rows map to list index position - 1; for example,
		// position 1 opens list.get(0). The upper bound keeps position - 1 inside the list.
		if (position > 0 && position <= list.size()) {
			LatestRecommendBean latestRecommendBean =  list.get(position - 1);
			//获取到id
			String recipesId = latestRecommendBean.getId();
			//创建一个Bundle进行传参
			Bundle mBundle = new Bundle();
			mBundle.putString("uid", latestRecommendBean.getUid());//用户的id
			mBundle.putString("recipesId", recipesId);// 菜谱的id
			Intent intent = new Intent(this, MakeFoodActivity.class);
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	}
}
