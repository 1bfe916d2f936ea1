/*
 * Only NAME is kept; in ShareSDK this class is itself a Platform.
 */
package cn.sharesdk.wechat.friends;

/**
 * ShareSDK 微信平台的替代品：只有平台名。
 */
public class Wechat {
	public static final String NAME = "Wechat";
}
