/*
 * Groups string values into ranges, adding a start type, a case-ignoring flag and a group-name
 * format index to the shared range settings. Case sensitivity is exposed two ways, which read and
 * write the same IngoreCase property with opposite meaning. isEquals extends the base type check
 * across all string settings. A static table gives each property name a fixed index.
 */
package jet.report.specialFuncImpl.grpByRange;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.dataengine.api.SumrySpecKeyTool;
import jet.report.specialFunc.grpByRange.GroupByRange;
import jet.report.specialFunc.grpByRange.StringIntervalGrpBy;

public class JetRptStringInterval extends JetRptGrpByRangeFunc implements
		StringIntervalGrpBy {
	protected JetNumber startType = new JetNumber(this, "StartType", 1);
	/**
	 * True means case is ignored. getCaseSensitive and setCaseSensitive invert it, so
	 * setCaseSensitive(true) stores false.
	 */
	protected JetBoolean ingoreCase = new JetBoolean(this, "IngoreCase", false);
	protected JetNumber grpNameFmtIndex = new JetNumber(this, "GroupNameFormat", 1);

	public JetRptStringInterval() {
		this.startType.setCanChangeByOthers(false);
		this.ingoreCase.setCanChangeByOthers(false);
		this.grpNameFmtIndex.setCanChangeByOthers(false);
	}

	public int getStartLineType() {
		return this.startType.intValue();
	}

	public boolean isIngoreSubstringCase() {
		return this.ingoreCase.get();
	}
	
	public boolean getCaseSensitive()
	{
		return !this.ingoreCase.get();
	}

	public int getGroupByRangeType() {
		// Range type 1 marks string groupings for the base isEquals check.
		return 1;
	}

	public String getInstancePrefix() {
		return "StringIntervalGBR";
	}

	public void setStartType(int group) {
		this.startType.set(group);
	}

	public void setIsCompareIngoreCase(boolean ingore) {
		this.ingoreCase.set(ingore);
	}

	public void setCaseSensitive(boolean caseSensitive)
	{
		this.ingoreCase.set(!caseSensitive);
	}
	
	public int getFormatOfGrpName() {
		return this.grpNameFmtIndex.intValue();
	}

	public void setFormatOfGrpName(int fmtGrpName) {
		this.grpNameFmtIndex.set(fmtGrpName);
	}

	protected boolean isEquals(GroupByRange obj) {
		boolean isEquals = super.isEquals(obj);
		if (isEquals) {
			// Start type is compared but start line is not. Interval values compare as Number
			// objects, so their types must match.
			StringIntervalGrpBy grpBy = (StringIntervalGrpBy) obj;
			isEquals = (isEquals && grpBy.getStartLineType() == this
					.getStartLineType());
			isEquals = (isEquals && grpBy.getInterval().equals(
					this.getInterval()));
			isEquals = (isEquals && grpBy.isIngoreSubstringCase() == this
					.isIngoreSubstringCase());
			isEquals = (isEquals && grpBy.getFormatOfGrpName() == this
					.getFormatOfGrpName());
			isEquals = (isEquals && grpBy.isGroupingToOthers() == this
					.isGroupingToOthers());
			if (isEquals && grpBy.isGroupingToOthers()) {
				// When this object's name format index is 1, the others names must match exactly;
				// with any other index, such as 2, Others and OTHERS count as equal.
				if (grpNameFmtIndex.intValue() == 1) {
					isEquals = grpBy.getOthersGroupingName().equals(
							this.getOthersGroupingName());
				} else {
					isEquals = grpBy.getOthersGroupingName().equalsIgnoreCase(
							this.getOthersGroupingName());
				}
			}

			return isEquals;
		}

		return isEquals;
	}

	public String toString() {
		return this.getSimpleDescription();
	}

	public String getSimpleDescription() {
		return SumrySpecKeyTool.getStringDesc(this.startType.intValue(),
				this.interval.get());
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
		propertyIndexes.put("IngoreCase", new Integer(index++));
		propertyIndexes.put("IsGroupingOther", new Integer(index++));
		propertyIndexes.put("Interval", new Integer(index++));
		propertyIndexes.put("GroupNameFormat", new Integer(index++));
		propertyIndexes.put("IntervalType", new Integer(index++));
		propertyIndexes.put("OtherGrpName", new Integer(index++));
	}

	public HashMap getIndecialMap() {
		return propertyIndexes;
	}
}
