/*
 * Tracks which list positions have their swipe row open. bind runs from the adapter's getView: it
 * records the row's position in the ValueBox tag and applies the stored state. SwipeLayout calls
 * onStatusChanged back when the user opens or closes a row. In Single mode, opening one row closes
 * every other shown row. openItem, closeItem and setMode change the stored positions and then
 * redraw the list so that bind applies them.
 */
package com.zensaro.weishimei.swipe;

import android.view.View;
import android.widget.BaseAdapter;

import com.zensaro.weishimei.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 记录列表里哪些行是打开的。每次绑定一行，都把行号放进 SwipeLayout 以 R.id.swipe 为键的 tag（ValueBox）。
 */
public class SwipeItemMangerImpl implements SwipeItemMangerInterface {

	public enum Mode {
		Single, Multiple
	}

	public static class ValueBox {
		int position;

		public int getPosition() {
			return position;
		}
	}

	private BaseAdapter mAdapter;
	private Mode mMode = Mode.Single;
	private Set<Integer> mOpenPositions = new HashSet<Integer>();
	private Set<SwipeLayout> mShownLayouts = new HashSet<SwipeLayout>();

	public SwipeItemMangerImpl(BaseAdapter adapter) {
		mAdapter = adapter;
	}

	// 绑定第position行：记下行号，恢复打开或合上的状态
	public void bind(View view, int position) {
		int id = ((SwipeAdapterInterface) mAdapter).getSwipeLayoutResourceId(position);
		SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(id);
		if (swipeLayout == null) {
			return;
		}
		ValueBox vb = (ValueBox) swipeLayout.getTag(R.id.swipe);
		if (vb == null) {
			vb = new ValueBox();
			swipeLayout.setTag(R.id.swipe, vb);
		}
		vb.position = position;
		// The manager is detached while the state is restored, so open() and close() do not report
		// back through onStatusChanged. Otherwise, in Single mode, a plain rebind would close
		// other rows and clear the stored positions.
		swipeLayout.mManager = null;
		if (mOpenPositions.contains(position)) {
			swipeLayout.open();
		} else {
			swipeLayout.close();
		}
		swipeLayout.mManager = this;
		// Shown layouts stay in this set until removeShownLayouts drops them; getOpenLayouts and
		// closeAllExcept only see rows that are in it.
		mShownLayouts.add(swipeLayout);
	}

	void onStatusChanged(SwipeLayout layout) {
		int position = ((ValueBox) layout.getTag(R.id.swipe)).position;
		if (layout.getOpenStatus() == SwipeLayout.Status.Open) {
			if (mMode == Mode.Single) {
				// Closing each other row reports back through onStatusChanged and removes that
				// row's position. The clear then empties the set, and the next line adds only this
				// row's position.
				closeAllExcept(layout);
				mOpenPositions.clear();
			}
			mOpenPositions.add(position);
		} else {
			mOpenPositions.remove(position);
		}
	}

	@Override
	public void openItem(int position) {
		if (mMode == Mode.Single) {
			mOpenPositions.clear();
		}
		mOpenPositions.add(position);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void closeItem(int position) {
		mOpenPositions.remove(position);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public List<Integer> getOpenItems() {
		// Returns a copy, so callers cannot change the stored positions through it.
		return new ArrayList<Integer>(mOpenPositions);
	}

	@Override
	public List<SwipeLayout> getOpenLayouts() {
		List<SwipeLayout> list = new ArrayList<SwipeLayout>();
		for (SwipeLayout s : mShownLayouts) {
			if (s.getOpenStatus() == SwipeLayout.Status.Open) {
				list.add(s);
			}
		}
		return list;
	}

	@Override
	public void removeShownLayouts(SwipeLayout layout) {
		mShownLayouts.remove(layout);
	}

	@Override
	public boolean isOpen(int position) {
		return mOpenPositions.contains(position);
	}

	@Override
	public Mode getMode() {
		return mMode;
	}

	@Override
	public void setMode(Mode mode) {
		mMode = mode;
		mOpenPositions.clear();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void closeAllExcept(SwipeLayout layout) {
		for (SwipeLayout s : getOpenLayouts()) {
			if (s != layout) {
				s.close();
			}
		}
	}
}
