/*
 * Maps rows of the Medix_Member_Info table in Sport.db to MemberInfo objects and back through
 * DBHelper. Queries take a DBHelper cursor, build each object with getUser and close the cursor
 * before returning. Writes pass the object or the key to DBHelper. updateByID sends column names
 * and values as parallel arrays grouped by type, with UpdatedDate stamped here rather than taken
 * from the object.
 */
package com.garberia.util.dao.Impl;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.garberia.util.MyDateUtil;
import com.garberia.util.dao.MemberInfoIfc;
import com.garberia.util.dbhelp.DBHelper;
import com.garberia.util.entity.MemberInfo;

import java.util.ArrayList;
import java.util.List;

public class MemberInfoIfcImpl implements MemberInfoIfc {
	DBHelper db = null;
	String table = "Medix_Member_Info";
	Context context;

	public MemberInfoIfcImpl(Context context) {
		db = DBHelper.getInstance(context, "Sport.db");
		this.context = context;
	}

	@Override
	public List<MemberInfo> findAll() {
		List<MemberInfo> users = new ArrayList<MemberInfo>();
		Cursor cursor = db.findAll(table);
		// An empty table gives an empty list, not null.
		while (cursor.moveToNext()) {
			MemberInfo User = getUser(cursor);
			users.add(User);
		}
		if (cursor != null) {
			cursor.close();
		}
		return users;
	}

	@Override
	public MemberInfo findUserByMemberID(int MemberID) {
		Cursor cursor = db.findByKey(table, "MemberID", MemberID);
		// moveToNext runs before the count check; with a count of 0 the cursor is never read and
		// null is returned, and with several matches only the first row is used.
		cursor.moveToNext();
		MemberInfo item;
		if (cursor.getCount() == 0) {
			item = null;
		} else {
			item = getUser(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return item;
	}

	@Override
	public void insert(MemberInfo user) {
		db.insertUser(user);
	}

	@Override
	public void deleteByID(int ID) {
		db.deleteByKey(table, "ID", ID);
	}

	@Override
	public void updateByID(MemberInfo user) {
		// The stored UpdatedDate is the string that MyDateUtil builds from a null argument, not
		// the value held in user.
		String UpdatedDate = MyDateUtil.getDateFormatToString(null);
		// The twelve names line up by position with the six strings, then the four ints, then the
		// two floats. Birthday through UpdatedDate take the strings, MemberID through HP the ints,
		// and Height and Weight the floats, so a new column needs its name and its value added at
		// matching positions.
		db.update(
				table,
				new String[] { "Birthday", "Name",
						"Avatar", "PharmacyCode",
						"CreatedDate",
						"UpdatedDate", "MemberID",
						"Gender", "EXP",
						"HP", "Height", "Weight" },
				new String[] { user.getBirthday(), user.getName(),
						user.getAvatar(), user.getChannelCode(),
						user.getCreatedDate(), UpdatedDate },
				new int[] { user.getMemberId(), user.getGender(),
						user.getEXP(), user.getHP() },
				new float[] { user.getHeight(), user.getWeight() },
				"ID", user.getID());
	}

	@Override
	public List<MemberInfo> findAllName() {
		return null;
	}

	@Override
	public void deleteTable() {
		db.deleteTable(table);
	}

	/**
	 * Reads the cursor's current row, so the caller must first move it onto a valid row; a column
	 * missing from the query makes getColumnIndexOrThrow throw IllegalArgumentException.
	 */
	private MemberInfo getUser(Cursor cursor) {
		MemberInfo user = new MemberInfo();
		user.setID(cursor.getInt(cursor.getColumnIndexOrThrow("ID")));
		user.setMemberId(cursor.getInt(cursor
				.getColumnIndexOrThrow("MemberID")));
		user.setAvatar(cursor.getString(cursor
				.getColumnIndexOrThrow("Avatar")));
		user.setName(cursor.getString(cursor
				.getColumnIndexOrThrow("Name")));
		user.setGender(cursor.getInt(cursor
				.getColumnIndexOrThrow("Gender")));
		user.setBirthday(cursor.getString(cursor
				.getColumnIndexOrThrow("Birthday")));
		user.setWeight(cursor.getFloat(cursor
				.getColumnIndexOrThrow("Weight")));
		user.setHeight(cursor.getInt(cursor
				.getColumnIndexOrThrow("Height")));
		// The PharmacyCode column holds the member's channel code, both here and in updateByID.
		user.setChannelCode(cursor.getString(cursor
				.getColumnIndexOrThrow("PharmacyCode")));
		user.setEXP(cursor.getInt(cursor
				.getColumnIndexOrThrow("EXP")));
		user.setHP(cursor.getInt(cursor
				.getColumnIndexOrThrow("HP")));
		user.setCreatedDate(cursor.getString(cursor
				.getColumnIndexOrThrow("CreatedDate")));
		user.setUpdatedDate(cursor.getString(cursor
				.getColumnIndexOrThrow("UpdatedDate")));
		return user;
	}

	@Override
	public void insert(List<MemberInfo> users) {

	}

	@Override
	public void insertOrUpdate(List<MemberInfo> users) {

	}

	@Override
	public int findRecordCount() {
		// Counts by querying every row and taking getCount; an empty table or a null cursor gives
		// 0.
		int RecordCount = 0;
		Cursor cursor = db.findAll(table);
		if (cursor != null) {
			RecordCount = cursor.getCount();
			cursor.close();
		}
		Log.v("MemberInfoIfcImpl::findRecordCount", "RecordCount="
				+ RecordCount);
		return RecordCount;

	}
}
