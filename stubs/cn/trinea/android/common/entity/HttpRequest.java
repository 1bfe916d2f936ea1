/*
 * Only the URL, the parameters and the connect timeout are kept; the library class carries further
 * request settings that this one lacks.
 */
package cn.trinea.android.common.entity;

import java.util.Map;

/**
 * trinea android-common 的 HttpRequest 替代品：一次 GET 请求的地址、参数和连接超时。
 */
public class HttpRequest {
	private String url;
	private Map<String, String> parasMap;
	private int connectTimeout;

	public HttpRequest(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public Map<String, String> getParasMap() {
		return parasMap;
	}

	public void setParasMap(Map<String, String> parasMap) {
		this.parasMap = parasMap;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}
}
