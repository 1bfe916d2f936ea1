/*
 * Shows one nutritionist answer. The screen is laid out and its back row closes it. Then the
 * talkId extra from the launching intent is sent to the handleTalkDetailsById service without
 * signing, and the first record of the reply's data list fills the question, nickname, date and
 * answer fields. An empty or missing list, or a failed call, only shows a toast and leaves the
 * fields as laid out.
 */
package com.zensaro.weishimei.activity.community;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.BaseActivity;
import com.zensaro.weishimei.utils.ACHttpUtils;

import java.util.ArrayList;

/**
 * 营养师解答详情 handleTalkDetailsById
 */
public class HealthExpertDetailActivity extends BaseActivity {

	private LinearLayout mLlytBack;
	private TextView mTvQuestion;// 问题
	private TextView mTvExpertName;// 营养师
	private TextView mTvAnswerDate;// 回答日期
	private TextView mTvAnswer;// 回答内容

	@Override
	protected void initView() {
		setContentView(R.layout.activity_experts_health_detail);
		mLlytBack = (LinearLayout) findViewById(R.id.llyt_topic_detail_back);
		mTvQuestion = (TextView) findViewById(R.id.tv_health_expert_topic_detail_name);
		mTvExpertName = (TextView) findViewById(R.id.tv_health_expert_name);
		mTvAnswerDate = (TextView) findViewById(R.id.tv_health_expert_detail_answer_date);
		mTvAnswer = (TextView) findViewById(R.id.tv_health_expert_topic_detail_article);
	}

	@Override
	protected void initListener() {
		mLlytBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		ACMsg msg = new ACMsg();
		// A missing extra yields null here, and that null is put into the message as is.
		msg.put("talkId", getIntent().getStringExtra("talkId"));
		ACHttpUtils.sendToServiceWithoutSign(this, "handleTalkDetailsById", msg, new PayloadCallback<ACMsg>() {

			@Override
			public void success(ACMsg response) {
				ArrayList<ACObject> list = response.get("data");
				// Only the first record is used, even when the service returns several; any others
				// are ignored.
				if (list != null && list.size() > 0) {
					ACObject talk = list.get(0);
					mTvQuestion.setText(talk.getString("questionContent"));
					mTvExpertName.setText(talk.getString("nickName"));
					mTvAnswerDate.setText(talk.getString("talkDate"));
					mTvAnswer.setText(talk.getString("replyContent"));
				} else {
					Toast.makeText(HealthExpertDetailActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void error(ACException e) {
				Toast.makeText(HealthExpertDetailActivity.this, "访问出错", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
