/*
 * Two boolean-returning callbacks: one for a login with user metadata, one for a registration.
 */
package com.zensaro.weishimei.listener;

import com.zensaro.weishimei.domain.user.UserInfo;

import java.util.HashMap;

public interface OnLoginListener {
	boolean onLogin(String userName, HashMap<String, Object> userMetaData);

	boolean onRegister(UserInfo userInfo);
}
