/*
 * Decodes an image from a content Uri at a reduced power-of-two size, and returns null on any
 * failure.
 */
package com.zensaro.weishimei.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public class ImageCompress {
    /**
     * 按比例缩小读取图片，使其不超过 ww x hh，读取失败返回null
     */
    public static Bitmap ratioFromUri(Context context, Uri uri, float ww, float hh) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 先只读尺寸
            options.inJustDecodeBounds = true;
            InputStream is = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(is, null, options);
            is.close();
            // 缩小倍数取2的幂
            int be = 1;
            // The first decode only filled outWidth and outHeight, which is why the stream is
            // opened again for the real decode. The sample size doubles until both scaled sides
            // fit, using integer division: a 4000x3000 image with ww 800 and hh 600 goes through
            // 1, 2, 4 and 8, where 500x375 fits.
            while (options.outWidth / be > ww || options.outHeight / be > hh) {
                be *= 2;
            }
            options.inSampleSize = be;
            options.inJustDecodeBounds = false;
            is = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
