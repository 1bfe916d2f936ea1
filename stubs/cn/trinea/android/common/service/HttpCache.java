/*
 * Unlike the library's, results live only in memory with no expiry, and the Context is ignored.
 * Only a 200 answer is cached, anything else reaches the listener as null, and even a cache hit
 * arrives later through the main looper.
 */
package cn.trinea.android.common.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.trinea.android.common.entity.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * trinea android-common 的 HttpCache 替代品：在工作线程里做 GET（参数拼到地址后面），
 * 成功的结果按完整地址缓存在内存里，结果在主线程交给 HttpCacheListener。
 */
public class HttpCache {
	private Map<String, String> mCache = new ConcurrentHashMap<String, String>();
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public HttpCache(Context context) {
	}

	public void httpGet(final HttpRequest request, final HttpCacheListener listener) {
		final String url = fullUrl(request);
		String cached = mCache.get(url);
		if (cached != null) {
			post(listener, cached, true);
			return;
		}
		new Thread() {
			public void run() {
				String result = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(request.getConnectTimeout());
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						for (int n; (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
						}
						in.close();
						result = out.toString("UTF-8");
						mCache.put(url, result);
					}
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				post(listener, result, false);
			}
		}.start();
	}

	private void post(final HttpCacheListener listener, final String result, final boolean inCache) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPostGet(result, inCache);
				}
			}
		});
	}

	private static String fullUrl(HttpRequest request) {
		StringBuilder sb = new StringBuilder(request.getUrl());
		Map<String, String> params = request.getParasMap();
		if (params != null) {
			char sep = request.getUrl().contains("?") ? '&' : '?';
			try {
				for (Map.Entry<String, String> e : params.entrySet()) {
					sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
					sep = '&';
				}
			} catch (java.io.UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}
		return sb.toString();
	}

	/**
	 * 请求结果回调；请求失败时 response 为 null
	 */
	public interface HttpCacheListener {
		void onPostGet(String response, boolean isInCache);
	}
}
