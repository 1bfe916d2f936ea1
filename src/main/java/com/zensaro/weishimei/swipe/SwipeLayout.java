/*
 * A FrameLayout row that slides its top child to the left to uncover a menu child pinned to its
 * right edge. checkDrag decides from the first movement whether a gesture is a horizontal drag.
 * While dragging, the surface follows the finger within the menu width, and on release setStatus
 * snaps it open or closed and tells the attached manager. A tap that is not a drag goes to the
 * row's own click listener, closes an open row, or is passed to the enclosing list as an item
 * click.
 */
package com.zensaro.weishimei.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * 可横向滑动的列表行：第一个子控件是藏在右边的菜单，最后一个是上面的内容。
 * 向左拖动内容露出菜单，拖过菜单一半宽松手就打开，否则合上。
 */
public class SwipeLayout extends FrameLayout {
	private boolean mSwipeEnabled = true;
	private Status mStatus = Status.Close;
	private float mDownX, mDownY, mStartX;
	private boolean mDragging;
	private int mTouchSlop;
	// 打开、合上时通知适配器的管理者
	SwipeItemMangerImpl mManager;

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public enum Status {
		Open, Close
	}

	public void setSwipeEnabled(boolean enabled) {
		mSwipeEnabled = enabled;
	}

	public Status getOpenStatus() {
		return mStatus;
	}

	public void open() {
		setStatus(Status.Open);
	}

	public void close() {
		setStatus(Status.Close);
	}

	private View getMenu() {
		return getChildCount() > 1 ? getChildAt(0) : null;
	}

	private View getSurface() {
		return getChildAt(getChildCount() - 1);
	}

	private void setStatus(Status status) {
		mStatus = status;
		moveSurface(status == Status.Open ? -getMenuWidth() : 0);
		if (mManager != null) {
			mManager.onStatusChanged(this);
		}
	}

	private int getMenuWidth() {
		View menu = getMenu();
		return menu == null ? 0 : menu.getMeasuredWidth();
	}

	private void moveSurface(float x) {
		View menu = getMenu();
		if (menu != null) {
			menu.setVisibility(x < 0 ? VISIBLE : INVISIBLE);
			getSurface().setTranslationX(x);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		View menu = getMenu();
		if (menu != null) {
			// 菜单贴在右边
			menu.layout(r - l - menu.getMeasuredWidth(), 0, r - l, menu.getMeasuredHeight());
			// Reapplies the offset after layout because getMeasuredWidth is zero until the menu
			// has been measured. Without this, an open() called from bind before the first layout
			// would leave the surface at 0.
			moveSurface(mStatus == Status.Open ? -getMenuWidth() : 0);
		}
	}

	private boolean checkDrag(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mStartX = getSurface().getTranslationX();
			mDragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
			float dx = Math.abs(ev.getX() - mDownX);
			// A drag starts only once horizontal travel passes the system touch slop and is larger
			// than vertical travel, so vertical list scrolls still reach the list.
			// requestDisallowInterceptTouchEvent then stops the list from taking over the gesture.
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		return mDragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mSwipeEnabled && getMenu() != null && checkDrag(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSwipeEnabled || getMenu() == null) {
			return super.onTouchEvent(ev);
		}
		checkDrag(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (mDragging) {
				float x = mStartX + ev.getX() - mDownX;
				// Clamped between minus the menu width and 0. With a 200px menu, starting closed
				// and moving the finger 250px left gives -200.
				moveSurface(Math.max(-getMenuWidth(), Math.min(0, x)));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				// Opens when the surface is past half the menu width. With a 200px menu, a release
				// at -150 opens the row and a release at -80 closes it.
				setStatus(getSurface().getTranslationX() < -getMenuWidth() / 2 ? Status.Open : Status.Close);
			} else if (hasOnClickListeners()) {
				performClick();
			} else if (mStatus == Status.Open) {
				close();
			} else {
				performItemClick();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// Snaps the surface back to the current state's offset after an interrupted drag.
			setStatus(mStatus);
			break;
		}
		return true;
	}

	// 没有拖动的点击交给所在列表，当作点了这一行
	private void performItemClick() {
		View row = this;
		while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		if (row.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) row.getParent();
			int position = list.getPositionForView(row);
			if (position != AdapterView.INVALID_POSITION) {
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
			}
		}
	}
}
