package jet.api;

/** 
 * Define the basic information for an element. The 
 * name of this element is "unique name", and the display name is used for
 * end user.
 */
public class BLNodeInformation {
	private String displayName;
	private String name;
	private String description;
	private String handle;
	private int sqlType;
	private int elementType;
	/**
	 * Element type and formula flag can only be set from within this package.
	 */
	private boolean formula = false;
	
	/**
	 * Create a BLNodeInformation object for the specified element. The description is for
	 * end user also. 
	 */
	public BLNodeInformation(String name, String displayName, String description, int sqlType) {
		this.name = name;
		this.displayName = displayName;
		this.description = description;
		this.sqlType = sqlType;
	}
	
	/**
	 * Set the new display name.
	 * @param s the new display name.
	 */
	public void setDisplayName(String s) {
		// Unlike setName, the display name and description setters accept null.
		displayName = s;	
	}
	
	/**
	 * Get the display name.
	 * @return the display name.
	 */
	public  String getDisplayName() {
		return displayName;
	}

	/**
	 * Set the new description.
	 * @param s the new description.
	 */
	public void setDescription(String s) {
		description = s;	
	}	
	
	/**
	 * Get the description.
	 * @return the description.
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * Set the new unique name.
	 * @param name the new unique name.
	 */
	public void setName(String name) {
		if (name != null)
			this.name = name;
	}
	
	/**
	 * Get the unique name.
	 * @return the unique name.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Get the sql type for this element.
	 * @return the sql type .
	 */
	public int getSqlType() {
		return sqlType;
	}

	/**
	 * Set the new sql type.
	 * @param i the new sql type.
	 */
	public void setSqlType(int i) {
		sqlType = i;
	}

	/**
	 * Get the element type for this element.
	 * @return the element type.
	 */
	public int getElementType() {
		return elementType;
	}

	/**
	 * Set the new element
	 * @param i the new element type.
	 */
	void setElementType(int i) {
		elementType = i;
	}

	/**
	 * Whether this is a formula column
	 * @return true or false if this is a formula column
	 */
	public boolean isFormula() {
		return formula;
	}

	void setFormula(boolean z) {
		formula = z;
	}

	void setHandle(String handle) {
		this.handle = handle;
	}
	
	public String getHandle() {
		return handle;
	}

	public String toString() {
		return "BLNodeInformation[" + name + "," + displayName + "," + elementTypeName() +"]" ;
	}
	
	/**
	 * Element types 18 to 22 map to names only for toString; any other value shows as UNKNOWN.
	 */
	private String elementTypeName() {
		switch (this.elementType) {
		case 18:
			return "CATEGORY";
		case 19:
			return "DIMENSION";
		case 20:
			return "MEASURE";
		case 21:
			return "FILTER";
		case 22:
			return "DETAILINFO";
		default:
			return "UNKNOWN";
		}
	}
}
