/*
 * Shows a progress box with a spinner and one line of text. The constructor inflates the layout,
 * sizes it from the screen height, attaches an entry animation and sets it as the content view.
 * The setMsg overloads then replace the text, from a string or from a string resource id.
 */
package com.garberia.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garberia.sport.R;

public class MyProgressBarDialog extends Dialog {
	/**
	 * Package-visible so that MyProgressBarDialogUtil can compare it by identity to tell which
	 * screen owns the shared dialog.
	 */
	Context context;
	private ProgressBar progressBar;
	private View view;
	private TextView txt;

	public MyProgressBarDialog(Context context) {
		super(context, R.style.myDialog);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.my_dialog_progressbar, null);
		DisplayMetrics dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		// The width also uses height / 4, so the minimum box is square: a screen 1600 pixels tall
		// gives at least 400 by 400.
		view.setMinimumHeight(dm.heightPixels / 4);
		view.setMinimumWidth(dm.heightPixels / 4);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		txt = (TextView) view.findViewById(R.id.dialog_text);
		progressBar.setMinimumHeight(dm.heightPixels / 4);
		progressBar.setMinimumWidth(dm.heightPixels / 4);
		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.enteralpha);
		view.setAnimation(anim);
		this.setCanceledOnTouchOutside(false);
		this.setContentView(view);

	}

	public void setMsg(String msg) {
		if (txt != null) {
			txt.setText(msg);
		}
	}

	public void setMsg(int msgId) {
		if (txt != null) {
			txt.setText(msgId);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();

	}
}
