package jet.dataengine.api;

import jet.formula.Functions;
import jet.formula.SpecFormulaDateTime;
import jet.formula.SpecFormulaInfo;
import jet.formula.SpecFormulaNum;
import jet.formula.SpecFormulaString;
import jet.formula.SpecFormulaValueChange;
import jet.universe.summary.JetUSpecFuncDateTime;
import jet.universe.summary.JetUSpecFuncInfo;
import jet.universe.summary.JetUSpecFuncNum;
import jet.universe.summary.JetUSpecFuncString;
import jet.universe.summary.JetUSpecFuncValChan;

/**
 * Summary tool class.
 */

public class SumrySpecKeyTool {
	/** Used to separate each part in the summary field name. */
	public static final String DELIM = ";";

	/** Used to separate each part in the summary field display. */
	public static final char SPACE = ' ';

	public static final int EACH = 1;

	public static final String UPTO = "Up to";

	/**
	 * Get the summary field name.
	 * 
	 * @param specFormulaInfo
	 *            Object value used for summary.
	 * @return a string representing the summary field name.
	 */
	public static String getSpecKey(SpecFormulaInfo specFormulaInfo) {
		// Each part ends with DELIM, so keys for different settings are built as joined strings in
		// a fixed field order; changing the order changes every key.
		StringBuffer key = new StringBuffer();
		int type = specFormulaInfo.getType();
		switch (type)
 {
			case 1: // string
				SpecFormulaString tmpSpec = (SpecFormulaString) specFormulaInfo;
				key.append(tmpSpec.getType() + DELIM);
				key.append(tmpSpec.getIntervalType() + DELIM);
				key.append(tmpSpec.getLength() + DELIM);
				key.append(tmpSpec.getCaseSensitive() + DELIM);
				key.append(tmpSpec.getConvertGroupName() + DELIM);
				key.append(tmpSpec.getOtherGroupName() + DELIM);
				break;
			case 2: // date time
				SpecFormulaDateTime specDate = (SpecFormulaDateTime) specFormulaInfo;
				int interval = specDate.getInterval();
				int unit = specDate.getUnit();
				// An interval of 1 is written as a single function name, while other intervals are
				// written as the number and the unit in two parts.
				if (interval == 1)
					key.append(Functions.getSpecFuncName(Integer.toString(1),
							unit)
							+ DELIM);
				else
				{
					key.append(interval + DELIM);
					key.append(unit + DELIM);
				}
				key.append(specDate.getType() + DELIM);
				key.append(specDate.getBenchmarkPoint() + DELIM);
				key.append((specDate.getZoneOffset()) + DELIM);
				key.append(specDate.getFirstDayOfWeek() + DELIM);
				key.append(specDate.getOtherGroupName() + DELIM);
				break;
			case 3: // value change
				SpecFormulaValueChange valChan = (SpecFormulaValueChange) specFormulaInfo;
				key.append(valChan.getType() + DELIM);
				key.append(valChan.isIncrease() + DELIM);
				key.append(valChan.getTolerance() + DELIM);
				key.append(valChan.getOtherGroupName() + DELIM);
				break;
			case 4: // numeric
				SpecFormulaNum specCount = (SpecFormulaNum) specFormulaInfo;
				key.append(specCount.getType() + DELIM);
				key.append(specCount.getInterval() + DELIM);
				key.append(specCount.getStartPoint() + DELIM);
				key.append(specCount.getOtherGroupName() + DELIM);
				break;
		}

		// Appended for every type, including types that match no case, which then produce only
		// this part.
		key.append(specFormulaInfo.isKeepNullGroup() + DELIM);

		return key.toString();
	}

	/**
	 * Get the summary name.
	 * 
	 * @param specFormulaInfo
	 *            Object value used for summary.
	 * @return a string representing summary name.
	 */
	public static String getSpecKey(JetUSpecFuncInfo specFormulaInfo) {
		StringBuffer key = new StringBuffer();
		int type = specFormulaInfo.getType();
		switch (type)
 {
			case 1: // string
				JetUSpecFuncString tmpSpec = (JetUSpecFuncString) specFormulaInfo;
				key.append(tmpSpec.getType() + DELIM);
				key.append(tmpSpec.getDirection() + DELIM);
				key.append(tmpSpec.getInterNum() + DELIM);
				key.append(tmpSpec.getCaseSensitive() + DELIM);
				key.append(tmpSpec.getConvertGroupName() + DELIM);
				key.append(tmpSpec.getOtherName() + DELIM);
				break;
			case 2: // date time
				JetUSpecFuncDateTime specDate = (JetUSpecFuncDateTime) specFormulaInfo;
				String interNum = specDate.getInterNum();
				int unit = specDate.getUnit();
				// interNum must be a whole number in text form; otherwise parseInt throws
				// NumberFormatException.
				if (Integer.parseInt(interNum) == 1)
					key.append(Functions.getSpecFuncName(interNum, unit) + DELIM);
				else
				{
					key.append(interNum + DELIM);
					key.append(unit + DELIM);
				}
				key.append(specDate.getType() + DELIM);
				key.append(specDate.getBenchPoint() + DELIM);
				key.append((specDate.getZoneOffset()) + DELIM);
				key.append(specDate.getfirstDayOfWeek() + DELIM);
				key.append(specDate.getOtherName() + DELIM);
				break;
			case 3: // value change
				JetUSpecFuncValChan valChan = (JetUSpecFuncValChan) specFormulaInfo;
				key.append(valChan.getType() + DELIM);
				key.append(valChan.getIncrease() + DELIM);
				key.append(valChan.getInterNum() + DELIM);
				key.append(valChan.getOtherName() + DELIM);
				break;
			case 4: // numeric
				JetUSpecFuncNum specCount = (JetUSpecFuncNum) specFormulaInfo;
				key.append(specCount.getType() + DELIM);
				key.append(specCount.getInterNum() + DELIM);
				key.append(specCount.getStartPoint() + DELIM);
				key.append(specCount.getOtherName() + DELIM);
				break;
		}

		// Unlike the SpecFormulaInfo version, this key ends with the custom other name and not
		// with the keep-null-group flag.
		key.append(specFormulaInfo.getCusOtherName() + DELIM);

		return key.toString();
	}

	/**
	 * Get the action type name.
	 * 
	 * @param actionType
	 *            action type.
	 * @param interval
	 *            value of intervals.
	 * @return		the display name of the action type.
	 */
	public static String getStringDesc(int actionType, String interval) {
		// interval must parse as an integer. For example, action type 1 with "1" gives "For 1st
		// letter", with a double space because the number is left out; action type 2 with "3"
		// gives "For last 3 letters".
		int length = Integer.parseInt(interval);
		StringBuffer buff = new StringBuffer();
		buff.append("For");
		buff.append(SPACE);
		boolean hasNumber = true;
		// action type 1 takes the first letters
		if (actionType == 1)
 {
			if (length == 1)
 {
				buff.append("1st");
				hasNumber = false;
			}
			else
 {
				buff.append("first");
			}
		}
		else
 {
			buff.append("last");
		}
		buff.append(SPACE);
		if (hasNumber)
			buff.append(interval);
		buff.append(SPACE);
		if (length == 1)
			buff.append("letter");
		else
			buff.append("letters");

		return buff.toString();
	}

	/**
	 * Get the date type name.
	 * 
	 * @param timeUnit
	 *            time unit type.
	 * @param interval
	 *            value of intervals.
	 * @return		time unit type name.
	 * @throws DSException
	 *             If it is not a correct time unit type.
	 */
	public static String getDateDesc(int timeUnit, String interval)
 throws DSException
 {
		// For example, unit 22 with "2" gives "For 2 quarter"; the unit is not made plural.
		int length = Integer.parseInt(interval);
		StringBuffer buff = new StringBuffer();
		String unit = describeTimeUnit(timeUnit);
		buff.append("For");
		buff.append(SPACE);
		// A length of 1 is written as "each" and not as the number.
		if (length == 1)
 {
			buff.append("each");
			buff.append(SPACE);
			buff.append(unit);
		}
		else
 {
			buff.append(interval);
			buff.append(SPACE);
			buff.append(unit);
		}
		return buff.toString();
	}

	/**
	 * Get the time unit.
	 * 
	 * @param unit
	 *            a time unit.
	 * @return		time unit type name.
	 * @throws DSException
	 *             If unit does not indicate a valid time type.
	 */
	private static String describeTimeUnit(int unit) throws DSException
 {
		String theUnit = null;
		switch (unit)
 {
			case 1:
				theUnit = "year";
				break;
			case 20:
				theUnit = "half year";
				break;
			case 22:
				theUnit = "quarter";
				break;
			case 2:
				theUnit = "month";
				break;
			case 21:
				theUnit = "half month";
				break;
			case 23:
				theUnit = "bi-week";
				break;
			case 24:
				theUnit = "week";
				break;
			case 5:
				theUnit = "day";
				break;
			case 10:
				theUnit = "hour";
				break;
			case 12:
				theUnit = "minute";
				break;
			case 13:
				theUnit = "second";
				break;
			// Any unit code not listed here is rejected with DSException 4135, with the code
			// passed as an argument.
			default:
				throw new DSException(4135, new Object[] {new Integer(
						unit)});
		}
		return theUnit;
	}

	/**
	 * Get the description name related with value changes.
	 * 
	 * @param hasTolerance	tolerance.
	 * @param isIncrease	increase.
	 * @param tolerance		tolerance value.
	 * @return		name.
	 */
	public static String getNumberDesc(boolean hasTolerance,
			boolean isIncrease, String tolerance) {
		StringBuffer buff = new StringBuffer();
		if (hasTolerance)
 {
			if (isIncrease)
 {
				buff.append("Increasing Within");
			}
			else
 {
				buff.append("Decreasing Within");
			}
		}
		else
 {
			// Without a tolerance the increase flag is ignored, for example "Up to 5".
			buff.append(UPTO);
		}
		buff.append(SPACE);
		buff.append(tolerance);
		return buff.toString();
	}
}
