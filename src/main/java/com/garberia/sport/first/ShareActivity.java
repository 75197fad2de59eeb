package com.garberia.sport.first;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.garberia.sport.R;
import com.garberia.sport.first.adapter.ShareAdapter;
import com.garberia.util.TitlebarUtil;
import com.garberia.util.myactivity.MyActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享截图：列出能接收图片的应用，把图片交给选中的应用，并通知首页发放每日分享加分（what=7）
 */
public class ShareActivity extends MyActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageButton btnTitleBack;
	private ListView shareList;
	private String imgPath;
	private List<ActivityInfo> afterFilter = new ArrayList<ActivityInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		init();
		initTitleBar();
		initView();
		loadView();
	}

	@Override
	protected void init() {
		super.init();
		imgPath = getIntent().getStringExtra("ImgPath");
		// 能接收图片的应用
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("image/*");
		// Flag 0 includes activities not marked as defaults; an empty result just leaves the list
		// empty.
		List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(send, 0);
		for (ResolveInfo info : resolveInfos) {
			afterFilter.add(info.activityInfo);
		}
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		TitlebarUtil.showTitleName(activity, R.string.share_title);
		btnTitleBack = TitlebarUtil.showIbLeft(activity, R.drawable.title_back_sl);
		btnTitleBack.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		super.initView();
		shareList = (ListView) findViewById(R.id.share_list);
	}

	@Override
	protected void loadView() {
		super.loadView();
		shareList.setAdapter(new ShareAdapter(context, afterFilter));
		shareList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ActivityInfo target = afterFilter.get(position);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("image/*");
		// 截屏失败时没有图片
		if (imgPath != null) {
			send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
		}
		// setClassName targets exactly the activity picked in the list, so no system chooser is
		// shown.
		send.setClassName(target.packageName, target.name);
		startActivity(send);
		// 每日首次分享加分
		Handler firstHandler = config.getMainFirstHandler();
		if (firstHandler != null) {
			Message msg = new Message();
			msg.what = 7;
			firstHandler.sendMessage(msg);
		}
		// This screen closes right after handing off, so leaving the target app does not return
		// here.
		finish();
	}

	@Override
	public void onClick(View v) {
		anim = 2;
		finish();
	}
}
