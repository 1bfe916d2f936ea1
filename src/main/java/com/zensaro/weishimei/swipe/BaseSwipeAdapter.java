/*
 * Base for list adapters whose rows contain a SwipeLayout. getView reuses a recycled row or asks
 * the subclass to build one. It then lets the shared SwipeItemMangerImpl restore that row's open
 * or closed state, and only after that has the subclass fill in the data. Every open/close query
 * and command is passed straight to that manager.
 */
package com.zensaro.weishimei.swipe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 可滑动行的适配器：新行由 generateView 生成，每次显示都调用 fillValues 填数据。
 */
public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeItemMangerInterface,
		SwipeAdapterInterface {
	/**
	 * Holds the open positions for the whole list; it is given this adapter so it can call
	 * notifyDataSetChanged after openItem, closeItem or setMode.
	 */
	protected SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, parent);
		}
		// Runs on every call, recycled rows included, because a reused view may still show the
		// swipe state of the position it held before.
		mItemManger.bind(v, position);
		fillValues(position, v);
		return v;
	}

	@Override
	public void openItem(int position) {
		mItemManger.openItem(position);
	}

	@Override
	public void closeItem(int position) {
		mItemManger.closeItem(position);
	}

	@Override
	public List<Integer> getOpenItems() {
		return mItemManger.getOpenItems();
	}

	@Override
	public List<SwipeLayout> getOpenLayouts() {
		return mItemManger.getOpenLayouts();
	}

	@Override
	public void removeShownLayouts(SwipeLayout layout) {
		mItemManger.removeShownLayouts(layout);
	}

	@Override
	public boolean isOpen(int position) {
		return mItemManger.isOpen(position);
	}

	@Override
	public SwipeItemMangerImpl.Mode getMode() {
		return mItemManger.getMode();
	}

	@Override
	public void setMode(SwipeItemMangerImpl.Mode mode) {
		mItemManger.setMode(mode);
	}

	@Override
	public void closeAllExcept(SwipeLayout layout) {
		mItemManger.closeAllExcept(layout);
	}
}
