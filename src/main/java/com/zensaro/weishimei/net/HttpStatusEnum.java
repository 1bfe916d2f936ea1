/*
 * Holds a single status constant, HTTP_OK, whose value is "200OK". getErrorStr ignores both
 * arguments and returns a constant.
 */
package com.zensaro.weishimei.net;

import android.content.Context;

/** status返回码 **/
public enum HttpStatusEnum {
	HTTP_OK("200OK");

	private HttpStatusEnum(String status) {
		this.value = status;
	}

	private final String value;

	public String getValue() {
		return this.value;
	}

	public static String getErrorStr(Context ctx, String status) {
		return "";
	}

}
