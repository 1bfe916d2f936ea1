package com.zensaro.weishimei.swipe;

/**
 * 列表布局资源ID必须要在这里返回。
 */
public interface SwipeAdapterInterface {

    //列表布局资源ID，对ListView和GridView都有效。
    int getSwipeLayoutResourceId(int position);
}
