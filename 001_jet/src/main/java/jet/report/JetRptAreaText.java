/*
 * A report text element that can hold child objects and, while its UseDefault flag is on, takes
 * its visual properties from a map text field instead of its own. That template is the first
 * JetRptMapTextField among the children of this element's grandparent, which must be a JetRptMap;
 * getBasedMapTextField searches for it again on every call. Each property getter below checks
 * useDefault and forwards to either the template or the superclass. The property group table is
 * static and shared by all instances, and the property index map is built on first use and cached
 * in a static field.
 */
package jet.report;

import java.awt.Color;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.util.HashVector;

public class JetRptAreaText extends JetRptTextField implements JetContainable {
	/**
	 * Child objects in display order; add and remove keep each child's parent pointer in step with
	 * membership in this list.
	 */
	Vector children = new Vector();

	public Vector getChildren() {
		return children;
	}

	public JetObject add(JetObject object) {
		// -1 is the sentinel that add(JetObject, int) reads as "append at the end".
		return add(object, -1);
	}

	public JetObject add(JetObject object, int target) {
		// The object is detached from its old container first, so it is never listed in two
		// containers. If it already belongs to this one, it is removed and then reinserted, so the
		// index refers to the shortened list: with [a, b, c], add(a, 2) removes a to give [b, c],
		// then inserts at 2 to give [b, c, a].
		if (object.getParent() != null) {
			object.getParent().remove(object);
		}
		if (target == -1) {
			children.addElement(object);
		} else {
			// Vector.insertElementAt throws ArrayIndexOutOfBoundsException when target is negative
			// (other than -1) or greater than the current size.
			children.insertElementAt(object, target);
		}
		object.setParent(this);
		return object;
	}

	public void broadcast(JetObject object, int index) {
	}

	public void beforeRemoved() {
		// Runs this element's own removal hook and then each child's, so a whole subtree is
		// notified. Children stay in the list and keep their parent.
		super.beforeRemoved();
		int size = children.size();
		for (int i = 0; i < size; i++) {
			((JetObject) children.elementAt(i)).beforeRemoved();
		}
	}

	public JetObject remove(JetObject obj) {
		// Objects that are not children are returned unchanged without any callback. Callers
		// cannot tell from the return value whether anything was removed.
		if (children.contains(obj)) {
			// The hook runs while the object is still attached, before its parent is cleared and
			// it leaves the list.
			obj.beforeRemoved();
			obj.setParent(null);
			children.removeElement(obj);
		}
		return obj;
	}

	public String getInstancePrefix() {
		return "AreaText";
	}

	public JetRptAreaText() {
		// Sets the type code and then creates the two properties this class adds. UseDefault is
		// shut off from change by the three channels whose setters are called, so it is set only
		// by direct editing.
		this.setObjectType(393513);

		this.autoConnector = new JetBoolean(this, "AutoConnector");

		this.useDefault = new JetBoolean(this, "UseDefault");
		useDefault.setCanChangeByBL(false);
		useDefault.setCanChangeByFmtt(false);
		useDefault.setCanChangeByOthers(false);
	}

	public DSTemplatible getBasedMapTextField() {
		// the grandparent must be a map; its first map text field is the template
		JetObject tbl = (JetObject) (((JetObject) getParent()).getParent());
		if (tbl instanceof JetRptMap) {
			Vector columns = tbl.getChildren();
			for (int i = 0; i < columns.size(); i++) {
				if (columns.elementAt(i) instanceof JetRptMapTextField) {
					return (JetRptMapTextField) columns.elementAt(i);
				}
			}
		}
		// Null also results when the map has no JetRptMapTextField child at all.
		return null;
	}

	public Hashtable getDefaultProperties() {
		Hashtable result = null;
		// The cast cannot fail, because the lookup only yields a JetRptMapTextField or null.
		JetRptMapTextField mapTextField = (JetRptMapTextField) getBasedMapTextField();
		if (mapTextField == null) {
			return null;
		}
		// Without a template there are no defaults, so null is returned. Otherwise the template's
		// area-text settings are the defaults.
		return mapTextField.getAreaTextDefSettings();
	}

	public void afterInit() {
		super.afterInit();
	}

	public void forbidenEditFlagOnProps() {
		// Does nothing while UseDefault is off, and it never sets flags back, so a later switch to
		// off leaves the locked properties locked.
		if (useDefault.booleanValue()) {
			HashVector propDesc = getPropGrpsDesc();
			// The int overload of get returns the group name at that position, and the String
			// overload returns that group's list of property names.
			for (int i = 0; i < propDesc.size(); i++) {
				String propGpName = (String) propDesc.get(i);
				// General holds only UseDefault, so skipping it keeps the switch itself editable.
				if (propGpName.equals("General")) {
					continue;
				} else {
					List props = (List) (propDesc.get(propGpName));
					for (int j = 0; j < props.size(); j++) {
						String name = (String) props.get(j);
						// Properties listed in unDefPropKeys stay editable. For example, with
						// UseDefault on, Bold in TextFormat gets edit flag 0 unless unDefPropKeys
						// contains it.
						if (!JetRptMapTextField.unDefPropKeys.contains(name)) {
							this.nameToProperty(name).setEditFlag(0);
						}
					}
				}
			}
		}
	}

	/**
	 * Shown under the Others group and given its own index in getIndecialMap. This class never
	 * reads it.
	 */
	private JetBoolean autoConnector;
	/**
	 * Decides, for every overridden getter, whether the value comes from the map template or from
	 * this element.
	 */
	private JetBoolean useDefault;

	// Visible
	public boolean getInvisible(JRObjectResult ro) {
		// When UseDefault is on but getBasedMapTextField finds no template, it returns null and
		// this call throws NullPointerException. The same holds for every delegating getter below.
		return useDefault.booleanValue() ? getBasedMapTextField().getInvisible(ro) : super.getInvisible(ro);
	};

	// Background
	public Color getBackground(JRObjectResult ro) {
		return useDefault.booleanValue() ? getBasedMapTextField().getBackground(ro) : super.getBackground(ro);
	};

	// ExportToCSV
	public boolean getExportToCSV(JRObjectResult ro) {
		return useDefault.booleanValue() ? getBasedMapTextField().getExportToCSV(ro) : super.getExportToCSV(ro);
	};

	// ExportToXLS
	public boolean getExportToXLS(JRObjectResult ro) {
		return useDefault.booleanValue() ? getBasedMapTextField().getExportToXLS(ro) : super.getExportToXLS(ro);
	};

	// Visible
	public boolean getInvisible(JRObjectResult ro, Record bindingRecord) {
		// The overloads that take a binding record cast to JetRptMapTextField so they can reach
		// the template's record-aware version, then pass both arguments through unchanged.
		return useDefault.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getInvisible(ro, bindingRecord) : super
				.getInvisible(ro, bindingRecord);
	};

	// Background
	public Color getBackground(JRObjectResult ro, Record bindingRecord) {
		return useDefault.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getBackground(ro, bindingRecord) : super
				.getBackground(ro, bindingRecord);
	};

	// ExportToCSV
	public boolean getExportToCSV(JRObjectResult ro, Record bindingRecord) {
		return useDefault.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getExportToCSV(ro, bindingRecord) : super
				.getExportToCSV(ro, bindingRecord);
	};

	// ExportToXLS
	public boolean getExportToXLS(JRObjectResult ro, Record bindingRecord) {
		return useDefault.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getExportToXLS(ro, bindingRecord) : super
				.getExportToXLS(ro, bindingRecord);
	};

	// Shadow
	public boolean getShadow(JRObjectResult ro) {
		// Border and shadow getters follow the same rule: the template's value while UseDefault is
		// on, this element's own value otherwise.
		return useDefault.booleanValue() ? getBasedMapTextField().getShadow(ro) : super.getShadow(ro);
	}

	// BorderWidth
	public int getBorderWidth(JRObjectResult ro) {
		return useDefault.booleanValue() ? getBasedMapTextField().getBorderWidth(ro) : super.getBorderWidth(ro);
	}

	// TopLine
	public int getTopLine(JRObjectResult ro) {
		return useDefault.booleanValue() ? getBasedMapTextField().getTopLine(ro) : super.getTopLine(ro);
	}

	// BottomLine
	public int getBottomLine(JRObjectResult ro) {
		return useDefault.booleanValue() ? getBasedMapTextField().getBottomLine(ro) : super.getBottomLine(ro);
	}

	// LeftLine
	public int getLeftLine(JRObjectResult ro) {
		return useDefault.booleanValue() ? getBasedMapTextField().getLeftLine(ro) : super.getLeftLine(ro);
	}

	// RightLine
	public int getRightLine(JRObjectResult ro) {
		return useDefault.booleanValue() ? getBasedMapTextField().getRightLine(ro) : super.getRightLine(ro);
	}

	// BorderColor
	public Color getBorderColor(JRObjectResult ro) {
		return useDefault.booleanValue() ? getBasedMapTextField().getBorderColor(ro) : super.getBorderColor(ro);
	}

	// ShadowColor
	public Color getShadowColor(JRObjectResult ro) {
		return useDefault.booleanValue() ? getBasedMapTextField().getShadowColor(ro) : super.getShadowColor(ro);
	}

	// Shadow
	public boolean getShadow(JRObjectResult ro, Record bindingRecord) {
		return useDefault.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getShadow(ro, bindingRecord) : super.getShadow(
				ro, bindingRecord);
	}

	// BorderColor
	public Color getBorderColor(JRObjectResult ro, Record bindingRecord) {
		return useDefault.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getBorderColor(ro, bindingRecord) : super
				.getBorderColor(ro, bindingRecord);
	}

	// ShadowColor
	public Color getShadowColor(JRObjectResult ro, Record bindingRecord) {
		return useDefault.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getShadowColor(ro, bindingRecord) : super
				.getShadowColor(ro, bindingRecord);
	}

	// Shadow
	public boolean getShadowChBy() {
		// The ChBy variants take no arguments but switch on UseDefault in the same way, so the
		// flag comes from whichever element supplies the value.
		return useDefault.booleanValue() ? getBasedMapTextField().getShadowChBy() : super.getShadowChBy();
	}

	// BorderColor
	public boolean getBorderColorChBy() {
		return useDefault.booleanValue() ? getBasedMapTextField().getBorderColorChBy() : super.getBorderColorChBy();
	}

	// ShadowColor
	public boolean getShadowColorChBy() {
		return useDefault.booleanValue() ? getBasedMapTextField().getShadowColorChBy() : super.getShadowColorChBy();
	}

	// FontFace
	public String getFontFace(JRObjectResult ro) {
		// The font, layout, pattern, color and format getters from here on use the same
		// delegation. With UseDefault on, they report the template's values for the same ro,
		// whatever this element's own properties hold.
		return useDefault.booleanValue() ? getBasedMapTextField().getFontFace(ro) : super.getFontFace(ro);
	}

	// FontSize
	public int getFontSize(JRObjectResult ro) {
		return useDefault.booleanValue() ? getBasedMapTextField().getFontSize(ro) : super.getFontSize(ro);
	}

	// Bold
	public boolean getBold(JRObjectResult ro) {
		return useDefault.booleanValue() ? getBasedMapTextField().getBold(ro) : super.getBold(ro);
	}

	// Italic
	public boolean getItalic(JRObjectResult ro) {
		return useDefault.booleanValue() ? getBasedMapTextField().getItalic(ro) : super.getItalic(ro);
	}

	// StrikeOut
	public boolean getStrikeOut(JRObjectResult ro) {
		return useDefault.booleanValue() ? getBasedMapTextField().getStrikeOut(ro) : super.getStrikeOut(ro);
	}

	// Underline
	public boolean getUnderline(JRObjectResult ro) {
		return useDefault.booleanValue() ? getBasedMapTextField().getUnderline(ro) : super.getUnderline(ro);
	}

	// MaxWidth
	public int getMaxWidth(JRObjectResult ro) {
		return useDefault.booleanValue() ? getBasedMapTextField().getMaxWidth(ro) : super.getMaxWidth(ro);
	}

	// AutoFit
	public boolean getAutoFit(JRObjectResult ro) {
		return useDefault.booleanValue() ? getBasedMapTextField().getAutoFit(ro) : super.getAutoFit(ro);
	}

	// WordWrap
	public boolean getWordWrap(JRObjectResult ro) {
		return useDefault.booleanValue() ? getBasedMapTextField().getWordWrap(ro) : super.getWordWrap(ro);
	}

	// PatternStyle
	public int getPatternStyle(JRObjectResult ro) {
		return useDefault.booleanValue() ? getBasedMapTextField().getPatternStyle(ro) : super.getPatternStyle(ro);
	}

	// PatternColor
	public Color getPatternColor(JRObjectResult ro) {
		return useDefault.booleanValue() ? getBasedMapTextField().getPatternColor(ro) : super.getPatternColor(ro);
	}

	// Foreground
	public Color getForeground(JRObjectResult ro) {
		return useDefault.booleanValue() ? getBasedMapTextField().getForeground(ro) : super.getForeground(ro);
	}

	// Format
	public String getFormat(JRObjectResult ro) {
		return useDefault.booleanValue() ? getBasedMapTextField().getFormat(ro) : super.getFormat(ro);
	}

	// FontFace
	public String getFontFace(JRObjectResult ro, Record bindingRecord) {
		// Record-bound font and style overloads forward ro and bindingRecord to the template, so
		// values that depend on the record are worked out by the template's properties.
		return useDefault.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getFontFace(ro, bindingRecord) : super
				.getFontFace(ro, bindingRecord);
	}

	// Bold
	public boolean getBold(JRObjectResult ro, Record bindingRecord) {
		return useDefault.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getBold(ro, bindingRecord) : super.getBold(ro,
				bindingRecord);
	}

	// Italic
	public boolean getItalic(JRObjectResult ro, Record bindingRecord) {
		return useDefault.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getItalic(ro, bindingRecord) : super
				.getItalic(ro, bindingRecord);
	}

	// StrikeOut
	public boolean getStrikeOut(JRObjectResult ro, Record bindingRecord) {
		return useDefault.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getStrikeOut(ro, bindingRecord) : super
				.getStrikeOut(ro, bindingRecord);
	}

	// Underline
	public boolean getUnderline(JRObjectResult ro, Record bindingRecord) {
		return useDefault.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getUnderline(ro, bindingRecord) : super
				.getUnderline(ro, bindingRecord);
	}

	// AutoFit
	public boolean getAutoFit(JRObjectResult ro, Record bindingRecord) {
		return useDefault.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getAutoFit(ro, bindingRecord) : super
				.getAutoFit(ro, bindingRecord);
	}

	// WordWrap
	public boolean getWordWrap(JRObjectResult ro, Record bindingRecord) {
		return useDefault.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getWordWrap(ro, bindingRecord) : super
				.getWordWrap(ro, bindingRecord);
	}

	// PatternColor
	public Color getPatternColor(JRObjectResult ro, Record bindingRecord) {
		return useDefault.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getPatternColor(ro, bindingRecord) : super
				.getPatternColor(ro, bindingRecord);
	}

	// Foreground
	public Color getForeground(JRObjectResult ro, Record bindingRecord) {
		return useDefault.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getForeground(ro, bindingRecord) : super
				.getForeground(ro, bindingRecord);
	}

	// Format
	public String getFormat(JRObjectResult ro, Record bindingRecord) {
		return useDefault.booleanValue() ? ((JetRptMapTextField) getBasedMapTextField()).getFormat(ro, bindingRecord) : super.getFormat(
				ro, bindingRecord);
	}

	// FontFace
	public boolean getFontFaceChBy() {
		// These ChBy flags come from the template while UseDefault is on, in step with the
		// getFontFace and style getters above.
		return useDefault.booleanValue() ? getBasedMapTextField().getFontFaceChBy() : super.getFontFaceChBy();
	}

	// Bold
	public boolean getBoldChBy() {
		return useDefault.booleanValue() ? getBasedMapTextField().getBoldChBy() : super.getBoldChBy();
	}

	// Italic
	public boolean getItalicChBy() {
		return useDefault.booleanValue() ? getBasedMapTextField().getItalicChBy() : super.getItalicChBy();
	}

	// StrikeOut
	public boolean getStrikeOutChBy() {
		return useDefault.booleanValue() ? getBasedMapTextField().getStrikeOutChBy() : super.getStrikeOutChBy();
	}

	// Underline
	public boolean getUnderlineChBy() {
		return useDefault.booleanValue() ? getBasedMapTextField().getUnderlineChBy() : super.getUnderlineChBy();
	}

	// Foreground
	public boolean getForegroundChBy() {
		return useDefault.booleanValue() ? getBasedMapTextField().getForegroundChBy() : super.getForegroundChBy();
	}

	/**
	 * Maps each property group name to its property names, in insertion order. There are nine
	 * groups against an initial capacity of 10. Because the table is static, every instance shares
	 * one copy.
	 */
	private static final HashVector propGrpsDescMap = new HashVector(10);
	static {
		// keys is reassigned to a fresh Vector for each group, so no two groups share a list.
		Vector keys = null;
		String key = null;
		key = "TextFormat";
		keys = new Vector(12);
		keys.add("Text");
		keys.add("FontFace");
		keys.add("FontSize");
		keys.add("Bold");
		keys.add("Italic");
		keys.add("StrikeOut");
		keys.add("Underline");
		keys.add("AutoFit");
		keys.add("MaxWidth");
		keys.add("WordWrap");
		keys.add("VerticalAlignment");
		keys.add("HorizontalAlignment");
		propGrpsDescMap.put(key, keys);
		key = "Geometry";
		keys = new Vector(4);
		keys.add("X");
		keys.add("Y");
		keys.add("Width");
		keys.add("Height");
		propGrpsDescMap.put(key, keys);
		key = "Color";
		keys = new Vector(2);
		keys.add("Background");
		keys.add("Foreground");
		propGrpsDescMap.put(key, keys);
		key = "Padding";
		keys = new Vector(4);
		keys.add("padding-top");
		keys.add("padding-bottom");
		keys.add("padding-left");
		keys.add("padding-right");
		propGrpsDescMap.put(key, keys);
		key = "Border";
		keys = new Vector(8);
		keys.add("BorderWidth");
		keys.add("TopLine");
		keys.add("BottomLine");
		keys.add("LeftLine");
		keys.add("RightLine");
		keys.add("Shadow");
		keys.add("BorderColor");
		keys.add("ShadowColor");
		propGrpsDescMap.put(key, keys);
		key = "Pattern";
		keys = new Vector(2);
		keys.add("PatternColor");
		keys.add("PatternStyle");
		propGrpsDescMap.put(key, keys);
		key = "Others";
		keys = new Vector(2);
		// AutoConnector is listed here, and this class adds it to the index map itself.
		keys.add("Invisible");
		keys.add("AutoConnector");
		propGrpsDescMap.put(key, keys);
		key = "Accessibility";
		keys = new Vector(10);
		keys.add("ExternalCSSClassValue");
		keys.add("ExternalID");
		keys.add("ExternalStyle");
		keys.add("ExternalAccessKey");
		keys.add("ExternalDir");
		keys.add("ExternalTabIndex");
		keys.add("ExternalTitle");
		keys.add("LongDesc");
		keys.add("Lang");
		keys.add("HrefLang");
		propGrpsDescMap.put(key, keys);
		// This group is put last, and forbidenEditFlagOnProps skips it by name.
		key = "General";
		keys = new Vector(1);
		keys.add("UseDefault");
		propGrpsDescMap.put(key, keys);
	}

	public HashVector getPropGrpsDesc() {
		// Returns the shared static table itself, so a change made through the result affects all
		// instances.
		return propGrpsDescMap;
	}

	/**
	 * 性能优化
	 */
	private static volatile HashMap indecialMapCache = null;
	public HashMap getIndecialMap() {
		// Once built, the cached map is returned for every instance and every later call.
		if (indecialMapCache != null) {
			return indecialMapCache;
		}
		HashMap cache = new HashMap();
		// Copies the superclass entries first so their indices stay as they are, then appends the
		// two properties this class adds.
		HashMap indecialMap = super.getIndecialMap();
		cache.putAll(indecialMap);
		// The new indices continue from the superclass map's size: with 40 entries, AutoConnector
		// gets 40 and UseDefault 41.
		int i = indecialMap.size();
		cache.put("AutoConnector", new Integer(i++));
		cache.put("UseDefault", new Integer(i++));

		// The field is volatile, so other threads see the fully built map. If two threads build it
		// at once, each map has the same entries and the last write is kept.
		indecialMapCache = cache;
		return cache;
	}
}
