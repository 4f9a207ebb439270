/*
 * Extends the footer panel with one extra primitive property, ToBottom, which holds either a fixed
 * boolean or a formula name. The editor control toBottom exists only after setEditable runs, and
 * toPrimitive then copies its state into bNToBottom, bFToBottom and cFToBottom. When data is
 * loaded, setInt and setChangeBy set those same fields. writePrim serializes them after the
 * superclass properties, and getToBottom reads them back at run time, evaluating the formula
 * against a result when one is set. Static tables map property names to index positions and group
 * property names for the editor.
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
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptReportFooterPanel extends JetRptFooterPanel
{
  /**
   * Editor control for ToBottom; it is null until setEditable runs.
   */
  public JetBoolean toBottom;

  /**
   * bNToBottom is the fixed value and is also passed as the default when a formula is evaluated;
   * bFToBottom tells whether cFToBottom names a formula to use.
   */
  public boolean bNToBottom = false, bFToBottom = false;
  public String cFToBottom;

  /**
   * Guards a one-time build of primPropCache inside getPrimProp.
   */
  private boolean primPropsLoaded = false;
  private Hashtable primPropCache = new Hashtable();

  /**
   * Maps this class's own primitive property names to their ids; any name absent here is handed to
   * the superclass.
   */
  private static Hashtable primIdMap = new Hashtable();
  private static final HashMap indecialMap;
  private static final HashVector propGroups;

  static
  {
    primIdMap.put("ToBottom", new Integer(102));
    int i = 0;
    // Each name gets the next index in insertion order, from 0 up to 77 for the 78 entries, with
    // ToBottom landing at 32; inserting or moving a line shifts every later index.
    indecialMap = new HashMap(75);
    indecialMap.put("BranchIdx", new Integer(i++));
    indecialMap.put("border-bottom-width", new Integer(i++));
    indecialMap.put("RTFID", new Integer(i++));
    indecialMap.put("Suppressed", new Integer(i++));
    indecialMap.put("SuppressedIfNoRecords", new Integer(i++));
    indecialMap.put("ChildStyle", new Integer(i++));
    indecialMap.put("AnchorDispValue", new Integer(i++));
    indecialMap.put("padding-top", new Integer(i++));
    indecialMap.put("UDORenderName", new Integer(i++));
    indecialMap.put("ExportToXLS", new Integer(i++));
    indecialMap.put("padding-bottom", new Integer(i++));
    indecialMap.put("LeftLine", new Integer(i++));
    indecialMap.put("ExportToCSV", new Integer(i++));
    indecialMap.put("border-right-width", new Integer(i++));
    indecialMap.put("DisplayName", new Integer(i++));
    indecialMap.put("clear", new Integer(i++));
    indecialMap.put("margin-right", new Integer(i++));
    indecialMap.put("SuppressBlankSection", new Integer(i++));
    indecialMap.put("Width", new Integer(i++));
    indecialMap.put("Shadow", new Integer(i++));
    indecialMap.put("FillWholePage", new Integer(i++));
    indecialMap.put("Invisible", new Integer(i++));
    indecialMap.put("BorderColor", new Integer(i++));
    indecialMap.put("MergeToNextPanel", new Integer(i++));
    indecialMap.put("Background", new Integer(i++));
    indecialMap.put("padding-left", new Integer(i++));
    indecialMap.put("ObjectIndex", new Integer(i++));
    indecialMap.put("Underlay", new Integer(i++));
    indecialMap.put("TopLine", new Integer(i++));
    indecialMap.put("ShadowColor", new Integer(i++));
    indecialMap.put("Y", new Integer(i++));
    indecialMap.put("float", new Integer(i++));
    indecialMap.put("ToBottom", new Integer(i++));
    indecialMap.put("X", new Integer(i++));
    indecialMap.put("Alignment", new Integer(i++));
    indecialMap.put("padding-right", new Integer(i++));
    indecialMap.put("border-left-color", new Integer(i++));
    indecialMap.put("ShowBottomLine", new Integer(i++));
    indecialMap.put("border-top-color", new Integer(i++));
    indecialMap.put("margin-top", new Integer(i++));
    indecialMap.put("UDOName", new Integer(i++));
    indecialMap.put("z-order", new Integer(i++));
    indecialMap.put("BottomLine", new Integer(i++));
    indecialMap.put("TOCAnchor", new Integer(i++));
    indecialMap.put("refMode", new Integer(i++));
    indecialMap.put("CanCrossPage", new Integer(i++));
    indecialMap.put("margin-left", new Integer(i++));
    indecialMap.put("Height", new Integer(i++));
    indecialMap.put("BorderWidth", new Integer(i++));
    indecialMap.put("margin-bottom", new Integer(i++));
    indecialMap.put("Label", new Integer(i++));
    indecialMap.put("OnNewPage", new Integer(i++));
    indecialMap.put("position", new Integer(i++));
    indecialMap.put("border-left-width", new Integer(i++));
    indecialMap.put("border-bottom-color", new Integer(i++));
    indecialMap.put("Name_", new Integer(i++));
    indecialMap.put("border-top-width", new Integer(i++));
    indecialMap.put("ExternalCSSClassValue", new Integer(i++));
    indecialMap.put("UDOResultName", new Integer(i++));
    indecialMap.put("id", new Integer(i++));
    indecialMap.put("Style", new Integer(i++));
    indecialMap.put("RightLine", new Integer(i++));
    indecialMap.put("RecordLocation", new Integer(i++));
    indecialMap.put("WebStyleGroup", new Integer(i++));
    indecialMap.put("dataInherit", new Integer(i++));
    indecialMap.put("display", new Integer(i++));
    indecialMap.put("border-right-color", new Integer(i++));
    indecialMap.put("WebStyleName", new Integer(i++));
    indecialMap.put("ColumnIndex", new Integer(i++));
    indecialMap.put("RunTimeInstName", new Integer(i++));
    indecialMap.put("StyleName", new Integer(i++));
    indecialMap.put("dataSet", new Integer(i++));
    indecialMap.put("class", new Integer(i++));
    indecialMap.put("RowIndex", new Integer(i++));
    indecialMap.put("ExportToDHTML", new Integer(i++));
    indecialMap.put("Lang", new Integer(i++));
    indecialMap.put("ExternalStyle", new Integer(i++));
    indecialMap.put("ExternalID", new Integer(i++));
    // Editor property groups keyed by group name, handed out only by getPropGrpsDesc in editable
    // mode.
    propGroups = new HashVector(5);
    String s = null;
    Vector v = null;
    s = new String("Geometry");
    v = new Vector(2);
    v.add("Width");
    v.add("Height");
    propGroups.put(s, v);
    s = new String("Color");
    v = new Vector(1); 
    v.add("Background");
    propGroups.put(s, v);
    s = new String("CSS");
    v = new Vector(2);
    v.add("Style");
    v.add("class");
    propGroups.put(s, v);
    s = new String("Others");
    v = new Vector(15);
    v.add("ExportToDHTML");
    v.add("Invisible");
    v.add("Suppressed");
    v.add("SuppressedIfNoRecords");
    v.add("RecordLocation");
    v.add("ExportToCSV");
    v.add("ExportToXLS");
    v.add("Label");
    v.add("OnNewPage");
    v.add("Underlay");
    v.add("CanCrossPage");
    v.add("SuppressBlankSection");
    v.add("FillWholePage");
    v.add("ShowBottomLine");
    // ToBottom is the one entry this group has beyond the header panel's Others group.
    v.add("ToBottom");
    propGroups.put(s, v);
    s = new String("Border");
    v = new Vector(6);
    v.add("BorderWidth");
    v.add("TopLine");
    v.add("BottomLine");
    v.add("LeftLine");
    v.add("RightLine");
    v.add("BorderColor");
    propGroups.put(s, v);
    s = new String("Accessibility");
    v = new Vector(4);
    v.add("ExternalCSSClassValue");
    v.add("ExternalID");
    v.add("ExternalStyle");
    v.add("Lang");
    propGroups.put(s, v);
  }

  public JetRptReportFooterPanel()
  {
    super();
    // Counts the extra ToBottom primitive on top of what the superclass counts.
    primProSize++;
    setObjectType(516);

    style.setDefault(RPTFOOTERPANEL_STL);
    // The footer style is added as a new one-entry list when no list exists; otherwise it is put
    // at the front only if it is missing, so it is not added twice.
    if(style.getList() == null) {
      Vector v = new Vector();
      v.add(RPTFOOTERPANEL_STL);
      style.setList(v);
    }
    else if(!style.getList().contains(RPTFOOTERPANEL_STL))
      style.getList().insertElementAt(RPTFOOTERPANEL_STL, 0);
  }

  public Hashtable getPrimProp()
  {
    // The table is built on the first call from the superclass table plus ToBottom with id 102;
    // later calls return the same cached table.
    if(primPropsLoaded == false) {
      primPropsLoaded = true;
      primPropCache = super.getPrimProp();
      primPropCache.put("ToBottom", new Integer(102));
    }
    return primPropCache;
  }

  public void setEditable()
  {
    super.setEditable();
    // The ToBottom control is created only here, so toPrimitive has an effect only after this
    // call.
    initToBottom();
  }

  public void toPrimitive(String s)
  {
    // Without the editor control there is nothing to copy, so every name is skipped here,
    // superclass names included.
    if(toBottom == null)
      return;

    String str = null;
    String s1 = null;
    int i = 0;

    Integer integer = (Integer)primIdMap.get(s);
    if(integer == null) {
      super.toPrimitive(s);
      return;
    }

    i = integer.intValue();
    boolean flag = false;
    switch(i) {
      case 102:
        // Copies the control's fixed value and uses its change-by object as the formula name; a
        // null change-by clears bFToBottom, so getToBottom falls back to the fixed value.
        bNToBottom = toBottom.get();
        cFToBottom = (String)toBottom.getChangeByObject();
        bFToBottom = cFToBottom != null;
        if(bFToBottom)
          str = cFToBottom;
        flag = true;
        break;
    }

    // Only a formula name is registered with addPrimByF under id 102; a fixed value needs no
    // registration.
    if(str != null)
      addPrimByF(str, i);
  }

  public String getInstancePrefix()
  {
    return "ReportFooterPanel";
  }

  public String getPrefix()
  {
    return JResource.getMessage("ReportFooterPanel");
  }

  public boolean getToBottom(JRObjectResult r)
  {
    // With no formula the fixed value is returned; otherwise the formula named by cFToBottom is
    // read from r, with bNToBottom as the default.
    if(!bFToBottom)
      return bNToBottom;
    else
      return r.getBoolean(cFToBottom, bNToBottom);
  }

  public boolean getToBottom(JRObjectResult r, Record record)
  {
    // Same as the single-argument form, but the formula is evaluated for the given record.
    if(!bFToBottom)
      return bNToBottom;
    else
      return r.getBoolean(cFToBottom, record, bNToBottom);
  }

  public void setInt(String s, int i, int j)
  {
    boolean flag = false;
    int k = 0;

    Integer integer = (Integer)primIdMap.get(s);
    if(integer != null)
      k = integer.intValue();
    else
      super.setInt(s, i, j);

    switch(k) {
      case 102:
        // Any nonzero int counts as true, so 1 or -1 gives true and 0 gives false.
        bNToBottom = i != 0;
        flag = true;
        break;
    }

    if(!flag)
      super.setInt(s, i, j);
  }

  public void setChangeBy(String s, String s1)
  {
    boolean flag = false;
    int i = 0;

    Integer integer = (Integer)primIdMap.get(s);
    if(integer != null)
      i = integer.intValue();
    else
      super.setChangeBy(s, s1);

    switch(i){
      case 102:
        // A change-by value puts ToBottom into formula mode with s1 as the formula name and
        // registers it at once with addPrimByF, as toPrimitive does for the editor control.
        bFToBottom = true;
        cFToBottom = s1;
        flag = true;
        break;
    }

    if(!flag)
      super.setChangeBy(s, s1);
    else
      addPrimByF(s1, i);
  }

  public short writePrim(short i, HashVector hashvector, DataOutput dataoutput)
    throws IOException
  {
    short i2 = super.writePrim(i, hashvector, dataoutput);
    Short short1 = null;

    // The superclass writes first and returns the next free id. ToBottom reuses its id from the
    // shared hashvector, or takes the next id if it has none. For example, if super returns 40 and
    // there is no ToBottom entry, ToBottom gets 40 and 41 is returned; with an existing entry, 40
    // is returned unchanged.
    short1 = (Short)hashvector.get("ToBottom");
    if(short1 == null) {
      short1 = new Short(i2++);
      hashvector.put("ToBottom", short1);
    }

    // Writes the formula flag, the fixed value and the formula name under that id.
    WriterTool.writePrimBool(short1, bFToBottom, bNToBottom, cFToBottom, dataoutput);
    return i2;
  }

  public HashMap getIndecialMap()
  {
    return indecialMap;
  }

  private void initToBottom()
  {
    toBottom = new JetBoolean(this, "ToBottom", false);
  }

  public HashVector getPropGrpsDesc()
  {
    // Outside editable mode there are no groups to show, so null is returned.
    return bEditable ? propGroups : null;
  }
}
