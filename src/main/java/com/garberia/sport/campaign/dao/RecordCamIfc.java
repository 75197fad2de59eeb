package com.garberia.sport.campaign.dao;

import com.garberia.util.entity.SleepDetail;
import com.garberia.util.entity.SportDetail;
import com.garberia.util.entity.Sporttotal;

import java.util.List;

/**
 * 记录操作数据库
 */
public interface RecordCamIfc {

	/**
	 * 在数据库中查找出运动总数 new
	 * 
	 * @param time
	 *            时间
	 * @return SportTotal列表
	 */
	public List<Sporttotal> findSporttotalAllByTime(String time);

	/**
	 * 查找所有拥有数据的日期
	 * 
	 * @param time
	 *            时间
	 * @return SportDetail列表
	 */
	public List<SportDetail> findAllByTime(String time);

	/**
	 * 判断该日期是否拥有数据
	 * 
	 * @param recordDate
	 *            The record date.
	 * @return 是否拥有数据
	 */
	public boolean isHaveDataToDate(String recordDate);

	/**
	 * 判断该日期是否拥有数据
	 * 
	 * @param recordDate
	 *            The record date.
	 * @return 是否拥有数据
	 */
	public boolean isHaveDataToDate(String recordDate, int recordIndex);

	/** New ----------几天的数据 ----------- Begin**/
	/**
	 * 获取最近两天记录的SportDetail列表
	 * 
	 * @return List<SportDetail>
	 */
	public List<SportDetail> findCurrent2DaysByMemberID();

	/** New ----------几天的数据 ----------- End**/

	/** ----------睡眠相关 ----------- Begin**/
	/**
	 * 查找一天中开始睡眠时间 New
	 * 
	 * @param memberID
	 *            The Member ID.
	 * @return 时间分钟数
	 */
	public int findSleepByDayToFirst(int memberID);

	/**
	 * 查找某天的睡眠记录New
	 * 
	 * @param time
	 *            时间
	 * @param memberID
	 *            The Member ID.
	 * @return SleepDetail列表
	 */
	public List<SleepDetail> findSleepByDay(String[] time, int memberID);

	/**
	 * 查找前一天的开始睡眠时间New
	 * 
	 * @param time
	 *            时间
	 * @param memberID
	 *            The Member ID.
	 * @return SleepDetail列表
	 */
	public List<SleepDetail> findSleepTodayFirst(String[] time, int memberID);

	/**
	 * 查找前一天的结束睡眠时间New
	 * 
	 * @param time
	 *            时间
	 * @param memberID
	 *            The Member ID.
	 * @return SleepDetail列表
	 */
	public List<SleepDetail> findSleepTodayLast(String[] time, int memberID);

	/**
	 * 查找最近三天睡眠时间
	 * 
	 * @param memberID
	 * @return SportDetail列表
	 */
	public List<SportDetail> findCurrent3DaySleepTime(int memberID);

	/**
	 * 查找用户最后使用时间
	 * 
	 * @param memberID
	 *            用户ID
	 * @return 返回最大时间
	 */
	public String findMaxTimeByMemberID(int memberID);

	/** ----------步数活动相关 ----------- Begin**/
	/**
	 * 查找一天的步数信息 new
	 * 
	 * @param date
	 *            The record date.
	 * @param memberID
	 *            userID
	 * @return SportDetail列表
	 */
	public List<SportDetail> findByDay(String date, int memberID, int dateNum);

	/**
	 * 查找一天开始的时间信息New
	 * 
	 * @param memberID
	 *            The Member ID.
	 * @return 开始时间 / 分钟
	 */
	public int findtimeByDayToFirst(int memberID);

	/**
	 * 查找某天数据中步数最小值 New
	 * 
	 * @param memberID
	 *            The Member ID.
	 * @return SportDetail数据
	 */
	public SportDetail findByDayToFirst(int memberID);

	/**
	 * 查找最近七天的顺序表 从周的第一天开始
	 * 
	 * @param date
	 *            The record date.
	 * @param memberID
	 *            The Member ID.
	 * @return 每天的步数对象
	 */
	public List<SportDetail> findByWeek(String[] date, int memberID,
			int weekFirstDay);

	/**
	 * Like findByWeek, but returns Sporttotal rows and takes no week start day.
	 */
	public List<Sporttotal> findByWeekSportTotal(String[] date, int memberID);

	/**
	 * Overloaded with the next method; passing the extra yearNum argument selects the SportDetail
	 * version.
	 */
	public List<Sporttotal> findByYear(String date, int memberID);

	public List<SportDetail> findByYear(String date, int memberID, int yearNum);

	/**
	 * The new* queries take the member ID first and the date array second, the reverse of
	 * findByWeek.
	 */
	public List<SportDetail> newfindSportDetailByWeek(int memberID, String[] date);

	public List<Sporttotal> newfindSportTimeByWeek(int memberID, String[] date);

	public List<Sporttotal> newfindSportTimeByMonth(int mMemberId, int num);

	public List<Sporttotal> newfindSportTimeByYear(int mMemberId, int yearNum);

	public List<SportDetail> newfindSportDetailByDay(int mMemberId, int num);

	public List<SportDetail> newfindSportDetailByMonth(int mMemberId, int num);

	public List<SportDetail> newfindSportDetailByYear(int mMemberId,
			int yearNum);

	/**
	 * 最近三十天有多少天有新的数据
	 */
	public int newfindActiveDays(int memberID);

	/**
	 * Each best-* query returns a single SportDetail rather than a list.
	 */
	public SportDetail newfindBestDay(int mMemberId);

	public SportDetail newfindBestMonth(int mMemberId);

	public SportDetail newfindBestWeek(int mMemberId);

	/**
	 * 查找某两天时间内的步数合 New
	 * 
	 * @param memberID
	 *            The Member ID.
	 * @param recordDate
	 *            The record date.
	 * @param style
	 *            0 steps, 1 distance (m), 2 calories, 3 sport time, 4 sleep (minutes)
	 * @return 该日总步数
	 */
	public int newfindSumByDay(int memberID, String recordDate, int style);

	/**
	 * Takes the member ID first and the day as an int. findSleepByDay instead takes a String[] of
	 * times, then the member ID.
	 */
	public List<SleepDetail> newfindSleepByDay(int memberID, int day);

	/**
	 * First and Last variants come in pairs for week and month, as findSleepTodayFirst and
	 * findSleepTodayLast do for a day.
	 */
	public List<SleepDetail> newfindSleepTimeByWeekFirst(int mMemberId, int num);

	public List<SleepDetail> newfindSleepTimeByWeekLast(int mMemberId, int num);

	public List<SleepDetail> newfindSleepTimeByMonthFirst(int mMemberId, int num);

	public List<SleepDetail> newfindSleepTimeByMonthLast(int mMemberId, int num);

	public List<SleepDetail> newfindSleepTimeByYear(int mMemberId, int yearNum);

	/**
	 * 查出表里点数的总和
	 * 
	 * @return 总点数
	 */
	public int findSumStepsInDB(int memberID);

	/**
	 * 根据某天的步数List查出记录的前和后索引值
	 * 
	 * @return length为2的数组索引值[start_index,end_index]
	 */
	public int[] findRecordIndexByRecordDate(int memberID, String date);

	/** ----------增删改查 ----------- Begin**/

	public void insert(SportDetail mSportDetail);

	public void update(SportDetail mSportDetail);

	/**
	 * Takes no member ID, unlike the other queries here.
	 */
	public List<SportDetail> findAll();

	/**
	 * List form of insert.
	 */
	public void insertListSportDetail(List<SportDetail> list);
}
