/*
 * Sign-in screen offering phone-and-password login plus QQ, WeChat and Weibo logins through
 * ShareSDK. A shared TextWatcher enables the login button only while both fields pass their
 * patterns. Each successful login follows the same steps. It writes the login flag to the cloud
 * profile and, if the account has no name, gives it the default "用户" plus the id. It sets mName
 * and mUid, calls saveUserInfo and finishes. saveUserInfo fetches the cloud profile, builds
 * userInfo, caches it under "userObject" and refreshes the home and left fragments through their
 * static instances.
 */
package com.zensaro.weishimei.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.cloudservice.VoidCallback;
import com.accloud.service.ACAccountMgr;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.accloud.service.ACThirdPlatform;
import com.accloud.service.ACUserInfo;
import com.accloud.utils.PreferencesUtils;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.BaseActivity;
import com.zensaro.weishimei.core.WeishimeiApplication;
import com.zensaro.weishimei.domain.user.UserInfo;
import com.zensaro.weishimei.fragment.HomeFragment;
import com.zensaro.weishimei.fragment.LeftFragment;
import com.zensaro.weishimei.utils.ACache;
import com.zensaro.weishimei.utils.Pop;
import com.zensaro.weishimei.utils.ProgressUtils;
import com.zensaro.weishimei.view.TitleView;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Overwritten with the current instance each time onCreate runs.
	 */
	public static LoginActivity sLoginActivity;
	private static final String TAG = "LoginActivity";
	private TitleView ctvLogin;
	private Button btnQQLogin;
	private Button btnWXLogin;
	private Button btnWBLogin;
	private Button btnRegister, btnForgetPwd;
	private EditText etPhone, etPwd;
	private Button btnLogin;
	private ACMsg msg;
	private ACAccountMgr accountMgr;
	private ImageButton btnBack;

	/**
	 * Written by each login success callback just before saveUserInfo, whose own asynchronous
	 * callback reads it.
	 */
	private String mName;
	private long mUid;
	ACache mACache;
	/**
	 * One profile object reused by setIsQQLogin and saveQQNickName, so each setUserProfile call
	 * sends every key put so far. For example, after a QQ sign-in it carries both "qq" and
	 * "isQQLogin".
	 */
	private ACObject userProfile;
	/**
	 * Local copy cached under "userObject". setIsQQLogin, saveQQNickName and saveUserInfo each add
	 * fields to it before re-caching.
	 */
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sLoginActivity = this;
		mACache = ACache.get(this);
		accountMgr = WeishimeiApplication.getACAccountMgr();
		msg = new ACMsg();
		userInfo = new UserInfo();
		userProfile = new ACObject();
	}


	@Override
	protected void initView() {
		setContentView(R.layout.activity_login);
		ctvLogin = (TitleView) findViewById(R.id.ctv_login);
		btnQQLogin = (Button) findViewById(R.id.btn_qq_login);
		btnWXLogin = (Button) findViewById(R.id.btn_wx_login);
		btnWBLogin = (Button) findViewById(R.id.btn_wb_login);
		btnRegister = (Button) findViewById(R.id.btn_register);
		btnForgetPwd = (Button) findViewById(R.id.btn_forget_pwd);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etPwd = (EditText) findViewById(R.id.et_pwd);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnBack = (ImageButton) findViewById(R.id.btn_back);

	}

	@Override
	protected void initListener() {
		btnQQLogin.setOnClickListener(this);
		btnWXLogin.setOnClickListener(this);
		btnWBLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		btnForgetPwd.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		etPhone.addTextChangedListener(mTextWatcher);
		etPwd.addTextChangedListener(mTextWatcher);
		btnBack.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		ctvLogin.setTitle("登录");
		Intent intent = getIntent();
		// A launching intent with GuideQQLogin true starts the QQ flow at once. Unlike the QQ
		// button, this path does not show the progress bar first.
		if(intent != null){
			boolean isQQLogin = intent.getBooleanExtra("GuideQQLogin", false);
			if(isQQLogin){
				QQLogin();
			}
		}

	}

	@SuppressLint("NewApi")
	TextWatcher mTextWatcher = new TextWatcher() {

		private Matcher matcher;
		private Matcher matcher2;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String etPhoneString = etPhone.getText().toString();
			String etPwdString = etPwd.getText().toString();

			// matches() requires the whole string to fit. "13812345678" passes, while
			// "12812345678" fails because the second digit must be 3, 5, 7 or 8, and 10 digits
			// fail on length.
			String phonePattern = "^1[3578]\\d{9}$";
			// Any 6 to 20 characters. An empty field (length 0) or a 21-character one disables the
			// button.
			String pwdPattern = ".{6,20}";

			Pattern p = Pattern.compile(phonePattern);
			Pattern p2 = Pattern.compile(pwdPattern);

			matcher = p.matcher(etPhoneString);
			matcher2 = p2.matcher(etPwdString);
			if (matcher.matches() && matcher2.matches()) {
				btnLogin.setBackgroundResource(R.drawable.btn_entry);
				btnLogin.setEnabled(true);
			} else {
				btnLogin.setBackgroundResource(R.drawable.btn_entry_dis);
				btnLogin.setEnabled(false);
			}
		}

	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_login:// 登陆
				//显示加载条
				ProgressUtils.ShowProgressNormal(this,true, true);
				login(etPhone.getText().toString().trim(), etPwd.getText().toString().trim());
				break;
			case R.id.btn_forget_pwd:// 忘记密码
				Intent forgetPwdIntent = new Intent(this,
						ForgetPasswordActivity.class);
				startActivity(forgetPwdIntent);
				// The forgot-password and register cases finish this screen after launching the
				// next one, so Back does not return here.
				finish();
				break;
			case R.id.btn_register:// 新用户注册
				Intent registerIntent = new Intent(this, RegisterActivity.class);
				startActivity(registerIntent);
				finish();
				break;
			case R.id.btn_qq_login:// QQ登陆
				//显示加载条
				ProgressUtils.ShowProgressNormal(this,true, true);
				QQLogin();
				break;
			case R.id.btn_wx_login:// 微信登陆
				// Unlike the login and QQ buttons, the WeChat and Weibo paths show no progress
				// bar. Both methods start by dismissing any bar already shown.
				WXLogin();
				break;
			case R.id.btn_wb_login:// 微博登陆
				WBLogin();
				break;
			case R.id.btn_back:// 取消登陆
				finish();
				break;
		}
	}

	/**  
	 * 登录  
	 * @param phoneNumber  电话  
	 * @param password     密码
	 * 调用接口 ACAccountMgr.login
	 */
	public void login(String phoneNumber, String password) {


		// On success it stores the user id in preferences, marks the profile as not a QQ login,
		// names a nameless account (id 42 becomes "用户42"), then loads the profile and closes. On
		// error it only hides the progress bar and shows a toast.
		accountMgr.login(phoneNumber, password,
				new PayloadCallback<ACUserInfo>() {

					@Override
					public void success(ACUserInfo userInfo) {
						ProgressUtils.dismissProgress();//隐藏加载条
						//记录登录用户id
						PreferencesUtils.putLong(LoginActivity.this,"userId",userInfo.getUserId());
						//将QQ登录记录设为false
						setIsQQLogin(false);
						mName = userInfo.getName();
						// TextUtils.isEmpty also returns true for null, so either check alone
						// covers both cases.
						if (mName == null || TextUtils.isEmpty(mName)) {
							mName = "用户" + userInfo.getUserId();
							// The rename's result is ignored. mName already holds the default, so
							// saveUserInfo uses it whether or not the server accepted it.
							accountMgr.changeNickName(mName,new VoidCallback() {

								@Override
								public void success() {
								}

								@Override
								public void error(ACException e) {
								}
							});
						}
						mUid = userInfo.getUserId();
						saveUserInfo();// 保存用户信息
						// The screen closes while saveUserInfo's request is still pending. Its
						// callback then uses LoginActivity.this and the static fragment instances.
						finish();
					}
					@Override
					public void error(ACException e) {
						ProgressUtils.dismissProgress();//隐藏加载条
						Pop.popToast(LoginActivity.this, "用户不存在或密码错误");
					}
				});
	}

	private void setIsQQLogin(Boolean b) {
		// The server update is sent without waiting and errors are dropped. The local cache is
		// updated immediately either way.
		userProfile.put("isQQLogin", b);
		accountMgr.setUserProfile(userProfile, new VoidCallback() {

			@Override
			public void success() {
			}

			@Override
			public void error(ACException e) {
			}
		});
		userInfo.setQQLogin(b);
		mACache.put("userObject", userInfo);
	}

	private void saveQQNickName(String QQNickName) {
		// Called by all three third-party flows with the platform's nickname, which is always
		// stored under the "qq" key.
		userProfile.put("qq", QQNickName);
		accountMgr.setUserProfile(userProfile, new VoidCallback() {

			@Override
			public void success() {
			}

			@Override
			public void error(ACException e) {
			}
		});
		userInfo.setUserQQ(QQNickName);
		mACache.put("userObject", userInfo);
	}

	protected void saveUserInfo() {
		// If fetching the profile fails, nothing is cached and the fragments are not refreshed.
		accountMgr.getUserProfile(new PayloadCallback<ACObject>() {

			@Override
			public void success(ACObject acObjectInfo) {

				userInfo.setUserId(mUid);
				//记录登录用户id（第三方登录也要）
				PreferencesUtils.putLong(LoginActivity.this, "userId", mUid);
				if (acObjectInfo.get("photoName") != null) {
					userInfo.setUserPhotoName((String) acObjectInfo
							.get("photoName"));
				}
				if (mName != null) {
					userInfo.setUserNickName(mName);
				}
				//评分件数为空时，初始化评分件数和等级
				if (acObjectInfo.get("notScore") == null) {
					userInfo.setUserGrade("美食吃货");
					userInfo.setUserNotScore(0L);
					acObjectInfo.put("notScore", 0);
					acObjectInfo.put("grade", "美食吃货");
					accountMgr.setUserProfile(acObjectInfo, new VoidCallback() {

						@Override
						public void success() {
						}

						@Override
						public void error(ACException e) {
						}
					});
				}
				//获取用户等级
				if (acObjectInfo.get("notScore") != null) {
					String grade = acObjectInfo.get("grade");
					// Accepts the score as either boxed Integer or Long. Any other type leaves the
					// score and grade untouched.
					if (acObjectInfo.get("notScore") instanceof Integer) {
						int score = (Integer) acObjectInfo.get("notScore");
						userInfo.setUserNotScore(score);
						userInfo.setUserGrade(grade);
					}
					if (acObjectInfo.get("notScore") instanceof Long) {
						long score = (Long) acObjectInfo.get("notScore");
						userInfo.setUserNotScore(score);
						userInfo.setUserGrade(grade);
					}
				}


				if (acObjectInfo.get("gender") != null) {
					// Maps 0 to "女" and 1 to "男"; any other value, or no value, becomes "未设置". The
					// cast expects the value to be stored as a Long.
					long gender = (Long) acObjectInfo.get("gender");
					if (gender == 0L) {
						userInfo.setUserGender("女");
					} else if(gender == 1L){
						userInfo.setUserGender("男");
					}else{
						userInfo.setUserGender("未设置");
					}
				}else{
					userInfo.setUserGender("未设置");
				}
				if (acObjectInfo.get("age") != null) {
					// Concatenating with "" turns any stored type into text, so 25 becomes "25".
					userInfo.setUserAge(acObjectInfo.get("age") + "");
				} else {
					userInfo.setUserAge("未设置");
				}

				// The following calls need HomeFragment.sHomeFragment and
				// LeftFragment.sLeftFragment to be set.
				mACache.put("userObject", userInfo);
				// 更新页面
				HomeFragment.sHomeFragment.isSignIn();
				// 更新左侧页面
				LeftFragment.sLeftFragment.setUserInfo(userInfo);
				// 加载头像
				LeftFragment.sLeftFragment.setUserImage(userInfo);
			}

			@Override
			public void error(ACException e) {
			}
		});
	}

	/**
	 * QQ第三方登陆
	 */
	public void QQLogin() {
		// Authorizes through ShareSDK, then reads the token, openId and nickname from the
		// platform's db. It saves the nickname and logs into the account service with the openId
		// and token. The success path mirrors login() but marks isQQLogin true, and errors or
		// cancel only hide the progress bar.
		Platform qzone = ShareSDK.getPlatform(this, QQ.NAME);
		qzone.setPlatformActionListener(new PlatformActionListener() {//第三方登录监听

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				ProgressUtils.dismissProgress();//隐藏加载条
			}
			@Override
			public void onComplete(Platform qzone, int arg1,
					HashMap<String, Object> arg2) {
				//登陆成功，隐藏进度条
				ProgressUtils. dismissProgress();
				String accessToken = qzone.getDb().getToken();
				String openId = qzone.getDb().getUserId();
				String nickname = qzone.getDb().get("nickname");

				System.err
						.println("=============ACThirdPlatform.QQ==" + ACThirdPlatform.QQ);
				//保存第三方QQ用户昵称
				saveQQNickName(nickname);
				//通过openId 登录
				accountMgr.loginWithOpenId(ACThirdPlatform.QQ, openId,
						accessToken, new PayloadCallback<ACUserInfo>() {

							@Override
							public void success(ACUserInfo userInfo) {

								//将QQ登录记录设为true
								setIsQQLogin(true);
								mName = userInfo.getName();
								if (mName == null
										|| TextUtils.isEmpty(mName)) {
									mName = "用户" + userInfo.getUserId();
									accountMgr.changeNickName(mName,
											new VoidCallback() {

												@Override
												public void success() {
												}

												@Override
												public void error(
														ACException e) {
												}
											});
								}
								mUid = userInfo.getUserId();
								saveUserInfo();// 保存用户信息
								// The same finish-before-callback order as in login() applies
								// here.
								finish();

							}

							@Override
							public void error(ACException e) {
								ProgressUtils.dismissProgress();//隐藏加载条
							}
						});
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
					ProgressUtils.dismissProgress();//隐藏加载条
			}
		});
		// Results arrive only through the listener set above, so the listener must be attached
		// before authorize() is called.
		qzone.authorize();
	}

	/**
	 * 微信第三方登陆
	 */
	public void WXLogin() {
		ProgressUtils.dismissProgress();//隐藏加载条
		// Same flow as QQLogin but with ACThirdPlatform.WEIXIN. It also sets isQQLogin true and
		// stores the nickname under "qq". Errors from loginWithOpenId and cancel do nothing.
		Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
		wechat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				ProgressUtils.dismissProgress();//隐藏加载条
			}

			@Override
			public void onComplete(Platform platform, int arg1,
					HashMap<String, Object> arg2) {
				ProgressUtils. dismissProgress();//隐藏加载条
				String accessToken = platform.getDb().getToken();
				String openId = platform.getDb().getUserId();
				String nickname = platform.getDb().get("nickname");

				System.err
				.println("=============ACThirdPlatform.QQ==" + ACThirdPlatform.QQ);
				saveQQNickName(nickname);
				//通过openId 登录
				accountMgr.loginWithOpenId(ACThirdPlatform.WEIXIN, openId,
						accessToken, new PayloadCallback<ACUserInfo>() {

					@Override
					public void success(ACUserInfo userInfo) {

						setIsQQLogin(true);
						mName = userInfo.getName();
						if (mName == null
								|| TextUtils.isEmpty(mName)) {
							mName = "用户" + userInfo.getUserId();
							accountMgr.changeNickName(mName,
									new VoidCallback() {

								@Override
								public void success() {
								}

								@Override
								public void error(
										ACException e) {
								}
							});
						}
						mUid = userInfo.getUserId();
						saveUserInfo();// 保存用户信息
						finish();

					}

					@Override
					public void error(ACException e) {
					}
				});
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
			}
		});
		wechat.authorize();
	}

	/**
	 * 微博第三方登陆
	 */
	public void WBLogin() {
		ProgressUtils.dismissProgress();//隐藏加载条
		// Same flow again with ACThirdPlatform.SINA, with the same flag and nickname handling. Its
		// error and cancel callbacks are empty.
		Platform sinaWeibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		sinaWeibo.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				ProgressUtils.dismissProgress();//隐藏加载条
			}

			@Override
			public void onComplete(Platform platform, int arg1,
					HashMap<String, Object> arg2) {
				ProgressUtils. dismissProgress();//隐藏加载条
				String accessToken = platform.getDb().getToken();
				String openId = platform.getDb().getUserId();
				String nickname = platform.getDb().get("nickname");

				System.err
				.println("=============ACThirdPlatform.QQ==" + ACThirdPlatform.QQ);
				saveQQNickName(nickname);
				//通过openId 登录
				accountMgr.loginWithOpenId(ACThirdPlatform.SINA, openId,
						accessToken, new PayloadCallback<ACUserInfo>() {

					@Override
					public void success(ACUserInfo userInfo) {

						setIsQQLogin(true);
						mName = userInfo.getName();
						if (mName == null
								|| TextUtils.isEmpty(mName)) {
							mName = "用户" + userInfo.getUserId();
							accountMgr.changeNickName(mName,
									new VoidCallback() {

								@Override
								public void success() {
								}

								@Override
								public void error(
										ACException e) {
								}
							});
						}
						mUid = userInfo.getUserId();
						saveUserInfo();// 保存用户信息
						finish();

					}

					@Override
					public void error(ACException e) {
					}
				});
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
			}
		});
		sinaWeibo.authorize();
	}

}
