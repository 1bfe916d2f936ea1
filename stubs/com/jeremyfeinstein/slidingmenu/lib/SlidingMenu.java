package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * jeremyfeinstein SlidingMenu（侧滑菜单）的替代品：下面是菜单（behind），上面是内容（above）。
 * toggle() 把内容向右移开，只露出 behindOffset 宽的一条，菜单显示出来；再调一次移回。
 * 没有动画，也不能用手势拉出菜单。
 */
public class SlidingMenu extends FrameLayout {
	/**
	 * The library also defines TOUCHMODE_MARGIN (0) and TOUCHMODE_FULLSCREEN (1); this stub has
	 * only TOUCHMODE_NONE, with the library's value 2.
	 */
	public static final int TOUCHMODE_NONE = 2;
	private View mAbove;
	private View mBehind;
	private int mBehindOffset;
	private boolean mMenuShowing;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View view) {
		if (mAbove != null) {
			removeView(mAbove);
		}
		mAbove = view;
		addView(view);
	}

	public void setMenu(View view) {
		if (mBehind != null) {
			removeView(mBehind);
		}
		mBehind = view;
		view.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setBehindOffset(mBehindOffset);
	}

	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		if (mBehind != null) {
			((LayoutParams) mBehind.getLayoutParams()).rightMargin = offset;
			mBehind.requestLayout();
		}
	}

	public void setTouchModeAbove(int mode) {
		// 替代品不支持手势，菜单只能由 toggle() 打开
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void toggle() {
		mMenuShowing = !mMenuShowing;
		if (mBehind != null) {
			mBehind.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
		}
		if (mAbove != null) {
			mAbove.setTranslationX(mMenuShowing ? getWidth() - mBehindOffset : 0);
		}
	}
}
