/*
 * Shows a simple screen whose title comes from the fragment arguments. Its title bar gets a menu
 * button on the left that asks the application-wide Config to show the left-side panel.
 */
package com.garberia.sport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.garberia.sport.fragment.CommonFragment;
import com.garberia.util.TitlebarUtil;
import com.garberia.util.config.Config;

public class DevelopFragment extends CommonFragment{
	private View view;
	private String title;
	private final static String TAG="DevelopFragmentActivity";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The arguments must hold a "title" string, because it is read before the layout is
		// inflated.
		this.title = getArguments().getString("title");
		view = inflater.inflate(R.layout.activity_develop, null);
		// init() runs before initTitleBar() so that config is set before the menu button's
		// listener can use it.
		init();
		initTitleBar();
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void init() {
		// The Application object is cast to Config, so the app must declare Config as its
		// Application class.
		config=(Config) context.getApplicationContext();
	}
	@Override
	protected void initTitleBar() {
		TitlebarUtil.showTitleName(view, title);
		// Menu
		ImageButton ibLeft = TitlebarUtil.showIbLeft(view,
				R.drawable.title_menu_normal);
		ibLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				config.sendMainHandlerShowLeft();
			}
		});
	}
}
