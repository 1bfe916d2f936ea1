/*
 * Shows a paged, pull-to-refresh list of comments for one topic, work or cookbook, whichever id
 * arrived in the intent. initData picks the id and loads page 1, and it needs the views that
 * initView found. Refresh clears the list and reloads page 1, while load-more asks for the next
 * page and appends to the same list. Tapping a comment opens an input bar, and submitting adds a
 * reply locally to that comment.
 */
package com.zensaro.weishimei.activity.community;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.BaseActivity;
import com.zensaro.weishimei.adapter.community.TopicDetailCommentsAdapter;
import com.zensaro.weishimei.bean.community.Comment;
import com.zensaro.weishimei.bean.community.Recipes;
import com.zensaro.weishimei.swipe.XListView;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.ProgressUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：评论详情的页面
 */
public class CommentsListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		XListView.IXListViewListener {
	private List<Comment> mList = new ArrayList<Comment>();
	private XListView mLvComments;
	private BaseAdapter mAdapter;
	private LinearLayout mLlytComment;
	private LinearLayout mLlytback;
	/**
	 * Index into mList of the comment last tapped; it stays -1 until an item is clicked, so
	 * submitting requires a prior tap.
	 */
	private int mPosition = -1;
	private Button mBtnSubmitComment;
	private EditText mEditComment;
	private Handler mHandler;
	private String topicId; // 话题ID
	private String worksId; // 作品ID
	private String cookId; // 菜谱ID
	private String mId; // 获取的 id
	/**
	 * Last page requested; a failed load-more request rolls it back by one.
	 */
	private int mIndex = 1; // 请求页面的数目
	/**
	 * Set by each successful response: true whenever "data" is present, even as an empty list, and
	 * false when it is missing, which makes loadComplete show the no-more-data text.
	 */
	private boolean isHaveData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_comments_list);
		mLvComments = (XListView) findViewById(R.id.lv_topic_detail_all_comments);
		mLlytComment = (LinearLayout) findViewById(R.id.llyt_topic_detail_all_comment_edit);
		mBtnSubmitComment = (Button) findViewById(R.id.btn_all_comments_submit);
		mLlytback = (LinearLayout) findViewById(R.id.llyt_topic_detail_all_comments_back);
		mEditComment = (EditText) findViewById(R.id.edt_all_comment_recipe);
	}

	@Override
	protected void initListener() {
		mLlytback.setOnClickListener(this);
		mBtnSubmitComment.setOnClickListener(this);
		mLvComments.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		mAdapter = new TopicDetailCommentsAdapter(this, mList);
		mLvComments.setAdapter(mAdapter);
		mLvComments.setXListViewListener(this);
		mLvComments.setPullLoadEnable(true);

		topicId = getIntent().getStringExtra("topicId");
		worksId = getIntent().getStringExtra("workId");
		cookId = getIntent().getStringExtra("cookbookId");
		// Picks the id in priority topic, then work, then cookbook; requestCommentsList uses the
		// same order to choose the request key. If all three are absent, mId stays null and no id
		// key is sent.
		if (topicId != null)
			mId = topicId;
		else if (worksId != null)
			mId = worksId;
		else if (cookId != null)
			mId = cookId;
		ProgressUtils.ShowProgressNormal(this, false, false);
		requestCommentsList(1);
	}

	/**
	 * The parameter shadows the field: the request sends the parameter as "pages", while the error
	 * path decrements the field. For example, at page 2 a load-more raises the field to 3; if that
	 * request fails, the field returns to 2, so the next attempt asks for 3 again.
	 */
	private void requestCommentsList(int mIndex) {
		ACMsg msg = new ACMsg();
		if (topicId != null)
			msg.put("topicId", mId);
		else if (worksId != null)
			msg.put("worksId", mId);
		else if (cookId != null)
			msg.put("cookbookId", mId);

		msg.put("pages", String.valueOf(mIndex));
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {

			@Override
			public void error(ACException exception) {
				ProgressUtils.dismissProgress();
				// 加载更多失败：页码退回，下次再取这一页
				if (mIndex > 1)
					CommentsListActivity.this.mIndex--;
				loadComplete();
			}

			@Override
			public void success(ACMsg response) {
				ProgressUtils.dismissProgress();
				ArrayList<ACObject> commentList = response
						.get("data");
				if (commentList != null) {
					isHaveData = true;
					for (int i = 0; i < commentList.size(); i++) {
						ACObject aComment = commentList.get(i);
						Comment comment = new Comment(aComment
								.getString("portraitUrl"), aComment
								.getString("commentator"), aComment
								.getString("content"), aComment
								.getString("isVip"));
						// Pages are appended, never replaced, so the list grows across load-more
						// calls until onRefresh clears it.
						mList.add(comment);
					}
				} else {
					isHaveData = false;
				}
				mAdapter.notifyDataSetChanged();
				loadComplete();
			}
		};
		ACHttpUtils
				.sendToServiceWithoutSign(this, "handleCommentsList", msg,
						callBack);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mLlytComment.setVisibility(View.VISIBLE);
		// 列表头部占第0行
		mPosition = position - 1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llyt_topic_detail_all_comments_back:
			onBackPressed();
			break;
		case R.id.btn_all_comments_submit:
			String comment = mEditComment.getText().toString();
			// The reply is added only to the local Comment as a Recipes entry authored "我"; this
			// code sends nothing to the server.
			mList.get(mPosition).getCommentRecipes()
					.add(new Recipes("我", comment));
			mAdapter.notifyDataSetChanged();
			Toast.makeText(this, comment, 2000).show();
			mLlytComment.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		mList.clear();
		mAdapter.notifyDataSetChanged();
		requestCommentsList(1);
		// The page-1 request already carries its page number as an argument, so resetting the
		// field after starting it does not affect that request.
		mIndex = 1;
	}

	@Override
	public void onLoadMore() {
		// The page advances before the request and is rolled back in the error callback when the
		// request fails.
		mIndex++;
		requestCommentsList(mIndex);
	}

	/**
	 * Called from the request's callback, so isHaveData reflects this response.
	 */
	public void loadComplete() {
		// 刷新
		mLvComments.stopRefresh();
		// 加载更多
		if (isHaveData)
			mLvComments.stopLoadMore();
		else
			mLvComments.stopLoadMore(getString(R.string.no_more_data));
	}
}
