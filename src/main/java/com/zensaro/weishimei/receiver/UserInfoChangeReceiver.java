/*
 * Forwards every received broadcast to the handler passed in as an empty message with what 0. It
 * holds no other state and reads nothing from the intent.
 */
package com.zensaro.weishimei.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class UserInfoChangeReceiver extends BroadcastReceiver {

    private Handler mHandler;

    public UserInfoChangeReceiver(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //收到广播，直接更新
        mHandler.sendEmptyMessage(0);
    }
}
