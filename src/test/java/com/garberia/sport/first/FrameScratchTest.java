package com.garberia.sport.first;

import static org.junit.Assert.*;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.garberia.sport.MainActivity;
import com.garberia.sport.R;
import com.garberia.sport.set.SetAbortActivity;
import com.garberia.util.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FrameScratchTest {
	@Test
	public void share() {
		Config config = (Config) RuntimeEnvironment.getApplication();
		final List<Integer> got = new ArrayList<Integer>();
		config.setMainFirstHandler(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) { got.add(m.what); }
		});
		Intent send = new Intent(Intent.ACTION_SEND); send.setType("image/*");
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = "com.example.chat";
		ri.activityInfo.name = "com.example.chat.ShareIn";
		ri.activityInfo.applicationInfo = new ApplicationInfo();
		ri.activityInfo.applicationInfo.packageName = "com.example.chat";
		ri.nonLocalizedLabel = "Chat";
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, ri);
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
		start.putExtra("ImgPath", "/tmp/x.png");
		ShareActivity a = Robolectric.buildActivity(ShareActivity.class, start).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.share_list);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("分享到", ((TextView) a.findViewById(R.id.title_tv_name)).getText().toString());
		lv.performItemClick(lv, 0, 0);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(new ComponentName("com.example.chat", "com.example.chat.ShareIn"), next.getComponent());
		assertNotNull(next.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(1, got.size());
		assertEquals(7, (int) got.get(0));
		assertTrue(a.isFinishing());
	}

	@Test
	public void about() {
		SetAbortActivity a = Robolectric.buildActivity(SetAbortActivity.class).setup().get();
		System.out.println("ABOUT " + ((TextView) a.findViewById(R.id.set_abort_tv_name)).getText() + " / "
				+ ((TextView) a.findViewById(R.id.set_abort_tv_version)).getText());
		a.findViewById(R.id.title_ib_left).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void main() {
		Config config = (Config) RuntimeEnvironment.getApplication();
		config.setMemberId(1);
		com.garberia.util.entity.MemberInfo m = new com.garberia.util.entity.MemberInfo();
		m.setMemberId(1); m.setName("Tom"); m.setGender(1); m.setHP(10); m.setEXP(20); m.setBirthday("1990-01-01"); m.setHeight(170); m.setWeight(60);
		m.setCreatedDate("2024-01-01 00:00"); m.setUpdatedDate("2024-01-01 00:00");
		new com.garberia.util.dao.Impl.MemberInfoIfcImpl(config).insert(m);
		com.garberia.util.entity.MemberTarget t = new com.garberia.util.entity.MemberTarget();
		t.setMemberId(1); t.setSteps(8000); t.setSportTime(60); t.setSleepTime(480); t.setCreatedDate("2024-01-01 00:00"); t.setUpdatedDate("2024-01-01 00:00");
		new com.garberia.util.dao.Impl.MemberTargetIfcImpl(config).insert(t);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertFalse(a.getSlidingMenu().isMenuShowing());
		a.findViewById(R.id.title_ib_left).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertTrue(a.getSlidingMenu().isMenuShowing());
		a.findViewById(R.id.main_btn_set).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertFalse(a.getSlidingMenu().isMenuShowing());
		assertNotNull(a.findViewById(R.id.set_main));
	}
}
