/*
 * Resets a forgotten password using a phone number, an SMS verification code and a new password. A
 * TextWatcher on all three fields checks them against regexes and turns the two buttons on or off.
 * The verify button first checks that the phone is registered. If so, it starts a 60-second
 * TimeThread and requests a code. The confirm button resets the password for the phone stored by
 * that request. timeRunFlag is shared by the countdown thread, the watcher and the send-error
 * callback, and handler carries the countdown onto the button. initListener uses the views found
 * in initView, so initView must run first.
 */
package com.zensaro.weishimei.activity.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.cloudservice.VoidCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACUserInfo;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.BaseActivity;
import com.zensaro.weishimei.core.WeishimeiApplication;
import com.zensaro.weishimei.utils.DensityUtil;
import com.zensaro.weishimei.utils.Pop;
import com.zensaro.weishimei.view.TitleView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

	private TitleView ctvRegister;
	private EditText etPhone;
	private EditText etPwd;
	private EditText etVerify;
	private ImageButton btnBack;
	private Button btnVerify;
	private Button btnModifyConfirm;
	/**
	 * Message codes: TIME_RUNNING carries the remaining seconds in the bundle, and TIME_END
	 * restores the button.
	 */
	private final int TIME_RUNNING = 1;
	private final int TIME_END = 2;
	/**
	 * Set only when a code is requested for a registered phone. Confirm uses this value, not the
	 * field's current text, so editing the phone afterwards does not change which account is
	 * reset.
	 */
	private String mPhone;
	/**
	 * True while a countdown runs. It keeps the verify button disabled in the watcher and stops
	 * the thread early when cleared.
	 */
	private boolean timeRunFlag = false;
	private boolean changeFlag = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_forget_password);
		ctvRegister = (TitleView) findViewById(R.id.ctv_register);
		btnVerify = (Button) findViewById(R.id.btn_verify);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etVerify = (EditText) findViewById(R.id.et_verify);
		etPwd = (EditText) findViewById(R.id.et_pwd);

		btnModifyConfirm = (Button) findViewById(R.id.btn_modify_confirm);
	}

	@Override
	protected void initListener() {
		btnVerify.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnModifyConfirm.setOnClickListener(this);
		etPhone.addTextChangedListener(mTextWatcher);
		etVerify.addTextChangedListener(mTextWatcher);
		etPwd.addTextChangedListener(mTextWatcher);
	}

	@Override
	protected void initData() {
		ctvRegister.setTitle("密码找回");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_verify:
			// The phone is checked for registration before any code is sent; an error from this
			// check is ignored.
			WeishimeiApplication.getACAccountMgr().checkExist(etPhone.getText().toString().trim(),
					new PayloadCallback<Boolean>() {

						@Override
						public void success(Boolean isExist) {
							if (isExist) {
								// The flag is set before the thread starts, so the thread's first
								// iteration sees it as true and counts down.
								timeRunFlag = true;
								new Thread(new TimeThread()).start();
								mPhone = etPhone.getText().toString().trim();
								sendVerifyCode(mPhone);
							} else {
								Toast.makeText(ForgetPasswordActivity.this, "此手机尚未注册", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void error(ACException e) {

						}
					});
			break;
		case R.id.btn_modify_confirm:
			WeishimeiApplication.getACAccountMgr().resetPassword(mPhone, etPwd.getText().toString().trim(),
					etVerify.getText().toString().trim(), new PayloadCallback<ACUserInfo>() {

						@Override
						public void success(ACUserInfo payload) {
							Toast.makeText(ForgetPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
							finish();
						}

						@Override
						public void error(ACException e) {
							Toast.makeText(ForgetPasswordActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
						}
					});
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}

	}

	@SuppressLint("NewApi")
	TextWatcher mTextWatcher = new TextWatcher() {
		private java.util.regex.Matcher matcher, matcher2,matcher3;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@SuppressLint("NewApi")
		@Override
		public void afterTextChanged(Editable s) {
			String etPhoneString = etPhone.getText().toString();
			String etVerifyString = etVerify.getText().toString();
			String etPwdString = etPwd.getText().toString();

			// The phone must have 11 digits, starting with 1 and then 3, 5, 7 or 8. For example,
			// "13812345678" matches and "12812345678" does not. The code must be exactly six
			// digits, and the password 6 to 20 characters, since matches() needs the whole string.
			String phoneRule = "^1[3578]\\d{9}$";
			String verifyRule = "\\d{6}";
			String pwdRule = ".{6,20}";
			Pattern pattern = Pattern.compile(phoneRule);
			Pattern pattern2 = Pattern.compile(verifyRule);
			Pattern pattern3 = Pattern.compile(pwdRule);
			matcher = pattern.matcher(etPhoneString);
			matcher2 = pattern2.matcher(etVerifyString);
			matcher3 = pattern3.matcher(etPwdString);
			// While a countdown runs, typing cannot re-enable the verify button even with a valid
			// phone.
			if (matcher.matches() && !timeRunFlag) {
				btnVerify.setBackgroundResource(R.drawable.btn_verify_pre);
				btnVerify.setEnabled(true);
			} else {
				btnVerify.setBackgroundResource(R.drawable.btn_verify);
				btnVerify.setEnabled(false);
			}
			
			// Confirm is enabled only when all three fields match their rules.
			if (matcher.matches() && matcher2.matches()&&matcher3.matches()) {
				btnModifyConfirm.setBackgroundResource(R.drawable.btn_entry);
				btnModifyConfirm.setEnabled(true);
			} else {
				btnModifyConfirm.setBackgroundResource(R.drawable.btn_entry_dis);
				btnModifyConfirm.setEnabled(false);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case TIME_RUNNING: // 正在进行时
				int time = msg.getData().getInt("time");
				btnVerify.setEnabled(false);
				btnVerify.setBackgroundResource(R.drawable.btn_verify);
				float size = DensityUtil.dip2px(ForgetPasswordActivity.this, 6);
				btnVerify.setTextSize(size);
				btnVerify.setText(time + "秒后再次获取");

				break;
			case TIME_END: // 结束

				btnVerify.setEnabled(true);
				btnVerify.setBackgroundResource(R.drawable.btn_verify_selector);
				btnVerify.setText("获取验证码");
				break;

			default:
				break;
			}
			// Returning false also passes the message to the Handler's own handleMessage, which
			// does nothing here.
			return false;
		}
	});

	// 验证码获取倒计时
	class TimeThread implements Runnable {
		/**
		 * Sends TIME_RUNNING for i = 60 down to 1, one second apart, then TIME_END at i = 0. If
		 * timeRunFlag is cleared early, for example at i = 45, every remaining step from 44 to 0
		 * sends TIME_END at once without sleeping.
		 */
		private int timeAll = 60;

		@Override
		public void run() {
			for (int i = timeAll; i >= 0; i--) {
				if (i != 0 && timeRunFlag) {
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putInt("time", i);
					message.setData(bundle);
					message.what = TIME_RUNNING;
					handler.sendMessage(message);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					Message message = new Message();
					message.what = TIME_END;
					handler.sendMessage(message);
				}
			}
			// 计时结束，允许再次获取验证码
			timeRunFlag = false;
		}
	}

	/**
	 * 发送验证码
	 */
	public void sendVerifyCode(final String phone) {
		// The 1 is passed through to sendVerifyCode as given.
		WeishimeiApplication.getACAccountMgr().sendVerifyCode(phone, 1, new VoidCallback() {
			@Override
			public void success() {
				Pop.popToast(ForgetPasswordActivity.this, "验证码发送成功");
			}

			@Override
			public void error(ACException e) {
				Pop.popToast(ForgetPasswordActivity.this, "验证码获取失败");
				// Clearing the flag makes TimeThread stop counting, and the TIME_END sent here
				// restores the button right away.
				timeRunFlag = false;
				Message message = Message.obtain();
				message.what = TIME_END;
				handler.sendMessage(message);
			}
		});
	}

}
