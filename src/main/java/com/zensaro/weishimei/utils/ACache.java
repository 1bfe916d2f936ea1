/*
 * Stores Serializable objects as files in an "ACache" folder under the app cache directory, one
 * file per key. put writes an object with Java serialization, getAsObject reads it back and remove
 * deletes the file. Read and write failures are printed and not thrown.
 */
package com.zensaro.weishimei.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 以文件保存可序列化对象的缓存，目录为应用缓存目录下的ACache
 */
public class ACache {
    private File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
        mCacheDir.mkdirs();
    }

    public static ACache get(Context ctx) {
        // Each call builds a new instance and creates the folder if it is missing; an instance
        // holds no other state.
        return new ACache(new File(ctx.getCacheDir(), "ACache"));
    }

    public void put(String key, Serializable value) {
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(newFile(key)))) {
            oos.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 没有缓存或读取失败时返回null
     */
    public Object getAsObject(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void remove(String key) {
        newFile(key).delete();
    }

    private File newFile(String key) {
        // The file name is the decimal String.hashCode of the key, so key "a" is stored as file
        // "97". A negative hash gives a name starting with "-".
        return new File(mCacheDir, key.hashCode() + "");
    }
}
