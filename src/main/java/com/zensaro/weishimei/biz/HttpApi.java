/*
 * Sends the app's HTTP requests, either through the cache provided by AModel or directly through
 * AModel's anotherHttpClient with GET or POST. Callers take the shared instance from getInstance
 * and call a named API method. That method looks up its URL in AppConfig by key and hands the
 * caller's listener and parameters to the server overload of fetch. Responses reach the caller
 * only through that listener.
 */
package com.zensaro.weishimei.biz;

import android.content.Context;
import android.util.Log;

import cn.trinea.android.common.entity.HttpRequest;
import cn.trinea.android.common.service.HttpCache;

import com.zensaro.weishimei.core.AppConfig;
import com.zensaro.weishimei.net.AModel;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

/**
 * Http数据接口
 * 当网络链接的时候获取的数据，有缓存机制
 */
public class HttpApi extends AModel {
    private static final String TAG = "HttpApi";
    static HttpApi sApi = null;
    private Context mContext;

    /**
     * Lazily creates the shared instance on the first call. Later calls return that same instance
     * and ignore their context argument, so the first context passed is the one used for POST
     * requests.
     */
    public static HttpApi getInstance(Context context) {
        if (sApi == null) {
            sApi = new HttpApi(context);
        }
        return sApi;
    }

    public HttpApi(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void fetch(STATE state) {

    }

    // 从本地cache取
    @Override
    public void fetch(STATE state, String url, HttpCache.HttpCacheListener httpListener, Map<String, String> params) {
        // The state argument is not read. The URL, the parameter map and the TIME_OUT connect
        // timeout go into an HttpRequest, and the cache from AModel answers through httpListener.
        HttpRequest httpRequest = new HttpRequest(url);
        httpRequest.setParasMap(params);
        // 设置连接超时时间
        httpRequest.setConnectTimeout(TIME_OUT);
        super.getHttpCache().httpGet(httpRequest, httpListener);
    }

    @Override
    public List<?> getData() {
        return null;
    }

    // 从服务器取
    @Override
    public void fetch(STATE state, String url, AsyncHttpResponseHandler httpListener, Map<String, String> params, STATE s_GetOrPost) {
        if (params != null)
            Log.v(TAG, "url:" + url + "\n data:" + params.keySet().toString());
        else
            Log.v(TAG, "url:" + url + "\n data:--");
        // Any value of s_GetOrPost other than POST, including null, falls through to GET. The
        // first state argument plays no part in building the request.
        if (s_GetOrPost == STATE.POST)
            anotherHttpClient.post(mContext, url, jsonParams(params), httpListener);
        else
            anotherHttpClient.get(url, new RequestParams(params), httpListener);
    }

    /**
     * POST的参数：请求头声明请求体是JSON（AModel.init），参数也按JSON发送
     */
    private static RequestParams jsonParams(Map<String, String> params) {
        RequestParams requestParams = new RequestParams(params);
        requestParams.setUseJsonStreamer(true);
        // 不附加耗时字段
        requestParams.setElapsedFieldInJsonStreamer(null);
        return requestParams;
    }

    /**
     * 用户登录
     */
    public void loginHttpApi(AsyncHttpResponseHandler httpListener, Map<String, String> params) {
        // Login is the only API method here sent as GET, so its parameters travel in the query
        // string. The methods below all use POST with a JSON body.
        fetch(STATE.DATA_REFRESH_ONLY, AppConfig.getUrlByName("login"), httpListener, params, STATE.GET);
    }

    /**
     * 提问的接口
     */
    public void pushQuestionHttpApi(AsyncHttpResponseHandler httpListener, Map<String, String> params) {
        fetch(STATE.DATA_REFRESH_ONLY, AppConfig.getUrlByName("pushQuestion"), httpListener, params, STATE.POST);
    }

    /**
     * 收藏的接口
     */
    public void collectHttpApi(AsyncHttpResponseHandler httpListener, Map<String, String> params) {
        fetch(STATE.DATA_REFRESH_ONLY, AppConfig.getUrlByName("collect"), httpListener, params, STATE.POST);
    }

    /**
     * 点赞的接口
     */
    public void praiseHttpApi(AsyncHttpResponseHandler httpListener, Map<String, String> params) {
        fetch(STATE.DATA_REFRESH_ONLY, AppConfig.getUrlByName("praise"), httpListener, params, STATE.POST);
    }

    /**
     * 评论的接口
     */
    public void commentHttpApi(AsyncHttpResponseHandler httpListener, Map<String, String> params) {
        fetch(STATE.DATA_REFRESH_ONLY, AppConfig.getUrlByName("comment"), httpListener, params, STATE.POST);
    }

}
