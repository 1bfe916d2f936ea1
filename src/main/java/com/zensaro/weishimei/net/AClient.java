/*
 * Wraps AsyncHttpClient so that each of the twelve get and post overloads here first checks
 * connectivity. When offline, it shows a no-network toast, sends nothing and returns null.
 * Otherwise, it delegates unchanged to the superclass. The constructor's context serves both the
 * check and the toast.
 */
package com.zensaro.weishimei.net;

import android.content.Context;

import cn.trinea.android.common.util.ToastUtils;

import com.zensaro.weishimei.utils.NetUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 增加网络判断，无网络时提示
 */

public class AClient extends AsyncHttpClient {

	/**
	 * Used for both the connectivity check and the toast. A null value makes every request here
	 * count as offline, so none is sent.
	 */
	private Context mContext;

	public AClient(Context context) {
		mContext = context;
	}

	@Override
	public RequestHandle get(Context context, String url, Header[] headers,
			RequestParams params, ResponseHandlerInterface responseHandler) {
		// Stays null when the request is skipped, so callers must null-check the returned handle
		// before cancelling or querying it.
		RequestHandle handle = null;
		if (!checkNet()) {
			ToastUtils.show(mContext, "当前没有网络");
		} else {
			handle = super.get(context, url, headers, params, responseHandler);
		}
		return handle;
	}

	@Override
	public RequestHandle get(Context context, String url, HttpEntity entity,
			String contentType, ResponseHandlerInterface responseHandler) {
		RequestHandle handle = null;
		if (!checkNet()) {
			ToastUtils.show(mContext, "当前没有网络");
		} else {
			handle = super.get(context, url, entity, contentType,
					responseHandler);
		}
		return handle;
	}

	@Override
	public RequestHandle get(Context context, String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		RequestHandle handle = null;
		if (!checkNet()) {
			ToastUtils.show(mContext, "当前没有网络");
		} else {
			handle = super.get(context, url, params, responseHandler);
		}
		return handle;
	}

	@Override
	public RequestHandle get(Context context, String url,
			ResponseHandlerInterface responseHandler) {
		RequestHandle handle = null;
		if (!checkNet()) {
			ToastUtils.show(mContext, "当前没有网络");
		} else {
			handle = super.get(context, url, responseHandler);
		}
		return handle;
	}

	@Override
	public RequestHandle get(String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		RequestHandle handle = null;
		if (!checkNet()) {
			ToastUtils.show(mContext, "当前没有网络");
		} else {
			handle = super.get(url, params, responseHandler);
		}
		return handle;
	}

	@Override
	public RequestHandle get(String url, ResponseHandlerInterface responseHandler) {
		RequestHandle handle = null;
		if (!checkNet()) {
			ToastUtils.show(mContext, "当前没有网络");
		} else {
			handle = super.get(url, responseHandler);
		}
		return handle;
	}

	@Override
	public RequestHandle post(Context context, String url, Header[] headers,
			HttpEntity entity, String contentType,
			ResponseHandlerInterface responseHandler) {
		RequestHandle handle = null;
		if (!checkNet()) {
			ToastUtils.show(mContext, "当前没有网络");
		} else {
			handle = super.post(context, url, headers, entity, contentType,
					responseHandler);
		}
		return handle;
	}

	@Override
	public RequestHandle post(Context context, String url, Header[] headers,
			RequestParams params, String contentType,
			ResponseHandlerInterface responseHandler) {
		RequestHandle handle = null;
		if (!checkNet()) {
			ToastUtils.show(mContext, "当前没有网络");
		} else {
			handle = super.post(context, url, headers, params, contentType,
					responseHandler);
		}
		return handle;
	}

	@Override
	public RequestHandle post(Context context, String url, HttpEntity entity,
			String contentType, ResponseHandlerInterface responseHandler) {
		RequestHandle handle = null;
		if (!checkNet()) {
			ToastUtils.show(mContext, "当前没有网络");
		} else {
			handle = super.post(context, url, entity, contentType,
					responseHandler);
		}
		return handle;
	}

	@Override
	public RequestHandle post(Context context, String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		RequestHandle handle = null;
		if (!checkNet()) {
			ToastUtils.show(mContext, "当前没有网络");
		} else {
			handle = super.post(context, url, params, responseHandler);
		}
		return handle;
	}

	@Override
	public RequestHandle post(String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		RequestHandle handle = null;
		if (!checkNet()) {
			ToastUtils.show(mContext, "当前没有网络");
		} else {
			handle = super.post(url, params, responseHandler);
		}
		return handle;
	}

	@Override
	public RequestHandle post(String url, ResponseHandlerInterface responseHandler) {
		RequestHandle handle = null;
		if (!checkNet()) {
			ToastUtils.show(mContext, "当前没有网络");
		} else {
			handle = super.post(url, responseHandler);
		}
		return handle;
	}

	/**
	 * Only the exact value "NO" from NetUtils means offline. Any other result, including null,
	 * lets the request go out. Example: "WIFI" returns true; "NO" returns false.
	 */
	private boolean checkNet() {
		return mContext != null
				&& !"NO".equals(NetUtils.getNetConnect(mContext));
	}

}
