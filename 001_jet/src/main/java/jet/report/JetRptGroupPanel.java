/*
 * Holds the settings of a report group as owned properties and mirrors the ones the engine reads
 * into plain runtime fields. The constructor creates every property through initGroupFields and
 * locks the grouping ones against change by other objects. After that, toPrimitive is called once
 * per property key: it copies the value and hands any key it does not own to the base class. Grant
 * and Cascade may be driven by another object, whose name is recorded and registered with
 * addPrimByF. Child lookups find the header panel, the group filters and the special function, and
 * two static tables give the property indices and the editing groups.
 */
package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBLColumnName;
import jet.controls.JetBLColumnVector;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.dataengine.groupengine.GroupModel;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.HashVector;

/**
 * A group of the report: its records are grouped by the GroupBy column (or the business-logic
 * column BLColumnName), sorted and selected as the group properties say, and each group prints
 * the header, detail and footer panels this panel holds. The Grant, Cascade, Groups and Roles
 * properties restrict who sees the records of a group.
 *
 * The properties exist in both modes; toPrimitive copies each value the engine reads into its
 * runtime field (sN, iN and bN; bF and cF when a formula or a field drives the value).
 */
public class JetRptGroupPanel extends JetRptBreakContainer {

	/**
	 * Declared as JetString but built as a JetColumnName in initGroupFields.
	 */
	public JetString groupBy;
	public JetBLColumnName blColumnName;
	public JetString groupOrder;
	public JetNumber groupType;
	public JetVector sortBy;
	public JetBLColumnVector blSortBy;
	public JetVector sortOrder;
	public JetVector branch;
	public JetVector specNames;
	public JetVector specOperators;
	public JetVector specOprands;
	public JetVector specOpNum;
	public JetBoolean keepOthers;
	public JetString othersName;
	public JetEnumeration selectType;
	public JetNumber selectN;
	public JetNumber selectStartPosition;
	public JetNumber topN;
	public JetBoolean needTopN;
	public JetNumber specFunc;
	public JetBoolean keepGroupTogether;
	public JetBoolean repeatWhileGF;
	public JetBoolean shrinkFooter;
	public JetBoolean isExpandData;
	public JetNumber currentBlockIndex;
	public JetNumber itemsPerBlock;
	public JetString groupMask;
	public JetBoolean underline;
	public JetString grant;
	public JetBoolean cascade;
	public JetString groups;
	public JetString roles;

	//runtime values
	public String sNGroupBy = "";
	/**
	 * From here on, each runtime default mirrors the default its property gets in initGroupFields:
	 * order 0 for GroupOrder, -1 for SpecialFunc and true for Cascade. The fields therefore agree
	 * with the properties before toPrimitive has copied anything.
	 */
	public String sNGroupOrder = GroupModel.getStringForOrder(0);
	public int iNGroupType = 0;
	public boolean bNKeepOthers = false;
	public String sNOthersName = "Others";
	public int iNSpecialFunc = -1;
	public boolean bNKeepGroupTogether = false;
	public boolean bNRepeatWhileGF = false;
	public String sNGrant = null;
	/**
	 * bFGrant and cFGrant are always set together in toPrimitive: cFGrant names the object driving
	 * Grant, and bFGrant is true exactly when that name is non-null.
	 */
	public boolean bFGrant = false;
	public String cFGrant;
	public boolean bNCascade = true;
	/**
	 * Same pairing as for Grant: bFCascade is true exactly when cFCascade, the driving object's
	 * name, is non-null.
	 */
	public boolean bFCascade = false;
	public String cFCascade;

	/**
	 * Properties are created only after the base constructor returns, so until initGroupFields
	 * finishes the property fields are null.
	 */
	public JetRptGroupPanel() {
		super();
		initGroupFields();
	}

	/**
	 * Every group property is created with this panel as owner. roles is made last, and
	 * toPrimitive relies on that to tell whether all properties exist yet.
	 */
	private void initGroupFields() {
		groupBy = new JetColumnName(this, "GroupBy");
		blColumnName = new JetBLColumnName(this, "BLColumnName", null);
		groupOrder = new JetString(this, "GroupOrder", GroupModel.getStringForOrder(0));
		groupType = new JetNumber(this, "GroupType", 0);
		sortBy = new JetColumnVector(this, "SortBy");
		blSortBy = new JetBLColumnVector(this, "BLSortBy");
		sortOrder = new JetVector(this, "SortOrder");
		branch = new JetVector(this, "Branch");
		specNames = new JetVector(this, "SpecialNames");
		specOperators = new JetVector(this, "SpecialOperators");
		specOprands = new JetVector(this, "SpecialOperands");
		specOpNum = new JetVector(this, "SpecialOpNum");
		keepOthers = new JetBoolean(this, "KeepOthers", false);
		othersName = new JetString(this, "OthersName", "Others");
		selectType = new JetEnumeration(this, "SelectType", 87);
		selectN = new JetNumber(this, "SelectN", -1);
		selectStartPosition = new JetNumber(this, "SelectStartPosition", 1);
		topN = new JetNumber(this, "TopN", -1);
		needTopN = new JetBoolean(this, "NeedTopN", false);
		specFunc = new JetNumber(this, "SpecialFunc", -1);
		keepGroupTogether = new JetBoolean(this, "KeepGroupTogether", false);
		repeatWhileGF = new JetBoolean(this, "RepeatWhileGF", false);
		shrinkFooter = new JetBoolean(this, "ShrinkFooter", false);
		isExpandData = new JetBoolean(this, "isExpandData", true);
		currentBlockIndex = new JetNumber(this, "currentBlockIndex", 0);
		itemsPerBlock = new JetNumber(this, "itemsPerBlock", -1);
		groupMask = new JetString(this, "GroupMask");
		underline = new JetBoolean(this, "Underline", false);
		grant = new JetString(this, "Grant");
		cascade = new JetBoolean(this, "Cascade", true);
		groups = new JetString(this, "Groups");
		roles = new JetString(this, "Roles");

		// the grouping is set through the group logic, not by another object
		groupBy.setCanChangeByOthers(false);
		blColumnName.setCanChangeByOthers(false);
		groupOrder.setCanChangeByOthers(false);
		groupType.setCanChangeByOthers(false);
		isExpandData.setCanChangeByOthers(false);
		// Stores 0 in SelectType after construction, replacing the value the enumeration was built
		// with.
		selectType.set(new Integer(0));
	}

	/**
	 * Copies the value of a group property into its runtime field.
	 */
	public void toPrimitive(String key) {
		// Because roles is the last property created, a null here means the call came before
		// initGroupFields finished, so every key is passed to the base class.
		if (roles == null) {
			// the properties are not made yet
			super.toPrimitive(key);
			return;
		}
		// Only keys with a runtime field are handled here. Any other key falls through to the base
		// class, including group properties without such a field, such as SortBy or TopN.
		if ("GroupBy".equals(key))
			sNGroupBy = groupBy.get();
		else if ("GroupOrder".equals(key))
			sNGroupOrder = groupOrder.get();
		else if ("GroupType".equals(key))
			iNGroupType = groupType.get();
		else if ("KeepOthers".equals(key))
			bNKeepOthers = keepOthers.get();
		else if ("OthersName".equals(key))
			sNOthersName = othersName.get();
		else if ("SpecialFunc".equals(key))
			iNSpecialFunc = specFunc.get();
		else if ("KeepGroupTogether".equals(key))
			bNKeepGroupTogether = keepGroupTogether.get();
		else if ("RepeatWhileGF".equals(key))
			bNRepeatWhileGF = repeatWhileGF.get();
		else if ("Grant".equals(key)) {
			// A null Grant property gives a null sNGrant, whatever get would return for it.
			sNGrant = grant.isNull() ? null : grant.get();
			// The name of the object driving Grant is kept in cFGrant and registered with
			// addPrimByF. With no driver, bFGrant is false and nothing is registered.
			cFGrant = (String) grant.getChangeByObject();
			bFGrant = cFGrant != null;
			if (bFGrant)
				addPrimByF(cFGrant, 0);
		} else if ("Cascade".equals(key)) {
			// Cascade follows the Grant pattern: its value is copied, then any driving object is
			// recorded and registered with addPrimByF.
			bNCascade = cascade.get();
			cFCascade = (String) cascade.getChangeByObject();
			bFCascade = cFCascade != null;
			if (bFCascade)
				addPrimByF(cFCascade, 0);
		} else
			super.toPrimitive(key);
	}

	/**
	 * A group is secured when any of Grant, Groups and Roles holds a value or is driven by a
	 * field.
	 */
	public boolean isSecurity() {
		// Cascade alone never makes a group secured; any one of Grant, Groups and Roles is enough.
		return isSet(grant) || isSet(groups) || isSet(roles);
	}

	/**
	 * A null property gives false, and a property driven by another object gives true whatever its
	 * value. For example, an empty Groups value that no object drives gives false.
	 */
	private static boolean isSet(JetString prop) {
		if (prop == null)
			return false;
		if (prop.isChangeByOther())
			return true;
		String value = prop.get();
		return !prop.isNull() && value != null && value.length() > 0;
	}

	/**
	 * The first group header panel of this group, or null.
	 */
	public JetRptGroupHeaderPanel getHeader() {
		// Children are scanned in order, so when there are several group header panels the
		// earliest one wins.
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetRptGroupHeaderPanel)
				return (JetRptGroupHeaderPanel) children.elementAt(i);
		}
		return null;
	}

	/**
	 * The group filters of this group.
	 */
	public Vector getGroupFilters() {
		// A new Vector is built on each call, empty when there are no filters; adding to it or
		// removing from it leaves the children unchanged.
		Vector filters = new Vector();
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetRptGroupFilter)
				filters.add(children.elementAt(i));
		}
		return filters;
	}

	/**
	 * Returns the first child implementing SpecialFunction in child order, or null.
	 */
	public SpecialFunction getSpecialFunction() {
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof SpecialFunction)
				return (SpecialFunction) children.elementAt(i);
		}
		return null;
	}

	/**
	 * Puts the special function in place of the current one (null only removes it) and returns
	 * the one removed, or null.
	 */
	public SpecialFunction setSpecialFunction(SpecialFunction aSpecialFunction) {
		// The current function is detached first, so the new one takes its place rather than
		// joining it.
		SpecialFunction old = getSpecialFunction();
		if (old != null)
			ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) old);
		if (aSpecialFunction != null) {
			// The new function is removed through the same logic before it is added, which
			// detaches it from wherever it is held first.
			ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) aSpecialFunction);
			ObjectLogicFactory.getBasicComponentLogic().add(this, (JetObject) aSpecialFunction);
		}
		return old;
	}

	public String getInstancePrefix() {
		return "GroupPanel";
	}

	public String getPrefix() {
		return JResource.getMessage("GroupPanel");
	}

	/**
	 * Maps each property name to a fixed index, from 0 for GroupOrder to 38 for Roles, set purely
	 * by the order of the puts below. Inserting a name shifts every later index. The 39 entries
	 * fit within the initial capacity of 40.
	 */
	private static final HashMap indecialMap = new HashMap(40);

	static {
		int i = 0;
		indecialMap.put("GroupOrder", new Integer(i++));
		indecialMap.put("itemsPerBlock", new Integer(i++));
		indecialMap.put("SpecialFunc", new Integer(i++));
		indecialMap.put("RepeatWhileGF", new Integer(i++));
		indecialMap.put("GroupMask", new Integer(i++));
		indecialMap.put("ShrinkFooter", new Integer(i++));
		indecialMap.put("GroupType", new Integer(i++));
		indecialMap.put("Name_", new Integer(i++));
		indecialMap.put("GroupBy", new Integer(i++));
		indecialMap.put("TopN", new Integer(i++));
		indecialMap.put("BLColumnName", new Integer(i++));
		indecialMap.put("BLSortBy", new Integer(i++));
		indecialMap.put("DisplayName", new Integer(i++));
		indecialMap.put("isExpandData", new Integer(i++));
		indecialMap.put("SpecialOperators", new Integer(i++));
		indecialMap.put("Grant", new Integer(i++));
		indecialMap.put("SelectStartPosition", new Integer(i++));
		indecialMap.put("Underline", new Integer(i++));
		indecialMap.put("TOCEnd", new Integer(i++));
		indecialMap.put("currentBlockIndex", new Integer(i++));
		indecialMap.put("SortOrder", new Integer(i++));
		indecialMap.put("AnchorDispValue", new Integer(i++));
		indecialMap.put("OthersName", new Integer(i++));
		indecialMap.put("SelectN", new Integer(i++));
		indecialMap.put("SpecialNames", new Integer(i++));
		indecialMap.put("SortBy", new Integer(i++));
		indecialMap.put("TOCBegin", new Integer(i++));
		indecialMap.put("KeepOthers", new Integer(i++));
		indecialMap.put("TOCAnchor", new Integer(i++));
		indecialMap.put("Cascade", new Integer(i++));
		indecialMap.put("SelectType", new Integer(i++));
		indecialMap.put("KeepGroupTogether", new Integer(i++));
		indecialMap.put("NeedTopN", new Integer(i++));
		indecialMap.put("SpecialOperands", new Integer(i++));
		indecialMap.put("Branch", new Integer(i++));
		indecialMap.put("SpecialOpNum", new Integer(i++));
		indecialMap.put("StyleName", new Integer(i++));
		indecialMap.put("Groups", new Integer(i++));
		indecialMap.put("Roles", new Integer(i++));
	}

	/**
	 * Returns the shared static map, so a change made by one caller would be seen by every group
	 * panel.
	 */
	public HashMap getIndecialMap() {
		return indecialMap;
	}

	/**
	 * Property groups for editing: Others, GroupLayout, TOC and Security, each listing the names
	 * of its properties.
	 */
	private static final HashVector propGrpsDesc = new HashVector(4);

	static {
		Vector v = new Vector(4);
		v.add("isExpandData");
		v.add("ShrinkFooter");
		v.add("currentBlockIndex");
		v.add("itemsPerBlock");
		propGrpsDesc.put("Others", v);
		v = new Vector(2);
		v.add("KeepGroupTogether");
		v.add("RepeatWhileGF");
		propGrpsDesc.put("GroupLayout", v);
		v = new Vector(2);
		v.add("TOCAnchor");
		v.add("AnchorDispValue");
		propGrpsDesc.put("TOC", v);
		v = new Vector(4);
		v.add("Grant");
		v.add("Cascade");
		v.add("Groups");
		v.add("Roles");
		propGrpsDesc.put("Security", v);
	}

	/**
	 * Null when the panel is not editable.
	 */
	public HashVector getPropGrpsDesc() {
		// All editable group panels receive the same static HashVector.
		if (bEditable)
			return propGrpsDesc;
		return null;
	}
}
