/*
 * Crosstab aggregate field that adds three integer properties, XDepth, YDepth and Index, on top of
 * its database-field superclass. In edit mode, setEditable creates JetNumber holders for them, and
 * toPrimitive copies a named holder's value into the plain int fields iNXDepth, iNYDepth and
 * iNIndex; setInt writes those ints directly. writePrim, getPrimProp and getIndecialMap each
 * extend the superclass's property set with the same three names, and the constructor raises
 * primProSize by three to match. The Index value links the field to a JetRptCTAggInfo sibling in
 * the parent crosstab, which supplies its instance prefix and is returned by getAggInfo.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptCTAggField extends JetRptCTDBField
{
    public JetNumber xdepth;
    public JetNumber ydepth;
    public JetNumber index;

    /**
     * Runtime values returned by getXDepth, getYDepth and getIndex. They stay 0 until toPrimitive
     * or setInt sets them.
     */
    public int iNXDepth, iNYDepth;
    public int iNIndex;

    /**
     * Guards getPrimProp so the superclass map is fetched and extended only on the first call per
     * instance.
     */
    private boolean initialized = false;
    private Hashtable primProps = new Hashtable();
    /**
     * Name-to-id table that toPrimitive and setInt use to pick which int field a property name
     * targets; names not in it go to the superclass.
     */
    private static Hashtable propIds = new Hashtable();
    // property name to index map, built once and shared by all instances
    private static HashMap indecialMapCache;

    static
    {
        propIds.put("XDepth", new Integer(98));
        propIds.put("YDepth", new Integer(99));
        propIds.put("Index", new Integer(101));
    }

    /**
     * Sets alignment to 6 and makes CTAGGFIELD_STL the default style. It creates a one-entry style
     * list when none exists, or puts the style at the front when the list lacks it; an entry
     * already present stays where it is.
     */
    public JetRptCTAggField()
    {
        iNAlignment = 6;
        // Accounts for the three extra primitive properties that writePrim appends.
        primProSize += 3;
        style.setDefault(CTAGGFIELD_STL);
        if (style.getList() == null)
        {
            Vector v = new Vector();
            v.add(CTAGGFIELD_STL);
            style.setList(v);
        }
        else
        {
            if (!style.getList().contains(CTAGGFIELD_STL)) style.getList().insertElementAt(CTAGGFIELD_STL, 0);
        }
    }

    @Override
    public Hashtable getPrimProp()
    {
        if (!initialized)
        {
            initialized = true;

            // The three ids are added to the map the superclass returns, and that map is kept for
            // later calls.
            primProps = super.getPrimProp();

            primProps.put("XDepth", new Integer(98));
            primProps.put("YDepth", new Integer(99));
            primProps.put("Index", new Integer(101));
        }
        return primProps;

    }

    @Override
    public void setEditable()
    {
        // The superclass's edit setup runs first, then the three aggregate holders are created;
        // toPrimitive depends on them existing.
        super.setEditable();
        initAggProperties();
    }

    @Override
    public void toPrimitive(String name)
    {
        // While index is null, that is before setEditable, no name is copied, including superclass
        // properties.
        if (index == null)
        {

        }
        else
        {
            int index0 = 0;

            String groupNameFlags = null;
            int propIdFlags = 0;

            // Names outside propIds are handed entirely to the superclass.
            Integer propId = (Integer) propIds.get(name);
            if (propId == null)
            {

                super.toPrimitive(name);
                return;
            }
            int _propId = propId.intValue();

            switch (_propId)
            {
                case 98:
                {
                    iNXDepth = xdepth.get();
                    index0 = 1;
                    break;
                }
                case 99:
                {
                    iNYDepth = ydepth.get();
                    index0 = 1;
                    break;
                }
                case 101:
                {
                    iNIndex = index.get();
                    index0 = 1;
                    break;
                }

            }
            if (groupNameFlags != null) addPrimByF(groupNameFlags, _propId);

        }
    }

    @Override
    protected boolean addToDatasource()
    {
        return false;
    }

    public int getIndex()
    {
        return iNIndex;
    }

    @Override
    public String getPrefix()
    {
        return JResource.getMessage("CTAggField");
    }

    /**
     * The result argument is ignored and the stored int is returned, as in getYDepth and
     * getIndex(JRObjectResult).
     */
    @Override
    public int getXDepth(JRObjectResult obj)
    {
        return iNXDepth;
    }

    @Override
    public int getYDepth(JRObjectResult obj)
    {
        return iNYDepth;
    }

    @Override
    public int getIndex(JRObjectResult obj)
    {
        return iNIndex;
    }

    @Override
    public void setInt(java.lang.String s, int i, int i1)
    {
        // An unknown name leaves property at 0, matches no case, and is passed with i and i1 to
        // the superclass.
        int property = 0;

        boolean b = false;
        Integer propId = (Integer) propIds.get(s);
        if (propId != null)
            property = propId.intValue();

        switch (property)
        {
            case 98:
                iNXDepth = i;
                b = true;
                break;
            case 99:
                iNYDepth = i;
                b = true;
                break;
            case 101:
                iNIndex = i;
                b = true;
                break;
        }
        if (!b) super.setInt(s, i, i1);
    }

    @Override
    public short writePrim(short startInx, HashVector propsInx, DataOutput output) throws IOException
    {
        // The superclass writes its properties first and returns the next free index. Each of the
        // three names reuses an index already in propsInx or claims the next one. If the
        // superclass returns 20 and none is registered, XDepth gets 20, YDepth 21 and Index 22,
        // and 23 is returned.
        short _startInx = super.writePrim(startInx, propsInx, output);

        Short secInx = (Short) propsInx.get("XDepth");
        if (secInx == null)
        {
            secInx = new Short(_startInx++);
            propsInx.put("XDepth", secInx);
        }
        WriterTool.writePrimUnit(secInx, false, iNXDepth, null, output, 5);
        secInx = (Short) propsInx.get("YDepth");
        if (secInx == null)
        {
            secInx = new Short(_startInx++);
            propsInx.put("YDepth", secInx);
        }
        WriterTool.writePrimUnit(secInx, false, iNYDepth, null, output, 5);

        secInx = (Short) propsInx.get("Index");
        if (secInx == null)
        {
            secInx = new Short(_startInx++);
            propsInx.put("Index", secInx);
        }
        WriterTool.writePrimUnit(secInx, false, iNIndex, null, output, 5);
        return _startInx;
    }

    @Override
    public String getInstancePrefix()
    {
        // Finds the first JetRptCTAggInfo child of the parent crosstab whose index equals this
        // field's, and builds field_aggFunc from it, so field Sales with function Sum gives
        // Sales_Sum. With no parent, no match or an empty result, the prefix falls back to
        // CTAggField.
        int index = getIndex();
        JetRptCTCrossTab parent = (JetRptCTCrossTab) getParent();
        Vector children;
        JetRptCTAggInfo aggInfo = null;
        String prex = null;
        if (parent != null)
        {
            children = parent.getChildren();
            for (int i = 0; aggInfo == null && i < children.size(); i++)
            {
                Object o = children.elementAt(i);
                if (o instanceof JetRptCTAggInfo)
                {
                    if (((JetRptCTAggInfo) o).getIndex() == index)
                    {
                        aggInfo = (JetRptCTAggInfo) o;
                    }
                }
            }
            if (aggInfo != null)
            {
                prex = aggInfo.field.get() + "_" + aggInfo.aggFunc.get();
            }
        }
        if (prex == null || prex.length() == 0) prex = "CTAggField";
        return prex;
    }

    /**
     * Get Information Object of This Crosstab Aggregation Field
     *
     *@return An Information Object of This Crosstab Aggregation Field
     */

    public JetRptCTAggInfo getAggInfo()
    {
        JetRptCTCrossTab ctCrossTab;
        JetObject parent = (JetObject) this.getParent();
        // Only a crosstab parent is searched, otherwise the result is null. Matching compares each
        // info's index property value with iNIndex and returns the first hit.
        if (parent instanceof JetRptCTCrossTab)
        {
            ctCrossTab = (JetRptCTCrossTab) parent;
            int idx = this.getIndex();
            Vector children = ctCrossTab.getChildren();
            for (int i = 0; i < children.size(); i++)
            {
                if (children.elementAt(i) instanceof JetRptCTAggInfo)
                {
                    if (((JetRptCTAggInfo) children.elementAt(i)).index.get() == idx)
                        return (JetRptCTAggInfo) children.elementAt(i);
                }
            }

        }

        return null;
    }

    @Override
    public HashMap getIndecialMap()
    {
        // The cache is static, so the first call, from whichever instance, fixes the map for all
        // later calls. The three names are numbered after the superclass entries: with 40 entries
        // they get 40, 41 and 42.
        if (indecialMapCache != null) return indecialMapCache;
        indecialMapCache = new HashMap();
        HashMap indecialMap = super.getIndecialMap();
        indecialMapCache.putAll(indecialMap);
        int size = indecialMap.size();
        indecialMapCache.put("XDepth", new Integer(size++));
        indecialMapCache.put("YDepth", new Integer(size++));
        indecialMapCache.put("Index", new Integer(size++));
        return indecialMapCache;
    }

    private void initAggProperties()
    {
        // Each setEditable call replaces any earlier holders with new ones.
        xdepth = new JetNumber(this, "XDepth");
        ydepth = new JetNumber(this, "YDepth");
        index = new JetNumber(this, "Index");

        align.set(new Integer(6));

        // Edit flag 0 goes to the position and the three aggregate properties, and the aggregates
        // refuse changes from other properties and from BL.
        x.setEditFlag(0);
        y.setEditFlag(0);
        xdepth.setEditFlag(0);
        ydepth.setEditFlag(0);
        index.setEditFlag(0);

        xdepth.setCanChangeByOthers(false);
        xdepth.setCanChangeByBL(false);
        ydepth.setCanChangeByOthers(false);
        ydepth.setCanChangeByBL(false);
        index.setCanChangeByOthers(false);
        index.setCanChangeByBL(false);
    }

    /**
     * Grouping of property names by category, shared by all instances and filled by the static
     * block below.
     */
    private static final HashVector propGroupsDesc = new HashVector(8);

    static
    {
        String groupName;
        Vector members;
        groupName = "Geometry";
        members = new Vector(4);

        members.add("X");
        members.add("Y");
        members.add("Width");
        members.add("Height");
        propGroupsDesc.put(groupName, members);
        groupName = "Color";
        members = new Vector(2);
        members.add("Background");
        members.add("Foreground");
        propGroupsDesc.put(groupName, members);
        groupName = "CSS";
        members = new Vector(3);
        members.add("Style");
        members.add("id");
        members.add("class");
        propGroupsDesc.put(groupName, members);

        groupName = "Padding";
        members = new Vector(4);
        members.add("padding-top");
        members.add("padding-bottom");
        members.add("padding-left");
        members.add("padding-right");
        propGroupsDesc.put(groupName, members);

        groupName = "Border";
        members = new Vector(8);
        members.add("BorderWidth");
        members.add("TopLine");
        members.add("BottomLine");
        members.add("LeftLine");
        members.add("RightLine");
        members.add("Shadow");
        members.add("BorderColor");
        members.add("ShadowColor");
        propGroupsDesc.put(groupName, members);
        groupName = "Pattern";
        members = new Vector(2);
        members.add("PatternColor");
        members.add("PatternStyle");

        propGroupsDesc.put(groupName, members);
        groupName = "TextFormat";
        members = new Vector(12);
        members.add("FontFace");
        members.add("FontSize");
        members.add("Bold");
        members.add("Italic");
        members.add("StrikeOut");
        members.add("Underline");
        members.add("Format");
        members.add("MaxWidth");
        members.add("WordWrap");
        members.add("TransWhileToHtml");
        members.add("VerticalAlignment");
        members.add("HorizontalAlignment");
        propGroupsDesc.put(groupName, members);
        groupName = "Others";
        members = new Vector(20);
        members.add("ExportToDHTML");
        members.add("Suppressed");
        members.add("SuppressedIfNoRecords");
        members.add("RecordLocation");
        members.add("ExportToCSV");
        members.add("ExportToXLS");
        members.add("Link");
        members.add("EnableHyperlinkOnPDF");
        members.add("EnableHyperlinkOnExcel");
        members.add("EnableHyperlinkOnHTML");
        members.add("TransferStyle");
        members.add("GotoDetail");
        members.add("DetailTargetFrame");
        members.add("FilterOptions");
        members.add("DataMappingFile");
        members.add("SuppressedIfNull");
        members.add("DisplayNull");
        members.add("ColumnName");
        members.add("ValueDelimiter");
        members.add("CacheValue");
        members.add("ExportToPDF");
        propGroupsDesc.put(groupName, members);
        groupName = "Accessibility";
        members = new Vector(14);
        members.add("ExternalCSSClassValue");
        members.add("ExternalID");
        members.add("ExternalStyle");
        members.add("ExternalAccessKey");
        members.add("ExternalDir");
        members.add("ExternalTabIndex");
        members.add("ExternalTitle");
        members.add("LongDesc");
        members.add("Lang");
        members.add("HrefLang");
        members.add("Abbr");
        members.add("Axis");
        members.add("Headers");
        members.add("Scope");
        propGroupsDesc.put(groupName, members);

    }

    @Override
    public HashVector getPropGrpsDesc()
    {
        // Editable instances get the grouping; all others get null.
        return bEditable ? propGroupsDesc : null;
    }
}
