package jet.api;

import java.util.Vector;

/** a <code>BLHierarchyInfo</code> defines a hierarchy of the dimensions.
 * The available dimensions of the hierarchy are specified.
 */
public class BLHierarchyInfo {
	private String name;
	private String description;
	private Vector dimensions = new Vector();
	
	/** Creates a <code>BLHierarchyInfo</code> with the specified business 
	  * name. 
	  * 
	  * @param name the business name of the hierarchy.
	  */       
	public BLHierarchyInfo(String name) {
		this.name = name;
	}
	
	/** Sets description of the hierarchy.
	 *  @param description the new description.
	 */
	public void setDescription(String description) {
		// Null is ignored, leaving the earlier description in place.
		if (description != null)
			this.description = description;
	}
	
	/** Gets description of the hierarchy. 
	 *  
	 *  @return the description.
	 */
	public String getDescription() {
		return description;
	}
	
	/** Sets name of the hierarchy.
	 *  @param name the new name.
	 */
	public void setName(String name) {
		if (name != null)
			this.name = name;
	}
	
	/** Gets name of the hierarchy. 
	 *  
	 *  @return the name.
	 */
	public String getName() {
		return name;
	}

	/**
	* Sets the names of the dimensions supported by this hierarchy.
	*/
	public void setDimensions(String[] dimensionNames) {
		// A null array keeps the current dimensions; an empty array clears them.
		if (dimensionNames == null) return;
		
		dimensions.clear();
		for (int i = 0; i < dimensionNames.length; ++i)
			dimensions.add(dimensionNames[i]);		
	}

	public String[] getDimensionQualifyNames() {
		String[] names = new String[dimensions.size()];
		dimensions.toArray(names);
		return names;
	}
	
	/** 
	 * Returns <code>true</code> if this hierarchy contains the specified dimension 
	 * otherwise returns <code>false</code>
	 */
	public boolean containsDimension(String dimension) {
		boolean issuccess = false;
		// Matching uses equals, so it is case-sensitive and needs the exact name that was set.
		int index = dimensions.indexOf(dimension);
		if (index != -1)
			issuccess = true;
		
		return issuccess; 
	}
}
