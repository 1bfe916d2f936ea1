/*
 * Android Handler that keeps the Context given when it is built.
 */
package com.zensaro.weishimei.utils.recipes;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {

    Context context;

    public CycleViewPagerHandler(Context context) {
        // The no-argument super call binds this Handler to the calling thread's Looper.
        super();
        this.context = context;
    }
}
