package jet.api;

/**
 * CTAggFieldInfo describes an aggregated crosstab field, keeping the
 * aggregation function and the position of the field in the result set.
 *
 */
public class CTAggFieldInfo {
	public static final int COUNT = 1;
	public static final int SUM = 2;
	public static final int MINIMUM = 3;
	public static final int MAXIMUM = 4;
	public static final int DISTINCTCOUNT = 5;
	public static final int AVERAGE = 6;
	public static final int SQRSUM = 7;
	public static final int POPULATIONSTDDEV = 8;
	public static final int POPULATIONVARIANCE = 9;
	public static final int STDDEV = 10;
	public static final int VARIANCE = 11;

	/**
	 * Indexed by the type constants, so entry 0 is the fallback and COUNT is entry 1.
	 */
	static final String AGG_NAMES[] = {
		"Unknown",
		"Count", 
		"Sum",
		"Minimum",
		"Maximum",
		"DistinctCount",
		"Average",
		"SqlSum",
		"PopulationStdDev",
		"PopulationVariance",
		"StdDev",
		"Variance"
	};

	int type;  // type of aggregation/statistics, COUNT to VARIANCE
	String name; // field name prior to be aggregated
	String mappingName;
	/**
	 * -1 means no position was given.
	 */
	int order = 	-1; // rank position of the aggregated field in the result set
	String alias = null; // aggregation alias
	String blName;

	public static int getType(String aggName) {
		// Searches downward and stops before index 0, so an unknown name or null returns 0 rather
		// than a valid type.
		for (int i = AGG_NAMES.length; --i > 0;) {
			if (AGG_NAMES[i].equalsIgnoreCase(aggName)) {
				return i;
			}
		}
		return 0;
	}
	/**
	 * The type is passed through setType, so an out-of-range type is stored as COUNT.
	 */
	public CTAggFieldInfo(String name, String mapName, int type) {
			this.name = name;
			this.mappingName = mapName;
			setType(type);
	}

	public CTAggFieldInfo(String name, String mapName, int type, int position) {
		this(name, mapName, type);
		order = position;
	}
	
	public CTAggFieldInfo(String name, String mapName, int type, int position, String alias) {
		this(name, mapName, type);
		order = position;
		this.alias = alias;
	}

	// values outside COUNT..VARIANCE fall back to COUNT
	void setType(int i) {
		type = (i >= COUNT && i <= VARIANCE) ? i : COUNT;
	}

	public void setBlName(String s) {
		this.blName = s;
	}
	
	public String getBlName() {
		return blName;
	}
	
	/**
	 * Create a CTSpecialFldInfo object with this class as the base field.
	 * @param aggFieldName Name of the new field
	 * @param breakPosition break position of this field
	 * @param referPosition refer position of this field
	 * @param aggFieldFunc Aggregation function of the new field
	 * @param rowDirection is this field a row direction field?
	 */
	public CTSpecialFldInfo createCTSpecialFldInfo(String aggFieldName, int breakPosition, int referPosition, int aggFieldFunc, boolean rowDirection) {
		// The new field keeps this one as its base and uses this field's mapping name.
		return new CTSpecialFldInfo(this.mappingName, aggFieldFunc, aggFieldName, breakPosition, referPosition, rowDirection, this);
	}
	
	public String toString() {
		return "CTAggFieldInfo{" + name + "," + mappingName + "," + type + "," + order + "}";
	}
}
