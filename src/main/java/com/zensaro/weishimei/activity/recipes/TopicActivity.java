/*
 * Shows a paged list of topics fetched from the cloud service "handleHotTopicList", with
 * pull-to-refresh and load-more on an AutoListView. getData sends the current page number and
 * turns each returned ACObject into a Topic. A background thread then waits 700 ms and posts the
 * batch to handler, tagged 0 to replace the list or 1 to append to it. handler updates the shared
 * list on the main thread and notifies the adapter. Tapping a row opens HotTopicDetailActivity
 * with that topic's id.
 */
package com.zensaro.weishimei.activity.recipes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.BaseActivity;
import com.zensaro.weishimei.activity.community.HotTopicDetailActivity;
import com.zensaro.weishimei.adapter.community.HotTopicAdapter;
import com.zensaro.weishimei.bean.community.Topic;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.recipes.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class TopicActivity extends BaseActivity implements AdapterView.OnItemClickListener,AutoListView.OnRefreshListener,AutoListView.OnLoadListener {
	private AutoListView mPullRefreshListView;
	private List<Topic> list = new ArrayList<Topic>();
	/**
	 * One-based page number, sent as the string "pages"; onRefresh resets it to 1 and onLoad
	 * increments it before requesting.
	 */
	private int page = 1;
	private HotTopicAdapter adapter;
	private ImageView mLlytBack;
	private String mUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic);
		mLlytBack = (ImageView) findViewById(R.id.btn_community_hot_topic_back);
		mLlytBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPullRefreshListView = (AutoListView)findViewById(R.id.community_hot_topic_xlist);
		mPullRefreshListView.setOnItemClickListener(this);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnLoadListener(this);
		// The adapter holds this same list instance, so handler changes it in place with clear and
		// addAll rather than replacing it.
		adapter = new HotTopicAdapter(this, list);
		mPullRefreshListView.setAdapter(adapter);
		
		initData();

	}

	@Override
	public void initData() {
		// The first load is treated as a refresh (what 0) of page 1.
		getData(0);
	}

	@Override
	public void onRefresh() {
		page = 1;
		getData(0);
	}

	@Override
	public void onLoad() {
		page++;
		getData(1);
	}


	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj is the result list built in getData for this request.
			@SuppressWarnings("unchecked")
			List<Topic> result = (List<Topic>) msg.obj;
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
			// Passes the size of this batch, not the total list size, e.g. 0 when the page came
			// back empty.
			mPullRefreshListView.setResultSize(result.size());
			adapter.notifyDataSetChanged();
		};
	};

	public void getData(final int what) {
		// Final so the callback can fill it and the posting thread can hand the same list to
		// handler.
		final List<Topic> result = new ArrayList<Topic>();
		ACMsg msg =new ACMsg();
		msg.put("pages", page + "");
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {

			@Override
			public void success(ACMsg response) {
				ArrayList<ACObject> tempList = response.get("data");
				if (tempList != null) {
					for (int i = 0; i < tempList.size(); i++) {
						ACObject map = tempList.get(i);
						Topic topic = new Topic();
						topic.setTitle(map.getString("topicTitle"));
						topic.setDate(map.getString("topicTime"));
						topic.setId(map.getString("topicId"));
						topic.setName(map.getString("nickName"));
						topic.setParise(map.getString("praises"));
						topic.setCollect(map.getString("save"));
						topic.setCommentNum(map.getString("comments"));
						topic.setTopicContentImageId(map.getString("topicPhoto"));
						result.add(topic);
						// Overwritten on every row, so after the loop it holds the "Uid" of the
						// last topic in the batch.
						mUid = map.getString("Uid");
					}
					// The Handler field was created on the main thread, so posting through it
					// moves the list update onto the UI thread after the 700 ms pause.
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

				} else {
					// With no "data" field a refresh clears the list; a load leaves it unchanged.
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
				Toast.makeText(TopicActivity.this, "网络请求错误，请稍后重试...", Toast.LENGTH_LONG).show();
				// On failure only the loading state ends and zero results are reported; the
				// current list is left as it was.
				mPullRefreshListView.onLoadComplete();
				mPullRefreshListView.setResultSize(0);
			}
		};
		ACHttpUtils.sendToServiceWithoutSign(TopicActivity.this, "handleHotTopicList", msg, callBack);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 maps to no topic and position n maps to list index n-1, e.g. position 3 opens
		// list.get(2); positions past the list size are ignored.
		if (position > 0 && position <= list.size()) {
			Topic topic = list.get(position - 1);
			Intent intent = new Intent(TopicActivity.this, HotTopicDetailActivity.class);
			intent.putExtra("topicId", topic.getId());
			startActivity(intent);
		}
	}
}
