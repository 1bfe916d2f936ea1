package com.accloud.service;

/**
 * 云端 SDK 的 ACUserInfo 替代品（进程内）：账号 id 和昵称。
 */
public class ACUserInfo {

	private final long mUserId;
	private final String mName;

	public ACUserInfo(long userId, String name) {
		mUserId = userId;
		mName = name;
	}

	public long getUserId() {
		return mUserId;
	}

	public String getName() {
		return mName;
	}

	@Override
	public String toString() {
		return "ACUserInfo{userId=" + mUserId + ", name=" + mName + "}";
	}
}
