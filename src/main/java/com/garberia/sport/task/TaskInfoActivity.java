/*
 * Shows the detail screen for one task from the extras TaskFragment puts on its Intent: the title
 * comes from "taskName", the image background from "taskImage" and the text from "introduction".
 * onCreate runs init before initTitleBar so taskName is already set when the title is drawn.
 * initView then reads the image and text extras directly.
 */
package com.garberia.sport.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garberia.sport.R;
import com.garberia.sport.task.adapter.TaskInfoAdapter;
import com.garberia.sport.task.entity.TaskListDTO;
import com.garberia.util.TitlebarUtil;
import com.garberia.util.myactivity.MyActivity;

import java.util.List;

public class TaskInfoActivity extends MyActivity{
	private ListView listView;
    
    
	private String taskName;
	private List<TaskListDTO> allList;
	private TaskInfoAdapter adapter;
	private TextView image;
	private TextView introduction;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, since Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 卸载当前界面的title
		setContentView(R.layout.activity_task_info);
		init();
		initTitleBar();
		initView();
		loadView();
	}

	@Override
	protected void init() {
		Intent intent=getIntent();
		taskName=intent.getStringExtra("taskName");
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		// 显示标题
		TitlebarUtil.showTitleName(this, taskName); // 显示标题
		ImageButton ibLeft = TitlebarUtil.showIbLeft(this, R.drawable.title_back_sl); // 显示按钮
		// 返回按钮
		ibLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The back button only finishes this activity, which returns to the task list
				// beneath it.
				TaskInfoActivity.this.finish(); 
			}
		});
	}

	@Override
	protected void initView() {
		super.initView();
		listView = (ListView) findViewById(R.id.task_participants_list);
		image=(TextView) findViewById(R.id.family_image_tv);
		introduction=(TextView) findViewById(R.id.task_introduction_tv);
		Intent intent=getIntent();
		// Falls back to 1 when the "taskImage" extra is absent; TaskFragment always supplies a
		// drawable id here.
		int photoId=intent.getIntExtra("taskImage", 1);
		image.setBackgroundResource(photoId);
		String introductionText=intent.getStringExtra("introduction");
		introduction.setText(introductionText);
	}

	@Override
	protected void loadView() {
		super.loadView();
	}

	
	
	
}
