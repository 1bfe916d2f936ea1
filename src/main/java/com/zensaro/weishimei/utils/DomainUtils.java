/*
 * Helpers that read the cached user and build unique-looking names from the current time, a random
 * UUID and, in getPath, the user's id.
 */
package com.zensaro.weishimei.utils;

import android.os.Environment;

import com.zensaro.weishimei.core.WeishimeiApplication;
import com.zensaro.weishimei.domain.user.UserInfo;

import java.text.SimpleDateFormat;
import java.util.UUID;

public class DomainUtils {
    private static ACache mACache;
    private static UserInfo userInfo;
    /**
     * Reads the userObject entry from ACache on every call, so it reflects what addScore last
     * stored; the static fields only keep the latest result.
     */
    public static UserInfo getUserInfo() {
        mACache = ACache.get(WeishimeiApplication.getWeishimeiApplication());
        userInfo = (UserInfo) mACache.getAsObject("userObject");
        return userInfo;
    }
    public static String getPath() {
        UUID uuid = UUID.randomUUID();//获取唯一标识
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
        String Id = getUserInfo().getUserId()+"";
        // Joined without separators: the user id, a 14-character timestamp, then a 36-character
        // UUID, so the UUID keeps names distinct even within the same second.
        String pathName = Id + sDateFormat.format(new java.util.Date()) + uuid.toString();
        return pathName;
    }
    public static String getImagePath() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
        String pathName = sDateFormat.format(new java.util.Date());
        String path = "file://" + Environment.getExternalStorageDirectory() + "/" + pathName + ".png";
        return path;
    }
    public static String getImageToAbleCloudPath() {
        UUID uuid = UUID.randomUUID();//获取唯一标识
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
        // Same layout as getPath without the user id, so it does not need a cached user.
        String pathName = sDateFormat.format(new java.util.Date()) + uuid.toString();
        return pathName;
    }
}
