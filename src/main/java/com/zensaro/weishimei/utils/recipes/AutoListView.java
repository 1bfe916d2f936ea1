/*
 * A ListView with a pull-down refresh header and a paging footer. Pulling down at the top grows
 * the header, and releasing it past mRefreshHeight calls onRefresh; the caller ends the refresh
 * with onRefreshComplete or onLoadComplete. Stopping the scroll on the last row, or tapping the
 * footer, calls onLoad unless a load is running or the last page was short. The caller reports the
 * page size with setResultSize and finishes with onLoadComplete. updateFooter shows exactly one of
 * the loading, "more", "all loaded" and "no data" views, chosen from those flags.
 */
package com.zensaro.weishimei.utils.recipes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zensaro.weishimei.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、滚到底部（或点底部“更多”）加载下一页的ListView。
 * 头部占第0行，所以数据第n条在第n+1行。
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {
	// 一页的条数，一次返回的少于这个数就是没有更多了
	private static final int PAGE_SIZE = 10;
	private OnRefreshListener mOnRefreshListener;
	private OnLoadListener mOnLoadListener;

	private View mHeader;
	private ImageView mArrow;
	private ProgressBar mRefreshing;
	private TextView mTip;
	private TextView mLastUpdate;
	private int mRefreshHeight;
	private float mLastY = -1;

	private TextView mLoadFull;
	private TextView mNoData;
	private TextView mMore;
	private ProgressBar mLoading;

	private boolean mIsRefreshing;
	private boolean mIsLoading;
	private boolean mIsLoadFull;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(R.layout.pull_to_refresh_header, null);
		mArrow = (ImageView) mHeader.findViewById(R.id.arrow);
		mRefreshing = (ProgressBar) mHeader.findViewById(R.id.refreshing);
		mTip = (TextView) mHeader.findViewById(R.id.tip);
		mLastUpdate = (TextView) mHeader.findViewById(R.id.lastUpdate);
		// 60dp in pixels, for example 120px at density 2. It is both the release threshold and the
		// height the header holds while refreshing.
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		addHeaderView(mHeader);
		// 高为0的行ListView会按内容量，所以收起、拉开的是行里的内容
		mHeader = mHeader.findViewById(R.id.layout);
		mHeader.getLayoutParams().height = 0;

		View footer = inflater.inflate(R.layout.listview_footer, null);
		mLoadFull = (TextView) footer.findViewById(R.id.loadFull);
		mNoData = (TextView) footer.findViewById(R.id.noData);
		mMore = (TextView) footer.findViewById(R.id.more);
		mLoading = (ProgressBar) footer.findViewById(R.id.loading);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		addFooterView(footer);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		mOnRefreshListener = l;
	}

	public void setOnLoadListener(OnLoadListener l) {
		mOnLoadListener = l;
	}

	public void onRefreshComplete() {
		mIsRefreshing = false;
		mLastUpdate.setText("上次更新：" + new SimpleDateFormat("HH:mm").format(new Date()));
		setHeaderHeight(0);
	}

	public void onLoadComplete() {
		mIsLoading = false;
		updateFooter();
		// 没有数据或出错时各界面只调onLoadComplete，下拉刷新也在这里收起
		if (mIsRefreshing) {
			// onRefreshComplete also writes the current time, in HH:mm form, into the header.
			onRefreshComplete();
		}
	}

	// 这一页返回的条数，少于一页就不再加载
	public void setResultSize(int size) {
		// A page of 7 items marks the list full and stops further loads, while a page of 10 keeps
		// paging. Only a later call with a full page sets this back to false.
		mIsLoadFull = size < PAGE_SIZE;
		updateFooter();
	}

	private void updateFooter() {
		ListAdapter adapter = getAdapter();
		// getAdapter returns the list's wrapper, which also counts the header and footer rows, so
		// those are subtracted to tell whether any data rows exist.
		boolean empty = adapter == null
				|| adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount() == 0;
		mLoading.setVisibility(mIsLoading ? View.VISIBLE : View.GONE);
		mMore.setVisibility(!mIsLoading && !mIsLoadFull ? View.VISIBLE : View.GONE);
		mLoadFull.setVisibility(!mIsLoading && mIsLoadFull && !empty ? View.VISIBLE : View.GONE);
		mNoData.setVisibility(!mIsLoading && mIsLoadFull && empty ? View.VISIBLE : View.GONE);
	}

	private void load() {
		// Also returns when no OnLoadListener is set, so without one the footer tap and the bottom
		// scroll do nothing.
		if (mIsLoading || mIsLoadFull || mOnLoadListener == null) {
			return;
		}
		mIsLoading = true;
		updateFooter();
		mOnLoadListener.onLoad();
	}

	private int getHeaderHeight() {
		return mHeader.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		mHeader.getLayoutParams().height = Math.max(0, height);
		mHeader.requestLayout();
		boolean ready = height > mRefreshHeight;
		mArrow.setVisibility(mIsRefreshing ? View.GONE : View.VISIBLE);
		mRefreshing.setVisibility(mIsRefreshing ? View.VISIBLE : View.GONE);
		mArrow.setRotation(ready ? 180 : 0);
		mTip.setText(mIsRefreshing ? "正在刷新..." : ready ? "松开刷新" : "下拉刷新");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header grows only when an OnRefreshListener is set, which is why the release
			// branch can call it without a null check. An 18px drag adds 10px of height.
			if (mOnRefreshListener != null && !mIsRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部往下拉，拉出头部
				setHeaderHeight((int) (getHeaderHeight() + deltaY / 1.8f));
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (!mIsRefreshing && getHeaderHeight() > mRefreshHeight) {
				mIsRefreshing = true;
				setHeaderHeight(mRefreshHeight);
				mOnRefreshListener.onRefresh();
			} else if (!mIsRefreshing && getHeaderHeight() > 0) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在最底部时加载下一页
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header and footer, so the last position is the footer row;
			// reaching it with the list at rest requests the next page.
			load();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}
}
