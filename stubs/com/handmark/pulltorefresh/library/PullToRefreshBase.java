/*
 * Stand-in for Android-PullToRefresh's com.handmark.pulltorefresh.library.PullToRefreshBase (the
 * library is served by no registry). A vertical layout with a header above a refreshable view:
 * pulling down while the refreshable view is at its top shows the header, and releasing after a
 * full header's pull calls OnRefreshListener.onRefresh and keeps the header until
 * onRefreshComplete. Only the members that the app calls; setTimeLabel is the app's own name for
 * the header's "last updated" text.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Only two modes here; the library also has PULL_FROM_END, BOTH and MANUAL_REFRESH_ONLY.
	 */
	public static enum Mode {
		/** no pulling */
		DISABLED,
		/** pull down from the top */
		PULL_FROM_START
	}

	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int HEADER_HEIGHT_DP = 60;
	/** the pull moves the header half as far as the finger */
	private static final float FRICTION = 2.0f;

	private T mRefreshableView;
	private LinearLayout mHeader;
	private TextView mHeaderText;
	private TextView mTimeLabel;
	private int mHeaderHeight;
	/**
	 * The mode changes only through setMode; the library also reads it from the ptrMode XML
	 * attribute, which this stub ignores.
	 */
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private boolean mBeingDragged;
	private float mDownY, mDownX;
	private final int mTouchSlop;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = (int) (HEADER_HEIGHT_DP * getResources().getDisplayMetrics().density);

		mHeader = new LinearLayout(context);
		mHeader.setOrientation(LinearLayout.VERTICAL);
		mHeader.setGravity(Gravity.CENTER);
		mHeaderText = new TextView(context);
		mHeaderText.setText("下拉刷新");
		mTimeLabel = new TextView(context);
		mTimeLabel.setVisibility(View.GONE);
		mHeader.addView(mHeaderText);
		mHeader.addView(mTimeLabel);
		super.addView(mHeader, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));

		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		// the header lies above the visible area until pulled
		setPadding(0, -mHeaderHeight, 0, 0);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** whether the refreshable view is at its top, so that a pull down starts a refresh pull */
	protected abstract boolean isReadyForPullStart();

	/**
	 * Protected here, while in the library getRefreshableView is public and final.
	 */
	protected T getRefreshableView() {
		return mRefreshableView;
	}

	/** children given in XML go into the refreshable view */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView != null) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setTimeLabel(String label) {
		mTimeLabel.setText(label);
		mTimeLabel.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
	}

	/** hides the header after a refresh */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderText.setText("下拉刷新");
		// The header jumps back at once, whereas the library scrolls it back smoothly.
		scrollTo(0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX) && isReadyForPullStart()) {
				mBeingDragged = true;
			}
			break;
		default:
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			return isReadyForPullStart();
		case MotionEvent.ACTION_MOVE:
			int pull = (int) (Math.max(0, ev.getY() - mDownY) / FRICTION);
			scrollTo(0, -pull);
			mHeaderText.setText(pull >= mHeaderHeight ? "松开刷新" : "下拉刷新");
			return true;
		case MotionEvent.ACTION_UP:
			mBeingDragged = false;
			if (-getScrollY() >= mHeaderHeight) {
				mRefreshing = true;
				mHeaderText.setText("正在刷新…");
				scrollTo(0, -mHeaderHeight);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(this);
				}
			} else {
				scrollTo(0, 0);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			scrollTo(0, 0);
			return true;
		default:
			return true;
		}
	}
}
