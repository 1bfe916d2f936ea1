/*
 * Opens a full-screen dialog whose image is loaded from the URL through the shared ImageLoader,
 * and closes the dialog when the image is tapped.
 */
package com.zensaro.weishimei.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zensaro.weishimei.R;

/**
 * 在对话框中显示大图，点击图片关闭
 */
public class ShowBigImageUtils {
    public static void show(Context context, String url) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_large_image);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView ivLarge = (ImageView) dialog.findViewById(R.id.large_image);
        // ImageLoader loads the image asynchronously, so the dialog can appear before the picture
        // does.
        ImageLoader.getInstance().displayImage(url, ivLarge);
        ivLarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
