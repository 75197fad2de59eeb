/*
 * Builds a custom dialog from the my_dialog layout, using the nested Builder. The setters only
 * store optional title, message, content view, separator flag and two button texts with their
 * listeners. create() inflates the layout, fills the parts that were set, hides every part left
 * null, and attaches the result to a new MyDialog with the myDialog style. The int overloads turn
 * a resource id into a string at once through the builder's context. A button with a listener
 * passes the dialog and its BUTTON_POSITIVE or BUTTON_NEGATIVE code to that listener and leaves it
 * open; a button without one dismisses the dialog.
 */
package com.garberia.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garberia.sport.R;

/**
 * 自定义对话框（布局 R.layout.my_dialog），用 MyDialog.Builder 创建
 */
public class MyDialog extends Dialog {

	/**
	 * The theme is passed straight to Dialog; create() always supplies R.style.myDialog.
	 */
	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private View contentView;
		/**
		 * Defaults to true, so a title gets its separator unless isShowLine(false) is called; with
		 * no title the line is hidden whatever this holds.
		 */
		private boolean showLine = true;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(int title) {
			this.title = context.getString(title);
			return this;
		}

		/**
		 * 自定义内容（setView）上方的标题
		 */
		public Builder setMyViewTitle(int title) {
			// Writes the same title field as setTitle, so whichever of these is called last wins,
			// and the title is drawn in the same place either way.
			this.title = context.getString(title);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = context.getString(message);
			return this;
		}

		/**
		 * 自定义内容，显示在消息下方
		 */
		public Builder setView(View v) {
			// A view can have only one parent, so calling create() twice with the same content
			// view fails on the second addView.
			this.contentView = v;
			return this;
		}

		/**
		 * 是否显示标题下的分隔线
		 */
		public Builder isShowLine(boolean showLine) {
			this.showLine = showLine;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			// A null text hides the button even if a listener is given; a null listener keeps the
			// button visible and makes it just close the dialog.
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getString(positiveButtonText), listener);
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(negativeButtonText), listener);
		}

		/**
		 * 创建对话框：没有设置的标题、消息、按钮不显示；按钮点击时把对话框交给监听器（监听器自己dismiss），
		 * 没有监听器的按钮直接关闭对话框
		 */
		public MyDialog create() {
			final MyDialog dialog = new MyDialog(context, R.style.myDialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.my_dialog, null);

			TextView titleView = (TextView) layout.findViewById(R.id.my_dialog_title);
			View line = layout.findViewById(R.id.my_dialog_line);
			if (title != null) {
				titleView.setText(title);
				// The separator depends on both a title being present and showLine, so it is never
				// shown above an empty title area.
				line.setVisibility(showLine ? View.VISIBLE : View.GONE);
			} else {
				titleView.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}

			TextView messageView = (TextView) layout.findViewById(R.id.my_dialog_message);
			if (message != null) {
				messageView.setText(message);
			} else {
				messageView.setVisibility(View.GONE);
			}

			FrameLayout content = (FrameLayout) layout.findViewById(R.id.my_dialog_content);
			if (contentView != null) {
				content.addView(contentView);
			} else {
				content.setVisibility(View.GONE);
			}

			// Each button is filled or hidden on its own, so with only a positive text the
			// negative button is GONE while the bar stays visible.
			setButton(dialog, (Button) layout.findViewById(R.id.my_dialog_btn_positive),
					positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.my_dialog_btn_negative),
					negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			// The whole button bar is hidden only when both texts are null.
			if (positiveButtonText == null && negativeButtonText == null) {
				layout.findViewById(R.id.my_dialog_buttons).setVisibility(View.GONE);
			}

			// All views are filled before being set as content, so no part of the dialog appears
			// until it is complete.
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * Hides the button and adds no click handler when text is null; otherwise it sets the text
		 * and a handler that captures dialog, listener and which as finals.
		 */
		private void setButton(final MyDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null) {
						// The dialog stays open after this call unless the listener itself
						// dismisses it.
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
