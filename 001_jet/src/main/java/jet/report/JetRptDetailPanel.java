/*
 * Defines the detail section of a report layout, which keeps three tiling and caching switches in
 * two forms: editable JetBoolean properties and plain boolean flags read at run time. The editable
 * properties exist only after setEditable, and toPrimitive copies their values into the flags,
 * while setInt writes the flags straight from integers keyed by property name. Both paths use one
 * shared table that maps the three property names to integer ids. The class also copies the panel
 * with the body objects pinned to it, and picks out database-field children by object type 258 and
 * by their prev/next links. Two static tables give each property name an index and group property
 * names into categories for editing.
 */
package jet.report;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetVector;
import jet.datastream.JRObjectResult;
import jet.util.HashVector;

public class JetRptDetailPanel extends JetRptSection {

    /**
     * Edit-time property for tiling; null until initToggleProps runs from setEditable.
     */
    public JetBoolean tileDetail;
    public JetBoolean tileHorizontal;
    /**
     * Also used by toPrimitive as the sign that the toggle properties have been created.
     */
    public JetBoolean cache;

    /**
     * Flags read by the run-time getters; their defaults match those given to the JetBoolean
     * properties in initToggleProps.
     */
    public boolean bNTileDetailSection = false;
    public boolean bNTileHorizontal    = true;
    public boolean bNCache;

    /**
     * primProps is built once on the first getPrimProp call; until then it holds an empty table
     * that is then replaced.
     */
    private boolean        primPropsLoaded = false;
    private Hashtable      primProps       = new Hashtable();
    /**
     * Shared by all instances; toPrimitive and setInt look a property name up here to choose which
     * flag to write.
     */
    private static Hashtable sectionIds    = new Hashtable();

    static {
        sectionIds.put("TileDetailSection", new Integer(19));
        sectionIds.put("TileHorizontal",    new Integer(18));
        sectionIds.put("CacheSection",      new Integer(148));
    }

    public JetRptDataSourceProperty dataSource;
    public JetNumber currentBlockIndex;
    public JetNumber itemsPerBlock;
    public JetVector bindingBackgroundColor;
    public JetBoolean removeBlankRow;
	/**
	 * Plain flags that are only set and read through their accessors below.
	 */
	private boolean recycled;
	private boolean refreshed;

    /**
     * Builds the always-present properties first; the toggle properties are left null until the
     * panel is made editable.
     */
    public JetRptDetailPanel()
    {
        initFields();
        iNHeight = convertSize(60);
        setObjectType(519);
    }

    /**
     * On the first call this takes the table returned by super, adds the same three name-to-id
     * entries as sectionIds, and keeps it; later calls return that same table unchanged.
     */
    public Hashtable getPrimProp()
    {
        if (!primPropsLoaded)
        {
            primPropsLoaded = true;
            primProps = super.getPrimProp();
            primProps.put("TileDetailSection", new Integer(19));
            primProps.put("TileHorizontal",    new Integer(18));
            primProps.put("CacheSection",      new Integer(148));
        }
        return primProps;
    }

    /**
     * The toggle properties must be created after the parent's editable setup, because toPrimitive
     * does nothing until cache is non-null.
     */
    public void setEditable() {
        super.setEditable();
        initToggleProps();
    }

    /**
     * Copies an edited toggle value into its plain flag, for example a "CacheSection" property set
     * to true gives bNCache = true; names not in sectionIds go to super. When the panel was never
     * made editable, the method returns without doing anything, not even the super call.
     */
    public void toPrimitive(String prop) {
        // the toggle properties only exist once the panel has been made editable
        if (cache != null) {
            int v = 0;
            int instID = 0;
            String s = null;
            Integer INT = (Integer) sectionIds.get(prop);
            if (INT == null) {
                super.toPrimitive(prop);
                return;
            }
            instID = INT.intValue();
            switch (instID) {
                case 19:
                    bNTileDetailSection = tileDetail.get();
                    break;
                case 18:
                    bNTileHorizontal = tileHorizontal.get();
                    break;
                case 148:
                    bNCache = cache.get();
                    break;
                default:
                    break;
            }
            if (s != null) {
                addPrimByF(s, instID);
            }
        }
    }

	public String getInstancePrefix() {
		return "DetailPanel";
	}

	public String getPrefix() {
		return JResource.getMessage("DetailPanel");
	}

    /**
     * Each getter returns the stored flag and does not read the obj argument.
     */
    public boolean getTileDetailSection(JRObjectResult obj) {
        return bNTileDetailSection;
    }

    public boolean getTileHorizontal(JRObjectResult obj) {
        return bNTileHorizontal;
    }

    public boolean getCacheSection(JRObjectResult obj) {
        return bNCache;
    }

    /**
     * For a name in sectionIds the flag becomes true for any non-zero value, for example
     * setInt("TileHorizontal", 0, t) sets bNTileHorizontal to false and setInt("CacheSection", 2,
     * t) sets bNCache to true.
     */
    public void setInt(String key, int value, int intType) {
        boolean oth = false;
        int type = 0;
        Integer INT = (Integer) sectionIds.get(key);
        if (INT != null) type = INT.intValue();
        else {
            super.setInt(key, value, intType);
        }
        switch (type) {
            case 19:
                bNTileDetailSection = value != 0;
                oth = true;
                break;
            case 18:
                bNTileHorizontal = value != 0;
                oth = true;
                break;
            case 148:
                bNCache = value != 0;
                oth = true;
                break;
        }
        if (!oth)    super.setInt(key, value, intType);
    }

    /**
     * Duplicates this panel together with the body objects attached to it at both top and bottom.
     */
    public Vector dupWithShape() {
        // The result holds the copied panel first, then the copied body objects in reverse body
        // order, because the scan below runs from the last index down.
        Vector result = new Vector();
        JetRptReportPanel panel = JetRptReportPanel.getReportPanel(this);
        // The deep copy keeps this panel's instance name, so the copy can stand in for the
        // original by name.
        JetRptDetailPanel detail = (JetRptDetailPanel)deepDup();
        detail.setInstName(getInstName());
        result.addElement(detail);
        Vector objects = panel.getBodyObjects();
        JetRptGeometryObject o1;
        int i = objects.size();
        Object top, bottom;
        top = bottom = null;
        while (--i >= 0) {
            o1 =(JetRptGeometryObject)objects.elementAt(i);
            top = o1.oNTopAttach;
            bottom = o1.oNBottomAttach;
            // Only objects attached to this panel at both edges are copied; an object attached at
            // one edge only is left out.
            if (top == this && bottom == this) {
                JetRptGeometryObject dup = (JetRptGeometryObject)o1.deepDup();
                dup.setInstName(o1.getInstName());
                // Both the attach properties and the raw attach fields are pointed at the new
                // panel, so the copy does not refer back to this one.
                if (dup.topAttach != null)
                    dup.topAttach.setObject((JetObject)detail);
                if (dup.bottomAttach != null)
                    dup.bottomAttach.setObject((JetObject)detail);
                dup.oNTopAttach = detail;
                dup.oNBottomAttach = detail;
                result.addElement(dup);
            }
        }
        return result;
    }

	public void setRecycled(boolean b)
	{
		recycled = b;
	}

	public boolean canBeRecycled()
	{
		return recycled;
	}

	public void setRefreshed(boolean b)
	{
		refreshed = b;
	}

	public boolean isRefreshed()
	{
		return refreshed;
	}

	/**
	 * Returns null when fieldNames is null. Otherwise it returns the matching children in the
	 * order of fieldNames and skips names with no match. For example, names {"a","b","c"} with
	 * children named a and b give [a, b].
	 */
	public JetRptDBField[] getDBFields(String[] fieldNames)
	{
		JetRptDBField[] fields = null;
		if(fieldNames != null)
		{
			int fieldNum = fieldNames.length;
			Vector v = getChildren();
			Vector newV = new Vector();
			Hashtable table = new Hashtable();
			JetObject obj = null;
			// Children are scanned from the end, so when two type-258 children share a name, the
			// one with the highest index wins.
			for(int i=v.size()-1; i>=0 && fieldNum>=0; i--)
			{
				obj = (JetObject)v.elementAt(i);
				if(obj instanceof JRObjectTemplate)
				{
					if(((JRObjectTemplate)obj).getObjectType() == 258)
					{
						for(int j=fieldNames.length-1; j>=0; j--)
						{
							// containsKey keeps the first match for a name and ignores later ones.
							if(obj.getInstName().equals(fieldNames[j]) && !table.containsKey(fieldNames[j]))
							{
								table.put(fieldNames[j], obj);
								fieldNum--;
								break;
							}
						}
					}
				}
			}
			// A pass over the names restores the caller's order; a name that appears twice in
			// fieldNames yields the same child twice.
			for(int i=0; i<fieldNames.length; i++)
			{
				obj = (JetObject)table.get(fieldNames[i] );
				if(obj != null)
				{
					newV.addElement(obj);
				}
			}
			fields = new JetRptDBField[newV.size()];
			newV.copyInto(fields);
		}
		return fields;
	}

	/**
	 * Collects the names of type-258 children, in child order, that are neither summary nor
	 * formula and have no prev or next link.
	 */
	public Vector getMessyDBFields()
	{
		Vector v = getChildren();
		Vector newV = new Vector();
		JetObject obj = null;
		JetRptDBField dbfield = null;
		for(int i=0; i<v.size(); i++)
		{
			obj = (JetObject)v.elementAt(i);
			if(obj instanceof JRObjectTemplate)
			{
				if(((JRObjectTemplate)obj).getObjectType() == 258)
				{
					dbfield = (JetRptDBField)obj;
					if(!dbfield.beSummary() && !dbfield.beFormula() && (dbfield.prev.getObject() == null) && (dbfield.next.getObject() == null))
					{
						newV.addElement(dbfield.getInstName());
					}
				}
			}
		}
		return newV;
	}

	/**
	 * This method returns the chain of the relative fields
	 */
	public Vector getRelativeDBFields()
	{
		// Only the chain that holds the first linked field is returned. Another separate chain
		// among the children is not included.
		Vector v = getChildren();
		Vector newV = new Vector();
		JetObject obj = null;
		JetRptDBField dbfield = null;
		for(int i=0; i<v.size(); i++)
		{
			obj = (JetObject)v.elementAt(i);
			if(obj instanceof JRObjectTemplate)
			{
				if(((JRObjectTemplate)obj).getObjectType() == 258)
				{
					dbfield = (JetRptDBField)obj;
					// When a linked, non-summary, non-formula field is found, the loop stops and
					// dbfield keeps it. Each unlinked one clears dbfield, so with no linked field
					// the result is an empty Vector.
					if(!dbfield.beSummary() && !dbfield.beFormula() && ((dbfield.prev.getObject() != null) || (dbfield.next.getObject() != null)))
					{
						break;
					}
					else
					{
						dbfield = null;
					}
				}
			}
		}
		if(dbfield != null)
		{
			// The found field may sit in the middle of its chain, so the code walks prev links
			// back to the head before collecting names along next.
			while(dbfield.prev.getObject() != null)
			{
				dbfield = (JetRptDBField)dbfield.prev.getObject();
			}
			do
			{
				newV.addElement(dbfield.getInstName());
			}while((dbfield = (JetRptDBField)dbfield.next.getObject()) != null);
		}
		return newV;
	}
	/**
	 * Returns the shared static map itself, not a copy.
	 */
	public HashMap getIndecialMap()
	{
		return beFormula;
	}

    /**
     * Maps each property name to its insertion position counting from 0, for example "BranchIdx"
     * to 0, "border-bottom-width" to 1 and "CacheSection" to 17.
     */
    private static final HashMap beFormula = new HashMap(82);
    static {
        int index=0;
        beFormula.put("BranchIdx", new Integer(index++));
        beFormula.put("border-bottom-width", new Integer(index++));
        beFormula.put("RTFID", new Integer(index++));
        beFormula.put("Suppressed", new Integer(index++));
        beFormula.put("SuppressedIfNoRecords", new Integer(index++));
        beFormula.put("ChildStyle", new Integer(index++));
        beFormula.put("AnchorDispValue", new Integer(index++));
        beFormula.put("padding-top", new Integer(index++));
        beFormula.put("UDORenderName", new Integer(index++));
        beFormula.put("ExportToXLS", new Integer(index++));
        beFormula.put("padding-bottom", new Integer(index++));
        beFormula.put("itemsPerBlock", new Integer(index++));
        beFormula.put("LeftLine", new Integer(index++));
        beFormula.put("ExportToCSV", new Integer(index++));
        beFormula.put("BindingBackgroundColor", new Integer(index++));
        beFormula.put("border-right-width", new Integer(index++));
        beFormula.put("DisplayName", new Integer(index++));
        beFormula.put("CacheSection", new Integer(index++));
        beFormula.put("TileDetailSection", new Integer(index++));
        beFormula.put("clear", new Integer(index++));
        beFormula.put("margin-right", new Integer(index++));
        beFormula.put("SuppressBlankSection", new Integer(index++));
        beFormula.put("Width", new Integer(index++));
        beFormula.put("Shadow", new Integer(index++));
        beFormula.put("TileHorizontal", new Integer(index++));
        beFormula.put("FillWholePage", new Integer(index++));
        beFormula.put("currentBlockIndex", new Integer(index++));
        beFormula.put("Invisible", new Integer(index++));
        beFormula.put("BorderColor", new Integer(index++));
        beFormula.put("MergeToNextPanel", new Integer(index++));
        beFormula.put("Background", new Integer(index++));
        beFormula.put("padding-left", new Integer(index++));
        beFormula.put("ObjectIndex", new Integer(index++));
        beFormula.put("Underlay", new Integer(index++));
        beFormula.put("TopLine", new Integer(index++));
        beFormula.put("ShadowColor", new Integer(index++));
        beFormula.put("Y", new Integer(index++));
        beFormula.put("float", new Integer(index++));
        beFormula.put("X", new Integer(index++));
        beFormula.put("Alignment", new Integer(index++));
        beFormula.put("padding-right", new Integer(index++));
        beFormula.put("border-left-color", new Integer(index++));
        beFormula.put("ShowBottomLine", new Integer(index++));
        beFormula.put("border-top-color", new Integer(index++));
        beFormula.put("margin-top", new Integer(index++));
        beFormula.put("UDOName", new Integer(index++));
        beFormula.put("z-order", new Integer(index++));
        beFormula.put("BottomLine", new Integer(index++));
        beFormula.put("TOCAnchor", new Integer(index++));
        beFormula.put("refMode", new Integer(index++));
        beFormula.put("CanCrossPage", new Integer(index++));
        beFormula.put("margin-left", new Integer(index++));
        beFormula.put("Height", new Integer(index++));
        beFormula.put("BorderWidth", new Integer(index++));
        beFormula.put("DataSource", new Integer(index++));
        beFormula.put("margin-bottom", new Integer(index++));
        beFormula.put("Label", new Integer(index++));
        beFormula.put("RemoveBlankRow", new Integer(index++));
        beFormula.put("OnNewPage", new Integer(index++));
        beFormula.put("position", new Integer(index++));
        beFormula.put("border-left-width", new Integer(index++));
        beFormula.put("border-bottom-color", new Integer(index++));
        beFormula.put("Name_", new Integer(index++));
        beFormula.put("border-top-width", new Integer(index++));
        beFormula.put("ExternalCSSClassValue", new Integer(index++));
        beFormula.put("UDOResultName", new Integer(index++));
        beFormula.put("id", new Integer(index++));
        beFormula.put("Style", new Integer(index++));
        beFormula.put("RightLine", new Integer(index++));
        beFormula.put("RecordLocation", new Integer(index++));
        beFormula.put("WebStyleGroup", new Integer(index++));
        beFormula.put("dataInherit", new Integer(index++));
        beFormula.put("display", new Integer(index++));
        beFormula.put("border-right-color", new Integer(index++));
        beFormula.put("WebStyleName", new Integer(index++));
        beFormula.put("ColumnIndex", new Integer(index++));
        beFormula.put("RunTimeInstName", new Integer(index++));
        beFormula.put("StyleName", new Integer(index++));
        beFormula.put("dataSet", new Integer(index++));
        beFormula.put("class", new Integer(index++));
        beFormula.put("RowIndex", new Integer(index++));
        beFormula.put("ExportToDHTML", new Integer(index++));
        beFormula.put("Lang", new Integer(index++));
        beFormula.put("ExternalStyle", new Integer(index++));
        beFormula.put("ExternalID", new Integer(index++));
    }

    /**
     * Groups property names into named categories such as Geometry, Color, CSS, Others, Border and
     * Accessibility; getPropGrpsDesc hands it out only while the panel is editable.
     */
    private static final HashVector beSummary = new HashVector(5);
    static {
        Vector GeometryVec = new Vector(2);
        String Geometry = "Geometry";
        GeometryVec.add("Width");
        GeometryVec.add("Height");

        beSummary.put(Geometry, GeometryVec);

        Vector ColorVec = new Vector(1);
        String Color = "Color";
        ColorVec.add("Background");

        beSummary.put(Color, ColorVec);

        Vector CSSVec = new Vector(3);
        String CSS = "CSS";
        CSSVec.add("Style");
        CSSVec.add("class");

        beSummary.put(CSS, CSSVec);

        Vector OthersVec = new Vector(20);
        String Others = "Others";
        OthersVec.add("ExportToDHTML");
        OthersVec.add("Invisible");
        OthersVec.add("Suppressed");
        OthersVec.add("SuppressedIfNoRecords");
        OthersVec.add("RecordLocation");
        OthersVec.add("ExportToCSV");
        OthersVec.add("ExportToXLS");
        OthersVec.add("RemoveBlankRow");
        OthersVec.add("Label");
        OthersVec.add("OnNewPage");
        OthersVec.add("Underlay");
        OthersVec.add("CanCrossPage");
        OthersVec.add("SuppressBlankSection");
        OthersVec.add("FillWholePage");
        OthersVec.add("ShowBottomLine");
        OthersVec.add("TileDetailSection");
        OthersVec.add("TileHorizontal");
        OthersVec.add("CacheSection");
        OthersVec.add("currentBlockIndex");
        OthersVec.add("itemsPerBlock");

        beSummary.put(Others, OthersVec);

        Vector BorderVec = new Vector(6);
        String Border = "Border";
        BorderVec.add("BorderWidth");
        BorderVec.add("TopLine");
        BorderVec.add("BottomLine");
        BorderVec.add("LeftLine");
        BorderVec.add("RightLine");
        BorderVec.add("BorderColor");

        beSummary.put(Border, BorderVec);

        Vector AccessibilityVec = new Vector(4);
        String Accessibility = "Accessibility";
        AccessibilityVec.add("ExternalCSSClassValue");
        AccessibilityVec.add("ExternalID");
        AccessibilityVec.add("ExternalStyle");
        AccessibilityVec.add("Lang");

        beSummary.put(Accessibility, AccessibilityVec);
    }

    /**
     * currentBlockIndex starts at 0 and itemsPerBlock at -1. dataSource is marked transient.
     */
    private void initFields() {
        dataSource = new JetRptDataSourceProperty(this, "DataSource");
        currentBlockIndex = new JetNumber(this, "currentBlockIndex", 0);
        itemsPerBlock = new JetNumber(this, "itemsPerBlock", -1);
        bindingBackgroundColor = new JetVector(this,"BindingBackgroundColor");
        removeBlankRow = new JetBoolean(this, "RemoveBlankRow", false);
        dataSource.setTransient(true);
    }

    /**
     * Sets the defaults false, true and false to match the plain flags. It stops other objects
     * from changing the toggles, gives each toggle its own edit flag, and resets the height
     * property to the same converted 60 used by the constructor.
     */
    private void initToggleProps() {
        tileDetail = new JetBoolean(this, "TileDetailSection",  false);
        tileHorizontal = new JetBoolean(this, "TileHorizontal",  true);
        cache = new JetBoolean(this, "CacheSection",  false);
        tileDetail.setCanChangeByOthers(false);
        tileDetail.setEditFlag(1);
        tileHorizontal.setCanChangeByOthers(false);
        tileHorizontal.setEditFlag(0);
        cache.setCanChangeByOthers(false);
        height.setUnitValue(convertSize(60));
        tileDetail.setTransient(true);
        tileHorizontal.setTransient(true);
        cache.setTransient(true);
    }

	/**
	 * Returns null while the panel is not editable, so callers must handle a missing category
	 * table.
	 */
	public HashVector getPropGrpsDesc()
	{
		if(bEditable)
		{
			return beSummary;
		}
		return null;
	}

}
