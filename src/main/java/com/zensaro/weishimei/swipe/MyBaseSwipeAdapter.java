/*
 * Variant in which the subclass receives the recycled row and decides itself whether to reuse it.
 * The two-argument generateView just forwards with a null row, and getView keeps the base class's
 * bind-then-fill order.
 */
package com.zensaro.weishimei.swipe;

import android.view.View;
import android.view.ViewGroup;

/**
 * 与 BaseSwipeAdapter 相同，只是 generateView 拿到可复用的 convertView，自己决定是否重新生成。
 */
public abstract class MyBaseSwipeAdapter extends BaseSwipeAdapter {

	public abstract View generateView(int position, View convertView, ViewGroup parent);

	@Override
	public View generateView(int position, ViewGroup parent) {
		return generateView(position, null, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = generateView(position, convertView, parent);
		mItemManger.bind(v, position);
		fillValues(position, v);
		return v;
	}
}
