/*
 * Places a TaskFragment into a MainActivity opened through MenuPages, then checks its task list
 * and the details screen that a row opens. The controller field holds that main activity so the
 * @After method can tear it down.
 */
package com.garberia.sport.task;

import static com.garberia.sport.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.garberia.sport.MainActivity;
import com.garberia.sport.MenuPages;
import com.garberia.sport.R;
import com.garberia.sport.fragment.FragmentControlCenter.FragmentBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** 任務页面放在主界面里：任务列表，点一行打开任务详情 */
@RunWith(RobolectricTestRunner.class)
public class TaskFragmentTest {

	private ActivityController<MainActivity> controller;

	@After
	public void close() {
		controller.pause().stop().destroy();
	}

	@Test
	public void theTaskListOpensATasksInfoScreen() throws Exception {
		controller = MenuPages.open(0, 0);
		MainActivity main = controller.get();
		// The page title is expected to equal the name argument, which is set before
		// MenuPages.show attaches the page.
		TaskFragment page = new TaskFragment();
		Bundle args = new Bundle();
		args.putString("name", "任務");
		page.setArguments(args);
		MenuPages.show(main, FragmentBuilder.DEVELOP_FRAGMENT, page, R.id.main_btn_task);

		assertEquals("任務", text(page.getView(), R.id.title_tv_name));
		ListView list = (ListView) page.getView().findViewById(R.id.task_list);
		assertEquals(5, list.getAdapter().getCount());
		// Row 1 is built directly from the adapter so its text can be read without laying out the
		// list.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("每日一万步", text(row, R.id.taskname));
		assertEquals("任务时间：每天", text(row, R.id.tasktime));

		// Clicking position 1 must start TaskInfoActivity for the same task, with its title,
		// description and image.
		list.performItemClick(row, 1, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		TaskInfoActivity info = Robolectric.buildActivity(TaskInfoActivity.class, intent).setup().get();
		assertEquals("每日一万步", text(info.getWindow().getDecorView(), R.id.title_tv_name));
		assertEquals("任务说明：一天之内走满一万步。\n完成奖励：健康值 +10，经验值 +10",
				text(info.getWindow().getDecorView(), R.id.task_introduction_tv));
		assertEquals(R.drawable.registration_task_photo,
				shadowOf(info.findViewById(R.id.family_image_tv).getBackground()).getCreatedFromResId());
	}
}
