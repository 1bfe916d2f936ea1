/*
 * Runs phone-number sign-up through the account manager held by WeishimeiApplication. A
 * TextWatcher on the three fields enables the code button for a valid phone number only while no
 * countdown runs. It enables the register button only when the phone, code and password all match
 * their patterns. Requesting a code first checks that the number is unregistered, then starts a
 * 60-second TimeThread that reports each second to handler, which updates btnVerify on the main
 * thread. timeRunFlag is shared by the watcher, the thread and the send-failure path to gate or
 * stop the countdown.
 */
package com.zensaro.weishimei.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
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
import com.zensaro.weishimei.utils.ProgressUtils;
import com.zensaro.weishimei.view.TitleView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private TitleView ctvRegister; // 标题栏
	private EditText etPhone;
	private EditText etVerify;
	private EditText etPwdConfirm;
	private Button btnVerify;
	private Button btnRegister;
	private ImageButton btnBack; // 返回
	private TextView tvHasCount;
	/**
	 * Message codes for handler: TIME_RUNNING carries the seconds left under "time", and TIME_END
	 * restores the button.
	 */
	private final int TIME_RUNNING = 1;
	private final int TIME_END = 2;
	/**
	 * True while a countdown runs. Once it is cleared, TimeThread takes its end branch for each
	 * remaining pass.
	 */
	private boolean timeRunFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化布局控件
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.activity_register);
		ctvRegister = (TitleView) findViewById(R.id.ctv_register);
		btnVerify = (Button) findViewById(R.id.btn_verify);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etVerify = (EditText) findViewById(R.id.et_verify);
		etPwdConfirm = (EditText) findViewById(R.id.et_pwd_confirm);
		btnRegister = (Button) findViewById(R.id.btn_register);
		tvHasCount = (TextView) findViewById(R.id.tv_has_count);
	}

	/**
	 * 初始化监听事件
	 */
	@Override
	protected void initListener() {
		btnVerify.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		etPhone.addTextChangedListener(mTextWatcher);
		etVerify.addTextChangedListener(mTextWatcher);
		etPwdConfirm.addTextChangedListener(mTextWatcher);
		etVerify.setOnClickListener(this);
		tvHasCount.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		ctvRegister.setTitle("注册");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_verify:
			// The code is sent only when checkExist reports the number as unregistered, and the
			// countdown starts together with the send request. If the existence check fails,
			// nothing happens.
			WeishimeiApplication.getACAccountMgr().checkExist(
					etPhone.getText().toString().trim(),
					new PayloadCallback<Boolean>() {
						@Override
						public void success(Boolean isExist) {
							if (!isExist) {
								timeRunFlag = true;
								new Thread(new TimeThread()).start();
								sendVerifyCode(etPhone.getText().toString()
										.trim());
							} else {
								Toast.makeText(RegisterActivity.this,
										"此手机已经被注册", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void error(ACException e) {
						}
					});
			break;
		case R.id.btn_register:
			ProgressUtils.ShowProgressNormal(this, true, true);
			register(etPhone.getText().toString().trim(), etPwdConfirm
					.getText().toString().trim(), etVerify.getText().toString()
					.trim());
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_has_count:
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 注册
	 */
	public void register(final String phone, final String pwd,
			final String vcode) {
		WeishimeiApplication.getACAccountMgr().register(null, phone, pwd, null,
				vcode, new PayloadCallback<ACUserInfo>() {

					@Override
					public void success(ACUserInfo userInfo) {
						ProgressUtils.dismissProgress();
						Pop.popToast(RegisterActivity.this, "注册成功"
								+ userInfo.toString());
						// 注册成功，就finish当前页面，然后调用登录界面的login方法
						finish();
						// Relies on LoginActivity.sLoginActivity being set, because login is
						// called on it after this screen finishes, using the same phone and
						// password.
						LoginActivity.sLoginActivity.login(phone, pwd);
					}

					@Override
					public void error(ACException e) {
						ProgressUtils.dismissProgress();
						Pop.popToast(RegisterActivity.this, "注册失败");
					}
				});
	}

	/**
	 * Built without an explicit Looper while the activity is created, so handleMessage runs on the
	 * main thread; TimeThread posts here instead of touching views from its own thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message m) {
			switch (m.what) {
			case TIME_RUNNING:// 计时
				int time = m.getData().getInt("time");
				btnVerify.setEnabled(false);
				btnVerify.setBackgroundResource(R.drawable.btn_verify);
				float size = DensityUtil.dip2px(RegisterActivity.this, 6);
				btnVerify.setTextSize(size);
				btnVerify.setText(time + "秒后再次获取");
				break;
			case TIME_END:
				btnVerify.setEnabled(true);
				btnVerify.setBackgroundResource(R.drawable.btn_verify_selector);
				btnVerify.setText("获取验证码");
				break;

			default:
				break;
			}
			return false;
		}
	});

	/**
	 * 计时
	 * 
	 */
	class TimeThread implements Runnable {

		private int timeAll = 60;

		@Override
		public void run() {
			// Counts i from 60 down to 0. Each of 60..1 posts its value and then sleeps a second,
			// so the label reads 60, 59, …, 1. At i = 0 it posts TIME_END, about 60 seconds after
			// starting. If timeRunFlag is cleared early, every remaining pass posts TIME_END
			// without sleeping.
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
	 * 
	 * @param account
	 */
	public void sendVerifyCode(String account) {
		// On failure, the countdown is stopped and TIME_END re-enables the button so the user can
		// ask for a code again.
		WeishimeiApplication.getACAccountMgr().sendVerifyCode(account, 0,
				new VoidCallback() {
					@Override
					public void success() {
						Pop.popToast(RegisterActivity.this, "验证码发送成功");
					}

					@Override
					public void error(ACException acException) {
						Pop.popToast(RegisterActivity.this, "验证码获取失败");
						timeRunFlag = false;
						Message message = Message.obtain();
						message.what = TIME_END;
						handler.sendMessage(message);
					}
				});

	}

	/**
	 * 输入框监听控件
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private Matcher matcher;
		private Matcher matcher2;
		private Matcher matcher3;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@SuppressLint("NewApi")
		@Override
		public void afterTextChanged(Editable s) {
			// All three fields are read on every change, whichever one changed, so both buttons
			// reflect the whole form.
			String etPhoneString = etPhone.getText().toString();
			String etVerifyString = etVerify.getText().toString();
			String etPwdConfirmString = etPwdConfirm.getText().toString();
			// The phone number must be 11 digits, starting with 1 and then 3, 5, 7 or 8:
			// 13912345678 passes, while 12912345678 and 1391234567 fail. Because matches() checks
			// the whole string, the code must be exactly six digits and the password 6 to 20
			// characters.
			Pattern pattern = Pattern.compile("^1[3578]\\d{9}$");
			Pattern pattern2 = Pattern.compile("\\d{6}");
			Pattern pattern3 = Pattern.compile(".{6,20}");
			matcher = pattern.matcher(etPhoneString);
			matcher2 = pattern2.matcher(etVerifyString);
			matcher3 = pattern3.matcher(etPwdConfirmString);
			// During a countdown the code button stays disabled, even for a valid number.
			if (matcher.matches() && !timeRunFlag) {
				btnVerify.setBackgroundResource(R.drawable.btn_verify_pre);
				btnVerify.setEnabled(true);
			} else {
				btnVerify.setBackgroundResource(R.drawable.btn_verify);
				btnVerify.setEnabled(false);
			}
			if (matcher.matches() && matcher2.matches() && matcher3.matches()) {
				btnRegister.setBackgroundResource(R.drawable.btn_entry);
				btnRegister.setEnabled(true);
			} else {
				btnRegister.setBackgroundResource(R.drawable.btn_entry_dis);
				btnRegister.setEnabled(false);
			}
		}
	};
}
