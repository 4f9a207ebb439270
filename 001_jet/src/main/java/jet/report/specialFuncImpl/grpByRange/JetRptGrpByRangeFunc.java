/*
 * Holds the settings shared by every range grouping: interval, start value, their numeric type,
 * and the optional catch-all group with its name. Interval and start are kept as text and parsed
 * on each read by the stored SQL type code, so both follow the same type. Equality is routed
 * through isEquals, which here compares only the range type and which each subclass extends.
 */
package jet.report.specialFuncImpl.grpByRange;

import java.math.BigDecimal;
import java.sql.Types;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.report.JetRptObject;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.GroupByRange;

public abstract class JetRptGrpByRangeFunc extends JetRptObject implements
		GroupByRange {
	protected JetString interval;
	protected JetNumber intervalType;
	protected JetString otherGrpName;
	protected JetString grpStart;
	protected JetBoolean isGrpOther;

	JetRptGrpByRangeFunc() {
		// Clears inherited properties before the range properties are created. Subclass field
		// initializers run after this constructor, so their properties are added later.
		this.removePropertiesAndGroups();
		this.interval = new JetString(this, "Interval", "0");
		this.otherGrpName = new JetString(this, "OtherGrpName", "Others");
		this.grpStart = new JetString(this, "GroupStart", "0");
		this.isGrpOther = new JetBoolean(this, "IsGroupingOther", false);
		this.intervalType = new JetNumber(this, "IntervalType", Types.BIGINT);

		this.interval.setCanChangeByOthers(false);
		this.otherGrpName.setCanChangeByOthers(false);
		this.grpStart.setCanChangeByOthers(false);
		this.isGrpOther.setCanChangeByOthers(false);
	}

	public Number getInterval() {
		return (this.parseNumber(this.interval.get()));
	}

	/**
	 * Picks the Number class from the java.sql.Types code. For example, DECIMAL turns 2.5 into
	 * BigDecimal 2.5, while under BIGINT Long rejects the same text with NumberFormatException; an
	 * unlisted type code also throws it.
	 */
	private Number parseNumber(String str) {
		switch (intervalType.get()) {
		case Types.TINYINT:
			return new Byte(str);
		case Types.DECIMAL:
		case Types.NUMERIC:
			return new BigDecimal(str);
		case Types.INTEGER:
			return new Integer(str);
		case Types.BIGINT:
			return new Long(str);
		case Types.SMALLINT:
			return new Short(str);
		case Types.FLOAT:
		case Types.REAL:
			return new Float(str);
		case Types.DOUBLE:
			return new Double(str);
		default:
			throw new NumberFormatException(str);
		}
	}

	public String getOthersGroupingName() {
		return this.otherGrpName.get();
	}

	public Number getStartLine() {
		return (this.parseNumber(this.grpStart.get()));
	}

	public boolean isGroupingToOthers() {
		return this.isGrpOther.get();
	}

	public int getFunctionType() {
		return 1;
	}

	public void setStartLine(Number start) {
		this.grpStart.set(String.valueOf(start));
	}

	public void setInterval(String interval) {
		// Without a type the interval is read as a long, and so is the start line, which shares
		// the type.
		this.setInterval(interval, Types.BIGINT);
	}

	public void setInterval(String interval, int intType) {
		this.interval.set(interval);
		this.intervalType.set(intType);
	}

	public void setOtherGroupName(String otherName) {
		this.otherGrpName.set(otherName);
	}

	public void setIsGroupingOther(boolean isGrpBy) {
		this.isGrpOther.set(isGrpBy);
	}

	public boolean canBeBrowse() {
		return false;
	}

	public boolean equals(SpecialFunction func) {
		if (func == null)
			return false;
		// Type 1 is what getFunctionType reports for range groupings, so other special functions
		// never match.
		if (func.getFunctionType() != 1)
			return false;
		return this.isEquals((GroupByRange) func);
	}

	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (!(obj instanceof GroupByRange))
			return false;
		return isEquals((GroupByRange) obj);
	}

	protected boolean isEquals(GroupByRange obj) {
		if (obj.getGroupByRangeType() == this.getGroupByRangeType())
			return true;
		else
			return false;
	}
}
