/*
 * Shows the signed-in user's unanswered questions in a paged, pull-to-refresh XListView.
 * onActivityCreated sets up the list listeners, binds MyQuestionAdapter to mMyNotAnswerList and
 * requests page 1 from the handleFindUnansweredQuestionById cloud handler. Each successful
 * response turns the returned objects into Question beans, appends them to the shared list and
 * notifies the adapter. onRefresh clears the list and starts again at page 1, and onLoadMore moves
 * the page counter forward. Both then call onLoad, which ends the list's indicators using the
 * pages and isHaveData fields that the response callback also updates.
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
import com.zensaro.weishimei.activity.recipes.MakeFoodActivity;
import com.zensaro.weishimei.adapter.user.MyQuestionAdapter;
import com.zensaro.weishimei.bean.community.Question;
import com.zensaro.weishimei.swipe.XListView;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;

import java.util.ArrayList;

public class MyNotAnswerQuestionFragment extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private XListView mListView;
	private TextView mTvLoadInfo;
	private MyQuestionAdapter mAdapter;
	/**
	 * The fragment owns this list and hands it to the adapter. Responses only append to it and
	 * only onRefresh empties it, so rows pile up in the order responses arrive.
	 */
	private ArrayList<Question> mMyNotAnswerList = new ArrayList<Question>();
	
	private Handler mHandler;
	/**
	 * Holds the last page asked for by a load-more. onLoadMore raises it before sending, and the
	 * error callback lowers it again.
	 */
	private int pages = 1;	 //默认第一页
	/**
	 * The success callback sets this to true when the response carried a questionList and to false
	 * when it did not. onLoad reads it to pick the footer text.
	 */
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
		mAdapter = new MyQuestionAdapter(getActivity(), mMyNotAnswerList);
		mListView.setAdapter(mAdapter);
		
		// The user id goes to the service as a decimal string in the Uid field, and the page
		// number is also sent as a string.
		mUid = String.valueOf(DomainUtils.getUserInfo().getUserId());
		requestQuestionList(mUid, 1);
	}
	
	protected void initListener() {
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
	}
	
	/**
	 * The parameter pages hides the field of the same name. The callback's checks against 1 use
	 * the requested page, while the rollback in error has to name the field through
	 * MyNotAnswerQuestionFragment.this.
	 */
	private void requestQuestionList(String mUid, int pages) {
		ACMsg msg = new ACMsg();
		msg.put("Uid", mUid);
		msg.put("pages", pages + "");
		PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {

			@Override
			public void success(ACMsg response) {
				ACObject obj = response.get("data");
				// The question array sits one level down, under data and then questionList. A null
				// array counts as the end of the data.
				ArrayList<ACObject> tempList = obj.get("questionList");
				if (tempList != null) {
					isHaveData = true;
					mTvLoadInfo.setVisibility(View.GONE);
					for (int i = 0; i < tempList.size(); i++) {
						ACObject questionObj = tempList.get(i);
						Question question = new Question();
						question.setQuestionId(questionObj.getString("questionId"));
						question.setQuestionContent(questionObj.getString("questionContent"));
						question.setQuestionDate(questionObj.getString("questionDate"));
						mMyNotAnswerList.add(question);
					}
				} else {
					// The empty-state text appears only when page 1 comes back empty. An empty
					// later page just marks the end of the data.
					if(pages == 1){
						mTvLoadInfo.setText("你没有待回答的问题");
						mTvLoadInfo.setVisibility(View.VISIBLE);
					}
					isHaveData = false;	//数据加载完
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void error(ACException exception) {
				// 加载更多失败，页码退回，下次还请求这一页
				if (pages != 1) {
					// For example, if the request for page 3 fails, the field drops back to 2, so
					// the next load-more sends page 3 again.
					MyNotAnswerQuestionFragment.this.pages--;
				}
			}
		};

		ACHttpUtils.sendToACService(getActivity(),
				"handleFindUnansweredQuestionById", msg, callBack);
	}
	/**
	 * 刷新停止
	 */
	private void onLoad() {
		mListView.stopRefresh();
		// onLoad reads isHaveData as it stands when it runs. When the last response had no data,
		// the footer shows the no-more-data string instead of the default.
		if(isHaveData){
			mListView.stopLoadMore();
		} else {
			mListView.stopLoadMore(getString(R.string.no_more_data));
		}
	}

	@Override
	public void onRefresh() {
		mMyNotAnswerList.clear();
		mAdapter.notifyDataSetChanged();
		requestQuestionList(mUid, 1);
		// The page-1 request uses a literal 1, so resetting the field after sending does not
		// change what is sent.
		pages = 1;
		this.onLoad();
	}

	@Override
	public void onLoadMore() {
		pages++;
		requestQuestionList(mUid, pages);
		this.onLoad();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(position != 0) {
			Question question = mMyNotAnswerList.get(position-1);
			Intent intent = new Intent(getActivity(), MakeFoodActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("bookcookId", question.getQuestionId());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
