/*
 * Lists the questions the current user answered, fetched page by page from
 * "handleFindAnsweredQuestionById" into an XListView with pull-to-refresh and load-more. Replies
 * are appended to mMyAnsweredList, which the adapter reads, and a refresh empties that list first.
 * The field page tracks the last page asked for; a failed later page steps it back so the next
 * load-more asks for that page again. isHaveData, set by each reply, decides whether the list
 * footer shows the no-more-data text. A tap opens HealthExpertDetailActivity with the question's
 * talkId.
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
import com.zensaro.weishimei.activity.community.HealthExpertDetailActivity;
import com.zensaro.weishimei.adapter.user.MyQuestionAdapter;
import com.zensaro.weishimei.bean.community.Question;
import com.zensaro.weishimei.swipe.XListView;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;

import java.util.ArrayList;

/**
 * 我回答的
 */
public class MyAnsweredQuestionFragment extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private Handler mHandler;
	private XListView mListView;
	private TextView mTvLoadInfo;
	private ArrayList<Question> mMyAnsweredList = new ArrayList<Question>();
	private MyQuestionAdapter mAdapter;
	private String mUid;
	private int page = 1;
	private boolean isHaveData = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_recipe, null);
		mTvLoadInfo = (TextView) view.findViewById(R.id.tv_load_info);
		mListView = (XListView) view.findViewById(R.id.xlistview_my_recipe);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initListener();
		// The adapter is attached before the first request, so the success callback always has an
		// adapter to notify.
		mAdapter = new MyQuestionAdapter(getActivity(), mMyAnsweredList);
		mListView.setAdapter(mAdapter);
		mUid = String.valueOf(DomainUtils.getUserInfo().getUserId());
		requestQuestionList(mUid, 1);
	}

	protected void initListener() {
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
	}

	// 从云端服务请求我的回答列表
	private void requestQuestionList(String mUid, int page) {
		ACMsg msg = new ACMsg();
		msg.put("Uid", mUid);
		msg.put("pages", String.valueOf(page));
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {

			@Override
			public void success(ACMsg response) {
				// 返回的问题列表
				ArrayList<ACObject> tempList = ((ACObject) response.get("data")).get("questionList");
				if (tempList != null) {
					isHaveData = true;
					mTvLoadInfo.setVisibility(View.GONE);
					for (int i = 0; i < tempList.size(); i++) {
						ACObject questionObj = tempList.get(i);
						Question question = new Question();
						question.setQuestionContent(questionObj.getString("questionContent"));
						question.setQuestionDate(questionObj.getString("questionDate"));

						// Only the first entry of reply supplies the talkId that a tap later
						// passes on.
						ArrayList<ACObject> replyList = questionObj.get("reply");
						question.setTalkId(replyList.get(0).getString("talkId"));

						mMyAnsweredList.add(question);
					}
				} else {
					// The empty-state text is shown only when the first page is empty; an empty
					// later page just ends paging.
					if (page == 1) {
						mTvLoadInfo.setText("抱歉，暂时没有专家回答你的问题");
						mTvLoadInfo.setVisibility(View.VISIBLE);
					}
					isHaveData = false;
				}

				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void error(ACException exception) {
				// 加载更多失败，页码退回，下次还请求这一页
				if (page != 1) {
					MyAnsweredQuestionFragment.this.page--;
				}
			}
		};
		ACHttpUtils.sendToACService(getActivity(), "handleFindAnsweredQuestionById", msg, callBack);
	}

	private void onLoad() {
		mListView.stopRefresh();
		if (isHaveData) {
			mListView.stopLoadMore();
		} else {
			mListView.stopLoadMore(getString(R.string.no_more_data));
		}
	}

	@Override
	public void onRefresh() {
		mMyAnsweredList.clear();
		mAdapter.notifyDataSetChanged();
		requestQuestionList(mUid, 1);
		page = 1;
		// onLoad runs as soon as the request is sent, so the footer follows isHaveData from the
		// reply before this one.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		page++;
		requestQuestionList(mUid, page);
		onLoad();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			return;
		}

		Question question = mMyAnsweredList.get(position - 1);

		Intent intent = new Intent(getActivity(), HealthExpertDetailActivity.class);
		intent.putExtra("talkId", question.getTalkId());
		startActivity(intent);
	}
}
