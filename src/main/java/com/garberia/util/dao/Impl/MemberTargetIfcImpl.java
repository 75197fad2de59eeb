/*
 * Maps rows of the Medix_Member_Target table in Sport.db to MemberTarget objects through DBHelper.
 * Each row holds one member's step, sport time and sleep time targets. Queries get a cursor from
 * DBHelper, convert rows with getMemberTarget and close the cursor. Inserts, deletes and updates
 * go to DBHelper unchanged. findAllMemberTargetByMemberID and findStepsByMemberID run the same
 * MemberID lookup and differ only in the shape of their result.
 */
package com.garberia.util.dao.Impl;

import android.content.Context;
import android.database.Cursor;

import com.garberia.util.dao.MemberTargetIfc;
import com.garberia.util.dbhelp.DBHelper;
import com.garberia.util.entity.MemberTarget;

import java.util.ArrayList;
import java.util.List;

public class MemberTargetIfcImpl implements MemberTargetIfc {
	/**
	 * Obtained from DBHelper.getInstance with the database name Sport.db, the same call made by
	 * the other DAO classes here.
	 */
	DBHelper db = null;
	String table = "Medix_Member_Target";
	Context context;

	public MemberTargetIfcImpl(Context context) {
		db = DBHelper.getInstance(context, "Sport.db");
		this.context = context;

	}

	@Override
	public List<MemberTarget> findAll() {
		List<MemberTarget> targets = new ArrayList<MemberTarget>();
		Cursor cursor = db.findAll(table);
		// Every row is converted; an empty table gives an empty list.
		while (cursor.moveToNext()) {
			MemberTarget target = getMemberTarget(cursor);
			targets.add(target);
		}
		if (cursor != null) {
			cursor.close();
		}
		return targets;
	}

	@Override
	public MemberTarget findAllMemberTargetByMemberID(int MemberID) {
		// Only the first row is read; a member without a row gives null.
		Cursor cursor = db.findByKey(table, "MemberID",
				MemberID);
		MemberTarget item = null;
		if (cursor.moveToNext()) {
			item = getMemberTarget(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return item;
	}

	@Override
	public void insert(MemberTarget memberTarget) {
		db.insertMemberTarget(memberTarget);

	}

	@Override
	public void insert(List<MemberTarget> memberTargets) {
	}

	@Override
	public void insertOrUpdate(List<MemberTarget> memberTargets) {
	}

	@Override
	public void deleteByID(int ID) {
		db.deleteByKey(table, "ID", ID);

	}

	@Override
	public void updateByID(MemberTarget memberTarget) {
		// The six names line up by position with two strings and then four ints. null is passed
		// for the float values because no float column is written. UpdatedDate is taken from the
		// object as given, so the caller must set it before calling.
		db.update(table, new String[] { "CreatedDate",
				"UpdatedDate", // 更新
				"MemberID", "Steps",
				"SportTime", "SleepTime" },
				new String[] { memberTarget.getCreatedDate(),
						memberTarget.getUpdatedDate() }, new int[] {
						memberTarget.getMemberId(), memberTarget.getSteps(),
						memberTarget.getSportTime(),
						memberTarget.getSleepTime() }, null,
				"ID", memberTarget.getID());

	}

	@Override
	public List<MemberTarget> findAllName() {
		return null;
	}

	@Override
	public void deleteTable() {
		db.deleteTable(table);
	}

	/**
	 * Reads only the current row, so the caller must position the cursor first; a column missing
	 * from the query throws IllegalArgumentException.
	 */
	private MemberTarget getMemberTarget(Cursor cursor) {
		MemberTarget target = new MemberTarget();
		target.setID(cursor.getInt(cursor
				.getColumnIndexOrThrow("ID")));
		target.setMemberId(cursor.getInt(cursor
				.getColumnIndexOrThrow("MemberID")));
		target.setSteps(cursor.getInt(cursor
				.getColumnIndexOrThrow("Steps")));
		target.setSportTime(cursor.getInt(cursor
				.getColumnIndexOrThrow("SportTime")));
		target.setSleepTime(cursor.getInt(cursor
				.getColumnIndexOrThrow("SleepTime")));
		target.setCreatedDate(cursor.getString(cursor
				.getColumnIndexOrThrow("CreatedDate")));
		target.setUpdatedDate(cursor.getString(cursor
				.getColumnIndexOrThrow("UpdatedDate")));
		return target;
	}

	@Override
	public int findRecordCount() {
		// Loads every row just to count them; a null cursor counts as 0.
		int RecordCount = 0;
		Cursor cursor = db.findAll(table);
		if (cursor != null) {
			RecordCount = cursor.getCount();
			cursor.close();
		}
		return RecordCount;
	}

	@Override
	public int findStepsByMemberID(int MemberID) {
		Cursor cursor = db.findByKey(table, "MemberID",
				MemberID);
		// A member without a row has no target, 0 steps.
		MemberTarget item = new MemberTarget();
		if (cursor.moveToNext()) {
			item = getMemberTarget(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		// Only Steps from the first matching row is returned, although every column of that row is
		// read.
		return item.getSteps();
	}
}
