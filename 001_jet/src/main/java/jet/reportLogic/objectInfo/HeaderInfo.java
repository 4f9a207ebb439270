package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Internal storage structure for HeaderInfo(header band).
 */
@SuppressWarnings("unchecked")
public class HeaderInfo {
	// DisplayFieldInfo in this HeaderInfo
	private Vector displayInfos;
	/**
	 * Width and height default to 0 through the one-argument constructor.
	 */
	private int width;
	private int height;
	
	// properties of this HeaderInfo
	private Hashtable properties;
	
	// parent object of this HeaderInfo
	private Object parent;
	
	// header type: page header info or group header info
	public final static int PAGE_HEADER_INFO = 0;
	public final static int GROUP_HEADER_INFO = 1;
	public final static int HEADER_INFO = 2;
	/**
	 * Starts at -1, outside the three type constants, until a setter or an owning group assigns
	 * one.
	 */
	private int headerType = -1;
	
	private boolean verticalToDetail = false;
	
	/**
	 * The delegated constructor already sets each display field's parent, so the loop here repeats
	 * that work with the same result.
	 */
	public HeaderInfo(Vector displayInfos) {		
		this(displayInfos, 0, 0);
		
		// set parent
		for(int i=0; i<displayInfos.size(); i++)
			((DisplayFieldInfo)displayInfos.get(i)).setParent(this);
	}
	
	public HeaderInfo(Vector displayInfos, int width, int height){
		this.displayInfos = displayInfos;
		
		// set parent
		for(int i=0; i<displayInfos.size(); i++)
			((DisplayFieldInfo)displayInfos.get(i)).setParent(this);
		
		this.width = width;
		this.height = height;
		this.properties = new Hashtable();
	}
	
	/**
	 * @return Returns the displayInfos.
	 */
	public Vector getDisplayInfos() {
		return displayInfos;
	}
	/**
	 * @param displayInfos The displayInfos to set.
	 */
	public void setDisplayInfos(Vector displayInfos) {
		this.displayInfos = displayInfos;
		
		// set parent
		for(int i=0; i<displayInfos.size(); i++)
			((DisplayFieldInfo)displayInfos.get(i)).setParent(this);
	}
	
    /**
     * addDisplayInfo
     * @param index int
     * @param o DisplayFieldInfo
     */
    public void addDisplayInfo(int index,DisplayFieldInfo o) {
        displayInfos.add(index,o);
        //set parent
        o.setParent(this);
    }
 
    /**
     * addDisplayInfo
     * @param o DisplayFieldInfo
     * @return boolean
     */
    public boolean addDisplayInfo(DisplayFieldInfo o) {
        // Unlike the indexed overload, this adds the field without setting its parent to this
        // header.
        return displayInfos.add(o);
    }
     
    /**
     * clearDisplayInfos
     */
    public void clearDisplayInfos() {
        displayInfos.clear();
    }
    
    /**
     * getDisplayInfo
     * @param index int
     * @return DisplayFieldInfo
     */
    public DisplayFieldInfo getDisplayInfo(int index) {
        return (DisplayFieldInfo)displayInfos.get(index);
    }
     
    /**
     * removeDisplayInfo
     * @param index int
     * @return DisplayFieldInfo
     */
    public DisplayFieldInfo removeDisplayInfo(int index) {
        return (DisplayFieldInfo)displayInfos.remove(index);
    }
 
    /**
     * removeDisplayInfo
     * @param o DisplayFieldInfo
     * @return boolean
     */
    public boolean removeDisplayInfo(DisplayFieldInfo o) {
        if (displayInfos.remove(o)) {
            return true;
        }
        return false;
    }


	
	/**
	 * @return Returns the height.
	 */
	public int getHeight() {
		return height;
	}
	/**
	 * @param height The height to set.
	 */
	public void setHeight(int height) {
		this.height = height;
	}
	/**
	 * @return Returns the width.
	 */
	public int getWidth() {
		return width;
	}
	/**
	 * @param width The width to set.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	
	/**
	 * Returns a copy of the properties.
	 */
	public Hashtable getProperties() {
		// Returns a copy; a null table is replaced by the empty one so later lookups do not fail.
		Hashtable temp = new Hashtable();
		if(this.properties==null){
			this.properties = temp;
		}else{
			temp.putAll(this.properties);
		}
		return temp;
	}
	
	public void setProperties(Hashtable properties) {
		this.properties = new Hashtable();
		this.properties.putAll(properties);
	}
	
	public Object setProperty(String key,String value){
		return properties.put(key,value);
	}
	
	public Object getProperty(String key){
		return properties.get(key);
	}

	/**
	 * @return Returns the parent.
	 */
	public Object getParent() {
		return parent;
	}
	
	/**
	 * @param parent The parent to set.
	 */
	public void setParent(Object parent) {
		this.parent = parent;
	}
	
	/**
	 * @return Returns the headerType.
	 */
	public int getHeaderType() {
		return headerType;
	}

	/**
	 * @param headerType The headerType to set.
	 */
	public void setHeaderType(int headerType) {
		this.headerType = headerType;
	}



	/**
	 * @return Returns the verticalToDetail.
	 */
	public boolean isVerticalToDetail() {
		return verticalToDetail;
	}
	
	/**
	 * @param verticalToDetail The verticalToDetail to set.
	 */
	public void setVerticalToDetail(boolean verticalToDetail) {
		this.verticalToDetail = verticalToDetail;
	}



	/**
	 * Returns true if this object is invisible, otherwise return false
	 * 
	 * @return
	 */
	public boolean isInvisible() {
		String invisible;
		boolean isInvisible = false;
		
		// Only the exact string "true" under the key "Invisible" hides the band; "TRUE" or a
		// Boolean value leaves it visible.
		if (this.properties != null) {
			invisible = (String) this.properties.get("Invisible");
			
			if (invisible != null && invisible.equals("true")) {
				isInvisible = true;
			}
		}
		
		return isInvisible;
	}
}
