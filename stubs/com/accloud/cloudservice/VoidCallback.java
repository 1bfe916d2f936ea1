package com.accloud.cloudservice;

import com.accloud.service.ACException;

/**
 * 云端 SDK 的无结果回调替代品（进程内），在主线程回调。
 */
public interface VoidCallback {

	void success();

	void error(ACException e);
}
