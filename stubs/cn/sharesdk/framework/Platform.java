/*
 * authorize shows no login screen and reports success through onComplete with the stored nickname
 * and icon; getDb makes a new PlatformDb on each call.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * ShareSDK 第三方平台的替代品：authorize() 不联网，在主线程稍后回调 onComplete，
 * 授权资料见 getDb()。
 */
public class Platform {
	private Context mContext;
	private String mName;
	private PlatformActionListener mListener;

	public Platform(Context context, String name) {
		mContext = context.getApplicationContext();
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public PlatformDb getDb() {
		return new PlatformDb(mContext, mName);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public void authorize() {
		final HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("nickname", getDb().get("nickname"));
		res.put("icon", getDb().get("icon"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onComplete(Platform.this, 1, res);
				}
			}
		});
	}

	/**
	 * 分享内容
	 */
	public static class ShareParams {
		HashMap<String, String> mParams;

		public ShareParams(HashMap<String, String> params) {
			mParams = new HashMap<String, String>(params);
		}

		public void setText(String text) {
			mParams.put("text", text);
		}

		public void setTitle(String title) {
			mParams.put("title", title);
		}

		public void setImageUrl(String imageUrl) {
			mParams.put("imageUrl", imageUrl);
		}

		public String getTitle() {
			return mParams.get("title");
		}
	}
}
