package com.garberia.util.dbhelp;

import android.os.Environment;

/**
 * DB_PATH is tied to the package com.garberia.sport. With a data directory of "/data" it resolves
 * to "/data/data/com.garberia.sport/databases/", so a different application id makes it point at
 * another folder.
 */
public class DBSetData {
	/** 使用内部存储器存储相关数据 */
	public static final String DB_PATH = android.os.Environment
			.getDataDirectory().getAbsolutePath()
			+ "/data/com.garberia.sport/databases/";

	/** 数据库的名称 */
	public static final String DBNAME = "Sport.db";
	/** 记录时间表 */
	public static final String TABLENAME_MEDIX_RECORDDATE = "Medix_RecordDate";
	/** 成员属性表 */
	public static final String TABLENAME_MEDIX_MEMBER_INFO = "Medix_Member_Info";
	/** 成员目标表 */
	public static final String TABLENAME_MEDIX_MEMBER_RARGET = "Medix_Member_Target";
	/** 运动总表 */
	public static final String TABLENAME_MEDIX_SPORT_DETAIL = "Medix_Pub_Sync_Sport";
	/** 同步记录数据 */
	public static final String TABLENAME_MEDIX_SPOR_TOTAL = "Medix_Pub_Sync_SportByDay";
	/** 睡眠详细表 */
	public static final String TABLENAME_MEDIX_SLEEP_DETAIL = "Medix_Pub_Sync_Sleep";

	/** 运动成就表 */
	public static final String TABLENAME_MEDIX_SPORT_HONOUR = "Medix_Sport_Honour";

}
