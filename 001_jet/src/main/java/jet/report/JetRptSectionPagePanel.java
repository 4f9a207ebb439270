/*
 * Defines a browsable section page panel that adds a page background colour property and keeps its
 * own static table of property ids. Its instance tag is looked up by runtime class name.
 */
package jet.report;

import java.awt.Color;
import java.util.HashMap;

import jet.controls.JetColor;
import jet.naming.ClassType;

/**
 * Section Page Panel.
 */
public class JetRptSectionPagePanel extends JetRptPagePanel {
    public String getInstancePrefix(){
        return ClassType.getClassTagByClassName(this.getClass().getName());
    }
	public JetRptSectionPagePanel() {
	}
	public boolean canBeBrowse() { return true; }
	/**
	 * Field initializers run after the superclass constructor and before the empty constructor
	 * body, so every instance gets this property, starting as white.
	 */
	public JetColor background = new JetColor(this,
											  "PageBackground",
											  Color.white, true);
	//////////////////////////////////////////////////////////////////////////////
	// Class property manupilation
	//////////////////////////////////////////////////////////////////////////////

	// static initalizer; assign each property an id
	private static final HashMap propertyIndexMap;
	static {
		// Each name's id is its insertion position from 0: PageType is 0, Width is 1, and
		// TOCAnchor, the thirteenth entry, is 12.
		int i = 0;
		propertyIndexMap = new HashMap(13);
		propertyIndexMap.put("PageType", new Integer(i++));
		propertyIndexMap.put("Width", new Integer(i++));
		propertyIndexMap.put("BottomMargin", new Integer(i++));
		propertyIndexMap.put("Height", new Integer(i++));
		propertyIndexMap.put("Orientation", new Integer(i++));
		propertyIndexMap.put("DisplayName", new Integer(i++));
		propertyIndexMap.put("RightMargin", new Integer(i++));
		propertyIndexMap.put("TopMargin", new Integer(i++));
		propertyIndexMap.put("LeftMargin", new Integer(i++));
		propertyIndexMap.put("PageBackground", new Integer(i++));
		propertyIndexMap.put("StyleName", new Integer(i++));
		propertyIndexMap.put("AnchorDispValue", new Integer(i++));
		propertyIndexMap.put("TOCAnchor", new Integer(i++));
	}
	public HashMap getIndecialMap() {
		return propertyIndexMap;
	}

}
