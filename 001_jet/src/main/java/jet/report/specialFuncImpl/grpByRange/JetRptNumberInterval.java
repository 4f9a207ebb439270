/*
 * Groups numeric values into ranges, adding a start type and two flags for intervals driven by a
 * value change and by increase. isEquals builds on the base type check to compare the interval and
 * the flags. The description text comes from SumrySpecKeyTool, using the flags and the raw
 * interval text. A static table gives each property name a fixed index.
 */
package jet.report.specialFuncImpl.grpByRange;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.dataengine.api.SumrySpecKeyTool;
import jet.report.specialFunc.grpByRange.GroupByRange;
import jet.report.specialFunc.grpByRange.NumbericIntervalGrpBy;

public class JetRptNumberInterval extends JetRptGrpByRangeFunc implements
		NumbericIntervalGrpBy {
	protected JetNumber startType = new JetNumber(this, "StartType", 0);
	protected JetBoolean isValueChanged = new JetBoolean(this, "ValueChanged",
			false);
	protected JetBoolean isIncreased = new JetBoolean(this, "Increased", false);

	public JetRptNumberInterval() {
		this.startType.setCanChangeByOthers(false);
		this.isValueChanged.setCanChangeByOthers(false);
		this.isIncreased.setCanChangeByOthers(false);
	}

	public int getStartLineType() {
		return this.startType.intValue();
	}

	/**
	 * Range type 2 marks numeric groupings, so the base isEquals accepts only other numeric
	 * groupings.
	 */
	public int getGroupByRangeType() {
		return 2;
	}

	public String getInstancePrefix() {
		return "NumberIntervalGBR";
	}

	public void setStartType(int group) {
		this.startType.set(group);
	}

	public boolean isIncreasedInterval() {
		return this.isIncreased.booleanValue();
	}

	public boolean isValueChangedInterval() {
		return this.isValueChanged.booleanValue();
	}

	public void setIsIncreasedInterval(boolean isIncrease) {
		this.isIncreased.set(isIncrease);
	}

	public void setIsValueChangedInterval(boolean isChanged) {
		this.isValueChanged.set(isChanged);
	}

	/**
	 * Start type and start line are not compared. The increased flag counts only when both sides
	 * use value-changed intervals, and the others name only when grouping to others is on.
	 * Interval values compare as Number objects, so their types must match too.
	 */
	protected boolean isEquals(GroupByRange obj) {
		boolean isEquals = super.isEquals(obj);
		if (isEquals) {
			NumbericIntervalGrpBy grpBy = (NumbericIntervalGrpBy) obj;
			isEquals = isEquals && grpBy.getInterval().equals(this.getInterval());
			isEquals = isEquals && grpBy.isValueChangedInterval() == this
					.isValueChangedInterval();
			if (isEquals && grpBy.isValueChangedInterval())
				isEquals &= grpBy.isIncreasedInterval() == this
						.isIncreasedInterval();
			isEquals = isEquals && grpBy.isGroupingToOthers() == this.isGroupingToOthers();
			if (isEquals && grpBy.isGroupingToOthers())
				isEquals &= grpBy.getOthersGroupingName().equals(
						this.getOthersGroupingName());
			return isEquals;
		}

		return isEquals;
	}

	public String toString() {
		return this.getSimpleDescription();
	}

	public String getSimpleDescription() {
		return SumrySpecKeyTool.getNumberDesc(this.isValueChanged.get(),
				this.isIncreased.get(), this.interval.get());
	}

	/**
	 * Eight names get indexes 0 to 7 in insertion order; the map is shared by all instances and
	 * returned as is.
	 */
	private final static HashMap propertyIndexes = new HashMap(8);
	static {
		int index = 0;
		propertyIndexes.put("StartType", new Integer(index++));
		propertyIndexes.put("GroupStart", new Integer(index++));
		propertyIndexes.put("IsGroupingOther", new Integer(index++));
		propertyIndexes.put("Interval", new Integer(index++));
		propertyIndexes.put("ValueChanged", new Integer(index++));
		propertyIndexes.put("Increased", new Integer(index++));
		propertyIndexes.put("IntervalType", new Integer(index++));
		propertyIndexes.put("OtherGrpName", new Integer(index++));
	}

	public HashMap getIndecialMap() {
		return propertyIndexes;
	}

}
