/*
 * Callbacks that receive a ResponseSet, one for a successful request and one for a failed one.
 */
package com.zensaro.weishimei.net;

public interface IAsyncTaskListener {
	void executeSucceed(ResponseSet responseSet);

	void executeFailed(ResponseSet responseSet);
}
