/*
 * Lists the topics the signed-in user has collected, paging them from the
 * handleCollectionTopicList cloud handler into a pull-to-refresh XListView. onActivityCreated
 * wires the list listeners, binds MyCollectionTopicListViewAdapter to mTopicList and requests page
 * 1. Each successful response converts the returned objects into Topic beans and appends them to
 * the shared list. Pull-to-refresh clears the list and resets the page field, and load-more
 * advances it, with onLoad then ending the indicators according to isHaveData. Tapping a row opens
 * HotTopicDetailActivity for that topic.
 */
package com.zensaro.weishimei.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.community.HotTopicDetailActivity;
import com.zensaro.weishimei.adapter.community.MyCollectionTopicListViewAdapter;
import com.zensaro.weishimei.bean.community.Topic;
import com.zensaro.weishimei.swipe.XListView;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;

import java.util.ArrayList;

public class MyTopicFragment extends Fragment implements XListView.IXListViewListener {
	private static int refreshCnt = 0;
	private XListView mListView;
	private TextView mTvLoadInfo;
	private MyCollectionTopicListViewAdapter mAdapter;
	/**
	 * The adapter shows this list, and the row-click handler indexes into it. Responses append to
	 * it and only onRefresh clears it.
	 */
	private ArrayList<Topic> mTopicList = new ArrayList<Topic>();
	
	private Handler mHandler;
	private int start = 0;
	/**
	 * Holds the page number last requested by onLoadMore. The error callback rolls it back by one
	 * when a later-page request fails.
	 */
	private int page = 1;	 //默认第一页
	private boolean isHaveData = false ; //默认刚加载没有数据
	
	private String mUid;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_recipe, null);
		mTvLoadInfo = (TextView) view.findViewById(R.id.tv_load_info);
		mListView = (XListView) view.findViewById(R.id.xlistview_my_recipe);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initListener();
		mAdapter = new MyCollectionTopicListViewAdapter(getActivity(), mTopicList);
		mListView.setAdapter(mAdapter);
		
		mUid = String.valueOf(DomainUtils.getUserInfo().getUserId());
		requestTopicList(mUid, 1);
	}

	protected void initListener() {
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the list header
				if (position != 0) {
					Intent intent = new Intent(getActivity(), HotTopicDetailActivity.class);
					// The extra topicId carries the value of the response's topicId field, and a
					// fixed title string goes along with it.
					intent.putExtra("topicId", mTopicList.get(position-1).getId());
					intent.putExtra("title", "话题详情");
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * The final parameters hide the fields. The callback compares the requested page with 1, and
	 * the rollback reaches the field through MyTopicFragment.this.page.
	 */
	private void requestTopicList(final String mUid, final int page) {
		ACMsg msg = new ACMsg();
		msg.put("Uid", mUid);
		msg.put("pages", String.valueOf(page));
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {

			@Override
			public void success(ACMsg response) {
				ArrayList<ACObject> tempList = response.get("data");
				if (tempList != null) {
					isHaveData = true;
					mTvLoadInfo.setVisibility(View.GONE);
					for (int i = 0; i < tempList.size(); i++) {
						ACObject topicObj = tempList.get(i);
						Topic topic = new Topic();
						topic.setId(topicObj.getString("topicId"));
						// The save, praises and comments counts are stored exactly as the strings
						// the service returns.
						topic.setCollect(topicObj.getString("save"));
						topic.setParise(topicObj.getString("praises"));
						topic.setCommentNum(topicObj.getString("comments"));
						topic.setTitle(topicObj.getString("collectionTitle"));
						topic.setDate(topicObj.getString("collectionDate"));
						topic.setTopicContentImageId(topicObj.getString("imageUrl"));
						topic.setName(topicObj.getString("nickName"));
						topic.setCollectionId(topicObj.getString("collectionId"));
						mTopicList.add(topic);
					}
					// The adapter is notified only when data arrived. The empty branch changes
					// only the info text and isHaveData.
					mAdapter.notifyDataSetChanged();
				} else {
					if(page == 1) {
						mTvLoadInfo.setText("你还未收藏任何话题");
						mTvLoadInfo.setVisibility(View.VISIBLE);
					}
					isHaveData = false;
				}
			}

			@Override
			public void error(ACException exception) {
				// 加载更多失败，页码退回，下次还请求这一页
				if (page != 1) {
					// For example, if the request for page 5 fails, the field goes back to 4 and
					// the next load-more sends 5 again.
					MyTopicFragment.this.page--;
				}
			}
		};

		ACHttpUtils.sendToACService(getActivity(),
				"handleCollectionTopicList", msg, callBack);
	}

	/**
	 * 刷新停止
	 */
	private void onLoad() {
		mListView.stopRefresh();
		if(isHaveData){ 
			mListView.stopLoadMore(); 
		} else { 
			mListView.stopLoadMore(getString(R.string.no_more_data)); 
		}
	}

	@Override
	public void onRefresh() {
		mTopicList.clear();
		mAdapter.notifyDataSetChanged();
		// The page-1 request uses a literal 1, so setting the field afterwards does not change
		// what is sent.
		requestTopicList(mUid, 1);
		page = 1;
		this.onLoad();
	}

	@Override
	public void onLoadMore() {
		page++;
		requestTopicList(mUid, page);
		// This runs right after the request is sent, so it redraws the list as it is at that
		// moment. The success callback notifies again once rows have been added.
		mAdapter.notifyDataSetChanged();
		this.onLoad();
	}
}
