/*
 * Checks target distance from gender, height and step count, and target calories from distance and
 * weight, for a MemberInfo with only gender and height set.
 */
package com.garberia.util;

import static org.junit.Assert.assertEquals;

import com.garberia.util.entity.MemberInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 目标距离按性别步长，卡路里按体重和距离 */
@RunWith(RobolectricTestRunner.class)
public class SportTargetUtilTest {

	private static MemberInfo user(int gender, int height) {
		MemberInfo user = new MemberInfo();
		user.setGender(gender);
		user.setHeight(height);
		return user;
	}

	@Test
	public void distanceUsesTheWristbandStepSize() {
		// 男 170×0.415 = 70厘米，女 160×0.413 = 66厘米
		assertEquals(7.0f, SportTargetUtil.getGoalDistance(user(1, 170), 10000), 0.001f);
		assertEquals(6.6f, SportTargetUtil.getGoalDistance(user(0, 160), 10000), 0.001f);
	}

	@Test
	public void kcalFromWeightAndDistance() {
		// 60 × 7 × 1.036 = 435.12
		assertEquals(435.1f, SportTargetUtil.getGoalKcal(7.0f, 60f), 0.001f);
	}
}
