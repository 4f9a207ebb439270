package jet.universe.businesslogic;

import jet.controls.JetObject;

/**
 * this interface provide function for BusinessLogic
 */
public interface JBusinessLogic extends BLNode, CategoryInfo {

    /**
     * Type codes. The values are not contiguous (1, 2, 8 and 10 to 14 are absent here), so treat
     * them as a set, not a range. An unknown type can be reported with
     * BLNoSuchElementTypeException, which carries the number as text. A business logic is itself a
     * CategoryInfo, so UniverseUtil descends into a nested one as into a category.
     */
    public static final int BUSINESSLOGIC = 0;
    public static final int CATEGORY = 3;
    public static final int DIMENSION = 4;
    public static final int MEASURE = 5;
    public static final int FILTER = 6;
    public static final int DETAILINFO = 7;
    public static final int HIERARCHY = 9;
    public static final int HIERARCHYCONTAINER = 15;
    public static final int BCFILTER = 16;
    public static final int PREFILTER = 17;

    public HierarchyContainer getHierarchyContainer();
    /**
     * get BLNode  by its qualify name
     * @param name BLNode qulify name
     * @return BLNode
     */
    public BLNode get(String name);

    /**
	 * get BLNode by its display name
	 * @param name String
	 * @return BLNode
	 */
	public BLNode getByDisplayName(String name);
    
    /**
     * get new BLNode according to  Type
     * @param type node type
     * @return BLNode
     */
    public BLNode getNewNode(int type);
    
    /**
     * get new BLNode according to  Type
     * set the belong parent
     * @param parent belope parent
     * @param type node type
     * @return BLNode
     */
    public BLNode getNewNode(BLContainer parent, int type);

    /**
     * add a BLNode to a path
     * @param qualifyName String
     * @param node BLNode
     * @exception BLDupleNameException if the node name is existed
     * @exception BLNoSuchElementException if the qualifyName can't be found
     */
    public BLNode addNode(String qualifyName, BLNode node)
				throws BLDupleNameException, BLNoSuchElementException;


    /**
     * remove a BLNode according to  the qualify name
     * @param qualifyName BLNode qualify name
     * @return BLNode
     */
    public BLNode removeNode(String qualifyName);

    /**
     *  judge from a qualify name the current name is used
     * @param qualifyName String
     * @param currentName String
     * @return boolean
     */
    public boolean isUsedName(String qualifyName, String currentName);

    /**
     * get Query
     * @return JetObject
     */
    public JetObject getQuery();

    /**
     * set Query
     * @param query JetObject
     */
    public void setQuery(JetObject query);

    /**
     * clone this Business Logic Object
     */

    public JBusinessLogic copy();

	/**
	 * get a BCFilter from the filter list of this Business Logic Object.
	 * 
	 */
	public FilterInfo getBCFilterInfo();

	/**
	 * get a PreFilter list from the filter list of this Business Logic Object.
	 * 
	 */
	public FilterInfo[] getPrefilterInfo();

	/**
	 * Inject the specificated Filter into the filter list of this Business Logic Object .
	 * 
	 * @param filter 
	 * 
	 */
	public FilterInfo addBCFilter(FilterInfo filter) throws BLDupleNameException;

	/**
	 * Inject the specificated Filter into the filter list of this Business Logic Object .
	 * 
	 * @param filter 
	 * 
	 */
	public FilterInfo addPrefilter(FilterInfo filter) throws BLDupleNameException;
}
