package com.garberia.util.dialog;

import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyProgressBarDialogUtilTest {

	@Test
	public void afterItsScreenClosedTheDialogShowsOnTheNextScreensWindow() {
		ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
		MyProgressBarDialogUtil.show(first.get(), "保存中");
		MyProgressBarDialogUtil.dismiss();
		first.pause().stop().destroy();

		Activity next = Robolectric.buildActivity(Activity.class).setup().get();
		MyProgressBarDialogUtil.show(next, "保存中");
		assertSame(next.getWindow().getAttributes().token,
				MyProgressBarDialogUtil.dialog.getWindow().getAttributes().token);
	}
}
