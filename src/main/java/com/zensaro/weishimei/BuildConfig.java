package com.zensaro.weishimei;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
