package com.accloud.service;

/**
 * 云端 SDK 的第三方登录平台替代品（进程内）。
 */
public enum ACThirdPlatform {
	QQ, WEIXIN, SINA
}
