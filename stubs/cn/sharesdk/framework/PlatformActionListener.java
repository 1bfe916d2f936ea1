package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * ShareSDK 平台操作回调的替代品。
 */
public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
