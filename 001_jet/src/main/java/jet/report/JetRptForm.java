/*
 * Describes a form object in a report, with properties for display name, id, action, disabled
 * flag, submit method, target, custom target, contained components and an external title. Each
 * property is an object bound to its property name. The constructor builds these with POST, the
 * default target and position 0 as defaults, then sets the object type. Static tables number 48
 * property names and sort some of them into CSS, Form and Accessibility groups. The groups are
 * returned only while the object is editable.
 */
package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.naming.EnumerationConstant;
import jet.util.HashVector;

public class JetRptForm extends JRObjectTemplate {

	/**
	 * Method codes 0 and 1 index EnumerationConstant.FORM_METHOD for their string names.
	 */
	public static final int METHOD_GET = 0;
	public static final int METHOD_POST = METHOD_GET + 1;

	public static final String METHOD_GET_STRNAME = EnumerationConstant.FORM_METHOD[METHOD_GET];
	public static final String METHOD_POST_STRNAME = EnumerationConstant.FORM_METHOD[METHOD_POST];

	/**
	 * Target codes 0 to 7; TARGET_CUSTOMER has no matching _STRNAME constant in this class.
	 */
	public static final int TARGET_DEFAULT = 0;
	public static final int TARGET_BLANK = TARGET_DEFAULT + 1;
	public static final int TARGET_MEDIA = TARGET_DEFAULT + 2;
	public static final int TARGET_PARENT = TARGET_DEFAULT + 3;
	public static final int TARGET_SEARCH = TARGET_DEFAULT + 4;
	public static final int TARGET_SELF = TARGET_DEFAULT + 5;
	public static final int TARGET_TOP = TARGET_DEFAULT + 6;
	public static final int TARGET_CUSTOMER = TARGET_DEFAULT + 7;

	public static final String TARGET_DEFAULT_STRNAME = EnumerationConstant.FORM_TARGET[TARGET_DEFAULT];
	public static final String TARGET_BLANK_STRNAME = EnumerationConstant.FORM_TARGET[TARGET_BLANK];
	public static final String TARGET_MEDIA_STRNAME = EnumerationConstant.FORM_TARGET[TARGET_MEDIA];
	public static final String TARGET_PARENT_STRNAME = EnumerationConstant.FORM_TARGET[TARGET_PARENT];
	public static final String TARGET_SEARCH_STRNAME = EnumerationConstant.FORM_TARGET[TARGET_SEARCH];
	public static final String TARGET_SELF_STRNAME = EnumerationConstant.FORM_TARGET[TARGET_SELF];
	public static final String TARGET_TOP_STRNAME = EnumerationConstant.FORM_TARGET[TARGET_TOP];

	public JetString formDispName;
	public JetVector formComps;
	/**
	 * Held under CustomeTarget, which is numbered in indecialIndex but belongs to no property
	 * group.
	 */
	public JetString customeTarget;
	public JetString formId;  
	public JetString action; 
	public JetBoolean disabled;
	public JetEnumeration method;
	public JetEnumeration target;
	/**
	 * Private, unlike the other properties; it is listed in the Accessibility group as
	 * ExternalTitle.
	 */
	private JetString externalTitle;

	/**
	 * init must run first, because it creates the property objects and sets their defaults.
	 */
	public JetRptForm() {
		init();
		setObjectType(1048577);
	}

	public String getInstancePrefix() {
		return "Form";
	}

	/**
	 * Numbers 48 names from 0 to 47 in put order; the initial capacity of 44 only sizes the map.
	 * Moving a put renumbers every later name.
	 */
	private static final HashMap indecialIndex = new HashMap(44);
	private static final HashVector propGroupDescs;
	static {
		int i = 0;
		indecialIndex.put("Disabled", new Integer(i++));
		indecialIndex.put("FormMethod", new Integer(i++));
		indecialIndex.put("SuppressedIfNoRecords", new Integer(i++));
		indecialIndex.put("class", new Integer(i++));
		indecialIndex.put("ObjectIndex", new Integer(i++));
		indecialIndex.put("Suppressed", new Integer(i++));
		indecialIndex.put("RTFID", new Integer(i++));
		indecialIndex.put("FormTarget", new Integer(i++));
		indecialIndex.put("Style", new Integer(i++));
		indecialIndex.put("FormName", new Integer(i++));
		indecialIndex.put("Width", new Integer(i++));
		indecialIndex.put("CustomeTarget", new Integer(i++));
		indecialIndex.put("Height", new Integer(i++));
		indecialIndex.put("Name_", new Integer(i++));
		indecialIndex.put("ExportToCSV", new Integer(i++));
		indecialIndex.put("float", new Integer(i++));
		indecialIndex.put("refMode", new Integer(i++));
		indecialIndex.put("clear", new Integer(i++));
		indecialIndex.put("ColumnIndex", new Integer(i++));
		indecialIndex.put("DisplayName", new Integer(i++));
		indecialIndex.put("id", new Integer(i++));
		indecialIndex.put("Background", new Integer(i++));
		indecialIndex.put("Invisible", new Integer(i++));
		indecialIndex.put("WebStyleName", new Integer(i++));
		indecialIndex.put("position", new Integer(i++));
		indecialIndex.put("z-order", new Integer(i++));
		indecialIndex.put("UDOResultName", new Integer(i++));
		indecialIndex.put("ExternalCSSClassValue", new Integer(i++));
		indecialIndex.put("AnchorDispValue", new Integer(i++));
		indecialIndex.put("FormAction", new Integer(i++));
		indecialIndex.put("FormObject", new Integer(i++));
		indecialIndex.put("RowIndex", new Integer(i++));
		indecialIndex.put("RecordLocation", new Integer(i++));
		indecialIndex.put("TOCAnchor", new Integer(i++));
		indecialIndex.put("UDORenderName", new Integer(i++));
		indecialIndex.put("WebStyleGroup", new Integer(i++));
		indecialIndex.put("FormId", new Integer(i++));
		indecialIndex.put("ExportToDHTML", new Integer(i++));
		indecialIndex.put("ExportToXLS", new Integer(i++));
		indecialIndex.put("UDOName", new Integer(i++));
		indecialIndex.put("Y", new Integer(i++));
		indecialIndex.put("display", new Integer(i++));
		indecialIndex.put("X", new Integer(i++));
		indecialIndex.put("StyleName", new Integer(i++));
		indecialIndex.put("ExternalTitle", new Integer(i++));
		indecialIndex.put("Lang", new Integer(i++));
		indecialIndex.put("ExternalStyle", new Integer(i++));
		indecialIndex.put("ExternalID", new Integer(i++));
		// Three groups: CSS, Form and Accessibility. Each name listed in them is also a key in
		// indecialIndex.
		propGroupDescs = new HashVector(2);

		Object modle = null;
		Object exten = null;
		String prop = "CSS";

		Vector propVec = new Vector(2);
		propVec.add("Style");
		propVec.add("class");

		propGroupDescs.put(prop, propVec);
		prop = "Form";

		propVec = new Vector(6);
		propVec.add("FormName");
		propVec.add("FormId");
		propVec.add("FormAction");
		propVec.add("Disabled");
		propVec.add("FormMethod");
		propVec.add("FormTarget");

		propGroupDescs.put(prop, propVec);
		prop = "Accessibility";

		propVec = new Vector(4);
		propVec.add("ExternalCSSClassValue");
		propVec.add("ExternalStyle");
		propVec.add("Lang");
		propVec.add("ExternalTitle");

		propGroupDescs.put(prop, propVec);
	}

	public HashMap getIndecialMap() {
		return indecialIndex;
	}

	/**
	 * Sets defaults: the inherited position property to 0, method to METHOD_POST and target to
	 * TARGET_DEFAULT; disabled starts false through its constructor argument.
	 */
	private void init() {
		formDispName = new JetString(this, "FormName");
		formComps = new JetVector(this, "FormObject");
		customeTarget = new JetString(this, "CustomeTarget");
		formId = new JetString(this, "FormId");
		action = new JetString(this, "FormAction");
		disabled = new JetBoolean(this, "Disabled", false);
		method = new JetEnumeration(this, "FormMethod", 39);
		target = new JetEnumeration(this, "FormTarget", 40);
		externalTitle = new JetString(this, "ExternalTitle");
		this.position.set(new Integer(0));
		this.method.set(new Integer(METHOD_POST));
		this.target.set(new Integer(TARGET_DEFAULT));
	}

	/**
	 * bEditable is inherited; when it is false no property groups are exposed.
	 */
	public HashVector getPropGrpsDesc() {
		if (bEditable)
			return propGroupDescs;
		return null;
	}
}
