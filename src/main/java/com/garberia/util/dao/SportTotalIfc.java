package com.garberia.util.dao;

import com.garberia.util.entity.Sporttotal;

/**
 * Writes one day's sport totals to the shared database.
 */
public interface SportTotalIfc {
	/**
	 * 插入
	 * 
	 * @param member
	 */
	void insert(Sporttotal member);

	/**
	 * 更新
	 * 
	 * @param member
	 */
	void update(Sporttotal member);
}
