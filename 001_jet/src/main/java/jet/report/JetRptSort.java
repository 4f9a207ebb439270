package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetEnumeration;
import jet.controls.JetStringList;
import jet.naming.EnumerationConstant;
import jet.util.HashVector;

/**
 * The class <tt>JetRptSort</tt> is a sort object in the network report class hierarchy.<br>
 */
public class JetRptSort extends JetRptObject{
	/**
	 * An array of sort order.
	 */
	public static final String[] ORDER = EnumerationConstant.ORDER_STR_NAMES;
	/**
	 * Ascending
	 */
	public static final int ASCEND    = 0;
	/**
	 * Descending
	 */
	public static final int DESCEND   = 1;
	
	public JetStringList column;
	public JetEnumeration order;
	/**
	 * Not a registered property, so it is not in the index map or the property groups. It is
	 * carried over only by the copy constructor.
	 */
	private boolean disabled;
	
	/**
	 * Constructs a JetRptSort.
	 */
	public JetRptSort() {
		initProperties();
	}
	
	/**
	 * Constructs a JetRptSort.
	 * @param column the column to sort
	 * @param ascend true to sort in ascending order, otherwise descending order
	 */
	public JetRptSort(String column, boolean ascend) {
		// this() creates both properties locked against changes by others. This constructor then
		// unlocks them and registers them again under "Column" and "Order", so only the
		// no-argument form leaves them locked.
		this();
		setColumn(column);
		setOrder(ascend);
		this.column.setCanChangeByOthers(true);
		this.order.setCanChangeByOthers(true);
		getProperties().put("Column", this.column);
		getProperties().put("Order", this.order);
	}
	
	/**
	 * Copy constructor. 
	 * @param o the JetRptSort to copy
	 */
    public JetRptSort(JetRptSort o){
        // The order is reduced to an ascending flag, so any value other than ASCEND copies as
        // DESCEND. For example, an order of 2 becomes 1. The disabled flag is set separately
        // because the two-argument constructor does not take it.
        this(o.getColumn(), o.getOrder() == JetRptSort.ASCEND);
        this.disabled = o.disabled;
    }
    
    /**
     * The copy always has its column and order unlocked, even if this sort was built with the
     * no-argument constructor.
     */
    public JetRptSort copy(){
    	return new JetRptSort(this);
    }
    
	public String getPrefix(){
		return JResource.getMessage("SortPrefix");
	}
	public String getInstancePrefix(){
		return JResource.getMessage("SortPrefix");
	}
	/**
	 * Gets the column to sort.
	 * Returns the name of the column to sort.
	 */
    public String getColumn() {
    	return column.get();
    }
    
	/**
	 * Sets the column to sort by.
	 * @param column the name to column
	 */
    public void setColumn(String column) {
    	this.column.set(column);
    }
    
	/**
	 * Gets the sort order.
	 * Returns the sort order. 0 for acsending while others mean descending. 
	 */
    public int getOrder() {
    	// Returns the stored value unchanged. Only 0 counts as ascending; every other value is
    	// treated as descending by isAsc.
    	return order.intValue();
    }
    
	/**
	 * Sets the sort order.
	 * @param ascend true to sort in ascending order, otherwise descending order
	 */
    public void setOrder(boolean ascend) {
    	order.set(new Integer(ascend? ASCEND : DESCEND));
    }

	/**
	 * Sets the sort order.
	 * @param order the sort order
	 */
    public void setOrder(int order) {
        // Stores any int without a range check, so values other than ASCEND or DESCEND can be set.
        this.order.set(new Integer(order));
    }
    
    public boolean isDisable(){
    	return disabled;
    }
    
    public void setDisable(boolean disable){
    	this.disabled = disable;
    }
	/**
	 * Gets whether sort in ascending order.
	 * Returns true if sorts in ascending order, otherwise false.
	 */
    public boolean isAsc() {
    	return getOrder() == JetRptSort.ASCEND;
    }
    
	/**
	 * Gets whether this sort is valid.
	 * Returns true indicates a valid sort, otherwise false.
	 */
    public boolean isValid() {
    	// A null or empty column is invalid. A column of only spaces still counts as valid.
    	String col = getColumn();
    	if (col != null && col.length() > 0)
    		return true;
    	else
    		return false;
    }
	public boolean canBeBrowse() { return false; }
//////////////////////////////////////////////////////////////////////////////
// Class property manupilation
//////////////////////////////////////////////////////////////////////////////

	// static initializer; assign each property an id
	private static final HashMap propertyIndexMap;
	static {
		// Six entries with ids 0 to 5: "Order" is 0 and "Column" is 5.
		propertyIndexMap = new HashMap(6);
		int i = 0;
		propertyIndexMap.put("Order", new Integer(i++));
		propertyIndexMap.put("AnchorDispValue", new Integer(i++));
		propertyIndexMap.put("TOCAnchor", new Integer(i++));
		propertyIndexMap.put("StyleName", new Integer(i++));
		propertyIndexMap.put("DisplayName", new Integer(i++));
		propertyIndexMap.put("Column", new Integer(i++));
	}
	public HashMap getIndecialMap() {
		return propertyIndexMap;
        }
	
	// initialize the properties
	private void initProperties() {
		column = new JetStringList(this,"Column");
		order = new JetEnumeration(this, "Order", 71);
		column.setCanChangeByOthers(false);
		order.setCanChangeByOthers(false);
		column.setEditFlag(0);
		order.setEditFlag(0);
		
	}
	private static final HashVector propGroups;
	static {
		
		propGroups    = new HashVector(1);
		String nameof;
		Vector vectorOfName;
		
		nameof = "SortInfo";
		vectorOfName = new Vector(2);
		vectorOfName.add("Column");
		vectorOfName.add("Order");
		propGroups.put(nameof,vectorOfName);

		
	}
    /**
     * Returns null unless the object is editable.
     */
    public HashVector getPropGrpsDesc() 
    {
        if (bEditable) return propGroups;
        else
           return null;
    }
}
