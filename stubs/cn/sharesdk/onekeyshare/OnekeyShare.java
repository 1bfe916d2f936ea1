/*
 * Unlike ShareSDK, disableSSOWhenAuthorize and setDialogMode do nothing, and picking a platform
 * sends nothing: it only toasts the title, which onShare may have changed.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/**
 * ShareSDK 一键分享的替代品：show() 弹出平台列表，选中后把内容交给
 * ShareContentCustomizeCallback 修改，然后提示“已分享到…”，不联网。
 */
public class OnekeyShare {
	private static final String[] NAMES = { "QQ", "Wechat", "SinaWeibo" };
	private static final String[] LABELS = { "QQ", "微信", "新浪微博" };
	private HashMap<String, String> mParams = new HashMap<String, String>();
	private ShareContentCustomizeCallback mCallback;

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		mCallback = callback;
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setDialogMode() {
	}

	public void setTitle(String title) {
		mParams.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		mParams.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		mParams.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		mParams.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		mParams.put("url", url);
	}

	public void setSite(String site) {
		mParams.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		mParams.put("siteUrl", siteUrl);
	}

	public void show(final Context context) {
		new AlertDialog.Builder(context).setTitle("分享到")
				.setItems(LABELS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Platform platform = ShareSDK.getPlatform(context, NAMES[which]);
						Platform.ShareParams params = new Platform.ShareParams(mParams);
						if (mCallback != null) {
							mCallback.onShare(platform, params);
						}
						Toast.makeText(context, "已分享到" + LABELS[which] + "：" + params.getTitle(),
								Toast.LENGTH_SHORT).show();
					}
				}).show();
	}
}
