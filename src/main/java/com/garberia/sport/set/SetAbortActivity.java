/*
 * Shows the app name and the installed versionName read from the PackageManager. initTitleBar and
 * initView must run before loadView, since loadView writes into the TextViews that initView looks
 * up; the only click target is the title back button.
 */
package com.garberia.sport.set;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garberia.sport.R;
import com.garberia.util.TitlebarUtil;
import com.garberia.util.myactivity.MyActivity;

/**
 * 关于我们：应用名称和版本
 */
public class SetAbortActivity extends MyActivity implements View.OnClickListener {

	private ImageButton btnTitleBack;
	private TextView tvName, tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_abort);
		initTitleBar();
		initView();
		loadView();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		TitlebarUtil.showTitleName(activity, R.string.set_abort_title);
		btnTitleBack = TitlebarUtil.showIbLeft(activity, R.drawable.title_back_sl);
		btnTitleBack.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		super.initView();
		tvName = (TextView) findViewById(R.id.set_abort_tv_name);
		tvVersion = (TextView) findViewById(R.id.set_abort_tv_version);
	}

	@Override
	protected void loadView() {
		super.loadView();
		tvName.setText(R.string.app_name);
		// Starts empty so a failed lookup still shows the version label with nothing after it.
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Label and version are joined directly, so any separator must be part of
		// set_abort_version.
		tvVersion.setText(getString(R.string.set_abort_version) + versionName);
	}

	@Override
	public void onClick(View v) {
		anim = 2;
		finish();
	}
}
