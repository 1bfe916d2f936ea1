/*
 * Lists hot topics page by page from the "handleHotTopicList" service in a pull-to-refresh list.
 * initData requests page 1. A refresh clears the list and requests page 1 again, and load-more
 * asks for the next page. Each reply appends to the list that the adapter shares, notifies the
 * adapter and calls loadComplete to stop the indicators. The fields page and isHaveData carry
 * state from these requests to their callbacks.
 */
package com.zensaro.weishimei.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.BaseActivity;
import com.zensaro.weishimei.adapter.community.HotTopicAdapter;
import com.zensaro.weishimei.bean.community.Topic;
import com.zensaro.weishimei.swipe.XListView;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.ProgressUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：热门话题
 *
 */
public class HotTopicActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
		XListView.IXListViewListener {

	private LinearLayout mLlytBack;// 后退按钮

	private XListView mPullRefreshListView;// ListView
	private HotTopicAdapter mAdapter;// 适配器
	/**
	 * This is the same list object that the adapter reads from, so appending to it and calling
	 * notifyDataSetChanged updates the rows.
	 */
	private List<Topic> list = new ArrayList<Topic>();// 集合
	private Handler mHandler;

	private String mUid;
	/**
	 * Holds the number of the last page requested. It returns to 1 on refresh and goes back by one
	 * when a load-more fails.
	 */
	private int page = 1;
	/**
	 * Set by each successful reply and read by loadComplete to choose the footer.
	 */
	private boolean isHaveData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_hot_topic);
		mLlytBack = (LinearLayout) findViewById(R.id.llyt_hot_topic_back);
		mPullRefreshListView = (XListView) findViewById(R.id.community_hot_topic_xlist);
		
		mPullRefreshListView.setXListViewListener(this);
		mPullRefreshListView.setPullLoadEnable(true);
		mPullRefreshListView.setPullRefreshEnable(true);
	}

	@Override
	protected void initListener() {
		mLlytBack.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mAdapter = new HotTopicAdapter(this, list);
		mPullRefreshListView.setAdapter(mAdapter);
		ProgressUtils.ShowProgressNormal(this, false, false);
		// The first page is requested with the literal 1, which matches the starting value of
		// page.
		refreshList(1);
		mPullRefreshListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is ignored, and each other position is one above its list index; for example,
		// position 3 opens list.get(2).
		if (position != 0) {
			Topic topic = list.get(position - 1);
			Intent intent = new Intent(HotTopicActivity.this, HotTopicDetailActivity.class);
			intent.putExtra("topicId", topic.getId());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 后退
		case R.id.llyt_hot_topic_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	// 刷新
	@Override
	public void onRefresh() {
		// The list is cleared before page 1 is requested, so that the reply replaces the old rows
		// instead of being appended after them.
		list.clear();
		mAdapter.notifyDataSetChanged();
		refreshList(1);
		page = 1;
	}

	// 加载
	@Override
	public void onLoadMore() {
		// The page is incremented before the request; the error callback decrements it again so
		// the same page is retried.
		page++;
		refreshList(page);
	}

	// 获取热门话题数据
	public void refreshList(int pages) {
		ACMsg msg = new ACMsg();
		// The page number is sent as a String.
		msg.put("pages", pages + "");
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {
			@Override
			public void success(ACMsg response) {
				ProgressUtils.dismissProgress();
				ArrayList<ACObject> tempList = response.get("data");
				if (tempList != null) {
					// This is true whenever the data key is present, even if the array is empty.
					isHaveData = true;
					for(int i = 0; i < tempList.size(); i++){
						ACObject map = tempList.get(i);
						Topic topic = new Topic();
						topic.setTitle(map.getString("topicTitle"));// 标题
						topic.setDate(map.getString("topicTime"));// 时间
						topic.setId(map.getString("topicId"));// 话题ID
						topic.setName(map.getString("nickName"));// 昵称
						topic.setParise(map.getString("praises"));// 赞
						topic.setCollect(map.getString("save"));// 收藏
						topic.setCommentNum(map.getString("comments"));// 评论
						topic.setTopicContentImageId(map.getString("topicPhoto"));
						list.add(topic);
						// Each row overwrites this, so it ends up holding the Uid of the last
						// topic received.
						mUid = map.getString("Uid");
					}
				} else {
					isHaveData = false;
				}
				mAdapter.notifyDataSetChanged();
				loadComplete();
			}

			@Override
			public void error(ACException exception) {
				ProgressUtils.dismissProgress();
				// 加载更多失败：页码退回，下次再取这一页
				if (pages > 1)
					page--;
				// After an error, isHaveData keeps the value from the previous successful reply.
				loadComplete();
			}
		};
		ACHttpUtils.sendToServiceWithoutSign(this, "handleHotTopicList", msg, callBack);
	}

	// 加载完成
	public void loadComplete() {
		mPullRefreshListView.stopRefresh();
		// Called from the reply: shows the no-more-data footer when the latest received page had no
		// data key.
		if(isHaveData) {
			mPullRefreshListView.stopLoadMore();
		} else {
			mPullRefreshListView.stopLoadMore(getString(R.string.no_more_data));
		}
	}
}
