package com.garberia.util.dao;

import com.garberia.util.entity.MemberInfo;

import java.util.List;

/**
 * 用户信息表
 * 
 */
public interface MemberInfoIfc {
	/**
	 * An empty table yields an empty list in the implementation, not null.
	 */
	List<MemberInfo> findAll();

	/**
	 * 返回存有所有用户名称的List
	 * 
	 * @return
	 */
	List<MemberInfo> findAllName();

	/**
	 * 通过查询ID返回存有该用户对象的MemberInfo
	 * 
	 * @param MemberID
	 * @return
	 */
	MemberInfo findUserByMemberID(int MemberID);

	/**
	 * 插入
	 * 
	 * @param user
	 */
	void insert(MemberInfo user);

	/**
	 * 批量插入或更新默认用户表内容
	 * 
	 * @param users
	 */
	void insert(List<MemberInfo> users);

	/**
	 * 批量插入或更新默认用户表内容
	 * 
	 * @param users
	 */
	void insertOrUpdate(List<MemberInfo> users);

	/**
	 * 删除
	 * 
	 * @param ID
	 */
	void deleteByID(int ID);

	/**
	 * 更新
	 * 
	 * @param user
	 */
	void updateByID(MemberInfo user);

	/**
	 * 删除用户表内容
	 */
	void deleteTable();

	/**
	 * 查看表中记录数
	 * 
	 * @return
	 */
	int findRecordCount();
}
