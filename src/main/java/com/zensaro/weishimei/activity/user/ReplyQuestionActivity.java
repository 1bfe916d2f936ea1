/*
 * Lets a nutritionist answer one question. The question text and id come from the launching
 * intent, and a trimmed, non-empty answer is sent to handleReplyQuestion with the user id. A "0"
 * code sets RESULT_OK and finishes; any other code or a call error re-enables the submit button
 * and shows a toast.
 */
package com.zensaro.weishimei.activity.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.BaseActivity;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;
import com.zensaro.weishimei.view.TitleView;

/**
 * 营养师回答问题 handleReplyQuestion
 */
public class ReplyQuestionActivity extends BaseActivity {

	private TitleView mCtvQuestion;
	private TextView mTvQuestionContent;
	private EditText mEtQuestionContent;
	private Button mBtnSubmit;
	/**
	 * Read once in initData; null if the launcher passed no "questionId".
	 */
	private String mQuestionId;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_reply_question);
		mCtvQuestion = (TitleView) findViewById(R.id.ctv_question);
		mTvQuestionContent = (TextView) findViewById(R.id.tv_question_content);
		mEtQuestionContent = (EditText) findViewById(R.id.et_question_content);
		mBtnSubmit = (Button) findViewById(R.id.btn_submit_question);
	}

	@Override
	protected void initListener() {
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = mEtQuestionContent.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(ReplyQuestionActivity.this, "回答内容不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					// Locked before the request so a double tap cannot send the answer twice;
					// every failure path unlocks it.
					mBtnSubmit.setClickable(false);
					replyQuestion(content);
				}
			}
		});
	}

	@Override
	protected void initData() {
		mCtvQuestion.setTitle("回答问题");
		mTvQuestionContent.setText(getIntent().getStringExtra("questionContent"));
		mQuestionId = getIntent().getStringExtra("questionId");
	}

	private void replyQuestion(String content) {
		ACMsg msg = new ACMsg();
		msg.put("Uid", DomainUtils.getUserInfo().getUserId() + "");
		msg.put("questionId", mQuestionId);
		msg.put("replyContent", content);
		ACHttpUtils.sendToACService(this, "handleReplyQuestion", msg, new PayloadCallback<ACMsg>() {

			@Override
			public void success(ACMsg acMsg) {
				// Any code other than the exact string "0", including no code, counts as failure.
				if ("0".equals(acMsg.getString("code"))) {
					Toast.makeText(ReplyQuestionActivity.this, "回答成功", Toast.LENGTH_SHORT).show();
					// An empty Intent is passed with RESULT_OK rather than null, so the caller
					// receives non-null data.
					setResult(RESULT_OK, new Intent());
					finish();
				} else {
					mBtnSubmit.setClickable(true);
					Toast.makeText(ReplyQuestionActivity.this, "回答失败！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void error(ACException e) {
				mBtnSubmit.setClickable(true);
				Toast.makeText(ReplyQuestionActivity.this, "访问出错", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
