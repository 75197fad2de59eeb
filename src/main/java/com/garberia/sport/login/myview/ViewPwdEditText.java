/*
 * Password field with a show/hide toggle in the right compound-drawable slot. init loads both
 * icons, sets their bounds and starts hidden; setShowPwd swaps the transformation method and the
 * icon together so they stay in step, and onTouchEvent flips the state when a touch ends on the
 * icon.
 */
package com.garberia.sport.login.myview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.garberia.sport.R;

/**
 * 可查看密码的输入框：点右侧按钮在显示和隐藏密码之间切换，默认隐藏
 */
public class ViewPwdEditText extends EditText {
	private Drawable mShowDrawable, mHideDrawable;
	/**
	 * Mirrors the current transformation; only setShowPwd changes it.
	 */
	private boolean isShowPwd = false;

	public ViewPwdEditText(Context context) {
		super(context);
		init();
	}

	public ViewPwdEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ViewPwdEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mShowDrawable = getResources().getDrawable(R.drawable.edit_text_pwd_show);
		mShowDrawable.setBounds(0, 0, mShowDrawable.getIntrinsicWidth(), mShowDrawable.getIntrinsicHeight());
		mHideDrawable = getResources().getDrawable(R.drawable.edit_text_pwd_hide);
		mHideDrawable.setBounds(0, 0, mHideDrawable.getIntrinsicWidth(), mHideDrawable.getIntrinsicHeight());
		setShowPwd(false);
	}

	/**
	 * 点在右侧按钮上时切换
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int right = getWidth() - getPaddingRight();
			// The hit area uses the hide icon's width in both states; with width 300, right
			// padding 10 and a 40-wide icon, releases at x 250 to 290 toggle.
			if (event.getX() >= right - mHideDrawable.getBounds().width() && event.getX() <= right) {
				setShowPwd(!isShowPwd);
			}
		}
		// The event still goes to EditText, so focus and keyboard react to taps on the icon too.
		return super.onTouchEvent(event);
	}

	private void setShowPwd(boolean show) {
		isShowPwd = show;
		if (show) {
			// HideReturnsTransformationMethod shows the typed characters in plain text.
			setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		Drawable[] drawables = getCompoundDrawables();
		// Only the right slot changes; the other drawables are kept.
		setCompoundDrawables(drawables[0], drawables[1], show ? mShowDrawable : mHideDrawable, drawables[3]);
		// 光标放到最后
		setSelection(length());
	}
}
