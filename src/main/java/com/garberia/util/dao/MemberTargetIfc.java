package com.garberia.util.dao;

import com.garberia.util.entity.MemberTarget;

import java.util.List;

/**
 * Per-member targets for steps, sport time and sleep time. Lookups by MemberID use only the first
 * matching row, and findStepsByMemberID reads that same row. A member without a row gets null from
 * the lookup and 0 steps.
 */
public interface MemberTargetIfc {

	/**
	 * 查找
	 * 
	 * @return
	 */
	List<MemberTarget> findAll();

	/**
	 * 返回MemberTarget对象
	 * 
	 * @param MemberID
	 * @return
	 */
	MemberTarget findAllMemberTargetByMemberID(int MemberID);

	/**
	 * 返回存有所有用户名称的List
	 * 
	 * @return
	 */
	List<MemberTarget> findAllName();

	/**
	 * 查看表中记录数
	 * 
	 * @return
	 */
	int findRecordCount();

	/**
	 * 插入
	 * 
	 * @param memberTarget
	 */
	void insert(MemberTarget memberTarget);

	/**
	 * 批量插入或更新MemberTarget默认表内容
	 * 
	 * @param memberTargets
	 */
	void insert(List<MemberTarget> memberTargets);

	/**
	 * 批量插入或更新MemberTarget默认表内容
	 * 
	 * @param memberTargets
	 */
	void insertOrUpdate(List<MemberTarget> memberTargets);

	/**
	 * 删除
	 * 
	 * @param ID
	 */
	void deleteByID(int ID);

	/**
	 * 更新
	 * 
	 * @param memberTarget
	 */
	void updateByID(MemberTarget memberTarget);

	/**
	 * 删除MemberTarget表内容
	 */
	void deleteTable();

	/**
	 * 返回步数
	 * 
	 * @param MemberID
	 * @return
	 */
	int findStepsByMemberID(int MemberID);

}
