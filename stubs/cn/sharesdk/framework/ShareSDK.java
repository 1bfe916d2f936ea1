/*
 * initSDK does nothing here, whereas ShareSDK's sets the SDK up; getPlatform makes a new Platform
 * on every call.
 */
package cn.sharesdk.framework;

import android.content.Context;

/**
 * ShareSDK（分享与第三方登录服务）的替代品：不联网，平台由 Platform 在本机完成授权。
 */
public class ShareSDK {

	public static void initSDK(Context context) {
		// 替代品无需初始化
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(context, name);
	}
}
