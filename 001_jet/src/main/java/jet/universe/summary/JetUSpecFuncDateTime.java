/*
 * Describes a date/time slicing spec for summaries as named node properties: a time unit, a bench
 * point stored as a string, a zone offset in minutes and the first day of the week. The constants
 * YEAR to SECOND and SUNDAY to SATURDAY have the same values as the matching java.util.Calendar
 * fields, and the half-year to week units use 20 to 24. The constructor fills in the interval and
 * kind, getSimpleDesc turns unit and interval into text, and indexMap gives each stored property a
 * fixed position.
 */
package jet.universe.summary;

import java.util.HashMap;
import java.util.TimeZone;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.SumrySpecKeyTool;

/**
 *
 * <p>Description: 时间抽象对象</p>
 *
 */
public class JetUSpecFuncDateTime extends JetUSpecFuncInfo
{
	/**
	 * 时间单位：年
	 */
	public static final int YEAR = 1;
	/**
	 * 时间单位：月
	 */
	public static final int MONTH = 2;
	/**
	 * 时间单位：日
	 */
	public static final int DATE = 5;
	/**
	 * 时间单位：小时
	 */
	public static final int HOUR = 10;
	/**
	 * 时间单位：分钟
	 */
	public static final int MINUTE = 12;
	/**
	 * 时间单位：秒
	 */
	public static final int SECOND = 13;
	/**
	 * 时间单位：半年
	 */
	public static final int HALFYEAR = 20;
	/**
	 * 时间单位：半月
	 */
	public static final int HALFMONTH = 21;
	/**
	 * 时间单位：季度
	 */
	public static final int QUATER = 22;
	/**
	 * 时间单位：双周
	 */
	public static final int BIWEEK = 23;
	/**
	 * 时间单位：周
	 */
	public static final int WEEK = 24;

	/**
	* 表示星期天
	*/
	public static final int SUNDAY = 1;
	/**
	* 表示星期一
	*/
	public static final int MONDAY = 2;
	/**
	* 表示星期二
	*/
	public static final int TUESDAY = 3;
	/**
	* 表示星期三
	*/
	public static final int WEDNESDAY = 4;
	/**
	* 表示示星期四
	*/
	public static final int THURSDAY = 5;
	/**
	* 表示示星期五
	*/
	public static final int FRIDAY = 6;
	/**
	* 表示示星期六
	*/
	public static final int SATURDAY = 7;

	/**
	* 时间单位
	*/
	public JetNumber unit = new JetNumber(this, "Unit", SECOND);
	/**
	* 时间基准点
	*/
	public JetString bechPoint = new JetString(this, "BenchPoint", Long.
											  toString( -2206339552000l));
	/**
	* 时区的偏移量，单位为分钟
	*/
	public JetNumber zoneOffset = new JetNumber(this, "ZoneOffset", 0);

	/**
	 * 一周的开始为星期几
	 */
	public JetNumber firstDayOfWeek = new JetNumber(this, "firstDayOfWeek",
		JetUSpecFuncDateTime.SUNDAY);

	/**
	* 构造函数
	*/
	public JetUSpecFuncDateTime()
	{
		// The base constructor leaves interNum and type null, so both must be assigned here, or
		// getInterNum and the base isSimilar would throw NullPointerException.
		super();

		// 命名的切片间隔
		interNum = new JetString(this, "InterNum", "1");
		// 按时间的抽象
		type = new JetNumber(this, "Type", JetUSpecFuncInfo.DATETIME_INTERVALS);

	}

	/**
	 * 获得时间单位
	 */
	public int getUnit()
	{
		return unit.get();
	}

	/**
	 * 设置时间单位
	 */
	public void setUnit(int value)
	{
		unit.set(value);
	}

	/**
	 * 获得时间基准点
	 */
	public String getBenchPoint()
	{
		return bechPoint.get();
	}

	/**
	 * 设置时间基准点
	 */
	public void setBenchPoint(String value)
	{
		bechPoint.set(value);
	}

	/**
	 * 获得默认时区的偏移量，单位为分钟
	 */
	public int getZoneOffset()
	{
		// Computed on each call from the JVM default time zone: the raw offset in milliseconds,
		// without daylight saving, divided by 60000, so UTC+8 gives 28800000 / 60000 = 480. The
		// value set through setZoneOffset is not read here.
		return TimeZone.getDefault().getRawOffset()/60000;
	}

	/**
	 * 设置时区的偏移量，单位为分钟
	 */
	public void setZoneOffset(int value)
	{
		zoneOffset.set(value);
	}

	/**
	 * 设置一周的开始为星期几
	 */
	public void setfirstDayOfWeek(int value)
	{
		firstDayOfWeek.set(value);
	}

	/**
	 * 获取一周的开始为星期几
	 */
	public int getfirstDayOfWeek()
	{
		return firstDayOfWeek.get();
	}
	/**
	 * Returns the constant code whatever the type property holds.
	 */
	@Override
	public int getType()
	{
		return JetUSpecFuncInfo.DATETIME_INTERVALS;
	}

	/**
	 * 获得对Spec的简单描述
	 */
	@Override
	public String getSimpleDesc() throws DSException
	{
		return SumrySpecKeyTool.getDateDesc(getUnit(), getInterNum());
	}

	/**
	 * 判定与另外一方是否一样
	 */
	public boolean isSimilar(JetUSpecFuncDateTime other)
	{
		// Overloads the base isSimilar because the parameter type differs, so this version runs
		// only when the argument's static type is JetUSpecFuncDateTime.
		return super.isSimilar(other) &&
										   this.unit.equal(other.unit) &&
										   this.bechPoint.equal(other.bechPoint) &&
										   this.zoneOffset.equal(other.zoneOffset)&&
										   this.firstDayOfWeek.equal(other.firstDayOfWeek);
	}

	//-------------以下为存取相关代码------------------------------
	private final static HashMap indexMap = new HashMap(7);

	/**
	 * Seven properties at positions 0 to 6, matching the map capacity of 7; each subclass keeps
	 * its own order.
	 */
	static
	{
		indexMap.put("Type", new Integer(0));
		indexMap.put("Unit", new Integer(1));
		indexMap.put("firstDayOfWeek",new Integer(2));
		indexMap.put("ZoneOffset", new Integer(3));
		indexMap.put("InterNum", new Integer(4));
		indexMap.put("BenchPoint", new Integer(5));
		indexMap.put("OtherName", new Integer(6));
	}

	@Override
	public HashMap getIndecialMap()
	{
		return indexMap;
	}

}
