package jet.report.specialFunc.grpByRange;

import jet.report.specialFunc.SpecialFunction;

/**
 * A group-by-range function that buckets values from a start line in steps of an interval,
 * optionally sending values outside the intervals to an others group.
 */
public interface GroupByRange extends SpecialFunction
{

	/**
	 * The type of group by interval
	 */
	public static final int GRPBY_STRINGINTERVAL = 1;
	
	/**
	 * The type of group by interval
	 */
	public static final int GRPBY_NUMBERINTERVAL = 2;
	
	/**
	 * The type of group by interval
	 */
	public static final int GRPBY_DATETIMEINTERVAL = 3;
	
	/**
	 * Get the class type that it is group by interval
	 * 
	 * @return type
	 */
	public int getGroupByRangeType();
	
    /**
     * Get the start value 
     */
    public Number getStartLine();

    /**
     * Get the size of interval
     * @return value the size of interval 
     */
    public Number getInterval();

    /**
     * Get if groups tha data out of the interval
     * 
     * @return isGrpOther
     */
    public boolean isGroupingToOthers();
	
	 /**
	  * Get the group name that the data out of the interval groups
	  * 
	  * @return strOthersGrpName
	  */
	public String getOthersGroupingName();
	
	/**
	 * Set the start value 
	 * 
	 * @param startValue the start value
	 */
	public void setStartLine(Number startValue);
	
    /**
     * Set the interval 
     * @param interValString the value of interval,it is string expression
     */
    public void setInterval(String interValString);
    
	/**
	 * Set the interval 
	 * 
	 * @param interValString the value of interval,it is string expression
	 * @param dataType if expression is date expression.use this parameter to set the most maximum interval data type
	 */
	public void setInterval(String interValString,int dataType);
	
	/**
	 * Set the group name that the data out of the interval groups
	 * 
	 * @param strOtherGrpName
	 */
	public void setOtherGroupName(String strOtherGrpName);
	
	/**
	 * Set if groups tha data out of the interval
	 * 
	 * @param isGrpOther
	 */
	public void setIsGroupingOther(boolean isGrpOther);

	/**
	 * Get simple description string about this group by range function
	 * 
	 * @return String description
	 */
    public String getSimpleDescription();
}
