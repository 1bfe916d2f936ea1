/*
 * One static Toast is reused: later calls only replace its text, and the context from the first
 * call creates it.
 */
package com.zensaro.weishimei.utils;

import android.content.Context;
import android.widget.Toast;

public class Pop {
	static Toast toast = null;

	public static void popToast(Context mContext,String message){
		if(toast == null){
			toast = Toast.makeText(mContext,message,Toast.LENGTH_LONG);
		}else{
			toast.setText(message);
		}
		toast.show();
	}
}
