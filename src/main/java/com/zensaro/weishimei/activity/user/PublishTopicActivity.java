/*
 * Publishes a topic. Both fields are trimmed and checked, the button is locked and a progress
 * dialog is shown, then handleAddTopic is sent with the user id, title and content. A "0" code
 * awards the topic score through IntegrationRule, and mHandler finishes the screen once that
 * reports back. Any other code, or a call error, unlocks the button and closes the dialog so the
 * user can retry.
 */
package com.zensaro.weishimei.activity.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.BaseActivity;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;
import com.zensaro.weishimei.utils.IntegrationRule;
import com.zensaro.weishimei.utils.ProgressUtils;
import com.zensaro.weishimei.view.TitleView;

/**
 * 发布话题 handleAddTopic
 */
public class PublishTopicActivity extends BaseActivity {

	private TitleView mCtvPublishTopic;
	private EditText mEtTopic;
	private EditText mEtContent;
	private Button mBtnPublish;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_publish_topic);
		mCtvPublishTopic = (TitleView) findViewById(R.id.ctv_publish_works);
		mEtTopic = (EditText) findViewById(R.id.et_topic);
		mEtContent = (EditText) findViewById(R.id.et_content);
		mBtnPublish = (Button) findViewById(R.id.btn_publish);
	}

	@Override
	protected void initListener() {
		mBtnPublish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String title = mEtTopic.getText().toString().trim();
				String content = mEtContent.getText().toString().trim();
				if (TextUtils.isEmpty(title)) {
					Toast.makeText(PublishTopicActivity.this, "标题不能为空！", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(content)) {
					Toast.makeText(PublishTopicActivity.this, "内容不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					// 防止重复提交
					mBtnPublish.setClickable(false);
					// On failure, publishTopic closes this dialog; on success, only mHandler
					// closes it, after scoring.
					ProgressUtils.ShowProgressNormal(PublishTopicActivity.this, false, true);
					publishTopic(title, content);
				}
			}
		});
	}

	@Override
	protected void initData() {
		mCtvPublishTopic.setTitle("发布话题");
	}

	private void publishTopic(String title, String content) {
		ACMsg msg = new ACMsg();
		// The user id becomes a string by concatenation with "".
		msg.put("Uid", DomainUtils.getUserInfo().getUserId() + "");
		msg.put("topicTitle", title);
		msg.put("topicContent", content);
		ACHttpUtils.sendToACService(this, "handleAddTopic", msg, new PayloadCallback<ACMsg>() {

			@Override
			public void success(ACMsg acMsg) {
				// Only the exact string "0" counts as success; a missing code fails this check and
				// is handled as a failure.
				if ("0".equals(acMsg.getString("code"))) {
					Toast.makeText(PublishTopicActivity.this, "发布话题成功,积分+" + IntegrationRule.PUBLISH_TOPIC, Toast.LENGTH_SHORT).show();
					// The button stays locked on this path, because the screen closes from
					// mHandler instead.
					IntegrationRule.addScore(PublishTopicActivity.this, IntegrationRule.PUBLISH_TOPIC, mHandler, 0);
				} else {
					ProgressUtils.dismissProgress();
					mBtnPublish.setClickable(true);
					Toast.makeText(PublishTopicActivity.this, "发布话题失败！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void error(ACException e) {
				ProgressUtils.dismissProgress();
				mBtnPublish.setClickable(true);
				Toast.makeText(PublishTopicActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 加分完成：arg1为1表示升级，obj为新等级
	 */
	private Handler mHandler = new Handler() {
		// The no-argument Handler is created while the activity is built on the main thread, so
		// this runs there, where toasts and finish are allowed.
		@Override
		public void handleMessage(Message msg) {
			ProgressUtils.dismissProgress();
			if (msg.arg1 == 1) {
				Toast.makeText(PublishTopicActivity.this, "恭喜您升级,当前等级:" + msg.obj, Toast.LENGTH_SHORT).show();
			}
			// 返回非空Intent，我的话题页据此刷新
			setResult(RESULT_OK, new Intent());
			finish();
		}
	};
}
