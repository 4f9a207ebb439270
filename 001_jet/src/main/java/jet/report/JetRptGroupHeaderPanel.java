/*
 * Models a report group header panel whose extra properties Group, GroupNumber and Repeat live
 * both as editable property objects and as plain fields. The constructor sets the default style
 * and reserves three primitive slots. setEditable creates the property objects, and only after
 * that does toPrimitive copy their values and any Repeat formula into the fields. setInt,
 * setPrimUnit and setChangeBy fill the same fields by key, and writePrim streams them after the
 * superclass properties. The getters answer from the fields, evaluating the Repeat formula against
 * a result when one is set, while static tables give each property an id, an index and an editor
 * group.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptGroupHeaderPanel extends JetRptHeaderPanel {
	//---------------------------------------------------------
	public JetBoolean repeatInDetail;
	//---------------------------------------------------------------
	//remove blank row when the group doesn't repeat.
	public JetBoolean removeBlankRow;
	//---------------------------------------------------------------
	//triggered properties
	private JetString group;
	public JetNumber groupNumber;
	public JetBoolean repeat;
	/**
	 * True when Repeat is driven by a formula; cFRepeat then holds that formula, and getRepeat
	 * evaluates it instead of returning bNRepeat.
	 */
	public boolean bFRepeat = false;
	public String cFRepeat;
	/**
	 * Starts empty, then is set from the parent in afterInit, from the Group property in
	 * toPrimitive, or through setPrimUnit.
	 */
	private String groupBy = "";
	public int iNGroupNumber;
	public boolean bNRepeat;
	//---------------------------------------------------------
	private boolean primPropsAdded = false;
	private Hashtable triggerPrimProps = new Hashtable();
	//--------------------------------------
	//ids of the triggered properties.
	private static Hashtable triggerPropIds = new Hashtable();
	/**
	 * Shared by all instances, this table maps each triggered property name to the id used by the
	 * switch statements in toPrimitive, setInt, setPrimUnit and setChangeBy; the ids must match
	 * the ones getPrimProp adds.
	 */
	static
	{
		triggerPropIds.put("Group", new Integer(84));
		triggerPropIds.put("GroupNumber", new Integer(85));
		triggerPropIds.put("Repeat", new Integer(83));
	}
	//--------------------------------------

	/**
	 * Creates an empty <CODE>JetRptGroupHeaderPanel</CODE> class.
	 **/
	public JetRptGroupHeaderPanel() {
		super();
		setObjectType(515);
		//----------------------------
		initDefaultStyle();
		//--------
		//reserve room for the Group, GroupNumber and Repeat properties.
		primProSize += 3;
	}
	//---------------------------------------------------------------
	/**
	 * Adds the triggered properties GroupNumber, Repeat and Group.
	 * @return
	 */
	public Hashtable getPrimProp()
	{
		// On the first call this takes the table from the superclass and adds the three triggered
		// ids to it; every later call returns the cached table without calling the superclass
		// again.
		if (!primPropsAdded)
		{
			primPropsAdded = true;
			triggerPrimProps = super.getPrimProp();
			triggerPrimProps.put("Group",new Integer(84));
			triggerPrimProps.put("GroupNumber",new Integer(85));
			triggerPrimProps.put("Repeat",new Integer(83));
		}
		return triggerPrimProps;
	}
	//---------------------------------------------------------------
	/**
	 * Switch the edit status.
	 */
	public void setEditable()
	{
		super.setEditable();
		// The triggered property objects exist only from here on, and toPrimitive does nothing
		// while repeat is still null.
		createProperties();
	}
	//---------------------------------------------------------------------
	/**
	 * Reads the triggered property values by their ids.
	 * @param key	String
	 */
	public void toPrimitive(String key)
	{
		// repeat is null until setEditable has run, so before that every key is ignored, including
		// keys the superclass would handle.
		if (repeat != null)
		{
			Integer id= null;
			int iID = 0;
			String cFun = null;
			id = (Integer)triggerPropIds.get(key);
			// Keys other than Group, GroupNumber and Repeat are handed to the superclass.
			if (id == null)
			{
				super.toPrimitive(key);
				return;
			}
			iID = id.intValue();
			switch(iID)
			{
				case 83:
					// Reads both the plain value and any formula on Repeat; a non-null formula
					// switches getRepeat to formula evaluation and is registered below under id
					// 83.
					bNRepeat = repeat.get();
					cFRepeat = (String)repeat.getChangeByObject();
					bFRepeat = cFRepeat != null;
					if (bFRepeat) cFun = cFRepeat;
					break;
				case 84:
					groupBy = group.get();
					break;
				case 85:
					iNGroupNumber = groupNumber.get();
			}
			// Only the Repeat case sets cFun, so only a Repeat formula is registered through
			// addPrimByF.
			if (cFun != null)
			{
				addPrimByF(cFun,iID);
			}
		}

	}
	//---------------------------------------------------------
	/**
	 * Returns the instance prefix of this panel.
	 */
	public String getInstancePrefix()
	{
		return "GroupHeaderPanel";
	}
	/**
	 * Returns the name prefix of this object.
	 */
	public String getPrefix()
	{
		return JResource.getMessage("GroupHeaderPanel");
	}
	/**
	 * Takes the group name from the parent group panel.
	 */
	public void afterInit()
	{
		// Runs the superclass setup first, then copies the group name from the parent, which must
		// be a JetRptGroupPanel or the cast throws ClassCastException.
		super.afterInit();
		//--------------------------------
		//get the group name.
		groupBy = ((JetRptGroupPanel)getParent()).sNGroupBy;
	}
	/**
	 * @param n JRObjectResult
	 * @return String
	 */
	public String getGroup(JRObjectResult n)
	{
		// The result argument is not used; the name is the one stored on this panel.
		return groupBy;
	}
	//----------------------------------------------------------
	/**
	 * get the group number.
	 */
	public int getGroupNumber(JRObjectResult n)
	{
		return iNGroupNumber;
	}
	//-------------------------------------------------
	/**
	 * get repeat.
	 */
	public boolean getRepeat(JRObjectResult n)
	{
		// Without a formula this returns the stored flag: bFRepeat false and bNRepeat true gives
		// true whatever n holds. With a formula it evaluates cFRepeat through n, passing bNRepeat
		// along.
		return !bFRepeat?bNRepeat:n.getBoolean(cFRepeat,bNRepeat);
	}
	public boolean getRepeat(JRObjectResult n,Record record)
	{
		// Same choice as above, but the formula is evaluated for the given record.
		return !bFRepeat?bNRepeat:n.getBoolean(cFRepeat,record,bNRepeat);
	}
	//--------------------------------------------------------------
	/**
	 * Sets the triggered property values by their ids.
	 * @param key	String
	 * @param value	int
	 * @param unitType	int
	 */
	public void setInt(String key,int value,int unitType)
	{
		boolean done = false;
		Integer id= null;
		int iID = 0;
		id = (Integer)triggerPropIds.get(key);
		if (id != null) iID = id.intValue();
		else
		{
			super.setInt(key,value,unitType);
		}
		// Repeat (83) turns any non-zero value into true, so 0 gives false and 1 or -1 gives true,
		// while GroupNumber (85) stores the value as is.
		switch(iID)
		{
			case 83:
				bNRepeat = value!=0;
				done = true;
				break;
			case 85:
				iNGroupNumber = value;
				done = true;
				break;
		}
		// Group, whose id has no case in this switch, is passed to the superclass.
		if (!done) super.setInt(key,value,unitType);
	}
	//--------------------------------------------------------------
	/**
	 * @param prop	String
	 * @param v	String
	 */
	public void setPrimUnit(String prop,String v)
	{
		boolean done = false;
		Integer id= null;
		int iID = 0;
		id = (Integer)triggerPropIds.get(prop);
		if (id != null) iID = id.intValue();
		else
		{
			super.setPrimUnit(prop,v);
		}
		switch(iID)
		{
			// Only Group takes a string here; Repeat and GroupNumber go to the superclass even
			// though they have ids.
			case 84:
				groupBy = v;
				done = true;
				break;
		}
		if (!done) super.setPrimUnit(prop,v);
	}
	//--------------------------------------------------------------
	/**
	 * Sets the formula of a triggered property by its id.
	 * @param prop	String
	 * @param cFun	String
	 */
	public void setChangeBy(String prop,String cFun)
	{
		boolean done = false;
		Integer id= null;
		int iID = 0;
		id = (Integer)triggerPropIds.get(prop);
		if (id != null) iID = id.intValue();
		else
		{
			super.setChangeBy(prop,cFun);
		}
		switch(iID)
		{
			// Only Repeat accepts a formula here. It becomes the value getRepeat evaluates and is
			// registered with addPrimByF under id 83, while formulas for Group or GroupNumber go
			// to the superclass.
			case 83:
				bFRepeat = true;
				cFRepeat = cFun;
				done = true;
				break;
		}
		if (!done) super.setChangeBy(prop,cFun);
		else addPrimByF(cFun,iID);
	}
	//--------------------------------------------------------------
	public short writePrim(short i, HashVector hashp, DataOutput s) throws IOException
	{
		// Writes the superclass properties first, then Group, GroupNumber and Repeat, each under
		// the number recorded for its name in hashp. A name seen for the first time takes the next
		// free number i, which is then advanced. For example, if the superclass returns 10 and
		// hashp holds none of the three names, they get 10, 11 and 12, and 13 is returned.
		Short iProp = null;
		int id;
		//---------------------------------
		//write to stream the parent properties first.
		i = super.writePrim(i,hashp,s);
		//----------------------------
		//write the group property
		iProp = (Short)hashp.get("Group");
		// A number is assigned only once per hashp, so every panel written with the same map
		// reuses it and adds nothing to i for these names.
		if (iProp == null)
		{
			id = i++;
			iProp = new Short((short)id);
			hashp.put("Group",iProp);
		}
		WriterTool.writePrimString(iProp,false,groupBy,null,s);
		//----------------------------
		//write the group number property
		iProp = (Short)hashp.get("GroupNumber");
		if (iProp == null)
		{
			id = i++;
			iProp = new Short((short)id);
			hashp.put("GroupNumber",iProp);
		}
		WriterTool.writePrimUnit(iProp,false,iNGroupNumber,null,s,5);
		//----------------------------
		//write the repeat property
		iProp = (Short)hashp.get("Repeat");
		if (iProp == null)
		{
			id = i++;
			iProp = new Short((short)id);
			hashp.put("Repeat",iProp);
		}
		WriterTool.writePrimBool(iProp,false,bNRepeat,null,s);
		//-----------------------
		return i;
	}
	//----------------------------------
	public HashMap getIndecialMap()
	{
		// Returns the static table, so every instance sees the same map.
		return indecialMap;
	}
	//---------------------------------------------------
	private static final HashMap indecialMap = new HashMap(79);
	static
	{
		// Indices follow insertion order from 0, so BranchIdx gets 0, GroupNumber 28 and OnNewPage
		// 55; inserting or moving an entry shifts every index after it.
		int index = 0;
		indecialMap.put("BranchIdx",new Integer(index++));
		indecialMap.put("border-bottom-width",new Integer(index++));
		indecialMap.put("RTFID",new Integer(index++));
		indecialMap.put("Suppressed",new Integer(index++));
		indecialMap.put("SuppressedIfNoRecords",new Integer(index++));
		indecialMap.put("ChildStyle",new Integer(index++));
		indecialMap.put("AnchorDispValue",new Integer(index++));
		indecialMap.put("padding-top",new Integer(index++));
		indecialMap.put("UDORenderName",new Integer(index++));
		indecialMap.put("ExportToXLS",new Integer(index++));
		indecialMap.put("padding-bottom",new Integer(index++));
		indecialMap.put("LeftLine",new Integer(index++));
		indecialMap.put("ExportToCSV",new Integer(index++));
		indecialMap.put("border-right-width",new Integer(index++));
		indecialMap.put("DisplayName",new Integer(index++));
		indecialMap.put("clear",new Integer(index++));
		indecialMap.put("margin-right",new Integer(index++));
		indecialMap.put("SuppressBlankSection",new Integer(index++));
		indecialMap.put("Width",new Integer(index++));
		indecialMap.put("Shadow",new Integer(index++));
		indecialMap.put("FillWholePage",new Integer(index++));
		indecialMap.put("Invisible",new Integer(index++));
		indecialMap.put("BorderColor",new Integer(index++));
		indecialMap.put("MergeToNextPanel",new Integer(index++));
		indecialMap.put("Background",new Integer(index++));
		indecialMap.put("padding-left",new Integer(index++));
		indecialMap.put("ObjectIndex",new Integer(index++));
		indecialMap.put("Underlay",new Integer(index++));
		indecialMap.put("GroupNumber",new Integer(index++));
		indecialMap.put("TopLine",new Integer(index++));
		indecialMap.put("ShadowColor",new Integer(index++));
		indecialMap.put("Y",new Integer(index++));
		indecialMap.put("float",new Integer(index++));
		indecialMap.put("X",new Integer(index++));
		indecialMap.put("Alignment",new Integer(index++));
		indecialMap.put("padding-right",new Integer(index++));
		indecialMap.put("border-left-color",new Integer(index++));
		indecialMap.put("ShowBottomLine",new Integer(index++));
		indecialMap.put("border-top-color",new Integer(index++));
		indecialMap.put("RepeatInDetailPanel",new Integer(index++));
		indecialMap.put("margin-top",new Integer(index++));
		indecialMap.put("UDOName",new Integer(index++));
		indecialMap.put("z-order",new Integer(index++));
		indecialMap.put("BottomLine",new Integer(index++));
		indecialMap.put("TOCAnchor",new Integer(index++));
		indecialMap.put("refMode",new Integer(index++));
		indecialMap.put("CanCrossPage",new Integer(index++));
		indecialMap.put("margin-left",new Integer(index++));
		indecialMap.put("Height",new Integer(index++));
		indecialMap.put("BorderWidth",new Integer(index++));
		indecialMap.put("margin-bottom",new Integer(index++));
		indecialMap.put("Label",new Integer(index++));
		indecialMap.put("Repeat",new Integer(index++));
		indecialMap.put("Group",new Integer(index++));
		indecialMap.put("RemoveBlankRow",new Integer(index++));
//---------------------------
		indecialMap.put("OnNewPage",new Integer(index++));
		indecialMap.put("position",new Integer(index++));
		indecialMap.put("border-left-width",new Integer(index++));
		indecialMap.put("border-bottom-color",new Integer(index++));
		indecialMap.put("Name_",new Integer(index++));
		indecialMap.put("border-top-width",new Integer(index++));
		indecialMap.put("ExternalCSSClassValue",new Integer(index++));
		indecialMap.put("UDOResultName",new Integer(index++));
		indecialMap.put("id",new Integer(index++));
		indecialMap.put("Style",new Integer(index++));
		indecialMap.put("RightLine",new Integer(index++));
		indecialMap.put("RecordLocation",new Integer(index++));
		indecialMap.put("WebStyleGroup",new Integer(index++));
		indecialMap.put("dataInherit",new Integer(index++));
		indecialMap.put("display",new Integer(index++));
		indecialMap.put("border-right-color",new Integer(index++));
		indecialMap.put("WebStyleName",new Integer(index++));
		indecialMap.put("ColumnIndex",new Integer(index++));
		indecialMap.put("RunTimeInstName",new Integer(index++));
		indecialMap.put("StyleName",new Integer(index++));
		indecialMap.put("dataSet",new Integer(index++));
		indecialMap.put("class",new Integer(index++));
		indecialMap.put("RowIndex",new Integer(index++));
		indecialMap.put("ExportToDHTML",new Integer(index++));
		indecialMap.put("Lang",new Integer(index++));
		indecialMap.put("ExternalStyle",new Integer(index++));
		indecialMap.put("ExternalID",new Integer(index++));
	};

	//----------------------------------
	private void initDefaultStyle()
	{
		// Both flags start false.
		repeatInDetail = new JetBoolean(this, "RepeatInDetailPanel", false);
		removeBlankRow = new JetBoolean(this, "RemoveBlankRow", false);
		//--------------------------
		style.setDefault(GROUPHEADERPANEL_STL);
		// Makes sure GROUPHEADERPANEL_STL is in the style list. A missing list becomes a
		// one-element list, and an existing list gets the style at position 0 only if it is
		// absent, so a list that already holds it keeps its order.
		if(style.getList()==null)
		{
			Vector v = new Vector();
			v.add(GROUPHEADERPANEL_STL);
			style.setList(v);
		}
		else
			if(!style.getList().contains(GROUPHEADERPANEL_STL))
			{
				style.getList().insertElementAt(GROUPHEADERPANEL_STL, 0);
			}
		//--------------------------
	}
	//--------------------------
	private void createProperties()
	{
		// Called from setEditable, this replaces any existing property objects with new ones bound
		// to this panel.
		group = new JetString(this,"Group");
		groupNumber = new JetNumber(this,"GroupNumber");
		repeat = new JetBoolean(this,"Repeat");
	}
	//----------------------------------------------------------
	private static final HashVector propGroups = new HashVector(5);

	/**
	 * Maps each editor group name to the property names shown in it; Repeat is listed under
	 * Others, while Group and GroupNumber appear in no group.
	 */
	static
	{
		String s = null;
		Vector v = null;
		//--Geometry
		s = "Geometry";
		v = new Vector(2);
		v.add("Width");
		v.add("Height");
		propGroups.put(s,v);
		//--Color
		s = "Color";
		v = new Vector(1);
		v.add("Background");
		propGroups.put(s,v);
		//--CSS
		s = "CSS";
		v = new Vector(2);
		v.add("Style");
		v.add("class");
		propGroups.put(s,v);
		//-- Props
		s = "Others";
		v = new Vector(18);
		v.add("ExportToDHTML");
		v.add("Invisible");
		v.add("Suppressed");
		v.add("SuppressedIfNoRecords");
        v.add("RecordLocation");
        v.add("ExportToCSV");
        v.add("ExportToXLS");
        v.add("MergeToNextPanel");
        v.add("RepeatInDetailPanel");
        v.add("RemoveBlankRow");
        v.add("Label");
        v.add("OnNewPage");
        v.add("Underlay");
        v.add("CanCrossPage");
        v.add("SuppressBlankSection");
        v.add("FillWholePage");
        v.add("ShowBottomLine");
        //--------------------------------
        v.add("Repeat");
		//--------------------------------
		propGroups.put(s,v);
		//--Border
		s = "Border";
		v = new Vector(6);
		v.add("BorderWidth");
		v.add("TopLine");
		v.add("BottomLine");
		v.add("LeftLine");
		v.add("RightLine");
		v.add("BorderColor");
		propGroups.put(s,v);
		//--Accessibility
		s = "Accessibility";
		v = new Vector(4);
		v.add("ExternalCSSClassValue");
		v.add("ExternalID");
		v.add("ExternalStyle");
		v.add("Lang");
		propGroups.put(s,v);
	}
	/**
	 * Returns the property groups shown while editing, or null when not editable.
	 * @return
	 */
	public HashVector getPropGrpsDesc()
	{
		if (bEditable) return propGroups;
		return null;
	}
}
