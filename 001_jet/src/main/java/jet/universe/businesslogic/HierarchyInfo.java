package jet.universe.businesslogic;

/**
 * this Interface is to set hirearchy of the universe
 */

public interface HierarchyInfo extends BLNode {

	/**
	 * Dimensions are held as qualified-name strings, not as nodes. The up and down lookups return
	 * null for a name that was never added.
	 */
	public static final String defaultName = "Hierarchy";
	
    /**
     * set dimensions for this HierarchyInfo
     * note: this set will remove all the existed dimensions
	 * @param dimensionQualifyNames dimension array for set
     */
	public void setDimensions(String[] dimensionQualifyNames );

	/**
	 * get all qualify name for dimensions
	 * @return dimension array of qualified name
	 */
	public String[] getDimensionQualifyNames();
    
    /**
     * get qualify names of dimension down level of  the dimension
     * @param dimension dimension qualified name
     * @return qualified names of dimension down level of  specified dimension,
     * return null if specified dimension qualified name is not added
     */
	public String getDownLevelDimQualifyName(String dimension);

	/**
	 * get qualify names of dimension upper level of  the dimension
	 * @param dimension dimension qualified name
	 * @return qualified names of dimension upper level of  specified dimension,
	 * return null if specified dimension qualified name is not added
	 */
	public String getUpLevelDimQualifyName(String dimension);
	
	/**
	 * judge specified dimension is added or not to the hierarchy
	 * @param qulifyName dimension qualify name
	 * @return true if the dimension is added
	 */
	public boolean containsDimension(String qulifyName);
	
	/**
	 * remove specified dimension
	 * @param qulifyName dimension qualify name
	 */
	public void removeDimension(String qulifyName);
	
	/**
	 * copy this Hierarchy
	 */
	public HierarchyInfo copy();
}
