/*
 * Shows one honour full screen: the honour passed in the launching intent supplies the top and
 * bottom text, and the intent's "PNumber" index picks a large icon from a fixed table. onCreate
 * runs init, initView and loadView in that order, because loadView needs both the honour read by
 * init and the views found by initView. Tapping the layout with id sssss closes the screen with
 * its own exit animation.
 */
package com.garberia.sport.honour;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberia.sport.R;
import com.garberia.util.entity.Honour;
import com.garberia.util.myactivity.MyActivity;

public class HonourDetailActivity extends MyActivity implements
		View.OnClickListener {


	
	private TextView nameTv;
	private TextView imageTv;
	private TextView bottomTv;
	
	private Honour honour;
	/**
	 * Kept as a field because loadView reads the "PNumber" extra from it after init has run.
	 */
	private Intent intent;

	private LinearLayout globalLinearLayout;
	
	/**
	 * Thirty-two large icons indexed from zero; the caller passes an honour's number minus one, so
	 * number 1 selects the first entry.
	 */
	private int[] images = new int[] {
			R.drawable.icon_honour_01_810,
			R.drawable.icon_honour_02_810,
			R.drawable.icon_honour_03_810,
			R.drawable.icon_honour_04_810,
			R.drawable.icon_honour_05_810,
			R.drawable.icon_honour_06_810,
			R.drawable.icon_honour_07_810,
			R.drawable.icon_honour_08_810,
			R.drawable.icon_honour_09_810,
			R.drawable.icon_honour_10_810,
			R.drawable.icon_honour_11_810,
			R.drawable.icon_honour_12_810,
			R.drawable.icon_honour_13_810,
			R.drawable.icon_honour_14_810,
			R.drawable.icon_honour_15_810,
			R.drawable.icon_honour_16_810,
			R.drawable.icon_honour_17_810,
			R.drawable.icon_honour_18_810,
			R.drawable.icon_honour_19_810,
			R.drawable.icon_honour_20_810,
			R.drawable.icon_honour_21_810,
			R.drawable.icon_honour_22_810,
			R.drawable.icon_honour_23_810,
			R.drawable.icon_honour_24_810,
			R.drawable.icon_honour_25_810,
			R.drawable.icon_honour_26_810,
			R.drawable.icon_honour_27_810,
			R.drawable.icon_honour_28_810,
			R.drawable.icon_honour_29_810,
			R.drawable.icon_honour_30_810,
			R.drawable.icon_honour_31_810,
			R.drawable.icon_honour_32_810 };
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_honour_detail_layout);
		init();
		initView();
		loadView();
	}

	
	@Override
	protected void init() {
		intent = getIntent();
		honour = (Honour) intent.getSerializableExtra("honour");
	}

	@Override
	protected void initView() {
		super.initView();
		nameTv = (TextView) findViewById(R.id.honour_detail_top_tv);
		imageTv = (TextView) findViewById(R.id.honour_detail_middle_tv);
		bottomTv = (TextView) findViewById(R.id.honour_detail_bottom_tv);
		globalLinearLayout = (LinearLayout) findViewById(R.id.sssss);
		globalLinearLayout.setOnClickListener(this);
	}

	@Override
	protected void loadView() {
		nameTv.setText(honour.getInfo());
		bottomTv.setText(honour.getDetail());
		// With no extra the index defaults to 1, the second icon; an index outside 0 to 31 throws
		// when the array is read.
		int photoId = intent.getIntExtra("PNumber", 1);
		imageTv.setBackgroundResource(images[photoId]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sssss:
			System.out.println("It has been clicked");
            finish();
            // Called right after finish so the closing transition uses these two animations
            // instead of the default one.
            overridePendingTransition(R.anim.budong, R.anim.honour_scale_right_top); 
			
			break;

		default:
			break;
		}

	}

}
