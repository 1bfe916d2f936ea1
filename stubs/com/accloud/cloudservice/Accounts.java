package com.accloud.cloudservice;

import android.util.Log;

import com.accloud.service.ACAccountMgr;
import com.accloud.service.ACException;
import com.accloud.service.ACObject;
import com.accloud.service.ACThirdPlatform;
import com.accloud.service.ACUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * 云端 SDK 账号服务的替代品（进程内）：手机号加密码的账号（id 从 1 起），验证码写进日志（代替短信），
 * 第三方 openId 登录，每个账号一份键值资料。
 */
class Accounts implements ACAccountMgr {

	static class User {
		long id;
		String phone;
		String password;
		String name;
		ACObject profile = new ACObject();
	}

	final ArrayList<User> users = new ArrayList<User>();
	private final HashMap<String, User> mOpenIds = new HashMap<String, User>();
	private final HashMap<String, String> mCodes = new HashMap<String, String>();
	private final Random mRandom = new Random();
	private User mCurrent;

	void clear() {
		users.clear();
		mOpenIds.clear();
		mCodes.clear();
		mCurrent = null;
	}

	User user(String id) {
		for (User u : users) {
			if (String.valueOf(u.id).equals(id)) {
				return u;
			}
		}
		return null;
	}

	User byPhone(String phone) {
		for (User u : users) {
			if (phone != null && phone.equals(u.phone)) {
				return u;
			}
		}
		return null;
	}

	private User newUser() {
		User u = new User();
		u.id = users.size() + 1;
		users.add(u);
		return u;
	}

	private User current() throws ACException {
		if (mCurrent == null) {
			throw new ACException("未登录");
		}
		return mCurrent;
	}

	/** 验证码对了就作废它，不对就抛出 */
	private void useCode(String phone, String code) throws ACException {
		if (code == null || !code.equals(mCodes.get(phone))) {
			throw new ACException("验证码错误");
		}
		mCodes.remove(phone);
	}

	private static ACUserInfo info(User u) {
		return new ACUserInfo(u.id, u.name);
	}

	@Override
	public boolean isLogin() {
		return mCurrent != null;
	}

	@Override
	public void logout() {
		mCurrent = null;
	}

	@Override
	public void login(final String phone, final String password, PayloadCallback<ACUserInfo> callback) {
		AC.post(new AC.Call<ACUserInfo>() {
			@Override
			public ACUserInfo run() throws ACException {
				User u = byPhone(phone);
				if (u == null) {
					throw new ACException("用户不存在");
				}
				if (!u.password.equals(password)) {
					throw new ACException("密码错误");
				}
				mCurrent = u;
				return info(u);
			}
		}, callback);
	}

	/** 同一平台同一 openId 第一次建新账号（没有手机号和昵称），以后登录同一个账号 */
	@Override
	public void loginWithOpenId(final ACThirdPlatform platform, final String openId, String accessToken,
			PayloadCallback<ACUserInfo> callback) {
		AC.post(new AC.Call<ACUserInfo>() {
			@Override
			public ACUserInfo run() throws ACException {
				if (openId == null || openId.isEmpty()) {
					throw new ACException("openId 为空");
				}
				User u = mOpenIds.get(platform + ":" + openId);
				if (u == null) {
					u = newUser();
					mOpenIds.put(platform + ":" + openId, u);
				}
				mCurrent = u;
				return info(u);
			}
		}, callback);
	}

	@Override
	public void changeNickName(final String nickName, VoidCallback callback) {
		AC.post(new AC.Call<Void>() {
			@Override
			public Void run() throws ACException {
				current().name = nickName;
				return null;
			}
		}, callback);
	}

	/** 合并：给出的键覆盖旧值，其余的键保留 */
	@Override
	public void setUserProfile(ACObject profile, VoidCallback callback) {
		final ACObject copy = AC.wire(profile, new ACObject());
		AC.post(new AC.Call<Void>() {
			@Override
			public Void run() throws ACException {
				AC.wire(copy, current().profile);
				return null;
			}
		}, callback);
	}

	@Override
	public void getUserProfile(PayloadCallback<ACObject> callback) {
		AC.post(new AC.Call<ACObject>() {
			@Override
			public ACObject run() throws ACException {
				return AC.wire(current().profile, new ACObject());
			}
		}, callback);
	}

	@Override
	public void checkExist(final String phone, PayloadCallback<Boolean> callback) {
		AC.post(new AC.Call<Boolean>() {
			@Override
			public Boolean run() {
				return byPhone(phone) != null;
			}
		}, callback);
	}

	/** 代替短信：六位验证码写进日志，标签 "AC" */
	@Override
	public void sendVerifyCode(final String phone, int template, VoidCallback callback) {
		// The template number is ignored and no message is sent, unlike the cloud SDK, which sends
		// the code using that template.
		AC.post(new AC.Call<Void>() {
			@Override
			public Void run() throws ACException {
				if (phone == null || !phone.matches("\\d{11}")) {
					throw new ACException("手机号不对");
				}
				String code = String.valueOf(100000 + mRandom.nextInt(900000));
				mCodes.put(phone, code);
				Log.i("AC", "短信验证码 " + code + " 已发送到 " + phone);
				return null;
			}
		}, callback);
	}

	/** 注册后不登录：新账号没有昵称 */
	@Override
	public void register(String email, final String phone, final String password, final String name,
			final String verifyCode, PayloadCallback<ACUserInfo> callback) {
		AC.post(new AC.Call<ACUserInfo>() {
			@Override
			public ACUserInfo run() throws ACException {
				if (byPhone(phone) != null) {
					throw new ACException("手机号已注册");
				}
				if (password == null || password.isEmpty()) {
					throw new ACException("密码为空");
				}
				useCode(phone, verifyCode);
				User u = newUser();
				u.phone = phone;
				u.password = password;
				u.name = name;
				return info(u);
			}
		}, callback);
	}

	@Override
	public void resetPassword(final String phone, final String password, final String verifyCode,
			PayloadCallback<ACUserInfo> callback) {
		AC.post(new AC.Call<ACUserInfo>() {
			@Override
			public ACUserInfo run() throws ACException {
				User u = byPhone(phone);
				if (u == null) {
					throw new ACException("用户不存在");
				}
				if (password == null || password.isEmpty()) {
					throw new ACException("密码为空");
				}
				useCode(phone, verifyCode);
				u.password = password;
				return info(u);
			}
		}, callback);
	}

	/** 当前账号换到新手机号：要当前密码和发到新号的验证码 */
	@Override
	public void changePhone(final String phone, final String password, final String verifyCode,
			VoidCallback callback) {
		AC.post(new AC.Call<Void>() {
			@Override
			public Void run() throws ACException {
				User u = current();
				if (u.password == null || !u.password.equals(password)) {
					throw new ACException("密码错误");
				}
				if (byPhone(phone) != null) {
					throw new ACException("手机号已注册");
				}
				useCode(phone, verifyCode);
				u.phone = phone;
				return null;
			}
		}, callback);
	}
}
