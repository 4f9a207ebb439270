/*
 * Groups the display fields of one footer with its size, a property table, a parent and a footer
 * type. Each field passed to a constructor, setDisplayInfos or addDisplayInfo gets this footer as
 * its parent. DisplayFieldInfo.getRoot follows those links to climb to the top section.
 */
package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.Vector;

public class FooterInfo {

	private int width;

	private int height;

	/**
	 * The list is used directly, not copied, so items added to it from outside don't get their
	 * parent set.
	 */
	private Vector displayInfos; // all the info items are DisplayFields

	private Hashtable properties;

	private Object parent;
	
	/*描述Footer的类型*/
	public static final int PAGE_FOOTER_INFO=0;
	public static final int GROUP_FOOTER_INFO=1;
	public static final int FOOTER_INFO=2;	
	/**
	 * Stays -1 until setFooterType is called with one of the three constants above.
	 */
	private int footerType=-1;
	

	public FooterInfo(Vector displayInfos) {
		this(displayInfos, 0, 0);
	}

	/**
	 * The vector must not be null, since each element is cast to DisplayFieldInfo and given this
	 * footer as its parent.
	 */
	public FooterInfo(Vector displayInfos, int width, int height) {
		this.displayInfos = displayInfos;
		for (int i = 0; i < displayInfos.size(); i++) {
			((DisplayFieldInfo) displayInfos.get(i)).setParent(this);
		}
		this.width = width;
		this.height = height;
		properties = new Hashtable();
	}

	public Vector getDisplayInfos() {
		return this.displayInfos;
	}

	public void setDisplayInfos(Vector displayInfos) {
		this.displayInfos = displayInfos;
		for (int i = 0; i < displayInfos.size(); i++) {
			((DisplayFieldInfo) displayInfos.get(i)).setParent(this);
		}
	}

	public void addDisplayInfo(int index, DisplayFieldInfo displayInfo) {
		displayInfos.add(index, displayInfo);
		displayInfo.setParent(this);
	}

	public boolean addDisplayInfo(DisplayFieldInfo displayInfo) {
		displayInfo.setParent(this);
		return displayInfos.add(displayInfo);
	}

	public void clearDisplayInfos() {
		displayInfos.clear();
	}

	public DisplayFieldInfo getDisplayInfo(int index) {
		return (DisplayFieldInfo) displayInfos.get(index);
	}

	/**
	 * Removing a field, by index or by object, or clearing the list, leaves the removed fields'
	 * parent set to this footer.
	 */
	public DisplayFieldInfo removeDisplayInfo(int index) {
		return (DisplayFieldInfo) displayInfos.remove(index);
	}

	public boolean removeDisplayInfo(DisplayFieldInfo displayInfo) {
		return displayInfos.remove(displayInfo);
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Returns a shallow copy; change values through setProperty or setProperties.
	 */
	public Hashtable getProperties() {
		Hashtable clonedProperties = new Hashtable();
		if (properties == null)
			properties = clonedProperties;
		else
			clonedProperties.putAll(properties);

		return clonedProperties;
	}

	public void setProperties(Hashtable source) {
		properties = new Hashtable();
		properties.putAll(source);
	}

	public Object setProperty(String name, String property) {
		return properties.put(name, property);
	}

	public Object getProperty(String name) {
		return properties.get(name);

	}

	public Object getParent() {
		return parent;
	}

	public void setParent(Object parent) {
		this.parent = parent;
	}

	/**
	 * set footer's type
	 * @param footerType FooterInfo.PAGE_FOOTER_INFO,FooterInfo.GROUP_FOOTER_INFO,FooterInfo.FOOTER_INFO
	 */
	public void setFooterType(int footerType){
		this.footerType=footerType;
	}
	public int getFooterType(){
		return this.footerType;
	}
	
	/**
	 * judge whether the footer is Invisible
	 */
	public boolean isInvisible(){
		// Only the exact string "true" under Invisible counts; "TRUE" or a missing entry gives
		// false.
		boolean ret=false;
		if(this.properties!= null){
			String isInvible=(String) this.properties.get("Invisible");
			if(isInvible != null &&isInvible.equals("true")){
				ret= true;
			}
		}
		return ret;
	}
}
