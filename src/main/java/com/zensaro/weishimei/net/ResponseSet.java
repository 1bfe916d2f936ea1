package com.zensaro.weishimei.net;

/**
 * 网络请求的结果，交给IAsyncTaskListener
 */
public class ResponseSet {
}
