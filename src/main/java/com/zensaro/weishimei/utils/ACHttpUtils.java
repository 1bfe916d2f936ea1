/*
 * Sets the message name on the request, then passes it to AC with fixed service arguments; the
 * reply or error comes back through callBack. The two methods differ only in calling the signed or
 * the unsigned send.
 */
package com.zensaro.weishimei.utils;

import android.content.Context;

import com.accloud.cloudservice.AC;
import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACMsg;

public class ACHttpUtils {

    public static void sendToACService(Context context,
                                       String Name, ACMsg req, PayloadCallback<ACMsg> callBack) {
        req.setName(Name);
        AC.sendToService("vmaxcn", "Test", 3, req, callBack);
    }
    public static void sendToServiceWithoutSign(Context context,String Name, ACMsg req,
                                                  PayloadCallback<ACMsg> callBack) {
        req.setName(Name);
        AC.sendToServiceWithoutSign("vmaxcn", "Test", 3, req, callBack);
    }
}
