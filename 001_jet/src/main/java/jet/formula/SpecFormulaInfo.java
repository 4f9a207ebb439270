/*
 * Base for grouping rules: each subclass reports one of the four type constants through getType,
 * which SpecFormula and SpecFormulaGroupName switch on, and all share the name used for the
 * null-target group and a keep-null flag.
 */
package jet.formula;

public abstract class SpecFormulaInfo {

	public SpecFormulaInfo() {
		super();
	}

	public static final int STRING_INTERVALS = 1;

	public static final int DATETIME_INTERVALS = 2;
	
	public static final int VALUE_CHANGE = 3;

	public static final int NUM_INTERVALS = 4;

	public static final char DEFAULT_STRINGSTUFF = ' ';

	public static final int DEFAULT_NUM_STARTPOINT = 0;

	public static final long DEFAULT_DATETIME_BENCHMARKPOINT = -2206339552000L;

	public static final int DEFAULT_DATETIME_ZONEOFFSET = 0;

	/**
	 * Name that SpecFormulaGroupName writes for records whose target is null.
	 */
	public static final String DEFAULT_NULL_GROUPNAME = "Others";

	public static final boolean DEFAULT_KEEP_NULL_GROUP = false;

	private String otherGroupName = DEFAULT_NULL_GROUPNAME;

	private boolean keepNullGroup = DEFAULT_KEEP_NULL_GROUP;

	public abstract int getType();

	public String getOtherGroupName() {
		return otherGroupName;
	}

	public void setOtherGroupName(String otherGroupName) {
		this.otherGroupName = otherGroupName;
	}

	public boolean isKeepNullGroup() {
		return keepNullGroup;
	}

	public void setKeepNullGroup(boolean keepNullGroup) {
		this.keepNullGroup = keepNullGroup;
	}

}
