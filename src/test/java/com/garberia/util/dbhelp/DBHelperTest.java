package com.garberia.util.dbhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.garberia.sport.campaign.dao.impl.RecordCamIfcImpl;
import com.garberia.util.dao.Impl.HonourIfcImpl;
import com.garberia.util.dao.Impl.MemberInfoIfcImpl;
import com.garberia.util.dao.Impl.MemberTargetIfcImpl;
import com.garberia.util.dao.Impl.SleepDetailIfcImpl;
import com.garberia.util.dao.Impl.SportTotalImpl;
import com.garberia.util.entity.Honour;
import com.garberia.util.entity.MemberInfo;
import com.garberia.util.entity.MemberTarget;
import com.garberia.util.entity.SleepDetail;
import com.garberia.util.entity.SportDetail;
import com.garberia.util.entity.Sporttotal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** 会员、目标、记录经 DAO 存取；勋章按类别和值获得 */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	private static final String LOCAL_TIME = "1980-01-01 00:00:00";
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void memberAndTargetSavedAgainReplaceTheMembersRow() {
		MemberInfoIfcImpl users = new MemberInfoIfcImpl(context);
		MemberInfo user = new MemberInfo();
		user.setMemberId(7);
		user.setName("小明");
		user.setWeight(60.5f);
		user.setHeight(170);
		users.insert(user);
		user.setName("小红");
		users.insert(user);

		assertEquals(1, users.findRecordCount());
		MemberInfo read = users.findUserByMemberID(7);
		assertEquals("小红", read.getName());
		assertEquals(170, read.getHeight());
		read.setEXP(30);
		users.updateByID(read);
		assertEquals(30, users.findUserByMemberID(7).getEXP());
		assertEquals(null, users.findUserByMemberID(8));

		MemberTargetIfcImpl targets = new MemberTargetIfcImpl(context);
		MemberTarget target = new MemberTarget();
		target.setMemberId(7);
		target.setSteps(8000);
		targets.insert(target);
		target.setSteps(12000);
		targets.insert(target);
		assertEquals(1, targets.findRecordCount());
		assertEquals(12000, targets.findStepsByMemberID(7));
		// 还没有目标的会员
		assertEquals(0, targets.findStepsByMemberID(8));
		assertEquals(null, targets.findAllMemberTargetByMemberID(8));
	}

	@Test
	public void recordsReplaceTheSameSlotAndAreSelectedForUpload() {
		RecordCamIfcImpl sports = new RecordCamIfcImpl(context);
		SportDetail detail = new SportDetail();
		detail.setMemberID(7);
		detail.setRecordDate("2024-03-05");
		detail.setRecordIndex(40);
		detail.setSteps(100);
		sports.insert(detail);
		detail.setSteps(300);
		sports.insert(detail);
		List<SportDetail> upload = sports.findAllByTime(LOCAL_TIME);
		assertEquals(1, upload.size());
		assertEquals(300, upload.get(0).getSteps());
		assertNotNull(upload.get(0).getCreatedDate());

		SleepDetailIfcImpl sleeps = new SleepDetailIfcImpl(context);
		SleepDetail sleep = new SleepDetail();
		sleep.setMemberID(7);
		sleep.setRecordDate("2024-03-05");
		sleep.setRecordIndex(10);
		for (int sub = 0; sub < 8; sub++) {
			sleep.setRecordSubIndex(sub);
			sleeps.insert(sleep);
		}
		sleeps.update(sleep);
		assertEquals(8, sleeps.findAllByTime(LOCAL_TIME).size());

		SportTotalImpl totals = new SportTotalImpl(context);
		Sporttotal total = new Sporttotal();
		total.setMemberID(7);
		total.setRecordDate("2024-03-05");
		total.setSportTime(20);
		totals.insert(total);
		total.setSportTime(45);
		totals.insert(total);
		List<Sporttotal> days = sports.findSporttotalAllByTime(LOCAL_TIME);
		assertEquals(1, days.size());
		assertEquals(45, days.get(0).getSportTime());
	}

	@Test
	public void medalsOfATypeAreObtainedUpToTheValueAndStaySo() {
		HonourIfcImpl honours = new HonourIfcImpl(context, new int[32]);
		assertEquals(0, honours.findHonour(5).size());
		assertEquals(32, honours.findHonour(6).size());

		// 当日步数 12000：5000 和 10000 两枚
		honours.UpdateHonourStatuByType(12000, 4);
		honours.UpdateHonourStatuByType(3000, 4);
		List<Honour> got = honours.findHonour(5);
		assertEquals(2, got.size());
		assertEquals(8, got.get(0).getNumber());
		assertEquals(9, got.get(1).getNumber());
		assertEquals(30, honours.findHonour(6).size());

		// 其他类别不受影响；值为 0 的类别不给勋章
		honours.UpdateHonourStatuByType(0, 1);
		honours.UpdateHonourStatuByType(7, 3);
		assertEquals(5, honours.findHonour(5).size());
	}
}
