package jet.api;

/**
 * Special crosstab field (percentage, permillage or difference) based on
 * an aggregated field.
 *
 */
public class CTSpecialFldInfo extends CTAggFieldInfo {
	
	public static final int PERCENTAGE = 0;
	public static final int PERMILLAGE = 1;
	public static final int DIFFERENCE = 2;
	
	static final String SPECIAL_NAMES[] = {
		"Percentage",
		"Permillage",
		"Difference"
	};
	
	int aggFunction;
	int breakPosition;
	int referPosition;
	boolean rowDirection;
	int rawType;
	CTAggFieldInfo aggField;
	/**
	 * This field hides the superclass order, so toString here prints this value.
	 */
	int order;
	
	/**
  	 * @param mappingName the mapping name of the base field
	 * @param aggType the aggregation type of this field
	 * @param name the name of this field
	 * @param breakPosition the break position of this field
	 * @param referPosition the refer position of this field
	 * @param rowDirection is this field a row direction field?
	 * @param order the position of this field
	 */
	public CTSpecialFldInfo(String mappingName, int aggType, String name, int breakPosition, int referPosition, boolean rowDirection, int order) {
		super(null, mappingName, aggType);
		// The raw type is kept as given, while the inherited type is clamped to COUNT..VARIANCE.
		rawType = aggType;
		super.alias = name;
		this.breakPosition = breakPosition;
		this.referPosition = referPosition;
		this.rowDirection = rowDirection;
		this.order = order;
		
		// A break position of -1 means percentage; otherwise row direction picks permillage and
		// column direction picks difference.
		if (breakPosition == -1) {
			aggFunction = PERCENTAGE;
		} else {
			if (rowDirection) {
				aggFunction = PERMILLAGE;
			} else {
				aggFunction = DIFFERENCE;
			}
		}
	}
	
	public CTSpecialFldInfo(String mappingName, int aggType, String name, int breakPosition, int referPosition, boolean rowDirection, CTAggFieldInfo aggField) {
		super(null, mappingName, aggType);
		this.alias = name;
		rawType = aggType;
		this.breakPosition = breakPosition;
		this.referPosition = referPosition;
		this.rowDirection = rowDirection;
		// This constructor leaves order at 0.
		this.aggField = aggField;
		
		if (breakPosition == -1) {
			aggFunction = PERCENTAGE;
		} else {
			if (rowDirection) {
				aggFunction = PERMILLAGE;
			} else {
				aggFunction = DIFFERENCE;
			}
		}
	}

	public void setMappingName(String mapName) {
		mappingName = mapName;
	}
	
	public String getMappingName() {
		return mappingName;
	}
	
	/**
	 * Changes only the inherited type; getAggFunction still returns the value set by the
	 * constructor.
	 */
	public void setAggFunction(int function) {
		setType(function);
	}
	
	public int getAggFunction() {
		return aggFunction;
	}

	public void setBreakPosition(int position) {
		breakPosition = position;
	}
	
	public int getBreakPosition() {
		return breakPosition;
	}
	
	public void setReferPosition(int position) {
		referPosition = position;
	}

	public int getReferPosition() {
		return referPosition;
	}

	public void setIsRowDirection(boolean isRow) {
		rowDirection = isRow;
	}

	public boolean getIsRowDirection() {
		return rowDirection;
	}

	public String toString() {
		return "CTSpecialFldInfo[" + rawType + ", " + mappingName + "," + alias  + "," + aggFunction + ", " + breakPosition + "," + referPosition + "," + rowDirection + "," + order + "]";
	}
}
