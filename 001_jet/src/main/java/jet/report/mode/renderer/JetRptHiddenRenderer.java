/*
 * Declares the properties and event support of a hidden-field renderer built on JetRptRenderer.
 * Each JetString, JetBoolean and JetNumber property is created with this renderer as owner and a
 * name from PropertyNameConstant.getNameByID, either in a field initializer or in the constructor.
 * The renderer returns a fixed render type and instance prefix. It checks event ids against one
 * static array and gives every instance the same static map from property name to position index.
 */
package jet.report.mode.renderer;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;

public class JetRptHiddenRenderer extends JetRptRenderer  {
	protected JetString webValue;
	/**
	 * Built by the field initializer with a default of true, which runs before the constructor
	 * body creates the other properties.
	 */
	protected JetBoolean valueFromDB = new JetBoolean(this, PropertyNameConstant.getNameByID(1753), true);
	
	protected JetString name;
	protected JetString lang;

	private JetBoolean selected;
	private JetString alt;
	private JetNumber tabIndex;
	private JetString dir;
	private JetNumber size;
	private JetBoolean disabled;
	private JetBoolean readOnly;
	private JetString accessKey;
	private JetString title;
	private JetNumber maxLength;
	private JetString src;
	private JetString useMap;

	public JetRptHiddenRenderer() {
		// webValue starts as an empty string. Properties built without a third argument keep
		// whatever default the two-argument JetString, JetBoolean or JetNumber constructor
		// applies.
		webValue = new JetString(this, PropertyNameConstant.getNameByID(1822), "");
		name = new JetString(this, PropertyNameConstant.getNameByID(1277));
		lang = new JetString(this, PropertyNameConstant.getNameByID(1194));
		selected = new JetBoolean(this, PropertyNameConstant.getNameByID(636));
		alt = new JetString(this, PropertyNameConstant.getNameByID(1975));
		tabIndex = new JetNumber(this, PropertyNameConstant.getNameByID(1640));
		dir = new JetString(this, PropertyNameConstant.getNameByID(634));
		size = new JetNumber(this, PropertyNameConstant.getNameByID(1557));
		disabled = new JetBoolean(this, PropertyNameConstant.getNameByID(577));
		readOnly = new JetBoolean(this, PropertyNameConstant.getNameByID(1424));
		accessKey = new JetString(this, PropertyNameConstant.getNameByID(4));
		title = new JetString(this, PropertyNameConstant.getNameByID(8));
		// maxLength is the only numeric property here that gets an explicit default, 0.
		maxLength = new JetNumber(this, PropertyNameConstant.getNameByID(1265), 0);
		src = new JetString(this, PropertyNameConstant.getNameByID(1581));
		useMap = new JetString(this, PropertyNameConstant.getNameByID(1744));
	}

	public String getInstancePrefix() {
		return "RenderHidden";
	}

	public int getRenderType() {
		return 14;
	}

	public int[] getSupportEventTypes() {
		return AVIABLE_EVENTTYPE;
	}

	/**
	 * Scans AVIABLE_EVENTTYPE in order, so a miss costs 14 comparisons. For example, 16 returns
	 * true at index 1, while 18 returns false because this array does not contain it.
	 */
	public boolean isSupportEventType(int eventType) {
		for (int i = 0; i < AVIABLE_EVENTTYPE.length; i++) {
			if (AVIABLE_EVENTTYPE[i] == eventType)
				return true;
		}
		return false;
	}

	// ids of the supported event types
	private static final int[] AVIABLE_EVENTTYPE = {
		13,
		16,
		17,
		25,
		38,
		42,
		43,
		44,
		48,
		51,
		52,
		53,
		54,
		71
	};
	
	/**
	 * Shared by all instances and filled once by the static block with 16 entries, the same number
	 * as the initial capacity given here.
	 */
	private static final HashMap propertyIndexMap = new HashMap(16);

	/**
	 * Returns the shared map itself rather than a copy, so a change made through it affects the
	 * indexes seen by every hidden renderer.
	 */
	public HashMap getIndecialMap() {
		return propertyIndexMap;
	}

	static {
		// Indexes 0 to 15 are written by hand. A new property needs the next free index, 16, and
		// putting a name that is already present replaces its earlier index instead of adding an
		// entry.
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1640), new Integer(0));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1265), new Integer(1));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(577), new Integer(2));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1753), new Integer(3));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(636), new Integer(4));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1557), new Integer(5));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1581), new Integer(6));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1194), new Integer(7));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1975), new Integer(8));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1424), new Integer(9));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1277), new Integer(10));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(4), new Integer(11));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(8), new Integer(12));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1744), new Integer(13));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(634), new Integer(14));
		propertyIndexMap.put(PropertyNameConstant.getNameByID(1822), new Integer(15));
	}

}
