package cn.trinea.android.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * trinea android-common 的 ToastUtils 替代品。
 */
public class ToastUtils {

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
