/*
 * Keeps one loading dialog in a static field. Showing a new dialog first dismisses the old one,
 * and dismissProgress clears the field so repeated calls do nothing.
 */
package com.zensaro.weishimei.utils;

import android.app.Dialog;
import android.content.Context;

import com.zensaro.weishimei.R;

/**
 * 加载进度框，同一时间只显示一个
 */
public class ProgressUtils {
    private static Dialog mProgressDialog;

    /**
     * @param cancelable           能否用返回键取消
     * @param canceledOnTouchOutside 点击外部能否取消
     */
    public static void ShowProgressNormal(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        dismissProgress();
        mProgressDialog = new Dialog(context, R.style.progress_dialog);
        mProgressDialog.setContentView(R.layout.loading_dialog);
        mProgressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.show();
    }

    public static void dismissProgress() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // The field is cleared even when the dialog was already hidden, for example after the
            // user cancelled it, so the next show starts fresh.
            mProgressDialog = null;
        }
    }
}
