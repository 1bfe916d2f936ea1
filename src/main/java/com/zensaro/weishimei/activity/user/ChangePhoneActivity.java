/*
 * Screen for changing the account's phone number, reusing the forget-password layout. A shared
 * text watcher enables the verify button when the phone number is valid and no countdown runs. It
 * enables the confirm button when the phone, a 6-digit code and a 6–20 character password are all
 * valid. Tapping verify checks that the number is unregistered, then starts a 60-second TimeThread
 * countdown and sends a code. The countdown and the send-failure path update the button through
 * handler, and timeRunFlag is the shared signal that stops the countdown. Confirm sends the saved
 * number with the password and code to changePhone and closes the screen on success or failure.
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
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.BaseActivity;
import com.zensaro.weishimei.core.WeishimeiApplication;
import com.zensaro.weishimei.utils.DensityUtil;
import com.zensaro.weishimei.utils.Pop;
import com.zensaro.weishimei.utils.ProgressUtils;
import com.zensaro.weishimei.view.TitleView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
  * 修改手机号页面
  */
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener{

	private TitleView ctvRegister;
	private Button btnVerify;
	private EditText etPhone;
	private EditText etVerify;
	private EditText etPwd;
	private Button btnModifyConfirm;
	private ImageButton btnBack;
	/**
	 * Set only when verify is tapped; confirm uses this saved value, so editing the phone field
	 * afterwards does not change the number sent.
	 */
	private String mPhone;
	/**
	 * 定时器运行中
	 */
	private final int TIME_RUNNING = 1;
	/**
	 * 定时器结束
	 */
	private final int TIME_END = 2;
	// 用来控制定时器
	private boolean timeRunFlag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};
	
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
	};
	
	@Override
	protected void initListener() {
		btnVerify.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnModifyConfirm.setOnClickListener(this);
		
		etPhone.addTextChangedListener(mTextWatcher);
		etVerify.addTextChangedListener(mTextWatcher);
		etPwd.addTextChangedListener(mTextWatcher);
	};
	
	@Override
	protected void initData() {
		ctvRegister.setTitle("更换手机号");
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_verify:
			mPhone = etPhone.getText().toString().trim();
			// The countdown and code sending start only when the number is not already registered;
			// the error callback is empty, so a failed check leaves the button as it was.
			WeishimeiApplication.getACAccountMgr().checkExist(mPhone, new PayloadCallback<Boolean>() {

				@Override
				public void success(Boolean isExist) {
					if(!isExist){
						// The flag is raised before the thread starts, so the thread's first pass
						// sees it true and shows 60 seconds.
						timeRunFlag = true;
						new Thread(new TimeThread()).start();
						// 发送验证码
						sendVerifyCode(mPhone);	
					}else{
						Toast.makeText(ChangePhoneActivity.this, "此手机已经被注册", Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void error(ACException arg0) {
				}
			});
			break;
			
		case R.id.btn_modify_confirm:
			ProgressUtils.ShowProgressNormal(ChangePhoneActivity.this, true, true);
			// Password and code are read fresh from the fields, but the phone number comes from
			// mPhone; both outcomes dismiss the progress dialog and finish the activity.
			WeishimeiApplication.getACAccountMgr().changePhone(mPhone, etPwd.getText().toString().trim(), etVerify.getText().toString().trim(), new VoidCallback() {
				
				@Override
				public void success() {
					ProgressUtils.dismissProgress();
					Toast.makeText(ChangePhoneActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					finish();
				}
				
				@Override
				public void error(ACException arg0) {
					ProgressUtils.dismissProgress();
					Toast.makeText(ChangePhoneActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
					finish();
				}
			});
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}
	
	/**
	 * 发送验证码
	 * @param phone 手机号
	 */
	public void sendVerifyCode(final String phone) {
		WeishimeiApplication.getACAccountMgr().sendVerifyCode(phone, 0, new VoidCallback() {
			
			@Override
			public void success() {
				Pop.popToast(ChangePhoneActivity.this, "验证码发送成功");
			}
			@Override
			public void error(ACException e) {
				Pop.popToast(ChangePhoneActivity.this, "验证码获取失败");
				// Clearing the flag makes the running TimeThread stop counting on its next pass,
				// and the TIME_END message restores the button right away.
				timeRunFlag = false;
				Message message = Message.obtain();
				message.what = TIME_END;
				handler.sendMessage(message);
			}
		});
	}
	
	/**
	 * 验证码获取按钮计时
	 */
	class TimeThread implements Runnable{
		private int timeAll = 60;//60秒间隔
		@Override
		public void run() {
			// i runs from 60 down to 0; while the flag stays true, each of 60..1 posts
			// TIME_RUNNING with i and then sleeps one second. At i == 0, or once the flag is
			// false, it posts TIME_END without sleeping. The loop keeps going after that, e.g. a
			// flag cleared at i = 40 posts 41 TIME_END messages back to back.
			for(int i = timeAll;i >= 0;i --){
				if(i == 0 || !timeRunFlag){
					Message message = new Message();
					message.what = TIME_END;
					handler.sendMessage(message);
				}else{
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
				}
			}
			// 计时结束，允许再次获取验证码
			timeRunFlag = false;
		}
	}
	
	
	/**
	 * Runs on the main thread's looper, so TimeThread and the network callbacks only touch
	 * btnVerify through these messages. Returning false lets Handler's own handleMessage run
	 * afterwards as well.
	 */
	private Handler handler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message m) {
			int what = m.what;
			switch (what) {
			case TIME_RUNNING:
				int time = m.getData().getInt("time");
				// While counting, the button stays disabled and shows the remaining seconds, e.g.
				// "59秒后再次获取".
				btnVerify.setEnabled(false);
				btnVerify.setBackgroundResource(R.drawable.btn_verify);
				float size = DensityUtil.dip2px(ChangePhoneActivity.this, 6);
				btnVerify.setTextSize(size);
				btnVerify.setText(time + "秒后再次获取");
				break;
				
			case TIME_END:
				btnVerify.setEnabled(true);
				btnVerify.setBackgroundResource(R.drawable.btn_verify_selector);
				btnVerify.setText("获取验证码");
				break;
			}
			return false;
		}
	});
	
	/**
	 * Attached to all three fields; a change in any one of them re-evaluates both buttons from all
	 * three texts.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private Matcher matcher;
		private Matcher matcher2;
		private Matcher matcher3;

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
			// The phone pattern needs 11 digits starting with 1 followed by 3, 5, 7 or 8, e.g.
			// "13812345678" passes and "12812345678" fails. With matches(), p2 needs exactly six
			// digits, and p3 needs 6 to 20 characters of any kind except line terminators.
			Pattern p = Pattern.compile("^1[3578]\\d{9}$");
			Pattern p2 = Pattern.compile("\\d{6}");
			Pattern p3 = Pattern.compile(".{6,20}");
			matcher = p.matcher(etPhoneString);
			matcher2 = p2.matcher(etVerifyString);
			matcher3 = p3.matcher(etPwdString);
			// The watcher only runs on text edits, so after a countdown the button is re-enabled
			// by handler's TIME_END, not here.
			if (matcher.matches()&&!timeRunFlag) {
				btnVerify.setBackgroundResource(R.drawable.btn_verify_pre);
				btnVerify.setEnabled(true);
			} else {
				btnVerify.setBackgroundResource(R.drawable.btn_verify);
				btnVerify.setEnabled(false);
			}
			
			if (matcher.matches() && matcher2.matches() && matcher3.matches()) {
				btnModifyConfirm.setBackgroundResource(R.drawable.btn_entry);
				btnModifyConfirm.setEnabled(true);
			} else {
				btnModifyConfirm.setBackgroundResource(R.drawable.btn_entry_dis);
				btnModifyConfirm.setEnabled(false); 
			}
		}
	};
}
