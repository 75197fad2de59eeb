/*
 * Displays a static service-information layout with a titled bar whose left button closes the
 * screen. That button is the only view given this click listener, so onClick sets anim to 2 and
 * finishes without checking the id.
 */
package com.garberia.sport.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garberia.sport.R;
import com.garberia.util.TitlebarUtil;
import com.garberia.util.myactivity.MyActivity;

public class ServiceInfoActivity extends MyActivity implements View.OnClickListener {

	private ImageView btnTitleBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_service);
		initTitleBar();
		initView();
	}

	@Override
	protected void initTitleBar() {
		TitlebarUtil.showTitleName(this, R.string.service_info_sample_title);
		btnTitleBack = TitlebarUtil.showIbLeft(activity, R.drawable.title_back_sl);
		btnTitleBack.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		super.initView();
	}

	@Override
	public void onClick(View v) {
		anim = 2;
		finish();
	}
}
