/*
 * A box shape with rounded corners that adds one primitive property, CornerFactor. It is a fixed
 * size kept in iNCornerFactor, and by default it is 20 pixels converted to units. The value comes
 * in through setInt on load, or through toPrimitive from the cornerFactor editor control, which
 * exists only after setEditable. writePrim serializes it as a unit value with no formula, and
 * getCornerFactor returns it. Static tables map property names to index positions and group
 * property names for the editor.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetUnitNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptRoundBoxShape extends JetRptGTBox
{
  /**
   * Editor control; null until setEditable, and toPrimitive does nothing while it is null.
   */
  public JetUnitNumber cornerFactor;
  /**
   * Corner size in units; this is the value written and returned, whatever the state of the
   * control.
   */
  public int iNCornerFactor;

  private boolean primPropsLoaded = false;
  private Hashtable primPropCache = new Hashtable();

  private static Hashtable primIdMap = new Hashtable();
  private static final HashMap indecialMap;
  private static final HashVector propGroups;

  static
  {
    // Only CornerFactor is handled by this class, with id 108; other names go to the superclass.
    primIdMap.put("CornerFactor", new Integer(108));
    int i = 0;
    // Indexes follow insertion order, from 0 to 53 across the 54 names, with CornerFactor at 10;
    // moving a line shifts every later index.
    indecialMap = new HashMap(50);
    indecialMap.put("BottomAttachRow", new Integer(i++));
    indecialMap.put("SuppressedIfNoRecords", new Integer(i++));
    indecialMap.put("class", new Integer(i++));
    indecialMap.put("ObjectIndex", new Integer(i++));
    indecialMap.put("Suppressed", new Integer(i++));
    indecialMap.put("RTFID", new Integer(i++));
    indecialMap.put("BottomAttach", new Integer(i++));
    indecialMap.put("Style", new Integer(i++));
    indecialMap.put("Width", new Integer(i++));
    indecialMap.put("Height", new Integer(i++));
    indecialMap.put("CornerFactor", new Integer(i++));
    indecialMap.put("TopAttachPosY", new Integer(i++));
    indecialMap.put("TopAttachPosX", new Integer(i++));
    indecialMap.put("Name_", new Integer(i++));
    indecialMap.put("ExportToCSV", new Integer(i++));
    indecialMap.put("float", new Integer(i++));
    indecialMap.put("refMode", new Integer(i++));
    indecialMap.put("clear", new Integer(i++));
    indecialMap.put("ColumnIndex", new Integer(i++));
    indecialMap.put("DisplayName", new Integer(i++));
    indecialMap.put("id", new Integer(i++));
    indecialMap.put("BorderStyle", new Integer(i++));
    indecialMap.put("BorderWidth", new Integer(i++));
    indecialMap.put("Background", new Integer(i++));
    indecialMap.put("Invisible", new Integer(i++));
    indecialMap.put("WebStyleName", new Integer(i++));
    indecialMap.put("position", new Integer(i++));
    indecialMap.put("z-order", new Integer(i++));
    indecialMap.put("TopAttachCol", new Integer(i++));
    indecialMap.put("UDOResultName", new Integer(i++));
    indecialMap.put("ExternalCSSClassValue", new Integer(i++));
    indecialMap.put("AnchorDispValue", new Integer(i++));
    indecialMap.put("TopAttach", new Integer(i++));
    indecialMap.put("RowIndex", new Integer(i++));
    indecialMap.put("BottomAttachPosY", new Integer(i++));
    indecialMap.put("RecordLocation", new Integer(i++));
    indecialMap.put("BottomAttachPosX", new Integer(i++));
    indecialMap.put("TopAttachRow", new Integer(i++));
    indecialMap.put("TOCAnchor", new Integer(i++));
    indecialMap.put("UDORenderName", new Integer(i++));
    indecialMap.put("WebStyleGroup", new Integer(i++));
    indecialMap.put("BottomAttachCol", new Integer(i++));
    indecialMap.put("ExportToDHTML", new Integer(i++));
    indecialMap.put("ExportToXLS", new Integer(i++));
    indecialMap.put("BorderColor", new Integer(i++));
    indecialMap.put("UDOName", new Integer(i++));
    indecialMap.put("Y", new Integer(i++));
    indecialMap.put("display", new Integer(i++));
    indecialMap.put("X", new Integer(i++));
    indecialMap.put("StyleName", new Integer(i++));
    indecialMap.put("ExternalTitle", new Integer(i++));
    indecialMap.put("Lang", new Integer(i++));
    indecialMap.put("ExternalStyle", new Integer(i++));
    indecialMap.put("ExternalID", new Integer(i++));
    // Geometry lists attach positions rather than Width and Height here, and the corner and border
    // settings form their own group.
    propGroups = new HashVector(6);
    String s = null;
    Vector v = null;
    s = new String("Geometry");
    v = new Vector(4);
    v.add("TopAttachPosX");
    v.add("TopAttachPosY");
    v.add("BottomAttachPosX");
    v.add("BottomAttachPosY");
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
    v = new Vector(5);
    v.add("ExportToDHTML");
    v.add("Invisible");
    v.add("SuppressedIfNoRecords");
    v.add("RecordLocation");
    v.add("ExportToXLS");
    propGroups.put(s, v);
    s = new String("Excel");
    v = new Vector(4);
    v.add("TopAttachCol");
    v.add("TopAttachRow");
    v.add("BottomAttachCol");
    v.add("BottomAttachRow");
    propGroups.put(s, v);
    s = new String("RoundBoxProperty");
    v = new Vector(4);
    v.add("CornerFactor");
    v.add("BorderColor");
    v.add("BorderStyle");
    v.add("BorderWidth");
    propGroups.put(s, v);
    s = new String("Accessibility");
    v = new Vector(5);
    v.add("ExternalCSSClassValue");
    v.add("ExternalID");
    v.add("ExternalStyle");
    v.add("Lang");
    v.add("ExternalTitle");
    propGroups.put(s, v);
  }

  public JetRptRoundBoxShape()
  {
    super();
    primProSize++;
    // The default corner size is 20 pixels expressed in the unit system.
    iNCornerFactor = Unit.convertPixelToUnit(20);
    setObjectType(20);
    style.setDefault(ROUNDBOXSHAPE_STL);
    if(style.getList() == null) {
      Vector v = new Vector();
      v.add(ROUNDBOXSHAPE_STL);
      style.setList(v);
    }
    else if(!style.getList().contains(ROUNDBOXSHAPE_STL))
      style.getList().insertElementAt(ROUNDBOXSHAPE_STL, 0);

    // Called again in setEditable after the editor controls are built.
    closeAllPropertyChangeByOfGeometryObject();
  }

  public Hashtable getPrimProp()
  {
    // Built once from the superclass table plus CornerFactor with id 108, then returned from the
    // cache.
    if(primPropsLoaded == false) {
      primPropsLoaded = true;
      primPropCache = super.getPrimProp();
      primPropCache.put("CornerFactor", new Integer(108));
    }
    return primPropCache;
  }

  public void setEditable()
  {
    super.setEditable();
    // Creates the CornerFactor control, starting at the stored corner size.
    detachFromSections();
    closeAllPropertyChangeByOfGeometryObject();
  }

  public void toPrimitive(String s)
  {
    // Without the control every name is skipped, superclass names included.
    if(cornerFactor == null)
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
      case 108:
        // Only the control's unit value is copied; CornerFactor has no formula form, so str stays
        // null and nothing is registered.
        iNCornerFactor = cornerFactor.getUnit();
        flag = true;
        break;
    }

    if(str != null)
      addPrimByF(str, i);
  }

  public String getInstancePrefix()
  {
    return "RoundBoxShape";
  }

  public String getPrefix()
  {
    return JResource.getMessage("RoundBoxShape");
  }

  /**
   * The result argument is not read, so the same stored size is returned for every record.
   */
  public int getCornerFactor(JRObjectResult r )
  {
    return iNCornerFactor;
  }

  public void setInt( String attr, int v, int unit )
  {
    boolean flag = false;
    int i = 0;

    Integer integer = (Integer)primIdMap.get(attr);
    if(integer != null)
      i = integer.intValue();
    else
      super.setInt(attr, v, unit);

    switch(i) {
      case 108:
        // Kept in the form Unit.upgrade returns for v in the given unit, so writePrim and
        // getCornerFactor see the converted value.
        iNCornerFactor = Unit.upgrade(v, unit, false);
        flag = true;
        break;
    }

    if(!flag)
      super.setInt(attr, v, unit);
  }

  public short writePrim( short i, HashVector hashvector, DataOutput dataoutput )
    throws IOException
  {
    // Id assignment works as in the footer panel: if super returns 40 and no CornerFactor entry
    // exists, CornerFactor gets 40 and 41 is returned.
    short i2 = super.writePrim(i, hashvector, dataoutput);

    Short short1 = (Short)hashvector.get("CornerFactor");
    if(short1 == null) {
      short1 = new Short(i2++);
      hashvector.put("CornerFactor", short1);
    }

    // Written as a plain unit value, with no formula flag and no formula name.
    WriterTool.writePrimUnit(short1, false, iNCornerFactor, null, dataoutput, 4);
    return i2;
  }

  public HashMap getIndecialMap()
  {
    return indecialMap;
  }

  /**
   * Called only from setEditable, and each call replaces any earlier control with a new one.
   */
  private void detachFromSections()
  {
    cornerFactor = new JetUnitNumber(this, "CornerFactor");
    cornerFactor.setUnitValue(iNCornerFactor);
  }

  public HashVector getPropGrpsDesc()
  {

    // Returns null outside editable mode.
    return bEditable ? propGroups : null;
  }
}
