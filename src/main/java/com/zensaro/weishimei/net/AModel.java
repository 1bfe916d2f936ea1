/*
 * Base for network-backed models. Each instance gets its own AClient, configured to allow circular
 * redirects and preloaded with the shared static headers. It also keeps a lazily created list of
 * IAsyncTaskListener observers and an optional parser. Subclasses supply getData and the three
 * fetch variants. Call init before constructing models, so that their clients receive the full
 * header set.
 */
package com.zensaro.weishimei.net;

import android.annotation.SuppressLint;
import android.content.Context;

import cn.trinea.android.common.service.HttpCache;

import com.zensaro.weishimei.core.ABaseApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AModel {
	/** 网络超时时间 **/
	public static int TIME_OUT = 20000;
	/**
	 * Shared by every model. Each client copies these entries once at construction, so later
	 * changes to this map do not reach existing clients.
	 */
	private static Map<String, String> sHeaders = new HashMap<String, String>();
	/************************* 类定义 ********************************/
	public enum STATE {
		DATA_REFRESH_ONLY, FRAGMENT_REPLACE, UI_REFRESH, POST,GET
	}

	/** 观察者 */
	protected List<IAsyncTaskListener> observers = null;
	protected Context ctx = null;
	/** 网络请求设置 */
	protected AsyncHttpClient anotherHttpClient;
	protected String url = "";
	private ADataParser parser;

	public AModel(Context ctx) {
		this.ctx = ctx;
		anotherHttpClient = new AClient(ctx);
		// Lets the underlying HTTP client follow redirect chains that revisit a URL.
		anotherHttpClient.getHttpClient().getParams()
				.setParameter("http.protocol.allow-circular-redirects", true);
		buildHeaders();
	}

	public AModel(Context ctx, String url) {
		this.url = url;
		this.ctx = ctx;
		anotherHttpClient = new AClient(ctx);
		anotherHttpClient.getHttpClient().getParams()
				.setParameter("http.protocol.allow-circular-redirects", true);
		buildHeaders();
		// Only this constructor registers the context as an observer. The cast throws
		// ClassCastException unless the context implements IAsyncTaskListener.
		if (ctx != null) {
			addObserver((IAsyncTaskListener) ctx);
		}
	}
	
	/**
	 * Fills the shared headers with an accessToken entry and the JSON content type; models built
	 * before this call miss them.
	 */
	public static void init() {
		sHeaders.put("accessToken", "");
		sHeaders.put("Content-Type", "application/json;charset=utf-8");
		sHeaders.put("Content-Encoding", "utf-8");
	}

	/**
	 * 注册观察
	 * 
	 * @param o
	 */
	public void addObserver(IAsyncTaskListener o) {
		// Created on first registration. The same listener can be added twice and will then appear
		// twice.
		if (observers == null) {
			observers = new ArrayList<IAsyncTaskListener>();
		}
		this.observers.add(o);
	}

	public void removeObserver(IAsyncTaskListener o) {
		if (observers != null && observers.size() > 0) {
			observers.remove(o);
		}
	}

	/**
	 * 从httpClient中抽取出的HttpCache
	 * 
	 * @return
	 */
	public HttpCache getHttpCache() {
		// Returns the application-wide cache, not one owned by this model.
		return ABaseApplication.httpCache;
	}

	public ADataParser getParser() {
		return parser;
	}

	public void setParser(ADataParser parser) {
		this.parser = parser;
	}

	/**
	 * 获取数据
	 * 
	 * @return
	 */
	public abstract List<?> getData();

	/**
	 * 请求数据
	 * 
	 * @param state
	 */
	public abstract void fetch(STATE state);

	public abstract void fetch(STATE state, String key, HttpCache.HttpCacheListener listener,
			Map<String, String> params);

	public abstract void fetch(STATE state, String key,
			AsyncHttpResponseHandler listener, Map<String, String> params, STATE nextState);

	@SuppressLint("SimpleDateFormat")
	private void buildHeaders() {
		if (sHeaders != null) {
			// Re-put on every build, so even without init each client gets at least
			// Content-Encoding.
			sHeaders.put("Content-Encoding", "utf-8");
			for (Map.Entry<String, String> header : sHeaders.entrySet()) {
				anotherHttpClient.addHeader(header.getKey(), header.getValue());
			}
		}
	}
}
