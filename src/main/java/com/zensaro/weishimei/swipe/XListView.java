/*
 * A ListView with a pull-down header that triggers onRefresh and a footer that triggers
 * onLoadMore, both reported through IXListViewListener. onTouchEvent follows the finger: pulling
 * down at the top grows the header's content height, and pulling up at the bottom adds to
 * mFooterPull. The release decides whether to start a refresh or a load. mPullRefreshing and
 * mPullLoading block repeats until the caller ends the work with stopRefresh or stopLoadMore.
 * Loading more stays off until setPullLoadEnable(true) shows the footer.
 */
package com.zensaro.weishimei.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zensaro.weishimei.R;

/**
 * 下拉刷新、上拉（或点底部）加载更多的ListView。
 * 头部占第0行，所以数据第n条在第n+1行。
 */
public class XListView extends ListView {
	private float mLastY = -1;
	private float mFooterPull;
	private IXListViewListener mListViewListener;

	private View mHeaderView;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mRefreshHeight; // 超过这个高度松手就刷新

	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;

	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mPullRefreshing;
	private boolean mPullLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// 60dp in pixels, for example 120px at density 2. The same value is the release threshold
		// for a refresh and the height the header holds while refreshing, and half of it is the
		// upward pull needed at the bottom.
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		addHeaderView(mHeaderView);
		// 高为0的行ListView会按内容量，所以收起、拉开的是行里的内容
		mHeaderView = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderView.getLayoutParams().height = 0;

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setVisibility(View.GONE);
		// 点底部也能加载更多
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		stopLoadMore("查看更多");
	}

	// 结束加载，底部显示给定的文字（如“没有更多数据”）
	public void stopLoadMore(String hint) {
		mPullLoading = false;
		mFooterProgress.setVisibility(View.INVISIBLE);
		mFooterHint.setVisibility(View.VISIBLE);
		mFooterHint.setText(hint);
	}

	// 底部恢复成“查看更多”
	public void hideCommonView() {
		stopLoadMore();
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		mHeaderView.getLayoutParams().height = Math.max(0, height);
		mHeaderView.requestLayout();
		// Uses the unclamped height, so the arrow flips and the hint changes as soon as the pull
		// passes mRefreshHeight.
		boolean ready = height > mRefreshHeight;
		mHeaderArrow.setVisibility(mPullRefreshing ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgress.setVisibility(mPullRefreshing ? View.VISIBLE : View.INVISIBLE);
		mHeaderArrow.setRotation(ready ? 180 : 0);
		mHeaderHint.setText(mPullRefreshing ? "正在加载..." : ready ? "松开刷新数据" : "下拉刷新");
	}

	private void startRefresh() {
		mPullRefreshing = true;
		setHeaderHeight(mRefreshHeight);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Guards both the footer click and the pull-up path, so a second request cannot start
		// before stopLoadMore clears mPullLoading.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setVisibility(View.INVISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// mLastY is -1 before the first DOWN and after each release, so a MOVE with no
			// recorded start counts as no movement.
			float deltaY = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header grows by the pull divided by 1.8, so an 18px drag adds 10px. Once the
			// header is partly open, upward moves shrink it again, and setSelection keeps the
			// header row at the top.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部往下拉，拉出头部
				setHeaderHeight((int) (getHeaderHeight() + deltaY / 1.8f));
				setSelection(0);
			} else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				// 在底部往上拉
				mFooterPull -= deltaY;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (!mPullRefreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > mRefreshHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			// With mRefreshHeight at 120px, more than 60px of upward pull on the last row starts
			// loading. mFooterPull is reset on every release.
			if (mFooterPull > mRefreshHeight / 2) {
				startLoadMore();
			}
			mFooterPull = 0;
			break;
		}
		// Every event is still passed to ListView, so the list keeps scrolling normally while the
		// header or footer reacts.
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
