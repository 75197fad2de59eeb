package com.garberia.util.dao;

import com.garberia.util.entity.SleepDetail;

import java.util.List;

/**
 * 同步睡眠数据
 * 
 */
public interface SleepDetailIfc {
	/**
	 * 插入
	 * 
	 * @param sleepDetail
	 */
	void insert(SleepDetail sleepDetail);

	/**
	 * 更新
	 * 
	 * @param sleepDetail
	 */
	void update(SleepDetail sleepDetail);

	/**
	 * 判断所在时间是否存在数据
	 */
	boolean isHaveDataToDate(String date, int recordIndex);

	/**
	 * 根据日期返回数据
	 */
	List<SleepDetail> findAllByTime(String dateString);

}
