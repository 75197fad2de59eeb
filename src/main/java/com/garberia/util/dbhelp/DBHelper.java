/*
 * Stores member, target, sport detail, daily total, sleep detail and honour rows in SQLite, plus a
 * table holding one row per calendar date. Instances are cached per database name, and every
 * insert goes through replace, which updates the row matching the table's unique key or inserts
 * one. Report queries LEFT JOIN the date table so days without data still yield a row, and call
 * ensureRecordDate first to fill missing dates. Sleep is stored in quarter-hour slots, and slots
 * from index 72 on count toward the night that ends next morning. Query arguments are always bound
 * as strings.
 */
package com.garberia.util.dbhelp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.garberia.util.entity.MemberInfo;
import com.garberia.util.entity.MemberTarget;
import com.garberia.util.entity.SleepDetail;
import com.garberia.util.entity.SportDetail;
import com.garberia.util.entity.Sporttotal;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 数据库帮助类，每个数据库名对应一个实例。
 * 
 * <pre>
 * 记录日期表 Medix_RecordDate 和 32 个勋章 Medix_Sport_Honour 由本类在建库时填入；
 * 按周/月/年查询时，日期表不够的部分按需补上。
 * 勋章状态：5 已获得，6 未获得。
 * </pre>
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Raising this runs onUpgrade, which is empty, so an existing database would keep its old
	 * schema.
	 */
	private static final int VERSION = 1;

	/** 勋章已获得 */
	private static final int HONOUR_GOT = 5;
	/** 勋章未获得 */
	private static final int HONOUR_NOT_GOT = 6;

	/** 一晚的睡眠从前一天的第72个15分钟(18:00)开始 */
	private static final int SLEEP_EVENING_INDEX = 72;
	/** 睡眠质量低于此值才算睡着(深睡或浅睡) */
	private static final int SLEEP_AWAKE_QUALITY = 23;

	/**
	 * Only touched inside the synchronized getInstance, keyed by database name.
	 */
	private static Map<String, DBHelper> helpers = new HashMap<String, DBHelper>();

	private Context context;

	private DBHelper(Context context, String name) {
		super(context, name, null, VERSION);
		this.context = context;
	}

	/**
	 * 同一个数据库名共用一个实例（应用换了，比如测试里，就重新建一个）
	 */
	public static synchronized DBHelper getInstance(Context context, String name) {
		// Keeping the application context stops the static cache from holding an Activity.
		Context app = context.getApplicationContext();
		DBHelper helper = helpers.get(name);
		if (helper == null || helper.context != app) {
			helper = new DBHelper(app, name);
			helpers.put(name, helper);
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file is first created. RecordDate as primary key
		// lets INSERT OR IGNORE skip dates already present.
		db.execSQL("CREATE TABLE " + DBSetData.TABLENAME_MEDIX_RECORDDATE
				+ " (RecordDate TEXT PRIMARY KEY)");
		db.execSQL("CREATE TABLE " + DBSetData.TABLENAME_MEDIX_MEMBER_INFO
				+ " (ID INTEGER PRIMARY KEY AUTOINCREMENT, MemberID INTEGER, Name TEXT,"
				+ " Avatar TEXT, Gender INTEGER, Birthday TEXT, Height INTEGER, Weight REAL,"
				+ " PharmacyCode TEXT, EXP INTEGER, HP INTEGER, CreatedDate TEXT, UpdatedDate TEXT)");
		db.execSQL("CREATE TABLE " + DBSetData.TABLENAME_MEDIX_MEMBER_RARGET
				+ " (ID INTEGER PRIMARY KEY AUTOINCREMENT, MemberID INTEGER, Steps INTEGER,"
				+ " SportTime INTEGER, SleepTime INTEGER, CreatedDate TEXT, UpdatedDate TEXT)");
		// Each UNIQUE key matches the where clause its insert method passes to replace, so a
		// repeated upload of the same slot overwrites it instead of adding a row.
		db.execSQL("CREATE TABLE " + DBSetData.TABLENAME_MEDIX_SPORT_DETAIL
				+ " (ID INTEGER PRIMARY KEY AUTOINCREMENT, MemberID INTEGER, Steps INTEGER,"
				+ " RunningSteps INTEGER, Distance REAL, Calories REAL, RecordDate TEXT,"
				+ " RecordIndex INTEGER, CreatedDate TEXT, UpdatedDate TEXT, IsDeleted INTEGER,"
				+ " UNIQUE (MemberID, RecordDate, RecordIndex))");
		db.execSQL("CREATE TABLE " + DBSetData.TABLENAME_MEDIX_SPOR_TOTAL
				+ " (ID INTEGER PRIMARY KEY AUTOINCREMENT, MemberID INTEGER, Steps INTEGER,"
				+ " RunningSteps INTEGER, Calories REAL, Distance REAL, SportTime INTEGER,"
				+ " SleepTime INTEGER, RecordDate TEXT, CreatedDate TEXT, UpdatedDate TEXT,"
				+ " IsDeleted INTEGER, UNIQUE (MemberID, RecordDate))");
		db.execSQL("CREATE TABLE " + DBSetData.TABLENAME_MEDIX_SLEEP_DETAIL
				+ " (ID INTEGER PRIMARY KEY AUTOINCREMENT, MemberID INTEGER, SleepQuality INTEGER,"
				+ " RecordIndex INTEGER, RecordSubIndex INTEGER, RecordDate TEXT, CreatedDate TEXT,"
				+ " UpdatedDate TEXT, IsDeleted INTEGER,"
				+ " UNIQUE (MemberID, RecordDate, RecordIndex, RecordSubIndex))");
		// Type：勋章类别，Value：达到该值即获得
		db.execSQL("CREATE TABLE " + DBSetData.TABLENAME_MEDIX_SPORT_HONOUR
				+ " (ID INTEGER PRIMARY KEY AUTOINCREMENT, HonourName TEXT, Number INTEGER,"
				+ " Condition TEXT, Info TEXT, Status INTEGER, Detail TEXT, Type INTEGER,"
				+ " Value INTEGER)");
		fillHonour(db);
		// 日期表：五年前的1月1日到明年年底
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Seven years of days, about 2,550 rows; dates outside this span are added later by
		// ensureRecordDate.
		fillRecordDate(db, DBSetData.TABLENAME_MEDIX_RECORDDATE, (year - 5) + "-01-01",
				(year + 1) + "-12-31");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 勋章数据：名称、条件、说明、详细、类别、达到值。编号即下标+1。
	 * 
	 * <pre>
	 * 类别 1 好友数，2 分享次数，3 签到天数(经验值/10)，4 当日步数，
	 * 5 总步数(万步)，6 完成任务数，7 经验值
	 * </pre>
	 */
	private static final Object[][] HONOURS = {
			{ "初次签到", "签到满1天", "迈出第一步", "累计签到1天即可获得。", 3, 1 },
			{ "三日坚持", "签到满3天", "坚持就是胜利", "累计签到3天即可获得。", 3, 3 },
			{ "一周坚持", "签到满7天", "一周不间断", "累计签到7天即可获得。", 3, 7 },
			{ "半月坚持", "签到满15天", "好习惯正在养成", "累计签到15天即可获得。", 3, 15 },
			{ "月度坚持", "签到满30天", "一个月的坚持", "累计签到30天即可获得。", 3, 30 },
			{ "双月坚持", "签到满60天", "运动已成习惯", "累计签到60天即可获得。", 3, 60 },
			{ "百日坚持", "签到满100天", "百日之功", "累计签到100天即可获得。", 3, 100 },
			{ "日行五千", "单日步数达到5000步", "今天走得不错", "一天内步数达到5000步即可获得。", 4, 5000 },
			{ "日行一万", "单日步数达到10000步", "一万步的健康", "一天内步数达到10000步即可获得。", 4, 10000 },
			{ "日行一万五", "单日步数达到15000步", "脚下生风", "一天内步数达到15000步即可获得。", 4, 15000 },
			{ "日行两万", "单日步数达到20000步", "健步如飞", "一天内步数达到20000步即可获得。", 4, 20000 },
			{ "日行三万", "单日步数达到30000步", "暴走达人", "一天内步数达到30000步即可获得。", 4, 30000 },
			{ "十万步", "总步数达到10万步", "积少成多", "累计步数达到10万步即可获得。", 5, 10 },
			{ "五十万步", "总步数达到50万步", "行走的力量", "累计步数达到50万步即可获得。", 5, 50 },
			{ "百万步", "总步数达到100万步", "百万里程碑", "累计步数达到100万步即可获得。", 5, 100 },
			{ "五百万步", "总步数达到500万步", "行者无疆", "累计步数达到500万步即可获得。", 5, 500 },
			{ "千万步", "总步数达到1000万步", "万里长征", "累计步数达到1000万步即可获得。", 5, 1000 },
			{ "经验新手", "经验值达到100", "初露锋芒", "经验值达到100即可获得。", 7, 100 },
			{ "经验达人", "经验值达到300", "渐入佳境", "经验值达到300即可获得。", 7, 300 },
			{ "经验高手", "经验值达到500", "小有所成", "经验值达到500即可获得。", 7, 500 },
			{ "经验专家", "经验值达到1000", "炉火纯青", "经验值达到1000即可获得。", 7, 1000 },
			{ "经验大师", "经验值达到2000", "登堂入室", "经验值达到2000即可获得。", 7, 2000 },
			{ "经验宗师", "经验值达到5000", "一代宗师", "经验值达到5000即可获得。", 7, 5000 },
			{ "结识好友", "添加1个好友", "独乐不如众乐", "添加第1个好友即可获得。", 1, 1 },
			{ "好友成群", "拥有10个好友", "朋友多了路好走", "拥有10个好友即可获得。", 1, 10 },
			{ "人气之星", "拥有50个好友", "一呼百应", "拥有50个好友即可获得。", 1, 50 },
			{ "初次分享", "分享1次", "好东西要分享", "分享运动成果1次即可获得。", 2, 1 },
			{ "分享达人", "分享10次", "乐于分享", "分享运动成果10次即可获得。", 2, 10 },
			{ "分享之王", "分享50次", "传播健康", "分享运动成果50次即可获得。", 2, 50 },
			{ "任务新手", "完成1个任务", "出师告捷", "完成第1个任务即可获得。", 6, 1 },
			{ "任务能手", "完成10个任务", "使命必达", "完成10个任务即可获得。", 6, 10 },
			{ "任务王者", "完成50个任务", "无往不利", "完成50个任务即可获得。", 6, 50 } };

	/**
	 * Number is the array position plus one, so inserting a row into HONOURS renumbers every later
	 * honour, and UpdateHonourStatu finds honours by Number. Every honour starts as not earned.
	 */
	private void fillHonour(SQLiteDatabase db) {
		for (int i = 0; i < HONOURS.length; i++) {
			ContentValues values = new ContentValues();
			values.put("HonourName", (String) HONOURS[i][0]);
			values.put("Number", i + 1);
			values.put("Condition", (String) HONOURS[i][1]);
			values.put("Info", (String) HONOURS[i][2]);
			values.put("Detail", (String) HONOURS[i][3]);
			values.put("Status", HONOUR_NOT_GOT);
			values.put("Type", (Integer) HONOURS[i][4]);
			values.put("Value", (Integer) HONOURS[i][5]);
			db.insert(DBSetData.TABLENAME_MEDIX_SPORT_HONOUR, null, values);
		}
	}

	/** 把 from 到 to(含) 的每一天写入日期表，已有的跳过 */
	private void fillRecordDate(SQLiteDatabase db, String tableTime, String from, String to) {
		// One compiled statement is rebound for each day, and the single transaction commits all
		// rows at once instead of once per insert.
		SQLiteStatement stmt = db.compileStatement("INSERT OR IGNORE INTO " + tableTime
				+ " (RecordDate) VALUES (?)");
		Calendar cal = toCalendar(from);
		db.beginTransaction();
		try {
			String day = from;
			// Zero-padded yyyy-MM-dd strings sort in date order, so string comparison stops after
			// the last day; from and to must use that form.
			while (day.compareTo(to) <= 0) {
				stmt.bindString(1, day);
				stmt.executeInsert();
				// Calendar carries over month and year ends, so day 31 of January steps to
				// February 1.
				cal.add(Calendar.DATE, 1);
				day = format(cal);
			}
			db.setTransactionSuccessful();
		} finally {
			// If the loop throws, ending the transaction without setTransactionSuccessful rolls
			// every insert back.
			db.endTransaction();
			stmt.close();
		}
	}

	/** 日期表缺少 from 到 to 之间的日期时补上 */
	private void ensureRecordDate(String tableTime, String from, String to) {
		SQLiteDatabase db = getWritableDatabase();
		// days counts both ends. Adding half a day before dividing absorbs a daylight-saving hour:
		// a seven-day span measuring 167 hours gives (167 + 12) / 24 = 7, plus 1 = 8 expected
		// rows.
		long days = (toCalendar(to).getTimeInMillis() - toCalendar(from).getTimeInMillis() + 12 * 3600000L)
				/ (24 * 3600000L) + 1;
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + tableTime
				+ " WHERE RecordDate BETWEEN ? AND ?", new String[] { from, to });
		c.moveToFirst();
		long have = c.getLong(0);
		c.close();
		// The count avoids a write transaction when the range is complete. Otherwise the whole
		// range is refilled, and dates already present are ignored.
		if (have < days) {
			fillRecordDate(db, tableTime, from, to);
		}
	}

	/* ---------------- 日期工具 ---------------- */

	private static String format(Calendar cal) {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe;
		// Locale.US keeps the digits ASCII.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime());
	}

	private static Calendar toCalendar(String date) {
		Calendar cal = Calendar.getInstance();
		// clear zeroes the time fields so dates differ by whole days. The substrings need exactly
		// yyyy-MM-dd, and the month is reduced by one because Calendar months start at 0.
		cal.clear();
		cal.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1,
				Integer.parseInt(date.substring(8, 10)));
		return cal;
	}

	/** 今天往前 days 天的日期 */
	private static String dayBefore(int days) {
		// dayBefore(0) is today and dayBefore(1) yesterday, in the device's time zone.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -days);
		return format(cal);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** 第 n 周(1 为本周)从星期日到星期六的第一天和最后一天 */
	private static String[] week(int n) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -(n - 1) * 7);
		// Steps back to Sunday: on a Wednesday DAY_OF_WEEK is 4 and SUNDAY is 1, so 3 days are
		// subtracted, and adding 6 then gives Saturday. For n = 2 the line above first moves a
		// week back.
		cal.add(Calendar.DATE, -(cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		String first = format(cal);
		cal.add(Calendar.DATE, 6);
		return new String[] { first, format(cal) };
	}

	/** 第 n 月(1 为本月)的第一天和最后一天 */
	private static String[] month(int n) {
		Calendar cal = Calendar.getInstance();
		// Moving to day 1 before subtracting months stops a date such as the 31st from being
		// clamped to another day; getActualMaximum then gives 28 to 31.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MONTH, -(n - 1));
		String first = format(cal);
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		return new String[] { first, format(cal) };
	}

	/* ---------------- 查询工具 ---------------- */

	/** 参数一律按字符串绑定 */
	private Cursor query(String sql, Object... args) {
		// SQLite applies an INTEGER column's numeric affinity to a text argument it is compared
		// with, so "5" still matches 5. A bare "? AS MemberID" column, though, comes back as text.
		// Reads also use the writable database.
		String[] strArgs = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			strArgs[i] = String.valueOf(args[i]);
		}
		return getWritableDatabase().rawQuery(sql, strArgs);
	}

	/** "?,?,?" */
	private static String marks(int n) {
		// n = 3 gives "?,?,?" and n = 0 gives an empty string.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.toString();
	}

	/**
	 * head comes first because the member id placeholders come before the date placeholders in the
	 * SQL.
	 */
	private static Object[] concat(Object[] head, Object[] tail) {
		Object[] all = new Object[head.length + tail.length];
		System.arraycopy(head, 0, all, 0, head.length);
		System.arraycopy(tail, 0, all, head.length, tail.length);
		return all;
	}

	private boolean exists(String sql, Object... args) {
		Cursor c = query(sql, args);
		boolean have = c.getCount() > 0;
		c.close();
		return have;
	}

	/* ---------------- 通用 ---------------- */

	/**
	 * 整张表；运动/睡眠记录表按日期从新到旧
	 */
	public Cursor findAll(String table) {
		// Only tables whose name starts with Medix_Pub_Sync are ordered, newest RecordDate first;
		// the others come back in no set order.
		String order = table.startsWith("Medix_Pub_Sync") ? " ORDER BY RecordDate DESC" : "";
		return query("SELECT * FROM " + table + order);
	}

	public Cursor findByKey(String table, String column, int value) {
		// Only the value is bound; the table and column names are placed into the SQL text as
		// given.
		return query("SELECT * FROM " + table + " WHERE " + column + " = ?", value);
	}

	public void deleteByKey(String table, String column, int value) {
		getWritableDatabase().delete(table, column + " = ?",
				new String[] { String.valueOf(value) });
	}

	public void deleteTable(String table) {
		// A null where clause deletes every row but keeps the table.
		getWritableDatabase().delete(table, null, null);
	}

	/**
	 * columns 依次对应 strVals、intVals、floatVals 的值，数组为 null 表示没有
	 */
	public void update(String table, String[] columns, String[] strVals, int[] intVals,
			float[] floatVals, String keyColumn, int keyValue) {
		ContentValues values = new ContentValues();
		// Values fill columns in order: strings, then ints, then floats. Columns {Name, Height,
		// Weight} with one string, intVals {170} and floatVals {60.5} set all three, so columns
		// must be at least as long as all the values together.
		int i = 0;
		if (strVals != null) {
			for (String v : strVals) {
				values.put(columns[i++], v);
			}
		}
		if (intVals != null) {
			for (int v : intVals) {
				values.put(columns[i++], v);
			}
		}
		if (floatVals != null) {
			for (float v : floatVals) {
				values.put(columns[i++], v);
			}
		}
		getWritableDatabase().update(table, values, keyColumn + " = ?",
				new String[] { String.valueOf(keyValue) });
	}

	/**
	 * 按 where 找到就更新，没有就插入；新插入时没有创建时间的记上现在，更新时间没有的也记上现在
	 */
	private synchronized void replace(String table, ContentValues values, String where,
			Object... args) {
		// The method is synchronized on the helper, so two threads writing the same key cannot
		// both find no row and both insert; the transaction makes the update and the insert one
		// step.
		SQLiteDatabase db = getWritableDatabase();
		String[] strArgs = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			strArgs[i] = String.valueOf(args[i]);
		}
		// A missing UpdatedDate becomes the current time in yyyy-MM-dd HH:mm:ss.
		if (values.getAsString("UpdatedDate") == null) {
			values.put("UpdatedDate", now());
		}
		boolean noCreated = values.getAsString("CreatedDate") == null;
		// A null CreatedDate is removed so an update keeps the row's creation time. Only a fresh
		// insert copies UpdatedDate into it, so when both are null the new row gets the same now()
		// text in both columns.
		if (noCreated) {
			values.remove("CreatedDate");
		}
		db.beginTransaction();
		try {
			// update returns the number of changed rows; zero means no row had this key.
			if (db.update(table, values, where, strArgs) == 0) {
				if (noCreated) {
					values.put("CreatedDate", values.getAsString("UpdatedDate"));
				}
				db.insert(table, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/* ---------------- 会员、目标 ---------------- */

	/** 同一会员只留一行 */
	public void insertUser(MemberInfo user) {
		ContentValues values = new ContentValues();
		// The row is keyed by MemberID alone, and PharmacyCode stores getChannelCode.
		values.put("MemberID", user.getMemberId());
		values.put("Name", user.getName());
		values.put("Avatar", user.getAvatar());
		values.put("Gender", user.getGender());
		values.put("Birthday", user.getBirthday());
		values.put("Height", user.getHeight());
		values.put("Weight", user.getWeight());
		values.put("PharmacyCode", user.getChannelCode());
		values.put("EXP", user.getEXP());
		values.put("HP", user.getHP());
		values.put("CreatedDate", user.getCreatedDate());
		values.put("UpdatedDate", user.getUpdatedDate());
		replace(DBSetData.TABLENAME_MEDIX_MEMBER_INFO, values, "MemberID = ?",
				user.getMemberId());
	}

	/** 同一会员只留一行 */
	public void insertMemberTarget(MemberTarget target) {
		ContentValues values = new ContentValues();
		values.put("MemberID", target.getMemberId());
		values.put("Steps", target.getSteps());
		values.put("SportTime", target.getSportTime());
		values.put("SleepTime", target.getSleepTime());
		values.put("CreatedDate", target.getCreatedDate());
		values.put("UpdatedDate", target.getUpdatedDate());
		replace(DBSetData.TABLENAME_MEDIX_MEMBER_RARGET, values, "MemberID = ?",
				target.getMemberId());
	}

	/* ---------------- 运动、睡眠记录 ---------------- */

	/** 同一会员、日期、序号只留一条 */
	public void insertSportDetail(SportDetail detail) {
		ContentValues values = new ContentValues();
		values.put("MemberID", detail.getMemberID());
		values.put("Steps", detail.getSteps());
		values.put("RunningSteps", detail.getRunningSteps());
		values.put("Distance", detail.getDistance());
		values.put("Calories", detail.getCalories());
		values.put("RecordDate", detail.getRecordDate());
		values.put("RecordIndex", detail.getRecordIndex());
		values.put("CreatedDate", detail.getCreatedDate());
		values.put("UpdatedDate", detail.getUpdatedDate());
		values.put("IsDeleted", detail.getIsDeleted());
		replace(DBSetData.TABLENAME_MEDIX_SPORT_DETAIL, values,
				"MemberID = ? AND RecordDate = ? AND RecordIndex = ?", detail.getMemberID(),
				detail.getRecordDate(), detail.getRecordIndex());
	}

	/** 同一会员、日期、序号、子序号只留一条 */
	public void insertSleepDetail(SleepDetail detail) {
		ContentValues values = new ContentValues();
		values.put("MemberID", detail.getMemberID());
		values.put("SleepQuality", detail.getSleepQuality());
		values.put("RecordIndex", detail.getRecordIndex());
		values.put("RecordSubIndex", detail.getRecordSubIndex());
		values.put("RecordDate", detail.getRecordDate());
		values.put("CreatedDate", detail.getCreatedDate());
		values.put("UpdatedDate", detail.getUpdatedDate());
		values.put("IsDeleted", detail.getIsDeleted());
		replace(DBSetData.TABLENAME_MEDIX_SLEEP_DETAIL, values,
				"MemberID = ? AND RecordDate = ? AND RecordIndex = ? AND RecordSubIndex = ?",
				detail.getMemberID(), detail.getRecordDate(), detail.getRecordIndex(),
				detail.getRecordSubIndex());
	}

	/** 同一会员、日期只留一条 */
	public void insertSporttotal(Sporttotal total) {
		ContentValues values = new ContentValues();
		values.put("MemberID", total.getMemberID());
		values.put("Steps", total.getSteps());
		values.put("RunningSteps", total.getRunningSteps());
		values.put("Calories", total.getCalories());
		values.put("Distance", total.getDistance());
		values.put("SportTime", total.getSportTime());
		values.put("SleepTime", total.getSleepTime());
		values.put("RecordDate", total.getRecordDate());
		values.put("CreatedDate", total.getCreatedDate());
		values.put("UpdatedDate", total.getUpdatedDate());
		values.put("IsDeleted", total.getIsDeleted());
		replace(DBSetData.TABLENAME_MEDIX_SPOR_TOTAL, values, "MemberID = ? AND RecordDate = ?",
				total.getMemberID(), total.getRecordDate());
	}

	public boolean isHaveSportDetailDataToDate(String table, String date) {
		// Any member and deleted rows also match; the date alone decides.
		return exists("SELECT ID FROM " + table + " WHERE RecordDate = ? LIMIT 1", date);
	}

	public boolean isHaveSportOrSleepDetailDataToDate(String table, String date, int index) {
		return exists("SELECT ID FROM " + table
				+ " WHERE RecordDate = ? AND RecordIndex = ? LIMIT 1", date, index);
	}

	/** time 之后新建或改过的记录(要上传的)，全部字段 */
	public Cursor findByTime(String table, String time) {
		// The text comparison works because the timestamps share the yyyy-MM-dd HH:mm:ss form,
		// which sorts in time order, so time must use that form too.
		return query("SELECT * FROM " + table + " WHERE UpdatedDate > ? OR CreatedDate > ?"
				+ " ORDER BY RecordDate", time, time);
	}

	/* ---------------- 勋章 ---------------- */

	public void UpdateHonourStatu(String table, int statu, int number) {
		ContentValues values = new ContentValues();
		values.put("Status", statu);
		// Number is the honour's position plus one from fillHonour.
		getWritableDatabase().update(table, values, "Number = ?",
				new String[] { String.valueOf(number) });
	}

	public Cursor SearchHonourInStatu(String table, int statu) {
		return query("SELECT * FROM " + table + " WHERE Status = ? ORDER BY Number", statu);
	}

	/** 某类别、某状态、达到值不超过 value 的勋章 */
	public Cursor SearchHonour(String table, int type, int statu, int value) {
		// For example, type 4, status 6 and value 12000 return the unearned 5000 and 10000 step
		// honours.
		return query("SELECT * FROM " + table
				+ " WHERE Type = ? AND Status = ? AND Value <= ? ORDER BY Number", type, statu,
				value);
	}

	/** 该类别中达到值不超过 value 的勋章都设为已获得(已获得的不会取消) */
	public void UpdateHonourStatuByType(String table, int value, int type) {
		ContentValues values = new ContentValues();
		values.put("Status", HONOUR_GOT);
		// Status is not checked, so every honour of the type whose Value is at most value becomes
		// earned; type 3 with value 7 marks the 1, 3 and 7 day honours.
		getWritableDatabase().update(table, values, "Type = ? AND Value <= ?",
				new String[] { String.valueOf(type), String.valueOf(value) });
	}

	/** 某天的步数 */
	public Cursor SearchStepByRedate(java.sql.Date date) {
		// There is no MemberID filter, so every member's rows for the date are summed.
		// java.sql.Date turns into yyyy-mm-dd text that matches RecordDate, and IFNULL keeps one
		// row with 0 when nothing matches.
		return query("SELECT IFNULL(SUM(Steps + RunningSteps), 0) AS Steps FROM "
				+ DBSetData.TABLENAME_MEDIX_SPORT_DETAIL
				+ " WHERE RecordDate = ? AND IsDeleted = 0", date);
	}

	public Cursor SearchAllHonour(String table) {
		return query("SELECT * FROM " + table + " ORDER BY Number");
	}

	/* ---------------- 活动：按天 ---------------- */

	/** 某天的合计，一行 */
	public Cursor newfindSumByDay(String table, int memberId, String date) {
		// Aggregates without GROUP BY always give exactly one row, and IFNULL turns empty sums
		// into zeros.
		return query("SELECT IFNULL(SUM(Steps), 0) AS Steps, IFNULL(SUM(RunningSteps), 0) AS RunningSteps,"
				+ " IFNULL(SUM(Distance), 0) AS Distance, IFNULL(SUM(Calories), 0) AS Calories FROM "
				+ table + " WHERE MemberID = ? AND RecordDate = ? AND IsDeleted = 0", memberId, date);
	}

	/**
	 * 第 n 天(1 为今天)的每条记录；没有记录时也有一行(只有日期)
	 */
	public Cursor newfindSportDetailByDay(String table, String tableTime, int memberId, int n) {
		String date = dayBefore(n - 1);
		// The date row must exist for the LEFT JOIN. With no sport rows, the single result row has
		// only the date and nulls.
		ensureRecordDate(tableTime, date, date);
		return query("SELECT d.RecordDate AS MedixRecordDate, s.Steps AS Steps,"
				+ " s.RunningSteps AS RunningSteps, s.Distance AS Distance, s.Calories AS Calories,"
				+ " s.RecordIndex AS RecordIndex FROM " + tableTime + " d LEFT JOIN " + table
				+ " s ON s.RecordDate = d.RecordDate AND s.MemberID = ? AND s.IsDeleted = 0"
				+ " WHERE d.RecordDate = ? ORDER BY s.RecordIndex", memberId, date);
	}

	/**
	 * 一晚的睡眠：前一天18:00(序号72起)到当天18:00(序号72前)，每个15分钟一行，质量取平均
	 */
	private Cursor sleepNight(String tableSleep, int memberId, String date, String dayBefore) {
		// Averaging per date and index merges several sub-slots into one row, and CAST drops the
		// fraction, so 22.5 becomes 22.
		return query("SELECT MemberID, RecordDate, RecordIndex,"
				+ " CAST(AVG(SleepQuality) AS INTEGER) AS SleepQuality FROM " + tableSleep
				+ " WHERE MemberID = ? AND IsDeleted = 0 AND ((RecordDate = ? AND RecordIndex >= "
				+ SLEEP_EVENING_INDEX + ") OR (RecordDate = ? AND RecordIndex < "
				+ SLEEP_EVENING_INDEX + ")) GROUP BY RecordDate, RecordIndex"
				+ " ORDER BY RecordDate, RecordIndex", memberId, dayBefore, date);
	}

	/** 第 n 天(1 为今天)早上结束的那一晚的睡眠 */
	public Cursor newfindSleepByDay(String tableSleep, int memberId, int n) {
		// For n = 1 this covers yesterday from slot 72 to today before slot 72.
		return sleepNight(tableSleep, memberId, dayBefore(n - 1), dayBefore(n));
	}

	/** dates[0] 当天、dates[1] 前一天：这一晚的睡眠 */
	public Cursor findSleepByDay(String tableSleep, int memberId, String[] dates) {
		return sleepNight(tableSleep, memberId, dates[0], dates[1]);
	}

	/** 前一天(dates[1])晚上的睡眠序号 */
	public Cursor findSleepTodayFirst(String tableSleep, int memberId, String[] dates) {
		// DISTINCT leaves one row per evening slot even when a slot has several sub-slots.
		return query("SELECT DISTINCT MemberID, RecordDate, RecordIndex FROM " + tableSleep
				+ " WHERE MemberID = ? AND RecordDate = ? AND RecordIndex >= "
				+ SLEEP_EVENING_INDEX + " AND IsDeleted = 0 ORDER BY RecordIndex", memberId,
				dates[1]);
	}

	/** 当天(dates[0])早上的睡眠序号 */
	public Cursor findSleepTodayLast(String tableSleep, int memberId, String[] dates) {
		// Same as above for the slots before 72 on dates[0].
		return query("SELECT DISTINCT MemberID, RecordDate, RecordIndex FROM " + tableSleep
				+ " WHERE MemberID = ? AND RecordDate = ? AND RecordIndex < "
				+ SLEEP_EVENING_INDEX + " AND IsDeleted = 0 ORDER BY RecordIndex", memberId,
				dates[0]);
	}

	/** 今天的睡眠条数(15分钟) */
	public Cursor findSleepByDayToFirst(String tableSleep, int memberId) {
		// Counts every distinct slot recorded today, asleep or awake, across the whole day.
		return query("SELECT COUNT(DISTINCT RecordIndex) AS count FROM " + tableSleep
				+ " WHERE MemberID = ? AND RecordDate = ? AND IsDeleted = 0", memberId,
				dayBefore(0));
	}

	/** 今天的合计，一行 */
	public Cursor findByDayToFirst(String table, int memberId) {
		return newfindSumByDay(table, memberId, dayBefore(0));
	}

	/** 今天的运动时间 */
	public Cursor findtimeByDayToFirst(String tableTotal, int memberId) {
		// Gives no row when today has no daily total.
		return query("SELECT SportTime FROM " + tableTotal
				+ " WHERE MemberID = ? AND RecordDate = ? AND IsDeleted = 0", memberId,
				dayBefore(0));
	}

	/** 某天的每条记录 */
	public Cursor findByDayStep(String table, int memberId, String date) {
		return query("SELECT MemberID, Steps, RunningSteps, Distance, Calories, RecordDate,"
				+ " RecordIndex FROM " + table
				+ " WHERE MemberID = ? AND RecordDate = ? AND IsDeleted = 0 ORDER BY RecordIndex",
				memberId, date);
	}

	/** 会员所有步数之和 */
	public Cursor findSumStepsInDB(String table, int memberId) {
		// Running steps are added to plain steps in one sum.
		return query("SELECT IFNULL(SUM(Steps + RunningSteps), 0) AS Steps FROM " + table
				+ " WHERE MemberID = ? AND IsDeleted = 0", memberId);
	}

	/** keyColumn = keyValue 的记录，按 orderColumn 从大到小 */
	public Cursor findDescByKey(String table, String keyColumn, int keyValue, String orderColumn) {
		return query("SELECT * FROM " + table + " WHERE " + keyColumn + " = ? ORDER BY "
				+ orderColumn + " DESC", keyValue);
	}

	/** 会员的 distinctColumn 不重复值，按 orderColumn 从大到小 */
	public Cursor findDescRemoveRepeatByKey(int memberId, String table, String distinctColumn,
			String orderColumn) {
		// Both column names go into the SQL text; only memberId is bound, and deleted rows are
		// included.
		return query("SELECT DISTINCT " + distinctColumn + " FROM " + table
				+ " WHERE MemberID = ? ORDER BY " + orderColumn + " DESC", memberId);
	}

	/** 某天的睡眠序号，从小到大 */
	public Cursor findRecordIndexByRecordDate(int memberId, String tableSleep, String date) {
		return query("SELECT DISTINCT RecordIndex FROM " + tableSleep
				+ " WHERE MemberID = ? AND RecordDate = ? AND IsDeleted = 0 ORDER BY RecordIndex",
				memberId, date);
	}

	/* ---------------- 活动：统计 ---------------- */

	/** 最近30天有记录的天数 */
	public Cursor newfindActiveDays(String table, int memberId) {
		// dayBefore(29) through dayBefore(0) inclusive is 30 days.
		return query("SELECT COUNT(DISTINCT RecordDate) AS Count FROM " + table
				+ " WHERE MemberID = ? AND IsDeleted = 0 AND RecordDate BETWEEN ? AND ?", memberId,
				dayBefore(29), dayBefore(0));
	}

	/** 步数最多的一天，RecordDate 为 yyyy-MM-dd；没有记录时没有行 */
	public Cursor newfindBestDay(String table, int memberId) {
		return best(table, memberId, "RecordDate");
	}

	/** 步数最多的一周，RecordDate 为 yyyy-WW(一年中的第几周，从星期一算起，00-53) */
	public Cursor newfindBestWeek(String table, int memberId) {
		// %W weeks do not cross years, so a week spanning the new year is split into two groups.
		return best(table, memberId, "strftime('%Y-%W', RecordDate)");
	}

	/** 步数最多的一月，RecordDate 为 yyyy-MM */
	public Cursor newfindBestMonth(String table, String tableTime, int memberId) {
		return best(table, memberId, "substr(RecordDate, 1, 7)");
	}

	private Cursor best(String table, int memberId, String period) {
		// period is both the grouping key and the returned RecordDate. Equal totals go to the
		// later period, and LIMIT 1 keeps one row.
		return query("SELECT " + period + " AS RecordDate, SUM(Steps + RunningSteps) AS Steps FROM "
				+ table + " WHERE MemberID = ? AND IsDeleted = 0 GROUP BY " + period
				+ " ORDER BY Steps DESC, RecordDate DESC LIMIT 1", memberId);
	}

	/* ---------------- 活动：按周、月(每天一行) ---------------- */

	private Cursor sportPerDay(String table, String tableTime, int memberId, String where,
			Object... dates) {
		// The first placeholder echoes memberId as a column, the second filters the join, and the
		// dates follow. Member and IsDeleted sit in ON, not WHERE, so dates without matching rows
		// remain with zero sums; in WHERE they would drop those days.
		return query("SELECT d.RecordDate AS MedixRecordDate, ? AS MemberID,"
				+ " IFNULL(SUM(s.Steps), 0) AS Steps, IFNULL(SUM(s.RunningSteps), 0) AS RunningSteps,"
				+ " IFNULL(SUM(s.Distance), 0) AS Distance, IFNULL(SUM(s.Calories), 0) AS Calories FROM "
				+ tableTime + " d LEFT JOIN " + table
				+ " s ON s.RecordDate = d.RecordDate AND s.MemberID = ? AND s.IsDeleted = 0 WHERE "
				+ where + " GROUP BY d.RecordDate ORDER BY d.RecordDate",
				concat(new Object[] { memberId, memberId }, dates));
	}

	private Cursor sportTimePerDay(String tableTotal, String tableTime, int memberId,
			String where, Object... dates) {
		// Same shape as sportPerDay, summing SportTime from the daily totals.
		return query("SELECT d.RecordDate AS MedixRecordDate, ? AS MemberID,"
				+ " IFNULL(SUM(t.SportTime), 0) AS SportTime FROM " + tableTime + " d LEFT JOIN "
				+ tableTotal
				+ " t ON t.RecordDate = d.RecordDate AND t.MemberID = ? AND t.IsDeleted = 0 WHERE "
				+ where + " GROUP BY d.RecordDate ORDER BY d.RecordDate",
				concat(new Object[] { memberId, memberId }, dates));
	}

	/**
	 * 每天的睡眠条数(睡着的15分钟)：evening 为真时数前一天晚上(序号72起)，否则数当天早上(序号72前)
	 */
	private Cursor sleepPerDay(String tableSleep, String tableTime, int memberId,
			boolean evening, String from, String to) {
		ensureRecordDate(tableTime, from, to);
		// The subquery keeps one row per date and slot whose average quality is below
		// SLEEP_AWAKE_QUALITY. In evening mode date D is joined with slots from 72 on of D minus
		// one day, otherwise with slots before 72 of D; COUNT skips nulls, so days without sleep
		// count 0.
		return query("SELECT d.RecordDate AS MedixRecordDate, ? AS MemberID,"
				+ " COUNT(q.RecordIndex) AS Count FROM " + tableTime + " d LEFT JOIN"
				+ " (SELECT RecordDate, RecordIndex FROM " + tableSleep
				+ " WHERE MemberID = ? AND IsDeleted = 0 AND RecordIndex "
				+ (evening ? ">= " : "< ") + SLEEP_EVENING_INDEX
				+ " GROUP BY RecordDate, RecordIndex HAVING AVG(SleepQuality) < "
				+ SLEEP_AWAKE_QUALITY + ") q ON q.RecordDate = "
				+ (evening ? "date(d.RecordDate, '-1 day')" : "d.RecordDate")
				+ " WHERE d.RecordDate BETWEEN ? AND ? GROUP BY d.RecordDate ORDER BY d.RecordDate",
				memberId, memberId, from, to);
	}

	/** 某天早上结束的那一晚睡着的15分钟条数：前一天晚上加当天早上，同周柱形图 */
	public int findSleepCountByDay(String tableSleep, String tableTime, int memberId, String date) {
		int count = 0;
		// The night ending on date is its evening count plus its morning count, so 20 evening
		// slots and 24 morning slots give 44.
		for (boolean evening : new boolean[] { true, false }) {
			Cursor cursor = sleepPerDay(tableSleep, tableTime, memberId, evening, date, date);
			cursor.moveToFirst();
			// sleepPerDay has already ensured the date row, so moveToFirst always finds one.
			count += cursor.getInt(cursor.getColumnIndexOrThrow("Count"));
			cursor.close();
		}
		return count;
	}

	/** dates 中每天一行 */
	public Cursor newfindSportDetailByWeek(String table, String tableTime, int memberId,
			String[] dates) {
		// The range from the first to the last entry must cover every date, so dates are expected
		// in ascending order.
		ensureRecordDate(tableTime, dates[0], dates[dates.length - 1]);
		return sportPerDay(table, tableTime, memberId,
				"d.RecordDate IN (" + marks(dates.length) + ")", (Object[]) dates);
	}

	/** dates 中每天一行 */
	public Cursor newfindSportTimeByWeek(String tableTotal, String tableTime, int memberId,
			String[] dates) {
		ensureRecordDate(tableTime, dates[0], dates[dates.length - 1]);
		return sportTimePerDay(tableTotal, tableTime, memberId,
				"d.RecordDate IN (" + marks(dates.length) + ")", (Object[]) dates);
	}

	/** 第 n 周(1 为本周，星期日到星期六)每天一行 */
	public Cursor newfindSleepTimeByWeekFirst(String tableSleep, String tableTime, int memberId,
			int n) {
		// week(n) runs Sunday to Saturday, and sleepPerDay adds the dates itself.
		String[] week = week(n);
		return sleepPerDay(tableSleep, tableTime, memberId, true, week[0], week[1]);
	}

	public Cursor newfindSleepTimeByWeekLast(String tableSleep, String tableTime, int memberId,
			int n) {
		// Adding this count to the evening variant's count for the same day gives that day's whole
		// night.
		String[] week = week(n);
		return sleepPerDay(tableSleep, tableTime, memberId, false, week[0], week[1]);
	}

	/** 第 n 月(1 为本月)每天一行 */
	public Cursor newfindSportDetailByMonth(String table, String tableTime, int memberId, int n) {
		String[] month = month(n);
		// month(n) yields 28 to 31 rows, one per day.
		ensureRecordDate(tableTime, month[0], month[1]);
		return sportPerDay(table, tableTime, memberId, "d.RecordDate BETWEEN ? AND ?", month[0],
				month[1]);
	}

	public Cursor newfindSportTimeByMonth(String tableTotal, String tableTime, int memberId, int n) {
		String[] month = month(n);
		ensureRecordDate(tableTime, month[0], month[1]);
		return sportTimePerDay(tableTotal, tableTime, memberId, "d.RecordDate BETWEEN ? AND ?",
				month[0], month[1]);
	}

	public Cursor newfindSleepTimeByMonthFirst(String tableSleep, String tableTime, int memberId,
			int n) {
		String[] month = month(n);
		// The month counterpart of the week variants; evening and morning counts are again
		// separate.
		return sleepPerDay(tableSleep, tableTime, memberId, true, month[0], month[1]);
	}

	public Cursor newfindSleepTimeByMonthLast(String tableSleep, String tableTime, int memberId,
			int n) {
		String[] month = month(n);
		return sleepPerDay(tableSleep, tableTime, memberId, false, month[0], month[1]);
	}

	/* ---------------- 活动：按年(每月一行，1月到12月) ---------------- */

	public Cursor newfindSportDetailByYear(String table, String tableTime, int memberId, int year) {
		ensureRecordDate(tableTime, year + "-01-01", year + "-12-31");
		// All twelve months appear because the whole year is in the date table; Month is text from
		// "01" to "12".
		return query("SELECT substr(d.RecordDate, 6, 2) AS Month,"
				+ " IFNULL(SUM(s.Steps), 0) AS Steps, IFNULL(SUM(s.RunningSteps), 0) AS RunningSteps,"
				+ " IFNULL(SUM(s.Distance), 0) AS Distance, IFNULL(SUM(s.Calories), 0) AS Calories FROM "
				+ tableTime + " d LEFT JOIN " + table
				+ " s ON s.RecordDate = d.RecordDate AND s.MemberID = ? AND s.IsDeleted = 0"
				+ " WHERE d.RecordDate BETWEEN ? AND ? GROUP BY Month ORDER BY Month", memberId,
				year + "-01-01", year + "-12-31");
	}

	public Cursor newfindSportTimeByYear(String tableTotal, String tableTime, int memberId,
			int year) {
		ensureRecordDate(tableTime, year + "-01-01", year + "-12-31");
		return query("SELECT substr(d.RecordDate, 6, 2) AS Month,"
				+ " IFNULL(SUM(t.SportTime), 0) AS SportTime FROM " + tableTime + " d LEFT JOIN "
				+ tableTotal
				+ " t ON t.RecordDate = d.RecordDate AND t.MemberID = ? AND t.IsDeleted = 0"
				+ " WHERE d.RecordDate BETWEEN ? AND ? GROUP BY Month ORDER BY Month", memberId,
				year + "-01-01", year + "-12-31");
	}

	/** 每月睡着的15分钟条数，晚上(序号72起)的算到第二天那一晚 */
	public Cursor newfindSleepTimeByYear(String tableSleep, String tableTime, int memberId,
			int year) {
		ensureRecordDate(tableTime, year + "-01-01", year + "-12-31");
		// Evening slots count toward the next date, so the year's last evening goes to the next
		// year and the year's first day includes the previous year's last evening.
		return query("SELECT substr(d.RecordDate, 6, 2) AS Month, COUNT(q.Night) AS Count FROM "
				+ tableTime + " d LEFT JOIN (SELECT CASE WHEN RecordIndex >= "
				+ SLEEP_EVENING_INDEX
				+ " THEN date(RecordDate, '+1 day') ELSE RecordDate END AS Night FROM "
				+ tableSleep + " WHERE MemberID = ? AND IsDeleted = 0"
				+ " GROUP BY RecordDate, RecordIndex HAVING AVG(SleepQuality) < "
				+ SLEEP_AWAKE_QUALITY + ") q ON q.Night = d.RecordDate"
				+ " WHERE d.RecordDate BETWEEN ? AND ? GROUP BY Month ORDER BY Month", memberId,
				year + "-01-01", year + "-12-31");
	}

	/* ---------------- 其他(按日期查) ---------------- */

	/** dates 中有记录的每天合计 */
	public Cursor findByWeek(String table, int memberId, String[] dates) {
		// There is no date table join here, so dates without records give no row.
		return query("SELECT MemberID, SUM(Steps) AS Steps, SUM(RunningSteps) AS RunningSteps,"
				+ " SUM(Distance) AS Distance, SUM(Calories) AS Calories, RecordDate FROM " + table
				+ " WHERE MemberID = ? AND IsDeleted = 0 AND RecordDate IN (" + marks(dates.length)
				+ ") GROUP BY RecordDate ORDER BY RecordDate",
				concat(new Object[] { memberId }, dates));
	}

	/** dates 中有记录的每天运动时间 */
	public Cursor findByDaySport(String tableTotal, int memberId, String[] dates) {
		return query("SELECT MemberID, SportTime, RecordDate FROM " + tableTotal
				+ " WHERE MemberID = ? AND IsDeleted = 0 AND RecordDate IN (" + marks(dates.length)
				+ ") ORDER BY RecordDate", concat(new Object[] { memberId }, dates));
	}

	/** date 所在年(前4位)中有记录的每天合计 */
	public Cursor findByYear(String table, int memberId, String date) {
		// Only the first four characters of date are used, so any text starting with the year
		// works.
		return query("SELECT MemberID, SUM(Steps) AS Steps, SUM(RunningSteps) AS RunningSteps,"
				+ " SUM(Distance) AS Distance, SUM(Calories) AS Calories, RecordDate FROM " + table
				+ " WHERE MemberID = ? AND IsDeleted = 0 AND substr(RecordDate, 1, 4) = substr(?, 1, 4)"
				+ " GROUP BY RecordDate ORDER BY RecordDate", memberId, date);
	}

	/** date 所在年(前4位)中每天的运动时间 */
	public Cursor findSportTotalByYear(String tableTotal, int memberId, String date) {
		// At most one row per date, given the unique key on MemberID and RecordDate.
		return query("SELECT MemberID, RecordDate, SportTime FROM " + tableTotal
				+ " WHERE MemberID = ? AND IsDeleted = 0 AND substr(RecordDate, 1, 4) = substr(?, 1, 4)"
				+ " ORDER BY RecordDate", memberId, date);
	}
}
