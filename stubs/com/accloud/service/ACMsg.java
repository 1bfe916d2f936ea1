package com.accloud.service;

/**
 * 云端 SDK 的 ACMsg 替代品（进程内）：带消息名的 ACObject。
 */
public class ACMsg extends ACObject {

	private String mName;

	public void setName(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}
}
