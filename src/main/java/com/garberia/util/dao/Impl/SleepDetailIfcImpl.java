/*
 * Stores and reads sleep sync records in the Medix_Pub_Sync_Sleep table of Sport.db through
 * DBHelper. insert and update both go through insertSleepDetail, so both write by the same helper
 * path. findAllByTime turns each row of a time query into a SleepDetail and closes the cursor.
 * isHaveDataToDate answers whether a date already has data.
 */
package com.garberia.util.dao.Impl;

import android.content.Context;
import android.database.Cursor;

import com.garberia.util.dao.SleepDetailIfc;
import com.garberia.util.dbhelp.DBHelper;
import com.garberia.util.entity.SleepDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步睡眠数据
 */
public class SleepDetailIfcImpl implements SleepDetailIfc {
	DBHelper db = null;
	String table = "Medix_Pub_Sync_Sleep";
	Context context;

	public SleepDetailIfcImpl(Context context) {
		db = DBHelper.getInstance(context, "Sport.db");
		this.context = context;
	}

	@Override
	public void insert(SleepDetail sleepDetail) {
		db.insertSleepDetail(sleepDetail);
	}

	@Override
	public void update(SleepDetail sleepDetail) {
		db.insertSleepDetail(sleepDetail);
	}

	@Override
	public boolean isHaveDataToDate(String date, int recordIndex) {
		// Uses the helper method shared with sport detail. recordIndex is passed through unchanged
		// to choose what is checked.
		return db.isHaveSportOrSleepDetailDataToDate(table, date, recordIndex);
	}

	@Override
	public List<SleepDetail> findAllByTime(String time) {
		List<SleepDetail> details = new ArrayList<SleepDetail>();
		// The time string goes to DBHelper unchanged, and findByTime decides how it matches rows;
		// no match gives an empty list.
		Cursor cursor = db.findByTime(table, time);
		while (cursor.moveToNext()) {
			SleepDetail detail = getSleepDetail(cursor);
			details.add(detail);
		}
		if (cursor != null) {
			cursor.close();
		}
		return details;
	}

	/**
	 * Copies nine columns of the current row into a new SleepDetail. IsDeleted is copied as stored
	 * and not used to filter rows here, so rows marked deleted are returned unless the query
	 * leaves them out.
	 */
	private SleepDetail getSleepDetail(Cursor cursor) {
		SleepDetail detail = new SleepDetail();
		detail.setID(cursor.getInt(cursor
				.getColumnIndexOrThrow("ID")));
		detail.setMemberID(cursor.getInt(cursor
				.getColumnIndexOrThrow("MemberID")));
		detail.setSleepQuality(cursor.getInt(cursor
				.getColumnIndexOrThrow("SleepQuality")));
		detail.setRecordSubIndex(cursor.getInt(cursor
				.getColumnIndexOrThrow("RecordSubIndex")));
		detail.setRecordDate(cursor.getString(cursor
				.getColumnIndexOrThrow("RecordDate")));
		detail.setRecordIndex(cursor.getInt(cursor
				.getColumnIndexOrThrow("RecordIndex")));
		detail.setUpdatedDate(cursor.getString(cursor
				.getColumnIndexOrThrow("UpdatedDate")));
		detail.setCreatedDate(cursor.getString(cursor
				.getColumnIndexOrThrow("CreatedDate")));
		detail.setIsDeleted(cursor.getInt(cursor
				.getColumnIndexOrThrow("IsDeleted")));
		return detail;
	}

}
