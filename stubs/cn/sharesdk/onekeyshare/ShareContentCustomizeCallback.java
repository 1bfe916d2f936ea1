package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * ShareSDK 一键分享“按平台修改分享内容”回调的替代品。
 */
public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
