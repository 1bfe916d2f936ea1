/*
 * Shows the signed-in user's unanswered questions as a paged pull-to-refresh list, and opens a
 * reply screen for a tapped question. Every load goes through geneItems. It sends the user id and
 * a 1-based page number to the cloud service "handleFindQuestionList" and parses the reply with
 * Gson. It then either replaces or extends the shared questions list that the adapter draws.
 * Refreshing and returning from the reply screen reload page 1 and reset indexId, while load-more
 * increments indexId before asking for the next page.
 */
package com.zensaro.weishimei.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.google.gson.Gson;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.domain.user.QuestionInfos;
import com.zensaro.weishimei.domain.user.QuestionInfos.QuestionInfo;
import com.zensaro.weishimei.swipe.XListView;
import com.zensaro.weishimei.swipe.XListView.IXListViewListener;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;
import com.zensaro.weishimei.utils.ProgressUtils;
import com.zensaro.weishimei.view.TitleView;

import java.util.ArrayList;

/**
 * 待回答问题界面 handleFindQuestionList
 */
public class QuestionActivity extends Activity implements IXListViewListener {

	private XListView mListView;
	private MyAdapter mAdapter;
	private ArrayList<QuestionInfo> questions;
	private TitleView ctvQuestion;
	private ImageButton ibtnBack;

	private int start = 0;
	private static int refreshCnt = 0;
	private Handler mHandler;

	private Gson mGson;
	/**
	 * Last page loaded into the list; reloading page 1 sets it back to 1. Page numbers start at 1.
	 */
	private int indexId = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		
		// The spinner opened here is closed by either callback of the first geneItems request.
		ProgressUtils.ShowProgressNormal(this, true, true);

		mGson = new Gson();
		questions = new ArrayList<QuestionInfo>();

		ctvQuestion = (TitleView) findViewById(R.id.ctv_question);
		ctvQuestion.setTitle("待回答问题");
		ibtnBack = (ImageButton) findViewById(R.id.btn_back);
		ibtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (XListView) findViewById(R.id.xlist_question);
		mListView.setPullLoadEnable(true);
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 第0行是下拉刷新的头部，不是问题
				if (position == 0) {
					return;
				}
				Intent intent = new Intent(QuestionActivity.this, ReplyQuestionActivity.class);
				// Positions are offset by one because row 0 of the list is the pull header, so
				// position 3 reads questions.get(2).
				intent.putExtra("questionContent", questions.get(position - 1)
						.getQuestionContent());
				intent.putExtra("questionId", questions.get(position - 1)
						.getQuestionId());
				// Whatever result the reply screen returns, onActivityResult reloads page 1, so
				// the list then shows the server's current first page.
				startActivityForResult(intent, 0);
			}
		});
		// Loads page 1 in replace mode before the pull listener is attached.
		geneItems(0, 1);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
	}

	/**
	 * Rows map one-to-one onto questions; the click handler reads questions directly instead of
	 * going through getItem.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return questions.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and then recycled; the ViewHolder kept as the tag avoids
			// repeated findViewById lookups.
			if (convertView == null) {
				convertView = View.inflate(QuestionActivity.this,
						R.layout.list_item_question, null);
				holder = new ViewHolder();
				holder.tvQuestion = (TextView) convertView
						.findViewById(R.id.tv_question);
				holder.tvDate = (TextView) convertView
						.findViewById(R.id.tv_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			QuestionInfo info = questions.get(position);
			holder.tvQuestion.setText(info.getQuestionContent());
			// Only the first ten characters of the question date are shown; a date string shorter
			// than ten characters would throw StringIndexOutOfBoundsException.
			holder.tvDate.setText(info.getQuestionDate().substring(0, 10));
			return convertView;
		}
	}

	static class ViewHolder {
		public TextView tvQuestion;
		public TextView tvDate;
	}

	/**
	 * flag 0 replaces the list (first load, refresh, return from reply) and flag 1 appends to it
	 * (load more). pagesIndex is sent as the "pages" string, together with the user id as "Uid".
	 */
	private void geneItems(int flag, int pagesIndex) {
		String pages = String.valueOf(pagesIndex);
		String id = String.valueOf(DomainUtils.getUserInfo().getUserId());
		ACMsg msg = new ACMsg();
		msg.put("Uid", id);
		msg.put("pages", pages);
		ACHttpUtils.sendToACService(QuestionActivity.this,
				"handleFindQuestionList", msg, new PayloadCallback<ACMsg>() {
					@Override
					public void success(ACMsg response) {
						ProgressUtils.dismissProgress();
						ArrayList<ACObject> tempList = response
								.get("data");
						// A reply without a "data" entry is handled like an empty page; otherwise
						// the whole reply is turned back into JSON and parsed into QuestionInfos.
						if (tempList != null) {
							String jsondata = response.toString();

							QuestionInfos questionInfos = mGson.fromJson(
									jsondata, QuestionInfos.class);
							if (questionInfos != null) {
								ArrayList<QuestionInfo> questionList = questionInfos
										.getData();
								if (questionList != null) {
									if (questionList.size() == 0) {
										Toast.makeText(QuestionActivity.this,
												"没有更多数据", Toast.LENGTH_SHORT)
												.show();
										// Undoes the increment made by onLoadMore: with indexId 2
										// and page 2 empty, it drops back to 1, so the next
										// load-more asks for page 2 again.
										indexId--;
									} else {
										if (flag == 0) {
											questions.clear();
											questions.addAll(questionList);
										} else if (flag == 1) {
											questions.addAll(questionList);
										}
										mAdapter.notifyDataSetChanged();
									}

								}

							}
						} else {
							Toast.makeText(QuestionActivity.this, "没有更多数据",
									Toast.LENGTH_SHORT).show();
							indexId--;
							// 重新加载第一页也没有了（最后一个问题已回答），清空列表
							if (flag == 0) {
								questions.clear();
								mAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void error(ACException e) {
						ProgressUtils.dismissProgress();
						Toast.makeText(QuestionActivity.this, "访问出错",
								Toast.LENGTH_SHORT).show();
						// 加载更多失败，页码退回，下次还请求这一页
						if (flag == 1) {
							indexId--;
						}
					}
				});
	}

	@Override
	public void onRefresh() {
		// After the 2000 ms delay, onLoad stops the header and footer right after the request is
		// sent, before its reply arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				indexId = 1;// 刷新后从第2页接着加载
				geneItems(0, 1);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Pre-increment: with indexId 1 this requests page 2 and records 2 as the last
				// page loaded.
				geneItems(1, ++indexId);
				onLoad();
			}
		}, 2000);
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		indexId = 1;// 重新加载第一页，之后从第2页接着加载
		geneItems(0, 1);
	}

}
