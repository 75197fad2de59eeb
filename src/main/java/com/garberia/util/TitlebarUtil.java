/*
 * Finds controls of the shared title bar, sets their text or image, makes them visible and returns
 * them so the caller can attach listeners. Overloads taking a View search below that view, and
 * those taking an Activity search the activity's content. The casts assume each id names a control
 * of the cast type.
 */
package com.garberia.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garberia.sport.R;

/**
 * 标题栏工具：标题栏布局为 R.layout.title_bar（根 R.id.titlebar），其中各控件默认隐藏，
 * show* 找到对应控件、设置文字或图片、显示并返回它。参数为View时在该View（Fragment的根View）里找，
 * 为Activity时在activity的界面里找。
 */
public class TitlebarUtil {

	/* ------------------------- 标题 ------------------------- */
	public static void showTitleName(View view, int strRes) {
		// findViewById returns null when the id is not below the given view, and showText then
		// throws a NullPointerException, so the title bar must sit inside that root.
		showText((TextView) view.findViewById(R.id.title_tv_name), strRes);
	}

	public static void showTitleName(View view, String title) {
		showText((TextView) view.findViewById(R.id.title_tv_name), title);
	}

	public static void showTitleName(Activity activity, int strRes) {
		showText((TextView) activity.findViewById(R.id.title_tv_name), strRes);
	}

	public static void showTitleName(Activity activity, String title) {
		showText((TextView) activity.findViewById(R.id.title_tv_name), title);
	}

	/* ------------------------- 左右图片按钮 ------------------------- */
	public static ImageButton showIbLeft(View view, int drawableRes) {
		return showImage((ImageButton) view.findViewById(R.id.title_ib_left), drawableRes);
	}

	public static ImageButton showIbLeft(Activity activity, int drawableRes) {
		return showImage((ImageButton) activity.findViewById(R.id.title_ib_left), drawableRes);
	}

	public static ImageButton showIbRight(View view, int drawableRes) {
		return showImage((ImageButton) view.findViewById(R.id.title_ib_right), drawableRes);
	}

	/* ------------------------- 标题位置的两个切换标签 ------------------------- */
	/**
	 * 左标签（R.id.title_tv_double_one，文字为 R.string.title_tv_double_one）
	 */
	public static TextView showTitleTvLeft(View view) {
		TextView tv = (TextView) view.findViewById(R.id.title_tv_double_one);
		// Only the visibility changes; the label keeps whatever text the layout gives it.
		tv.setVisibility(View.VISIBLE);
		return tv;
	}

	/**
	 * 右标签（R.id.title_tv_double_two，文字为 R.string.title_tv_double_two）
	 */
	public static TextView showTitleTvRight(View view) {
		TextView tv = (TextView) view.findViewById(R.id.title_tv_double_two);
		tv.setVisibility(View.VISIBLE);
		return tv;
	}

	/* ------------------------- 右侧文字按钮 ------------------------- */
	public static Button showBtnRight(Activity activity, int strRes) {
		Button btn = (Button) activity.findViewById(R.id.title_btn_right);
		btn.setText(strRes);
		btn.setVisibility(View.VISIBLE);
		return btn;
	}

	/* ------------------------- 进度条 ------------------------- */
	/**
	 * 返回标题栏右侧的进度条。它保持隐藏，由调用者在开始请求时显示、结束时隐藏。
	 */
	public static ProgressBar showProgressBar(Activity activity) {
		return (ProgressBar) activity.findViewById(R.id.title_progressbar);
	}

	/**
	 * The int overload of setText treats strRes as a string resource id, not a number to print;
	 * the two showText overloads differ only in that.
	 */
	private static void showText(TextView tv, int strRes) {
		tv.setText(strRes);
		tv.setVisibility(View.VISIBLE);
	}

	private static void showText(TextView tv, String text) {
		tv.setText(text);
		tv.setVisibility(View.VISIBLE);
	}

	private static ImageButton showImage(ImageButton ib, int drawableRes) {
		// The same button is returned so the caller can set a click listener on it directly.
		ib.setImageResource(drawableRes);
		ib.setVisibility(View.VISIBLE);
		return ib;
	}
}
