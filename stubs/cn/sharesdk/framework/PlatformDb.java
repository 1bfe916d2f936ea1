/*
 * userId and token are random values made on this device, not taken from a platform login, and the
 * icon is stored empty.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * ShareSDK 平台授权资料的替代品：用户ID和令牌在本机第一次授权时生成，保存在 SharedPreferences，
 * 同一台设备以后拿到的都一样。
 */
public class PlatformDb {
	private SharedPreferences mSp;

	PlatformDb(Context context, String name) {
		mSp = context.getSharedPreferences("sharesdk_" + name, Context.MODE_PRIVATE);
		if (!mSp.contains("userId")) {
			String nickname = "QQ用户";
			if ("Wechat".equals(name)) {
				nickname = "微信用户";
			} else if ("SinaWeibo".equals(name)) {
				nickname = "微博用户";
			}
			mSp.edit().putString("userId", UUID.randomUUID().toString().replace("-", ""))
					.putString("token", UUID.randomUUID().toString())
					.putString("nickname", nickname).putString("icon", "").commit();
		}
	}

	public String getUserId() {
		return mSp.getString("userId", null);
	}

	public String getToken() {
		return mSp.getString("token", null);
	}

	public String get(String key) {
		return mSp.getString(key, null);
	}
}
