/*
 * Reads and writes the sport, sleep and daily-total records of the Sport.db database through
 * DBHelper. It turns each query's Cursor into SportDetail, SleepDetail or Sporttotal objects, or
 * into a single number. Most query methods follow one pattern: ask DBHelper for a cursor over one
 * of the table names held in the fields, walk it with moveToNext, then either copy named columns
 * into a new entity per row or overwrite one accumulator, and close the cursor at the end. Columns
 * are looked up with getColumnIndexOrThrow, so a query result that lacks a named column throws
 * IllegalArgumentException instead of giving a default. Writes go straight to
 * DBHelper.insertSportDetail, and newfindSumByDay reuses newfindSportTimeByWeek for its sport-time
 * style.
 */
package com.garberia.sport.campaign.dao.impl;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.garberia.sport.campaign.dao.RecordCamIfc;
import com.garberia.util.dbhelp.DBHelper;
import com.garberia.util.entity.SleepDetail;
import com.garberia.util.entity.SportDetail;
import com.garberia.util.entity.Sporttotal;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动的ifcImpl实现类
 */
public class RecordCamIfcImpl implements RecordCamIfc {
	/**
	 * DBHelper for Sport.db, set in the constructor; every read and write in this class goes
	 * through it.
	 */
	DBHelper db = null;

	/**
	 * Sport table whose full rows carry ID, MemberID, Steps, RunningSteps, Distance, Calories,
	 * RecordDate, RecordIndex and the audit columns, as getSportDetail reads them.
	 */
	String table = "Medix_Pub_Sync_Sport";

	/**
	 * Sleep table; the queries here read RecordDate, RecordIndex, SleepQuality and per-date Count
	 * values from it.
	 */
	String table_sleep = "Medix_Pub_Sync_Sleep";
	/**
	 * Daily totals table. Every SportTime value in this class comes from a query on it, and
	 * getSporttotal maps its full rows.
	 */
	String table_total = "Medix_Pub_Sync_SportByDay";
	/**
	 * Never queried on its own here: it is always passed to DBHelper alongside one of the data
	 * tables.
	 */
	String table_time = "Medix_RecordDate";
	Context context;

	public RecordCamIfcImpl(Context context) {
		// The context only serves to obtain the DBHelper for the fixed database name Sport.db.
		db = DBHelper.getInstance(context, "Sport.db");
		this.context = context;
	}

	/**
	 * Each row overwrites re, so only the last row returned for the member and date counts. An
	 * empty cursor, or a style other than 0 to 4, yields 0.
	 */
	@Override
	public int newfindSumByDay(int MemberID, String recordDate, int style) {

		// The query is filtered by member and date only; style alone decides which value each row
		// yields.
		Cursor cursor = db.newfindSumByDay(table, MemberID, recordDate);

		// Stays 0 when the cursor has no rows, because the loop body never runs.
		int re = 0;
		while (cursor.moveToNext()) {
			switch (style) {
			case 0:
				// Walking and running steps are added together: Steps 3000 and RunningSteps 500
				// give 3500.
				re = cursor.getInt(cursor.getColumnIndexOrThrow("Steps"))
						+ cursor.getInt(cursor
								.getColumnIndexOrThrow("RunningSteps"));
				break;
			// Distance is kept in km and given in metres, as the chart shows it: 4.25 gives 4250.
			case 1:
				re = (int) (cursor.getFloat(cursor
						.getColumnIndexOrThrow("Distance")) * 1000);
				break;
			case 2:
				re = cursor.getInt(cursor.getColumnIndexOrThrow("Calories"));
				break;
			// Sport time and sleep in minutes, as the week bars show them.
			case 3:
				// Looks up this one date by passing a single-element array. get(0) throws
				// IndexOutOfBoundsException when that lookup returns no row. The nested query runs
				// again for every row of the outer cursor.
				re = newfindSportTimeByWeek(MemberID, new String[] { recordDate }).get(0).getSportTime();
				break;
			case 4:
				// Each sleep record counted for the day is worth 15, so 8 records give 120.
				re = db.findSleepCountByDay(table_sleep, table_time, MemberID, recordDate) * 15;
				break;

			}

		}
		if (cursor != null) {
			cursor.close();
		}
		return re;
	}

	@Override
	public List<SportDetail> newfindSportDetailByDay(int MemberID, int num) {

		List<SportDetail> details = new ArrayList<SportDetail>();
		// num is passed unchanged to DBHelper, which decides which rows come back and in what
		// order.
		Cursor cursor = db.newfindSportDetailByDay(table, table_time, MemberID,
				num);

		while (cursor.moveToNext()) {
			// One SportDetail per row; an empty result gives an empty list, never null.
			SportDetail detail = new SportDetail();
			detail.setSteps(cursor.getInt(cursor.getColumnIndexOrThrow("Steps")));
			detail.setRunningSteps(cursor.getInt(cursor
					.getColumnIndexOrThrow("RunningSteps")));
			detail.setDistance(cursor.getFloat(cursor
					.getColumnIndexOrThrow("Distance")));
			detail.setCalories(cursor.getInt(cursor
					.getColumnIndexOrThrow("Calories")));
			// This query also takes table_time, and the date is read from its MedixRecordDate
			// column rather than RecordDate.
			detail.setRecordDate(cursor.getString(cursor
					.getColumnIndexOrThrow("MedixRecordDate")));
			detail.setRecordIndex(cursor.getInt(cursor
					.getColumnIndexOrThrow("RecordIndex")));
			details.add(detail);

		}
		if (cursor != null) {
			cursor.close();
		}
		return details;
	}

	@Override
	public List<SleepDetail> newfindSleepByDay(int MemberID, int day) {
		List<SleepDetail> details = new ArrayList<SleepDetail>();
		// day is passed unchanged to DBHelper; each sleep row becomes a SleepDetail with date,
		// index and quality.
		Cursor cursor = db.newfindSleepByDay(table_sleep, MemberID, day);

		while (cursor.moveToNext()) {
			SleepDetail detail = new SleepDetail();

			detail.setRecordDate(cursor.getString(cursor
					.getColumnIndexOrThrow("RecordDate")));
			detail.setRecordIndex(cursor.getInt(cursor
					.getColumnIndexOrThrow("RecordIndex")));
			detail.setSleepQuality(cursor.getInt(cursor
					.getColumnIndexOrThrow("SleepQuality")));
			details.add(detail);

		}
		if (cursor != null) {
			cursor.close();

		}
		return details;
	}

	/**
	 * Each row overwrites days, so the last row's Count is returned. With no rows the result is 0.
	 */
	@Override
	public int newfindActiveDays(int MemberID) {

		// The member ID is the only filter passed; the number comes from a Count column in the
		// query result.
		Cursor cursor = db.newfindActiveDays(table, MemberID);
		int days = 0;
		while (cursor.moveToNext()) {
			days = cursor.getInt(cursor.getColumnIndexOrThrow("Count"));

		}
		if (cursor != null)
			cursor.close();

		return days;
	}

	@Override
	public SportDetail newfindBestDay(int MemberID) {
		// A SportDetail is returned even with no rows, in which case its date and steps are left
		// unset. With several rows, the last row's values are the ones kept.
		Cursor cursor = db.newfindBestDay(table, MemberID);
		SportDetail detail = new SportDetail();
		while (cursor.moveToNext()) {

			detail.setRecordDate(cursor.getString(cursor
					.getColumnIndexOrThrow("RecordDate")));
			detail.setSteps(cursor.getInt(cursor.getColumnIndexOrThrow("Steps")));
		}
		if (cursor != null) {
			cursor.close();

		}
		return detail;
	}

	@Override
	public SportDetail newfindBestWeek(int MemberID) {
		// Same mapping as newfindBestDay, over DBHelper's week query; only RecordDate and Steps
		// are filled.
		Cursor cursor = db.newfindBestWeek(table, MemberID);
		SportDetail detail = new SportDetail();
		while (cursor.moveToNext()) {

			detail.setRecordDate(cursor.getString(cursor
					.getColumnIndexOrThrow("RecordDate")));
			detail.setSteps(cursor.getInt(cursor.getColumnIndexOrThrow("Steps")));
		}
		if (cursor != null) {
			cursor.close();

		}
		return detail;
	}

	@Override
	public SportDetail newfindBestMonth(int MemberID) {
		// Also passes table_time, yet reads the date from RecordDate, unlike the list queries that
		// read MedixRecordDate.
		Cursor cursor = db.newfindBestMonth(table, table_time, MemberID);
		SportDetail detail = new SportDetail();
		while (cursor.moveToNext()) {

			detail.setRecordDate(cursor.getString(cursor
					.getColumnIndexOrThrow("RecordDate")));
			detail.setSteps(cursor.getInt(cursor.getColumnIndexOrThrow("Steps")));
		}
		if (cursor != null) {
			cursor.close();

		}
		return detail;
	}

	@Override
	public List<SportDetail> newfindSportDetailByWeek(int MemberID,
			String[] AllDate) {
		List<SportDetail> details = new ArrayList<SportDetail>();
		// AllDate goes to the query unchanged, so the count and order of the returned details
		// follow the rows DBHelper returns, not the array.
		Cursor cursor = db.newfindSportDetailByWeek(table, table_time,
				MemberID, AllDate);
		while (cursor.moveToNext()) {
			SportDetail detail = new SportDetail();
			detail.setMemberID(cursor.getInt(cursor
					.getColumnIndexOrThrow("MemberID")));
			detail.setSteps(cursor.getInt(cursor.getColumnIndexOrThrow("Steps")));
			detail.setRunningSteps(cursor.getInt(cursor
					.getColumnIndexOrThrow("RunningSteps")));
			detail.setDistance(cursor.getFloat(cursor
					.getColumnIndexOrThrow("Distance")));
			detail.setCalories(cursor.getInt(cursor
					.getColumnIndexOrThrow("Calories")));
			detail.setRecordDate(cursor.getString(cursor
					.getColumnIndexOrThrow("MedixRecordDate")));

			details.add(detail);

		}
		if (cursor != null) {
			cursor.close();

		}
		return details;
	}

	@Override
	public List<Sporttotal> newfindSportTimeByWeek(int MemberID,
			String[] AllDate) {
		List<Sporttotal> totals = new ArrayList<Sporttotal>();
		// Reads SportTime from the daily totals table. Style 3 of newfindSumByDay takes element 0
		// of this list for a one-date array.
		Cursor cursor = db.newfindSportTimeByWeek(table_total, table_time,
				MemberID, AllDate);
		while (cursor.moveToNext()) {
			Sporttotal total = new Sporttotal();
			total.setMemberID(cursor.getInt(cursor
					.getColumnIndexOrThrow("MemberID")));
			total.setSportTime(cursor.getInt(cursor
					.getColumnIndexOrThrow("SportTime")));
			total.setRecordDate(cursor.getString(cursor
					.getColumnIndexOrThrow("MedixRecordDate")));
			totals.add(total);

		}
		if (cursor != null) {
			cursor.close();

		}
		return totals;
	}

	@Override
	public List<SleepDetail> newfindSleepTimeByWeekFirst(int MemberID, int num) {

		List<SleepDetail> details = new ArrayList<SleepDetail>();
		// Each row gives a SleepDetail holding member, MedixRecordDate and Count. The First and
		// Last variants map rows identically and differ only in the DBHelper query they call.
		Cursor cursor = db.newfindSleepTimeByWeekFirst(table_sleep, table_time,
				MemberID, num);
		while (cursor.moveToNext()) {
			SleepDetail detail = new SleepDetail();
			detail.setMemberID(cursor.getInt(cursor
					.getColumnIndexOrThrow("MemberID")));
			detail.setRecordDate(cursor.getString(cursor
					.getColumnIndexOrThrow("MedixRecordDate")));
			detail.setCount(cursor.getInt(cursor
					.getColumnIndexOrThrow("Count")));
			details.add(detail);

		}
		if (cursor != null) {
			cursor.close();

		}
		return details;

	}

	@Override
	public List<SleepDetail> newfindSleepTimeByWeekLast(int MemberID, int num) {

		List<SleepDetail> details = new ArrayList<SleepDetail>();
		// Same row mapping as newfindSleepTimeByWeekFirst, over DBHelper's Last query.
		Cursor cursor = db.newfindSleepTimeByWeekLast(table_sleep, table_time,
				MemberID, num);
		while (cursor.moveToNext()) {
			SleepDetail detail = new SleepDetail();
			detail.setMemberID(cursor.getInt(cursor
					.getColumnIndexOrThrow("MemberID")));
			detail.setRecordDate(cursor.getString(cursor
					.getColumnIndexOrThrow("MedixRecordDate")));
			detail.setCount(cursor.getInt(cursor
					.getColumnIndexOrThrow("Count")));
			details.add(detail);

		}
		if (cursor != null) {
			cursor.close();

		}
		return details;

	}

	@Override
	public List<SportDetail> newfindSportDetailByMonth(int MemberID, int num) {
		List<SportDetail> details = new ArrayList<SportDetail>();
		// Same columns as the week detail list, with num passed unchanged to DBHelper's month
		// query.
		Cursor cursor = db.newfindSportDetailByMonth(table, table_time,
				MemberID, num);
		while (cursor.moveToNext()) {
			SportDetail detail = new SportDetail();
			detail.setMemberID(cursor.getInt(cursor
					.getColumnIndexOrThrow("MemberID")));

			detail.setSteps(cursor.getInt(cursor.getColumnIndexOrThrow("Steps")));
			detail.setRunningSteps(cursor.getInt(cursor
					.getColumnIndexOrThrow("RunningSteps")));
			detail.setDistance(cursor.getFloat(cursor
					.getColumnIndexOrThrow("Distance")));
			detail.setCalories(cursor.getInt(cursor
					.getColumnIndexOrThrow("Calories")));
			detail.setRecordDate(cursor.getString(cursor
					.getColumnIndexOrThrow("MedixRecordDate")));
			details.add(detail);
		}
		if (cursor != null) {
			cursor.close();
		}
		return details;
	}

	@Override
	public List<Sporttotal> newfindSportTimeByMonth(int MemberID, int num) {
		List<Sporttotal> totals = new ArrayList<Sporttotal>();
		// One Sporttotal per row, holding member, SportTime and MedixRecordDate from the daily
		// totals table.
		Cursor cursor = db.newfindSportTimeByMonth(table_total, table_time,
				MemberID, num);
		while (cursor.moveToNext()) {
			Sporttotal total = new Sporttotal();
			total.setMemberID(cursor.getInt(cursor
					.getColumnIndexOrThrow("MemberID")));
			total.setSportTime(cursor.getInt(cursor
					.getColumnIndexOrThrow("SportTime")));
			total.setRecordDate(cursor.getString(cursor
					.getColumnIndexOrThrow("MedixRecordDate")));

			totals.add(total);

		}
		if (cursor != null) {
			cursor.close();
		}
		return totals;
	}

	@Override
	public List<SleepDetail> newfindSleepTimeByMonthFirst(int MemberID, int num) {
		List<SleepDetail> details = new ArrayList<SleepDetail>();
		// Month counterpart of the week sleep queries: member, MedixRecordDate and Count per row.
		Cursor cursor = db.newfindSleepTimeByMonthFirst(table_sleep, table_time,
				MemberID, num);
		while (cursor.moveToNext()) {
			SleepDetail detail = new SleepDetail();
			detail.setMemberID(cursor.getInt(cursor
					.getColumnIndexOrThrow("MemberID")));
			detail.setRecordDate(cursor.getString(cursor
					.getColumnIndexOrThrow("MedixRecordDate")));
			
			detail.setCount(cursor.getInt(cursor
					.getColumnIndexOrThrow("Count")));
			
			details.add(detail);

		}
		if (cursor != null) {
			cursor.close();
		}
		return details;
	}

	@Override
	public List<SleepDetail> newfindSleepTimeByMonthLast(int MemberID, int num) {
		List<SleepDetail> details = new ArrayList<SleepDetail>();
		// Same mapping as newfindSleepTimeByMonthFirst, over DBHelper's Last query.
		Cursor cursor = db.newfindSleepTimeByMonthLast(table_sleep, table_time,
				MemberID, num);
		while (cursor.moveToNext()) {
			SleepDetail detail = new SleepDetail();
			detail.setMemberID(cursor.getInt(cursor
					.getColumnIndexOrThrow("MemberID")));
			detail.setRecordDate(cursor.getString(cursor
					.getColumnIndexOrThrow("MedixRecordDate")));
			detail.setCount(cursor.getInt(cursor
					.getColumnIndexOrThrow("Count")));
			details.add(detail);

		}
		if (cursor != null) {
			cursor.close();
		}
		return details;
	}

	@Override
	public List<SportDetail> newfindSportDetailByYear(int MemberID, int yearNum) {
		List<SportDetail> details = new ArrayList<SportDetail>();
		// Rows here set no member or date, so callers get only the per-row values in query order.
		Cursor cursor = db.newfindSportDetailByYear(table, table_time,
				MemberID, yearNum);
		while (cursor.moveToNext()) {
			SportDetail detail = new SportDetail();
			detail.setSteps(cursor.getInt(cursor.getColumnIndexOrThrow("Steps")));
			detail.setRunningSteps(cursor.getInt(cursor
					.getColumnIndexOrThrow("RunningSteps")));
			detail.setDistance(cursor.getFloat(cursor
					.getColumnIndexOrThrow("Distance")));
			detail.setCalories(cursor.getInt(cursor
					.getColumnIndexOrThrow("Calories")));
			// Every row's steps, distance and calories are also written to the verbose log.
			Log.v("RecordCamIfcImpl", "步数：：" + detail.getSteps());
			Log.v("RecordCamIfcImpl", "距离：：" + detail.getDistance());
			Log.v("RecordCamIfcImpl", "卡路里：：" + detail.getCalories());

			details.add(detail);
		}
		if (cursor != null) {
			cursor.close();
		}
		return details;
	}

	@Override
	public List<Sporttotal> newfindSportTimeByYear(int MemberID, int yearNum) {

		List<Sporttotal> totals = new ArrayList<Sporttotal>();
		// Only SportTime is mapped; member and date are left unset on each Sporttotal.
		Cursor cursor = db.newfindSportTimeByYear(table_total, table_time,
				MemberID, yearNum);
		while (cursor.moveToNext()) {
			Sporttotal total = new Sporttotal();
			total.setSportTime(cursor.getInt(cursor
					.getColumnIndexOrThrow("SportTime")));
			
			totals.add(total);

		}
		if (cursor != null) {
			cursor.close();
		}
		return totals;
	}

	@Override
	public List<SleepDetail> newfindSleepTimeByYear(int MemberID, int yearNum) {
		List<SleepDetail> details = new ArrayList<SleepDetail>();
		// Only Count is mapped; member and date are left unset on each SleepDetail.
		Cursor cursor = db.newfindSleepTimeByYear(table_sleep, table_time,
				MemberID, yearNum);
		while (cursor.moveToNext()) {
			SleepDetail detail = new SleepDetail();
			detail.setCount(cursor.getInt(cursor
					.getColumnIndexOrThrow("Count")));
			details.add(detail);

		}
		if (cursor != null) {
			cursor.close();
		}
		return details;
	}

	@Override
	public List<SleepDetail> findSleepTodayFirst(String[] time, int MemberID) {
		List<SleepDetail> details = new ArrayList<SleepDetail>();
		// Maps member, RecordDate and RecordIndex. findSleepTodayLast maps the same columns
		// through a different DBHelper query.
		Cursor cursor = db.findSleepTodayFirst(table_sleep, MemberID, time);
		while (cursor.moveToNext()) {
			SleepDetail detail = new SleepDetail();
			detail.setMemberID(cursor.getInt(cursor
					.getColumnIndexOrThrow("MemberID")));
			detail.setRecordDate(cursor.getString(cursor
					.getColumnIndexOrThrow("RecordDate")));
			detail.setRecordIndex(cursor.getInt(cursor
					.getColumnIndexOrThrow("RecordIndex")));
			details.add(detail);

		}
		if (cursor != null) {
			cursor.close();
		}
		return details;
	}

	@Override
	public List<SleepDetail> findSleepTodayLast(String[] time, int MemberID) {
		List<SleepDetail> details = new ArrayList<SleepDetail>();
		// Same mapping as findSleepTodayFirst; time is passed unchanged to DBHelper.
		Cursor cursor = db.findSleepTodayLast(table_sleep, MemberID, time);

		while (cursor.moveToNext()) {
			SleepDetail detail = new SleepDetail();
			detail.setMemberID(cursor.getInt(cursor
					.getColumnIndexOrThrow("MemberID")));
			detail.setRecordDate(cursor.getString(cursor
					.getColumnIndexOrThrow("RecordDate")));
			detail.setRecordIndex(cursor.getInt(cursor
					.getColumnIndexOrThrow("RecordIndex")));
			details.add(detail);

		}
		if (cursor != null) {
			cursor.close();
		}
		return details;
	}

	@Override
	public List<SleepDetail> findSleepByDay(String[] time, int MemberID) {
		List<SleepDetail> details = new ArrayList<SleepDetail>();
		// Like the today lookups, but also maps SleepQuality for each sleep row.
		Cursor cursor = db.findSleepByDay(table_sleep, MemberID, time);
		while (cursor.moveToNext()) {
			SleepDetail detail = new SleepDetail();
			detail.setMemberID(cursor.getInt(cursor
					.getColumnIndexOrThrow("MemberID")));
			detail.setRecordDate(cursor.getString(cursor
					.getColumnIndexOrThrow("RecordDate")));
			detail.setRecordIndex(cursor.getInt(cursor
					.getColumnIndexOrThrow("RecordIndex")));
			detail.setSleepQuality(cursor.getInt(cursor
					.getColumnIndexOrThrow("SleepQuality")));
			details.add(detail);

		}
		if (cursor != null) {
			cursor.close();
		}
		return details;
	}

	@Override
	public List<Sporttotal> findByWeekSportTotal(String[] time, int MemberID) {
		List<Sporttotal> totals = new ArrayList<Sporttotal>();
		// Passes the dates to DBHelper.findByDaySport on the daily totals table and reads the date
		// from RecordDate.
		Cursor cursor = db.findByDaySport(table_total, MemberID, time);
		while (cursor.moveToNext()) {
			Sporttotal total = new Sporttotal();
			total.setMemberID(cursor.getInt(cursor
					.getColumnIndexOrThrow("MemberID")));
			total.setSportTime(cursor.getInt(cursor
					.getColumnIndexOrThrow("SportTime")));
			total.setRecordDate(cursor.getString(cursor
					.getColumnIndexOrThrow("RecordDate")));
			totals.add(total);

		}
		if (cursor != null) {
			cursor.close();
		}
		return totals;
	}

	@Override
	public List<SportDetail> findByDay(String time, int MemberID,
			int sport_style) {
		List<SportDetail> details = new ArrayList<SportDetail>();
		// Reads the sport table for one date and also maps RecordIndex, which the week and year
		// detail lists do not read.
		Cursor cursor = db.findByDayStep(table, MemberID, time);
		while (cursor.moveToNext()) {
			SportDetail detail = new SportDetail();
			detail.setMemberID(cursor.getInt(cursor
					.getColumnIndexOrThrow("MemberID")));

			detail.setSteps(cursor.getInt(cursor.getColumnIndexOrThrow("Steps")));
			detail.setRunningSteps(cursor.getInt(cursor
					.getColumnIndexOrThrow("RunningSteps")));
			detail.setDistance(cursor.getFloat(cursor
					.getColumnIndexOrThrow("Distance")));
			detail.setCalories(cursor.getInt(cursor
					.getColumnIndexOrThrow("Calories")));
			detail.setRecordDate(cursor.getString(cursor
					.getColumnIndexOrThrow("RecordDate")));

			detail.setRecordIndex(cursor.getInt(cursor
					.getColumnIndexOrThrow("RecordIndex")));
			details.add(detail);

		}
		if (cursor != null) {
			cursor.close();
		}
		return details;
	}

	@Override
	public List<SportDetail> findByWeek(String[] time, int MemberID,
			int sport_style) {
		List<SportDetail> details = new ArrayList<SportDetail>();
		// Same columns as findByDay apart from RecordIndex; the time array goes to DBHelper
		// unchanged.
		Cursor cursor = db.findByWeek(table, MemberID, time);
		while (cursor.moveToNext()) {
			SportDetail detail = new SportDetail();
			detail.setMemberID(cursor.getInt(cursor
					.getColumnIndexOrThrow("MemberID")));
			detail.setSteps(cursor.getInt(cursor.getColumnIndexOrThrow("Steps")));
			detail.setRunningSteps(cursor.getInt(cursor
					.getColumnIndexOrThrow("RunningSteps")));
			detail.setDistance(cursor.getFloat(cursor
					.getColumnIndexOrThrow("Distance")));
			detail.setCalories(cursor.getInt(cursor
					.getColumnIndexOrThrow("Calories")));
			detail.setRecordDate(cursor.getString(cursor
					.getColumnIndexOrThrow("RecordDate")));
			details.add(detail);

		}
		if (cursor != null) {
			cursor.close();
		}
		return details;
	}

	@Override
	public List<SportDetail> findByYear(String time, int MemberID,
			int sport_style) {
		List<SportDetail> details = new ArrayList<SportDetail>();
		// Logs one line per row, then maps the row like findByWeek.
		Cursor cursor = db.findByYear(table, MemberID, time);
		while (cursor.moveToNext()) {
			Log.v("test", "按一年来查找。");
			SportDetail detail = new SportDetail();
			detail.setMemberID(cursor.getInt(cursor
					.getColumnIndexOrThrow("MemberID")));

			detail.setSteps(cursor.getInt(cursor.getColumnIndexOrThrow("Steps")));
			detail.setRunningSteps(cursor.getInt(cursor
					.getColumnIndexOrThrow("RunningSteps")));
			detail.setDistance(cursor.getFloat(cursor
					.getColumnIndexOrThrow("Distance")));
			detail.setCalories(cursor.getInt(cursor
					.getColumnIndexOrThrow("Calories")));
			detail.setRecordDate(cursor.getString(cursor
					.getColumnIndexOrThrow("RecordDate")));
			details.add(detail);

		}
		if (cursor != null) {
			cursor.close();
		}
		return details;
	}

	@Override
	public List<Sporttotal> findByYear(String time, int MemberID) {
		List<Sporttotal> totals = new ArrayList<Sporttotal>();
		// Unlike the overload that takes sport_style, this reads SportTime from the daily totals
		// table, not step details from the sport table.
		Cursor cursor = db.findSportTotalByYear(table_total, MemberID, time);
		while (cursor.moveToNext()) {
			Sporttotal total = new Sporttotal();
			total.setMemberID(cursor.getInt(cursor
					.getColumnIndexOrThrow("MemberID")));
			total.setRecordDate(cursor.getString(cursor
					.getColumnIndexOrThrow("RecordDate")));
			total.setSportTime(cursor.getInt(cursor
					.getColumnIndexOrThrow("SportTime")));
			totals.add(total);

		}
		if (cursor != null) {
			cursor.close();
		}
		return totals;
	}

	@Override
	public List<SportDetail> findAll() {
		List<SportDetail> details = new ArrayList<SportDetail>();

		// Only the table name is passed, so this call applies no member filter.
		Cursor cursor = db.findAll(table);

		while (cursor.moveToNext()) {
			SportDetail detail = new SportDetail();
			detail.setMemberID(cursor.getInt(cursor
					.getColumnIndexOrThrow("MemberID")));

			detail.setSteps(cursor.getInt(cursor.getColumnIndexOrThrow("Steps")));
			detail.setRunningSteps(cursor.getInt(cursor
					.getColumnIndexOrThrow("RunningSteps")));
			detail.setDistance(cursor.getFloat(cursor
					.getColumnIndexOrThrow("Distance")));
			detail.setCalories(cursor.getInt(cursor
					.getColumnIndexOrThrow("Calories")));
			detail.setRecordDate(cursor.getString(cursor
					.getColumnIndexOrThrow("RecordDate")));

			details.add(detail);

		}

		if (cursor != null) {
			cursor.close();
		}
		return details;

	}

	/**
	 * 获取数据库中该用户记录的最大时间
	 * 
	 * @param memberID
	 * @return
	 */
	@Override
	public String findMaxTimeByMemberID(int memberID) {

		Log.d("test", "findMaxTime()");

		// Stays null when the cursor is null or empty, and callers get that null back.
		String recordDate = null;

		// Only the first row is read. The result is whichever RecordDate DBHelper's query, keyed
		// on MemberID and ordered by RecordDate, puts first.
		Cursor cursor = db.findDescByKey(table, "MemberID", memberID,
				"RecordDate");
		if (cursor != null && cursor.moveToFirst()) {
			Log.d("test", "findMaxTime()::moveToFirst::cursor::"
					+ cursor.getCount());

			recordDate = cursor.getString(cursor
					.getColumnIndexOrThrow("RecordDate"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return recordDate;

	}

	/**
	 * 取出总数据表的前两条数据
	 * 
	 * @return
	 */
	@Override
	public List<SportDetail> findCurrent2DaysByMemberID() {
		List<SportDetail> details = new ArrayList<SportDetail>();

		// Reads the daily totals table, and no member ID is passed to the query.
		Cursor cursor = db.findAll(table_total);

		int i = 0;

		// Exactly two moveToNext attempts are made, so at most two rows are taken. With one row,
		// or an empty or null cursor, the list is shorter.
		while (i < 2) {
			if (cursor != null && cursor.moveToNext()) {
				SportDetail detail = new SportDetail();

				detail.setID(cursor.getInt(cursor.getColumnIndexOrThrow("ID")));

				detail.setMemberID(cursor.getInt(cursor
						.getColumnIndexOrThrow("MemberID")));

				detail.setSteps(cursor.getInt(cursor.getColumnIndexOrThrow("Steps")));

				detail.setRunningSteps(cursor.getInt(cursor
						.getColumnIndexOrThrow("RunningSteps")));

				// Calories is read as a float here, while the detail lists above read it with
				// getInt.
				detail.setCalories(cursor.getFloat(cursor
						.getColumnIndexOrThrow("Calories")));
				detail.setDistance(cursor.getFloat(cursor
						.getColumnIndexOrThrow("Distance")));

				detail.setRecordDate(cursor.getString(cursor
						.getColumnIndexOrThrow("RecordDate")));

				detail.setUpdatedDate(cursor.getString(cursor
						.getColumnIndexOrThrow("UpdatedDate")));
				detail.setCreatedDate(cursor.getString(cursor
						.getColumnIndexOrThrow("CreatedDate")));

				detail.setIsDeleted(cursor.getInt(cursor
						.getColumnIndexOrThrow("IsDeleted")));

				details.add(detail);

			}
			i++;

		}

		if (cursor != null) {
			cursor.close();
		}

		return details;
	}

	@Override
	public List<SportDetail> findCurrent3DaySleepTime(int memberID) {
		List<SportDetail> details = new ArrayList<SportDetail>();
		// RecordDate is passed as both column arguments to DBHelper; each kept row becomes a
		// SportDetail carrying only its RecordDate.
		Cursor cursor = db.findDescRemoveRepeatByKey(memberID,
				table_sleep, "RecordDate", "RecordDate");

		int i = 0;

		// At most the first three rows are taken; fewer rows give a shorter list.
		while (i < 3) {
			if (cursor != null && cursor.moveToNext()) {
				SportDetail detail = new SportDetail();
				detail.setRecordDate(cursor.getString(cursor
						.getColumnIndexOrThrow("RecordDate")));
				details.add(detail);
			}
			i++;
		}

		if (cursor != null) {
			cursor.close();
		}

		return details;
	}

	@Override
	public int[] findRecordIndexByRecordDate(int memberID, String recordDate) {
		Cursor cursor = db.findRecordIndexByRecordDate(memberID,
				table_sleep, recordDate);

		if (cursor != null) {
			// Sized from getCount before reading, so the array length equals the row count. A slot
			// whose moveToNext fails keeps its default 0.
			int[] indexes = new int[cursor.getCount()];
			for (int i = 0; i < indexes.length; i++) {
				if (cursor != null && cursor.moveToNext()) {
					indexes[i] = cursor.getInt(cursor
							.getColumnIndexOrThrow("RecordIndex"));
				}
			}

			if (cursor != null) {
				cursor.close();
			}
			return indexes;
		}
		// Null only when DBHelper returned no cursor; an empty result gives a zero-length array
		// instead.
		return null;
	}

	/**
	 * 插入一组数据
	 */
	@Override
	public void insertListSportDetail(List<SportDetail> sportDetails) {
		// Inserts one detail per DBHelper call, in list order; an empty list does nothing and a
		// null list throws NullPointerException.
		for (SportDetail sportDetail : sportDetails) {
			db.insertSportDetail(sportDetail);
		}
	}

	/**
	 * 插入一条数据
	 */
	@Override
	public void insert(SportDetail sportDetail) {
		db.insertSportDetail(sportDetail);
	}

	/**
	 * 判断底层sql是否已经存在相同日期的数据 true 表示存在相同日期的数据， false表示底层sql中没有相同日期的数据
	 * 
	 * @param date
	 * @return
	 */
	@Override
	public boolean isHaveDataToDate(String date) {
		// The sport table name is written out here instead of read from the table field, which
		// holds the same string.
		return db.isHaveSportDetailDataToDate(
				"Medix_Pub_Sync_Sport", date);

	}

	/**
	 * 判断底层sql是否已经存在相同日期的数据 true 表示存在相同日期的数据， false表示底层sql中没有相同日期的数据
	 * 
	 * @param date
	 * @param intdex
	 *            第几次睡眠
	 * @return
	 */
	@Override
	public boolean isHaveDataToDate(String date, int intdex) {
		// Checks the same table as the one-argument overload, with intdex passed to DBHelper as an
		// extra key.
		return db.isHaveSportOrSleepDetailDataToDate(
				"Medix_Pub_Sync_Sport", date, intdex);
	}

	/**
	 * 更新一条数据
	 */
	@Override
	public void update(SportDetail sportDetail) {
		// Writes through db.insertSportDetail, the same call that insert makes.
		db.insertSportDetail(sportDetail);
	}

	/**
	 * Maps a whole sport row, including ID, RecordIndex and the audit columns.
	 * getColumnIndexOrThrow makes it throw if the cursor lacks any of these eleven columns, so it
	 * suits only queries that return full rows, as findAllByTime does.
	 */
	private SportDetail getSportDetail(Cursor cursor) {
		SportDetail detail = new SportDetail();
		detail.setID(cursor.getInt(cursor.getColumnIndexOrThrow("ID")));
		detail.setMemberID(cursor.getInt(cursor
				.getColumnIndexOrThrow("MemberID")));
		detail.setSteps(cursor.getInt(cursor.getColumnIndexOrThrow("Steps")));
		detail.setRunningSteps(cursor.getInt(cursor
				.getColumnIndexOrThrow("RunningSteps")));
		detail.setDistance(cursor.getFloat(cursor
				.getColumnIndexOrThrow("Distance")));
		detail.setCalories(cursor.getFloat(cursor
				.getColumnIndexOrThrow("Calories")));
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

	/**
	 * Maps all twelve columns of a daily totals row, including SleepTime and the audit columns,
	 * and throws if any of them is missing from the cursor.
	 */
	private Sporttotal getSporttotal(Cursor cursor) {
		Sporttotal total = new Sporttotal();
		total.setCalories(cursor.getFloat(cursor
				.getColumnIndexOrThrow("Calories")));
		total.setCreatedDate(cursor.getString(cursor
				.getColumnIndexOrThrow("CreatedDate")));
		total.setDistance(cursor.getFloat(cursor
				.getColumnIndexOrThrow("Distance")));
		total.setID(cursor.getInt(cursor.getColumnIndexOrThrow("ID")));
		total.setIsDeleted(cursor.getInt(cursor
				.getColumnIndexOrThrow("IsDeleted")));
		total.setMemberID(cursor.getInt(cursor
				.getColumnIndexOrThrow("MemberID")));
		total.setRecordDate(cursor.getString(cursor
				.getColumnIndexOrThrow("RecordDate")));
		total.setRunningSteps(cursor.getInt(cursor
				.getColumnIndexOrThrow("RunningSteps")));
		total.setSleepTime(cursor.getInt(cursor
				.getColumnIndexOrThrow("SleepTime")));
		total.setSportTime(cursor.getInt(cursor
				.getColumnIndexOrThrow("SportTime")));
		total.setSteps(cursor.getInt(cursor.getColumnIndexOrThrow("Steps")));
		total.setUpdatedDate(cursor.getString(cursor
				.getColumnIndexOrThrow("UpdatedDate")));
		// SportTime is read a second time only for this log line.
		Log.v("test",
				"cursor.getInt(cursor.getColumnIndexOrThrow("
						+ cursor.getInt(cursor
								.getColumnIndexOrThrow("SportTime")));
		return total;
	}

	/**
	 * 根据传入的日期查询数据
	 * 
	 * @param time
	 * @return
	 */
	@Override
	public List<SportDetail> findAllByTime(String time) {
		List<SportDetail> details = new ArrayList<SportDetail>();
		// Only the time is passed to DBHelper, not a member, and each row goes through
		// getSportDetail.
		Cursor cursor = db.findByTime(table, time);

		while (cursor.moveToNext()) {
			SportDetail detail = getSportDetail(cursor);
			details.add(detail);
		}
		if (cursor != null) {
			cursor.close();
		}

		return details;
	}

	@Override
	public List<Sporttotal> findSporttotalAllByTime(String time) {
		List<Sporttotal> details = new ArrayList<Sporttotal>();
		// Same as findAllByTime, but over the daily totals table with getSporttotal as the row
		// mapper.
		Cursor cursor = db.findByTime(table_total, time);

		while (cursor.moveToNext()) {
			Sporttotal total = getSporttotal(cursor);
			details.add(total);
		}
		if (cursor != null) {
			cursor.close();
		}

		return details;
	}

	@Override
	public SportDetail findByDayToFirst(int MemberID) {
		SportDetail sportDetail = new SportDetail();
		// An empty cursor returns an unset SportDetail; with several rows, the last one's values
		// remain.
		Cursor cursor = db.findByDayToFirst(table, MemberID);
		while (cursor.moveToNext()) {

			sportDetail.setSteps(cursor
					.getInt(cursor.getColumnIndexOrThrow("Steps")));
			sportDetail.setRunningSteps(cursor.getInt(cursor.getColumnIndexOrThrow("RunningSteps")));
			// The cast drops the fraction: 212.8 calories become 212.
			sportDetail.setCalories((int)cursor.getFloat(cursor
					.getColumnIndexOrThrow("Calories")));
			Log.v("TAG", "卡路里：："+cursor.getFloat(cursor
					.getColumnIndexOrThrow("Calories")));
			sportDetail.setDistance(cursor.getFloat(cursor
					.getColumnIndexOrThrow("Distance")));
			Log.v("TAG", "距离：："+cursor.getFloat(cursor
					.getColumnIndexOrThrow("Distance")));
			
		}
		if (cursor != null) {
			cursor.close();
		}
		return sportDetail;
	}
	@Override
	public int findSleepByDayToFirst(int MemberID) {
		int time = 0;
		// Returns the last row's count, or 0 with no rows. Unlike style 4 of newfindSumByDay, this
		// value is not multiplied by 15.
		Cursor cursor = db.findSleepByDayToFirst(table_sleep, MemberID);
		while (cursor.moveToNext()) {

			time = cursor.getInt(cursor
					.getColumnIndexOrThrow("count"));
			Log.v("TAG", "睡眠时间：："+cursor.getInt(cursor
					.getColumnIndexOrThrow("count")));
		}
		if (cursor != null) {
			cursor.close();
		}
		return time;
	}
	@Override
	public int findtimeByDayToFirst(int MemberID) {
		int time = 0;
		// Returns the last row's SportTime from the daily totals table, or 0 when the query
		// returns no rows.
		Cursor cursor = db.findtimeByDayToFirst(table_total, MemberID);
		while (cursor.moveToNext()) {

			time = cursor.getInt(cursor
					.getColumnIndexOrThrow("SportTime"));
			Log.v("TAG", "运动时间：："+cursor.getInt(cursor
					.getColumnIndexOrThrow("SportTime")));
		}
		if (cursor != null) {
			cursor.close();
		}
		return time;
	}

/**
 * 根据MemberID取出step表中的总步数
 */
@Override
public int findSumStepsInDB(int MemberID) {
	int steps = 0;
	// The last row's Steps is returned, or 0 with no rows. RunningSteps is not added here, unlike
	// style 0 of newfindSumByDay.
	Cursor cursor = db.findSumStepsInDB(table, MemberID);
	while (cursor.moveToNext()) {

		steps = cursor.getInt(cursor
				.getColumnIndexOrThrow("Steps"));
		Log.v("TAG", "根据MemberId查询数据库表总的步数：："+cursor.getInt(cursor.getColumnIndexOrThrow("Steps")));
	}
	if (cursor != null) {
		cursor.close();
	}
	return steps;
}
}
