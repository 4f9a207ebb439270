package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A <code>DetailInfo</code> contains the information of a <code>Detail</code> object.
 */
public class DetailInfo {
	/**
	 * Both stay 0 when the four-argument constructor is used.
	 */
	private int width;
	private int height;

	// columns in detail band
	private Vector displayInfos;

	// columns display in parallel
	private boolean parallel;

	// data loop display like tiles
	private boolean tileDetail;

	// direction of tiles layout
	private boolean tileHorizontal;

	private Hashtable properties;

	private String objectInstName;

	// parent of this detail info
	private Object parent;

	/**
	 * Both gaps start at 0 until their setters are called.
	 */
	private int verticalGap = 0; 

	private int horizontalGap = 0; 

	/**
	 * Constructor for <code>DetailInfo</code>.
	 * @param displayInfos the display field information in the detail section.
	 * @see jet.reportLogic.objectInfo.DisplayFieldInfo
	 */
	public DetailInfo(Vector displayInfos, boolean parallel,
					  boolean tileDetail, boolean tileHorizontal) {
		// Width and height are 0 in this form.
		this(displayInfos, 0, 0, parallel, tileDetail, tileHorizontal);
	}

	/**
	 * Constructor for <code>DetailInfo</code>.
	 * @param displayInfos the display field information in the detail section.
	 * @param width the width of this detail section.
	 * @param height the height of this detail section.
	 * @param parallel <code>true</code> for parallel presentation, <code>false</code> for not.
	 * @param tileDetail <code>true</code> for tile detail, <code>false</code> for not
	 * @param tileHorizontal tile in horizontal direction, <code>false</code> for not
	 * @see jet.reportLogic.objectInfo.DisplayFieldInfo
	 */
	public DetailInfo(Vector displayInfos, int width, int height,
					  boolean parallel, boolean tileDetail, boolean tileHorizontal) {
		// The Vector is kept by reference and must not be null. Every element must be a
		// DisplayFieldInfo, otherwise the cast throws ClassCastException; each one gets this
		// detail as its parent.
		this.displayInfos = displayInfos;
		for(int i=0; i<displayInfos.size(); i++){
			((DisplayFieldInfo)displayInfos.get(i)).setParent(this);			
		}
		
		this.parallel = parallel;
		this.tileDetail = tileDetail;
		this.tileHorizontal = tileHorizontal;
		this.width = width;
		this.height = height;
		properties = new Hashtable();
	}

	/**
	 * Get the Vector of DisplayFieldInfo in this detail section.
	 * @return the Vector of DisplayFieldInfo in this detail section.
	 * @see jet.reportLogic.objectInfo.DisplayFieldInfo
	 */
	public Vector getDisplayInfos() {
		return displayInfos;
	}

	/**
	 * Set the Vector of DisplayFieldInfo in this detail section.
	 * @param displayInfos the Vector of DisplayFieldInfo in this detail section.
	 */
	public void setDisplayInfos(Vector displayInfos) {
		// Only the new elements get this detail as their parent; elements of the previous Vector
		// keep theirs.
		this.displayInfos = displayInfos;
		for(int i=0; i<displayInfos.size(); i++){
			((DisplayFieldInfo)displayInfos.get(i)).setParent(this);			
		}
	}

	/**
	 * Add a display field information to the detail section.
	 * @param index the position which to insert the display field.
	 * @param displayInfo the new display field to be inserted.
	 */
	public void addDisplayInfo(int index, DisplayFieldInfo displayInfo) {
		// The insert comes first, so a bad index throws before the parent is set.
		this.displayInfos.add(index, displayInfo);
		displayInfo.setParent(this);
	}

	/**
	 * Add a display field information to the detail section.
	 * @param displayInfo the new display field to be inserted.
	 * @return true for a successful operation, false for fail.
	 */
	public boolean addDisplayInfo(DisplayFieldInfo displayInfo) {
		// Here the parent is set before adding. Vector.add always returns true.
		displayInfo.setParent(this);
		return this.displayInfos.add(displayInfo);
	}

	/**
	 * Clear all the display field information from the detail section.
	 */
	public void clearDisplayInfos() {
		// Cleared or removed elements keep this detail as their parent.
		this.displayInfos.clear();
	}

	/**
	 * Get the info of the display field of the indicated position from the detail section.
	 * @param index the position of the intended display field.
	 * @return the info of the display field.
	 */
	public DisplayFieldInfo getDisplayInfo(int index) {
		return (DisplayFieldInfo)this.displayInfos.get(index);
	}

	/**
	 * Remove the info of the display field of the indicated position from the detail section.
	 * @param index the position of the intended display field.
	 * @return the info of the display field that has been removed.
	 */
	public DisplayFieldInfo removeDisplayInfo(int index) {
		return (DisplayFieldInfo)this.displayInfos.remove(index);
	}

	/**
	 * Remove the info of the given display field from the detail section.
	 * @param info the info of the intended display field.
	 * @return true if the display field has been removed.
	 */
	public boolean removeDisplayInfo(DisplayFieldInfo info) {
		return this.displayInfos.remove(info);
	}

	/**
	 * Check if this detail section will display in parallel.
	 * @return <code>true</code> to display in parallel, <code>false</code> for not.
	 */
	public boolean isParallel() {
		return parallel;
	}

	/**
	 * Indicate the detail section whether to display in parallel.
	 * @param parallel <code>true</code> to display in parallel, <code>false</code> for not.
	 */
	public void setParallel(boolean parallel) {
		this.parallel = parallel;
	}

	/**
	 * Get the height of the detail section .
	 * @return the height of the detail section .
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * Set the height of the detail section .
	 * @param height the height of the detail section .
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Get the width of the detail section .
	 * @return the width of the detail section .
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Set the width of the detail section .
	 * @param width the width of the detail section .
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Check if this detail will display in horizontal tile.
	 * @return <code>true</code> to display in horizontal tile, <code>false</code> for not.
	 */
	public boolean isTileHorizontal() {
		return tileHorizontal;
	}

	/**
	 * Indicate the detail section whether to display in horizontal tile.
	 * @param tileHorizontal <code>true</code> to display in horizontal tile,
	 * <code>false</code> for not.
	 */
	public void setTileHorizontal(boolean tileHorizontal) {
		this.tileHorizontal = tileHorizontal;
		// Horizontal tiling implies tile detail. Passing false leaves tileDetail unchanged, so it
		// may stay true.
		if (tileHorizontal)
			setTileDetail(true);
	}

	/**
	 * Check if this detail will display as a tile.
	 * @return <code>true</code> to display as a tile , <code>false</code> for not.
	 */
	public boolean isTileDetail() {
		return tileDetail;
	}

	/**
	 * Indicate the detail section whether to display as a tile.
	 * @param tileDetail  <code>true</code> to display as a tile , <code>false</code>
	 * for not.
	 */
	public void setTileDetail(boolean tileDetail) {
		this.tileDetail = tileDetail;
	}

	/**
	 * Get a copy of the properties of this detail section.
	 * @return the properties of this detail section.
	 */
	public Hashtable getProperties() {
		 Hashtable prop = new Hashtable();
	        if (this.properties == null) {
	            this.properties=prop;
	        }
	        else{
	            prop.putAll(this.properties);
	        }
		return prop;
	}


	/**
 	* Replace the properties with a copy of the given ones.
 	* @param props the new properties.
    */
	public void setProperties(Hashtable props) {
		properties = new Hashtable();
		properties.putAll(props);
	}

	/**
	 * add new property to the properties.
	 * @param propertyName the name of the property.
	 * @param property the value of the property.
	 * @return the return value of <code>put</code> method of <code>Hashtable</code>.
	 */
	public Object setProperty(String propertyName, String property) {
		return properties.put((Object)propertyName, (Object)property);
	}

	/**
	 * Get the property of the component by name.
	 * @param name the name of the property
	 * @return the property stored in the component
	 */
   	public Object getProperty(String name) {
		return properties.get((Object)name);
	}

	/**
	 * Get the instance name of the object info.
	 * @return the instance name of the object info
	 */
	public String getObjectInstName() {
		return objectInstName;
	}
	
	/**
	 * Set the instance name of the object info.
	 * @param objectInstName the instance name of the object info
	 */
	public void setObjectInstName(String objectInstName) {
		this.objectInstName = objectInstName;
	}
	
	/**
	 * Return the parent of the detail info.
	 * @return the parent of the detail info.
	 */
	public Object getParent() {
		return parent;
	}

	/**
	 * Set the parent of the <code>DetailInfo</code>.
	 * @param parent the parent of the <code>DetailInfo</code>.
	 */
	public void setParent(Object parent) {
		this.parent = parent;
	}

	/**
	 * Check whether this detail section is marked invisible by its "Invisible" property.
	 * @return boolean value indicating the condition.
	 */
	public boolean isInvisible() {
		boolean result = false;
		if (this.properties != null) {
			// Only the exact, case-sensitive string "true" counts as invisible. A non-String
			// value, possible through setProperties, throws ClassCastException.
			String invisible = (String)this.properties.get("Invisible");
			if (invisible != null && invisible.equals("true"))
				result = true;
		}
		return result;
	}

	/**
	 * Get horizontal gap of this detail.
	 * @return horizontal gap of this detail.
	 */
	public int getHorizontalGap() {
		return horizontalGap;
	}
	
	/**
	 * Set horizontal gap of this detail.
	 * @param hg the horizontal gap of this detail.
	 */
	public void setHorizontalGap(int hg) {
		horizontalGap = hg;
	}

	/**
	 * Get vertical gap of this detail.
	 * @return vertical gap of this detail.
	 */
	public int getVerticalGap() {
		return verticalGap;
	}
	
	/**
	 * Set vertical gap of this detail.
	 * @param vg the vertical gap of this detail.
	 */
	public void setVerticalGap(int vg) {
		verticalGap = vg;
	}

}
