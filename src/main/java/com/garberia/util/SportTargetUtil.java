/*
 * Turns a step count into a goal distance using a stride derived from height and gender, and turns
 * a distance and body weight into goal kilocalories.
 */
package com.garberia.util;

import com.garberia.util.data.SettingUtil;
import com.garberia.util.entity.MemberInfo;

/**
 * 运动目标的距离和卡路里换算
 */
public class SportTargetUtil {

	/**
	 * 目标距离（公里，保留两位小数）。步长（厘米）与写入手环的一致：女（gender 0）身高×0.413，男身高×0.415，取整。
	 * 例如身高170、10000步：步长70厘米，7.0公里。
	 * @param user
	 * @param steps
	 * @return
	 */
	public static float getGoalDistance(MemberInfo user, int steps) {
		int stepSize;
		if (user.getGender() == 0) {
			stepSize = (int) (user.getHeight() * 0.413);
		} else {
			stepSize = (int) (user.getHeight() * 0.415);
		}
		// Casting steps to float first keeps the product out of int overflow, and dividing by
		// 100000 converts centimetres to kilometres.
		float km = (float) steps * stepSize / 100000f;
		return SettingUtil.setAccuracy(km, 100);
	}

	/**
	 * 目标卡路里（千卡，保留一位小数）= 体重（公斤）× 距离（公里）× 1.036
	 * @param km
	 * @param weight
	 * @return
	 */
	public static float getGoalKcal(float km, float weight) {
		return SettingUtil.setAccuracy(weight * km * 1.036f, 10);
	}
}
