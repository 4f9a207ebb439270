package jet.dataengine.api;

import jet.util.Converter;

/**
 * A class provides constant for data set processing engine.
 * It is just a constant container.
 *
 */
public class DSEnvironmentConstant {
    //sort type, normal, asc, desc
	public static final int SORT_TYPE_NORMAL = 0;
	/**
	 * Sort types are plain values, not flags.
	 */
	public static final int SORT_TYPE_ASC = 1;
	public static final int SORT_TYPE_DESC = 2;
	
	//----------------ranking constant--------------------
	/**Select the top n ranked rows.*/
	public static final int TOP_N = 0;
	/**Select the bottom n ranked rows.*/
	public static final int BOTTOM_N = 1;
	/**Select the rows in the top n percentile.*/
	public static final int TOP_PERCENT = 2;	
	/**Select the rows in the bottom n percentile*/
	public static final int BOTTOM_PERCENT = 3;	
	
	/**Date format string,should not be localized*/
	public static final String FORMAT_STRING_DATE = "yyyy-MM-dd";
	/**Time format string,should not be localized*/
	public static final String FORMAT_STRING_TIME = "HH:mm:ss";
	/**
	 * In a SimpleDateFormat pattern, "SSS" gives three fractional digits, which are milliseconds.
	 */
	public static final String FORMAT_STRING_TIME_NANO = "HH:mm:ss.SSS";
	/**Time stamp format string,should not be localized*/
	public static final String FORMAT_STRING_TIMESTAMP = "yyyy-MM-dd HH:mm:ss";
	public static final String FORMAT_STRING_TIMESTAMP_NANO = "yyyy-MM-dd HH:mm:ss.SSS";
	/**for date timezone*/
	public static final String FORMAT_STRING_DATE_TIMEZONE = "yyyy-MM-dd z";
	
	//following are some constants for different type of join.
	public static final int JOIN_TYPE_INNER_JOIN = 0;
	public static final int JOIN_TYPE_RIGHT_OUTER_JOIN = 1;
	public static final int JOIN_TYPE_FULL_OUTER_JOIN = 2;
	public static final int JOIN_TYPE_LEFT_OUTER_JOIN = 4;
	/**
	 * Outer join types are bit flags, so this mask is 1|2|4 = 7 and a type can be tested with &.
	 * Inner (0) and union (8) fall outside it.
	 */
	public static final int JOIN_TYPE_OUTER_JOIN = JOIN_TYPE_RIGHT_OUTER_JOIN
			| JOIN_TYPE_FULL_OUTER_JOIN | JOIN_TYPE_LEFT_OUTER_JOIN;
	public static final int JOIN_TYPE_UNION_JOIN = 8;

    /**
     * Taken from the running platform, e.g. "\n" on Unix and "\r\n" on Windows, so text built with
     * it differs by platform.
     */
    public static final String ENTER_STRING = System.getProperty("line.separator");

    /**
     * These mirror the Converter values so they can be passed to it unchanged.
     */
    public static final int UNKNOWN = Converter.UNKNOWN;
    public static final int GB2312 = Converter.GB2312;
    public static final int GBK = Converter.GBK;
    public static final int BIG5 = Converter.BIG5;
    public static final int CNS11643 = Converter.CNS11643;
    public static final int TYPES = Converter.TYPES;

    /**Auto detect encoding.*/
    public static final int ENCODING_AUTO = 0;
    /**Use encoding.*/
    public static final int ENCODING_YES = 1;
    /**Disable encoding.*/
    public static final int ENCODING_NO = 2;

}
