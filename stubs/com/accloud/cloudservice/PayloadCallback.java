package com.accloud.cloudservice;

import com.accloud.service.ACException;

/**
 * 云端 SDK 的带结果回调替代品（进程内），在主线程回调。
 */
public interface PayloadCallback<T> {

	void success(T payload);

	void error(ACException e);
}
