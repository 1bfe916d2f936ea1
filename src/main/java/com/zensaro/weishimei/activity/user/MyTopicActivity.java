/*
 * Shows two paged lists of the signed-in user's topics, those they published and those they
 * joined, switched by a radio group over one shared XListView. Each list has its own data list,
 * adapter, page counter and have-data flag, filled by requestMyTopicList from queryListData and by
 * requestMyJoinTopicList from participateTopic. initData selects the published tab and loads its
 * page 1; the joined list is fetched only the first time its tab is chosen. Pull gestures go
 * through requestInfo, which picks the list by the checked tab, and onLoad then ends the pull
 * animations. Coming back from the publish screen with a result reloads the published list.
 */
package com.zensaro.weishimei.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.BaseActivity;
import com.zensaro.weishimei.activity.community.HotTopicDetailActivity;
import com.zensaro.weishimei.adapter.community.MyJoinTopicListViewAdapter;
import com.zensaro.weishimei.adapter.community.MyTopicListViewAdapter;
import com.zensaro.weishimei.bean.community.Topic;
import com.zensaro.weishimei.swipe.XListView;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;
import com.zensaro.weishimei.utils.ProgressUtils;

import java.util.ArrayList;

/**
 * 我的话题
 */
public class MyTopicActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
	
	private XListView mListView;
	private ArrayList<Topic> mMyTopicList = new ArrayList<Topic>();
	private ArrayList<Topic> mMyJoinTopicList = new ArrayList<Topic>();
	private MyTopicListViewAdapter mMyTopicAdapter;
	private MyJoinTopicListViewAdapter mMyJoinTopicAdapter;
	private ImageButton mIbtnBack;
	private static int refreshCnt = 0;
	private int start = 0;
	private Handler mHandler;
	/**
	 * Page of the last published-topics request; raised before a load-more request and lowered
	 * again when that request fails.
	 */
	private int mMyTopicPage = 1;// 我的话题的页码
	private int mMyJoinTopicPage = 1;// 我参与的话题的页码
	private String mUid;
	private TextView mTvLoadInfo;
	private RadioGroup rgCollect;
	private Button mBtnPublishMyTopic;
	
	private boolean isMyTopicFristCheck = false;//第一次请求我的话题所有的数据
	/**
	 * True until the joined tab is first selected; that first selection triggers the initial
	 * joined-topics fetch.
	 */
	private boolean isMyJoinTopicFristCheck = true;//第一次请求我的参与的话题
	/**
	 * Read by onLoad to choose the footer text while the published tab is checked.
	 */
	private boolean isHaveMyTopicData = false;// 判断我的话题里是否有数据
	private boolean isHaveMyJoinTopicData = false;// 判断我的参与里是否有数据
	private boolean isFirstLoad = true;// 是否第一次加载数据

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_my_topic);
		mIbtnBack = (ImageButton)findViewById(R.id.ibtn_back);
		mListView = (XListView)findViewById(R.id.xlistview_my_topic);
		mBtnPublishMyTopic = (Button)findViewById(R.id.btn_publish_my_topic);
		rgCollect = (RadioGroup) findViewById(R.id.rg_topic);
		mTvLoadInfo = (TextView) findViewById(R.id.tv_load_info);
	}

	@Override
	protected void initListener() {
		mIbtnBack.setOnClickListener(this);
		mListView.setPullLoadEnable(true);	// 加载更多
		mListView.setPullRefreshEnable(true);	// 刷新
		mListView.setXListViewListener(this);
		mBtnPublishMyTopic.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the pull-to-refresh header, so the list index is position-1, taken
				// from whichever tab's list is checked; only the topic id and a fixed title reach
				// the detail screen.
				Topic topic = new Topic();
				if(position!=0){
					if(rgCollect.getCheckedRadioButtonId()==R.id.rbtn_my_publish){
						topic = mMyTopicList.get(position-1);
					}else{
						topic = mMyJoinTopicList.get(position-1);
					}
					Intent intent = new Intent(MyTopicActivity.this, HotTopicDetailActivity.class);
					intent.putExtra("topicId", topic.getId());
					intent.putExtra("title", "话题详情");
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	protected void initData() {
		mUid = String.valueOf(DomainUtils.getUserInfo().getUserId());
		// The change listener is attached only after this check, so selecting the published tab
		// here does not fire MyOnCheckedChangedListener and the page-1 request below is sent once.
		rgCollect.check(R.id.rbtn_my_publish);
		ProgressUtils.ShowProgressNormal(this, false, false);
		isMyTopicFristCheck = true;
		requestMyTopicList(mUid, mMyTopicPage);
		rgCollect.setOnCheckedChangeListener(new MyOnCheckedChangedListener());
		mHandler = new Handler();
	}
	
	/**
	 * 请求数据
	 * 
	 * @param flag
	 *            0 刷新 1 加载更多
	 */
	public void requestInfo(int flag){
		// Refresh clears the tab's list and notifies its adapter before requesting page 1, so old
		// rows go at once; this needs the adapter already created by an earlier page-1 callback.
		// Load more raises the counter first, e.g. 1 becomes 2 and page 2 is requested.
		if(rgCollect.getCheckedRadioButtonId()==R.id.rbtn_my_publish){
			if(flag == 0){//刷新
				mMyTopicList.clear();
				mMyTopicAdapter.notifyDataSetChanged();
				mMyTopicPage = 1;
				requestMyTopicList(mUid,1);
			}else if(flag == 1){//加载更多
				if (mMyTopicList == null) {
					return;
				}
				mMyTopicPage++;
				requestMyTopicList(mUid,mMyTopicPage);
			}
		}else {
			//我的参与
			if(flag == 0){//刷新
				mMyJoinTopicList.clear();
				mMyJoinTopicAdapter.notifyDataSetChanged();
				mMyJoinTopicPage = 1;
				requestMyJoinTopicList(mUid,1);
			}else if(flag == 1){//加载更多
				mMyJoinTopicPage++;
				requestMyJoinTopicList(mUid,mMyJoinTopicPage);
			}
		}
	}
	
	/**
	 * Requests one page of the user's published topics; each entry of the response's data array
	 * becomes a Topic appended to mMyTopicList.
	 */
	private void requestMyTopicList(String mUid, int pages) {
		ACMsg msg = new ACMsg();
		msg.put("Uid", mUid);
		msg.put("pages", String.valueOf(pages));
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {
			@Override
			public void success(ACMsg response) {
				ProgressUtils.dismissProgress();
				ArrayList<ACObject> tempList = response.get("data");
				isFirstLoad = true;
				// Any non-null data array, even an empty one, marks the tab as having data and
				// hides the message.
				if(tempList!=null){
					isHaveMyTopicData = true;
					mTvLoadInfo.setVisibility(View.GONE);
					for (int i = 0; i < tempList.size(); i++) {
						ACObject map =  tempList.get(i);
						Topic topic = new Topic();
						topic.setTitle(map.getString("topicTitle"));
						topic.setDate(map.getString("topicTime"));
						topic.setId(map.getString("topicId"));
						topic.setName(map.getString("nickName"));
						topic.setParise(map.getString("praises"));
						topic.setCollect(map.getString("save"));
						topic.setCommentNum(map.getString("comments"));
						topic.setTopicContentImageId(map.getString("topicPhoto"));
						mMyTopicList.add(topic);
					}
				} else {
					isHaveMyTopicData = false;
					// The prompt to publish appears only for page 1; a null later page just marks
					// the tab as having no more data.
					if (pages == 1) {
						mTvLoadInfo.setText("你还未发布话题，赶紧发布吧");
						mTvLoadInfo.setVisibility(View.VISIBLE);
					}

				}
				// Page 1 binds a fresh adapter over the same list, replacing whatever adapter was
				// on the shared list view; later pages only notify the current adapter.
				if(pages==1){
					mMyTopicAdapter = new MyTopicListViewAdapter(MyTopicActivity.this, mMyTopicList);
					mListView.setAdapter(mMyTopicAdapter);
				}else{
					mMyTopicAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void error(ACException exception) {
				mTvLoadInfo.setText("数据请求失败");
				// 加载更多失败，页码退回，下次还请求这一页
				if(pages != 1){
					mMyTopicPage--;
				}
				// The adapter is rebound even on failure, so the list view shows the rows already
				// loaded.
				mMyTopicAdapter = new MyTopicListViewAdapter(MyTopicActivity.this, mMyTopicList);
				mListView.setAdapter(mMyTopicAdapter);
				ProgressUtils.dismissProgress();
			}
			
		};
		ACHttpUtils.sendToACService(MyTopicActivity.this, "queryListData", msg, callBack);
	}
	
	/**
	 * Same flow as requestMyTopicList, for joined topics from the participateTopic service, using
	 * the mMyJoinTopic fields and counter.
	 */
	private void requestMyJoinTopicList(String mUid , int pages){
		ACMsg msg = new ACMsg();
		msg.put("Uid", mUid);
		msg.put("pages", String.valueOf(pages));
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {

			@Override
			public void success(ACMsg response) {
				ArrayList<ACObject> tempList = response.get("data");
				ProgressUtils.dismissProgress();
				if(tempList!=null){
					isHaveMyJoinTopicData = true;
					mTvLoadInfo.setVisibility(View.GONE);
					for (int i = 0; i < tempList.size(); i++) {
						ACObject map =  tempList.get(i);
						Topic topic = new Topic();
						topic.setTitle(map.getString("topicTitle"));
						topic.setDate(map.getString("topicTime"));
						topic.setId(map.getString("topicId"));
						topic.setName(map.getString("nickName"));
						topic.setParise(map.getString("praises"));
						topic.setCollect(map.getString("save"));
						topic.setCommentNum(map.getString("comments"));
						topic.setTopicContentImageId(map.getString("topicPhoto"));
						mMyJoinTopicList.add(topic);
					}
				}else{
					isHaveMyJoinTopicData = false;
					// Only the text changes here; visibility stays as the tab-switch listener left
					// it.
					mTvLoadInfo.setText("你还没有参与任何话题");
				}
				if(pages==1){
					mMyJoinTopicAdapter = new MyJoinTopicListViewAdapter(MyTopicActivity.this,mMyJoinTopicList);
					mListView.setAdapter(mMyJoinTopicAdapter);
				}else{
					mMyJoinTopicAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void error(ACException exception) {
				mTvLoadInfo.setText("数据请求失败");
				if(pages != 1){
					mMyJoinTopicPage--;
				}
				mMyJoinTopicAdapter = new MyJoinTopicListViewAdapter(MyTopicActivity.this,mMyJoinTopicList);
				mListView.setAdapter(mMyJoinTopicAdapter);
				ProgressUtils.dismissProgress();
			}

		};
		ACHttpUtils.sendToACService(MyTopicActivity.this, "participateTopic", msg, callBack);
	}
	
	/**
	 * Ends the refresh animation, then sets the footer from the have-data flag of the checked tab.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		if(rgCollect.getCheckedRadioButtonId()==R.id.rbtn_my_publish){
			if(isHaveMyTopicData){
				mListView.stopLoadMore();
	        } else {
	        	mListView.stopLoadMore(getString(R.string.no_more_data));
	        }
		}else{
			if(isHaveMyJoinTopicData){
				mListView.stopLoadMore();
	        } else {
	        	mListView.stopLoadMore(getString(R.string.no_more_data));
	        }
		}
	}

	@Override
	public void onRefresh() {
		// onLoad runs as soon as the request is sent, not in its callback, so it reads the flag
		// left by the previous response.
		requestInfo(0);
		onLoad();
	}

	@Override
	public void onLoadMore() {
		requestInfo(1);
		onLoad();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			this.finish();
			break;
		case R.id.btn_publish_my_topic://发布话题
			// Request code 0; onActivityResult does not check it.
			startActivityForResult(new Intent(this, PublishTopicActivity.class), 0);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 话题发布发回话题刷新
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result that carries an Intent reloads the published list from page 1, whatever the
		// request or result code.
		if(data!=null) {
			mMyTopicList.clear();
			mMyTopicAdapter.notifyDataSetChanged();
			mMyTopicPage = 1;
			requestMyTopicList(mUid,1);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProgressUtils.dismissProgress();
	}

	/**
	 * 单选框的监听事件
	 */
	class MyOnCheckedChangedListener implements RadioGroup.OnCheckedChangeListener{
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each switch binds that tab's cached list to the shared list view and shows a prompt
			// when the list has no rows; the publish button is visible only on the published tab.
			switch (checkedId) {
			case R.id.rbtn_my_publish://我的话题
				mBtnPublishMyTopic.setVisibility(View.VISIBLE);
				mListView.hideCommonView();
				mTvLoadInfo.setVisibility(View.GONE);
				mMyTopicAdapter = new MyTopicListViewAdapter(MyTopicActivity.this, mMyTopicList);
				mListView.setAdapter(mMyTopicAdapter);
				if (mMyTopicList.size() == 0) {
					mTvLoadInfo.setVisibility(View.VISIBLE);
					mTvLoadInfo.setText("你还未发布话题，赶紧发布吧");
				}
				break;
			case R.id.rbtn_my_participation://我的参与
				mBtnPublishMyTopic.setVisibility(View.GONE);
				mListView.hideCommonView();
				mTvLoadInfo.setVisibility(View.GONE);
				// The first switch to the joined tab fetches page 1, whose callback binds the
				// adapter; later switches rebind the cached list without a request.
				if(isMyJoinTopicFristCheck){
					ProgressUtils.ShowProgressNormal(MyTopicActivity.this, false, false);
					requestMyJoinTopicList(mUid,1);
					isMyJoinTopicFristCheck = false;
				}else{
					mMyJoinTopicAdapter = new MyJoinTopicListViewAdapter(MyTopicActivity.this,mMyJoinTopicList);
					mListView.setAdapter(mMyJoinTopicAdapter);
				}
				// On the first switch the list is still empty here because the request has not
				// returned, so the prompt shows until a response with a non-null data array hides
				// it.
				if (mMyJoinTopicList.size() == 0) {
					mTvLoadInfo.setVisibility(View.VISIBLE);
					mTvLoadInfo.setText("你还未参与任何话题");
				}
				break;
				
			default:
				break;
			}
		}
		
	}
}
