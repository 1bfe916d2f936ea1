package com.accloud.cloudservice;

/**
 * 云端 SDK 的上传进度回调替代品（进程内）。
 */
public interface ProgressCallback {

	void progress(double progress);
}
