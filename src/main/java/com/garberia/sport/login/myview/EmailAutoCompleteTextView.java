/*
 * Email field that suggests domain suffixes. The adapter holds the fixed suffix list,
 * performFiltering filters it by the text from the @ onward, each drop-down row shows the current
 * user name plus a suffix, and replaceText writes user name plus the chosen suffix back. Threshold
 * 1 starts suggestions after the first character.
 */
package com.garberia.sport.login.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

/**
 * 邮箱输入框：输入用户名后提示常用邮箱后缀，选中后补全为完整邮箱
 */
public class EmailAutoCompleteTextView extends AutoCompleteTextView {
	private static final String[] EMAIL_SUFFIXES = { "@qq.com", "@163.com", "@126.com", "@sina.com",
			"@sohu.com", "@139.com", "@yahoo.com", "@gmail.com", "@hotmail.com", "@outlook.com" };

	public EmailAutoCompleteTextView(Context context) {
		super(context);
		init(context);
	}

	public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EmailAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setAdapter(new EmailAdapter(context));
		setThreshold(1);
	}

	/**
	 * 只用@及后面的部分过滤后缀；没有@时列出全部后缀
	 */
	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		String t = text.toString();
		int index = t.indexOf("@");
		// With no @ yet, filtering by "@" matches every suffix, since each one starts with it.
		if (index == -1) {
			super.performFiltering("@", keyCode);
		} else if (index > 0) {
			super.performFiltering(t.substring(index), keyCode);
		} else {
			// Text beginning with @ has no user name, so the drop-down is closed.
			dismissDropDown();
		}
	}

	/**
	 * 选中后缀时，用@前的用户名加上后缀
	 */
	@Override
	protected void replaceText(CharSequence text) {
		// text is the bare suffix; typing "tom@1" and choosing one yields "tom" followed by that
		// suffix, dropping the "@1".
		super.replaceText(getUserName() + text);
	}

	private String getUserName() {
		String t = getText().toString();
		int index = t.indexOf("@");
		// Everything before the first @, or the whole text when there is none.
		return index == -1 ? t : t.substring(0, index);
	}

	private class EmailAdapter extends ArrayAdapter<String> {

		public EmailAdapter(Context context) {
			super(context, android.R.layout.simple_dropdown_item_1line, EMAIL_SUFFIXES);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = (TextView) super.getView(position, convertView, parent);
			// Rows show the full address while getItem still returns the bare suffix, which is
			// what replaceText receives.
			tv.setText(getUserName() + getItem(position));
			return tv;
		}
	}
}
