package com.accloud.service;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.cloudservice.ProgressCallback;
import com.accloud.cloudservice.VoidCallback;

/**
 * 云端 SDK 的文件管理接口替代品（进程内），由 cloudservice.ACFileManager 实现。
 */
public interface ACFileMgr {

	void uploadFile(ACFileInfo info, ProgressCallback progress, VoidCallback callback);

	void getDownloadUrl(ACFileInfo info, long expireTime, PayloadCallback<String> callback);
}
