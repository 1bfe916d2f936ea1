/*
 * Contract for a swipe-list manager. It opens and closes items by adapter position, reports the
 * open positions and the open SwipeLayout views, and keeps a SwipeItemMangerImpl.Mode value set by
 * the caller.
 */
package com.zensaro.weishimei.swipe;

import java.util.List;

public interface SwipeItemMangerInterface {

    //open the item of the specific position.打开position位置的item。
    // position位置
    void openItem(int position);

    //close the item of the specific position.关闭position位置的item。
    // position位置
    void closeItem(int position);

    //return the position of all opened items.返回已经打开的item的列表。
    // 已经打开的item列表
    List<Integer> getOpenItems();


    //return all opened swipe layout.返回已经打开的item里面的swipelayout列表。
    // 已经打开的swipelayout列表
    List<SwipeLayout> getOpenLayouts();

    //remove or add item.移除或者添加item。
    void removeShownLayouts(SwipeLayout layout);

    //评估position位置的item是否被打开。
    boolean isOpen(int position);

    //获取item swipe mode
    SwipeItemMangerImpl.Mode getMode();

    //设置item swipe mode
    void setMode(SwipeItemMangerImpl.Mode mode);

    void closeAllExcept(SwipeLayout layout);
}
