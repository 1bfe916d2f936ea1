package com.zensaro.weishimei.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 以给定样式显示给定View的对话框。
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, View view, int theme) {
		super(context, theme);
		setContentView(view);
	}
}
