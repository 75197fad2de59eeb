package com.garberia.util.dao;

import android.database.Cursor;

import com.garberia.util.entity.Honour;

import java.sql.Date;
import java.util.List;

/**
 * Cursor-returning methods hand over an open cursor that the caller must close. The list methods
 * close their own cursor.
 */
public interface HonourIfc {
	/**
	 * 更新勋章的状态
	 * 
	 * @param statu
	 * @param number
	 */
	void UpdateHonourStatu(int statu, int number);

	/**
	 * 根据勋章状态判断是否为已获得
	 * 
	 * @param statu
	 * @return
	 */
	Cursor SearchHonourInStatu(int statu);

	/**
	 * 根据Type分类查询
	 * 
	 * @param type
	 * @return
	 */
	Cursor SearchHonour(int type, int statu, int value);

	/**
	 * 根据Type更新对应的勋章ID小于传入参数的值的所有勋章状态，使其Statu = 0
	 * 
	 * @param value
	 * @param type
	 */
	void UpdateHonourStatuByType(int value, int type);

	/**
	 * 记取时间节点中的步数
	 * 
	 * @return
	 */
	Cursor SearchStepByRedate(Date date);

	/**
	 * 通过查询Cursor,返回存有所有某一状态的勋章数组
	 * 
	 * <pre>
	 * 根据勋章的状态为! = 0判断是否获得过勋章
	 * </pre>
	 * 
	 * @param statu
	 * @return
	 */
	List<Honour> findHonour(int statu);

	/**
	 * 返回所有Honour对象数组
	 * 
	 * @return
	 */
	List<Honour> findAllHonour();

	/**
	 * 返回封装的Honour对象
	 * 
	 * @return
	 */
	Honour getHonour(Cursor c);
}
