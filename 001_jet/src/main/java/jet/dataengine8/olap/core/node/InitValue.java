/*
 * Start values for running max and min slots. They are inverted so that any real value replaces
 * them: each max starts at the smallest value of its type and each min at the largest. initMax and
 * initMin return the Comparable ones by JDBC type and throw RuntimeException for any other type,
 * such as DECIMAL or DOUBLE.
 */
package jet.dataengine8.olap.core.node;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.sql.Types;

import com.mirevo.dataservice.util.JBoolean;

public class InitValue {
	
	/**
	 * Negative infinity as a max start means Math.max with any real value returns that value.
	 * DoubleCalculator reads it back as no data.
	 */
	public static final double maxDouble = Double.NEGATIVE_INFINITY;
	public static final double minDouble = Double.POSITIVE_INFINITY;

	public static final BigDecimal maxBigDecimal = new BigDecimal(-Double.MAX_VALUE);
	public static final BigDecimal minBigDecimal = new BigDecimal(Double.MAX_VALUE);

	public static final String maxString = "";
	public static final String minString = new String(new char[] {Character.MAX_VALUE});

	public static final Date maxDate = MirevoDate.MINDATE;
	public static final Date minDate = MirevoDate.MAXDATE;

	public static final Time maxTime = new MirevoTime(Long.MIN_VALUE);
	public static final Time minTime = new MirevoTime(Long.MAX_VALUE);

	public static final Timestamp maxTimestamp = new MirevoTimeStamp(Long.MIN_VALUE);
	public static final Timestamp minTimestamp = new MirevoTimeStamp(Long.MAX_VALUE);
	
	public static final JBoolean maxBoolean = new JBoolean(false);
	public static final JBoolean minBoolean = new JBoolean(true);
	
	/**
	 * Covers only VARCHAR, TIMESTAMP, DATE, TIME and BIT. initMin below accepts the same set.
	 */
	public static Comparable initMax(int typeId){
		switch (typeId) {
			case Types.VARCHAR:
				return maxString;
			case Types.TIMESTAMP:
				return maxTimestamp;
			case Types.DATE:
				return maxDate;
			case Types.TIME:
				return maxTime;
			case Types.BIT:
				return maxBoolean;
			default:
				throw new RuntimeException();
		}
	}
	
	public static Comparable initMin(int typeId) {
		switch (typeId) {
			case Types.VARCHAR:
				return minString;
			case Types.TIMESTAMP:
				return minTimestamp;
			case Types.DATE:
				return minDate;
			case Types.TIME:
				return minTime;
			case Types.BIT:
				return minBoolean;
			default:
				throw new RuntimeException();
		}
	}
}
