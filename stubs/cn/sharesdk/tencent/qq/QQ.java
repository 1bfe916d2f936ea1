/*
 * Only NAME is kept; in ShareSDK this class is itself a Platform.
 */
package cn.sharesdk.tencent.qq;

/**
 * ShareSDK QQ 平台的替代品：只有平台名。
 */
public class QQ {
	public static final String NAME = "QQ";
}
