package com.accloud.service;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.cloudservice.VoidCallback;

/**
 * 云端 SDK 的账号管理接口替代品（进程内），由 cloudservice.Accounts 实现。
 */
public interface ACAccountMgr {

	boolean isLogin();

	void logout();

	void login(String phone, String password, PayloadCallback<ACUserInfo> callback);

	void loginWithOpenId(ACThirdPlatform platform, String openId, String accessToken,
			PayloadCallback<ACUserInfo> callback);

	void changeNickName(String nickName, VoidCallback callback);

	void setUserProfile(ACObject profile, VoidCallback callback);

	void getUserProfile(PayloadCallback<ACObject> callback);

	void checkExist(String phone, PayloadCallback<Boolean> callback);

	void sendVerifyCode(String phone, int template, VoidCallback callback);

	void register(String email, String phone, String password, String name, String verifyCode,
			PayloadCallback<ACUserInfo> callback);

	void resetPassword(String phone, String password, String verifyCode,
			PayloadCallback<ACUserInfo> callback);

	void changePhone(String phone, String password, String verifyCode, VoidCallback callback);
}
