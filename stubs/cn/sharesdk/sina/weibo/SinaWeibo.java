/*
 * Only NAME is kept; in ShareSDK this class is itself a Platform.
 */
package cn.sharesdk.sina.weibo;

/**
 * ShareSDK 新浪微博平台的替代品：只有平台名。
 */
public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
