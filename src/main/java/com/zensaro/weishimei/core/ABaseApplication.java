/*
 * Runs once per process when the Application is created: it reads the app config, then initializes
 * AModel, then creates the shared HttpCache.
 */
package com.zensaro.weishimei.core;

import android.app.Application;

import cn.trinea.android.common.service.HttpCache;

import com.zensaro.weishimei.net.AModel;

/**
 * 应用基类：加载配置、网络请求头和Http缓存
 */
public class ABaseApplication extends Application {

    /**
     * Static so any component can reach it; it stays null until onCreate has run.
     */
    public static HttpCache httpCache;

    @Override
    public void onCreate() {
        super.onCreate();
        // 读取res/xml/config.xml
        AppConfig.init(this);
        AModel.init();
        httpCache = new HttpCache(this);
    }
}
