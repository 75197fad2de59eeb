/*
 * Stand-in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (the
 * library is served by no registry). A left menu that lies behind the content: toggle, showMenu
 * and showContent slide the content aside or back, a horizontal swipe does the same, and a tap
 * on the content while the menu is open closes it. Only the members that the app calls, plus
 * what SlidingFragmentActivity needs.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {

	/** the menu lies at the left; the only mode there is */
	public static final int LEFT = 0;
	/** swipes anywhere on the content open the menu; the only touch mode there is */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private static final int ANIM_DURATION = 250;

	private final FrameLayout mViewBehind;
	private final FrameLayout mViewAbove;
	private boolean mSlidingEnabled = true;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private int mBehindOffset;
	private float mScrollScale = 0.33f;
	private float mFadeDegree;
	private final Paint mFadePaint = new Paint();

	/** 0 = content shown, 1 = menu fully open */
	private float mPercentOpen;
	private boolean mMenuShowing;
	private ValueAnimator mAnimator;

	private final int mTouchSlop;
	private float mDownX, mDownY;
	private boolean mSwiping;

	public SlidingMenu(Context context) {
		super(context);
		mViewBehind = new FrameLayout(context);
		mViewAbove = new FrameLayout(context);
		addView(mViewBehind);
		addView(mViewAbove);
		mViewBehind.setVisibility(View.INVISIBLE);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mFadePaint.setColor(Color.BLACK);
	}

	public void setContent(View view) {
		mViewAbove.removeAllViews();
		mViewAbove.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		mViewBehind.removeAllViews();
		mViewBehind.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * The mode is ignored and the menu always lies at the left, unlike the library, which can also
	 * place it at the right or on both sides (RIGHT, LEFT_RIGHT).
	 */
	public void setMode(int mode) {
	}

	public void setSlidingEnabled(boolean b) {
		mSlidingEnabled = b;
	}

	/**
	 * The touch mode is ignored, so a swipe anywhere on the content is taken, as with
	 * TOUCHMODE_FULLSCREEN; the library also has a margin-only mode and a mode with no swipe.
	 */
	public void setTouchModeAbove(int i) {
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/** the width of content that stays visible while the menu is open */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/** how far the menu moves with the content: 0 it stays, 1 it moves as far */
	public void setBehindScrollScale(float f) {
		mScrollScale = f;
		applyPosition();
	}

	/** how dark the closed part of the menu is drawn while it opens */
	public void setFadeDegree(float f) {
		mFadeDegree = f;
		invalidate();
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		mMenuShowing = true;
		animateTo(1f);
	}

	public void showContent() {
		mMenuShowing = false;
		animateTo(0f);
	}

	private int getMenuWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void animateTo(float target) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(mPercentOpen, target);
		mAnimator.setDuration(ANIM_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mPercentOpen = (Float) animation.getAnimatedValue();
				applyPosition();
			}
		});
		mAnimator.start();
	}

	private void applyPosition() {
		int menuWidth = getMenuWidth();
		mViewAbove.setTranslationX(mPercentOpen * menuWidth);
		mViewBehind.setTranslationX(-(1 - mPercentOpen) * menuWidth * mScrollScale);
		mViewBehind.setVisibility(mPercentOpen > 0 ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int menuWidth = Math.max(0, width - mBehindOffset);
		mViewAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		mViewBehind.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mViewBehind.layout(0, 0, mViewBehind.getMeasuredWidth(), b - t);
		mViewAbove.layout(0, 0, r - l, b - t);
		applyPosition();
	}

	/** the fade over the menu and the shadow at the content's left edge, drawn under the content */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child == mViewAbove && mPercentOpen > 0) {
			float left = mViewAbove.getTranslationX();
			int alpha = (int) (255 * mFadeDegree * (1 - mPercentOpen));
			if (alpha > 0) {
				mFadePaint.setAlpha(alpha);
				canvas.drawRect(0, 0, left, getHeight(), mFadePaint);
			}
			if (mShadowDrawable != null && mShadowWidth > 0) {
				mShadowDrawable.setBounds((int) left - mShadowWidth, 0, (int) left, getHeight());
				mShadowDrawable.draw(canvas);
			}
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			// a touch on the content beside the open menu belongs to the menu
			return mMenuShowing && mDownX >= mViewAbove.getTranslationX();
		case MotionEvent.ACTION_MOVE:
			mSwiping = isSwipe(ev);
			return mSwiping;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mSwiping) {
				mSwiping = isSwipe(ev);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mMenuShowing) {
				// a swipe to the left or a tap on the content closes the menu
				if (!mSwiping || ev.getX() < mDownX) {
					showContent();
				}
			} else if (mSwiping && ev.getX() > mDownX) {
				showMenu();
			}
			mSwiping = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mSwiping = false;
			return true;
		default:
			return true;
		}
	}

	/** a horizontal move past the touch slop, towards the way the menu can go */
	private boolean isSwipe(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		return mMenuShowing ? dx < 0 : dx > 0;
	}
}
