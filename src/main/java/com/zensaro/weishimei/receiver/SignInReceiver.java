/*
 * Turns every received broadcast into an empty message with what 0 on the handler given to the
 * constructor. The intent's action and extras are never read.
 */
package com.zensaro.weishimei.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * 签到广播接收器
 */
public class SignInReceiver extends BroadcastReceiver {

    private Handler mHandler;

    public SignInReceiver(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mHandler.sendEmptyMessage(0);
    }
}
