/*
 * Keeps one show flag in a static field, shared by all callers, false until setShow runs.
 */
package com.zensaro.weishimei.bean.community;

/*
 * 用于记录当前分享窗口的状态
 */
public class ShareState {
	private static boolean isShow;

	public static boolean getShow() {
		return isShow;
	}

	public static void setShow(boolean isShow) {
		ShareState.isShow = isShow;
	}

}
