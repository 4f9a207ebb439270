/*
 * Describes a map area whose content comes from a database column, adding an AutoConnector flag to
 * what JetRptMapDBComp provides. The constructor clears the inherited column name and creates the
 * flag under the AutoConnector property name. getAreaDBTextDefSettings copies every property
 * except geometry and column name, giving settings that can be reused for another area.
 * getIndecialMap extends the parent's name-to-index map with AutoConnector and caches the result
 * in a static field. getPropGrpsDesc hands out the fixed property groups only for editable
 * objects.
 */
package jet.report;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.util.HashVector;

/**
 * A map area bound with a database column.
 */
public class JetRptMapDBField extends JetRptMapDBComp
{

  /**
   * Built with this object as owner under the name AutoConnector, the same name listed in the
   * Others group and added by getIndecialMap.
   */
  private JetBoolean autoConnector;

  public JetRptMapDBField()
  {
    super();
    // Resets the bound column name to empty, so a newly made area starts bound to no column.
    blColumnName.set("");
    setObjectType(266);
    autoConnector = new JetBoolean(this, "AutoConnector");
  }

  /**
   * Get the properties of this field, except the geometry and column name.
   */
  public Hashtable getAreaDBTextDefSettings()
  {
    Hashtable ret = new Hashtable(getProperties().size());
    for (Iterator ite = getProperties().entrySet().iterator(); ite.hasNext();)
    {
      Map.Entry en = (Map.Entry) ite.next();
      // Skips X, Y, Width, Height and ColumnName; for example properties {X, Background, FontSize}
      // give a table holding only Background and FontSize.
      if (unDefPropKeys.contains(en.getKey()))
      {
        continue;
      }
      ret.put(en.getKey(), en.getValue());
    }
    return ret;
  }

  /**
   * Keys left out by getAreaDBTextDefSettings; the static block below fills them at class load,
   * before any instance can call that method.
   */
  protected static HashSet unDefPropKeys;

  static
  {
    unDefPropKeys = new HashSet();
    unDefPropKeys.add("X");
    unDefPropKeys.add("Y");
    unDefPropKeys.add("Width");
    unDefPropKeys.add("Height");
    unDefPropKeys.add("ColumnName");
  }

  private static final HashVector propGroups;
  /**
   * Static, so the index map is built once by the first caller and then shared by every
   * JetRptMapDBField.
   */
  private static HashMap indecialMapCache = null;

  static
  {
    propGroups = new HashVector(9);
    Vector v = null;
    String name = null;
    /**
     * Color group
     */
    name = "Color";
    v = new Vector(2);
    v.add("Background");
    v.add("Foreground");
    propGroups.put(name, v);

    /**
     * padding group
     */
    name = "Padding";
    v = new Vector(4);
    v.add("padding-top");
    v.add("padding-bottom");
    v.add("padding-left");
    v.add("padding-right");
    propGroups.put(name, v);

    /**
     * Border group
     */
    name = "Border";
    v = new Vector(8);
    v.add("BorderWidth");
    v.add("TopLine");
    v.add("BottomLine");
    v.add("LeftLine");
    v.add("RightLine");
    v.add("Shadow");
    v.add("BorderColor");
    v.add("ShadowColor");
    propGroups.put(name, v);

    /**
     * Pattern group
     */
    name = "Pattern";
    v = new Vector(2);
    v.add("PatternColor");
    v.add("PatternStyle");
    propGroups.put(name, v);

    /**
     * TextFormat group
     */
    name = "TextFormat";
    v = new Vector(12);
    v.add("FontFace");
    v.add("FontSize");
    v.add("Bold");
    v.add("Italic");
    v.add("StrikeOut");
    v.add("Underline");
    v.add("Format");
    v.add("AutoFit");
    v.add("MaxWidth");
    v.add("WordWrap");
    v.add("VerticalAlignment");
    v.add("HorizontalAlignment");
    propGroups.put(name, v);

    /**
     * Others group
     */
    name = "Others";
    v = new Vector(6);
    v.add("Invisible");
    v.add("DataMappingFile");
    v.add("DisplayNull");
    v.add("ColumnName");
    v.add("CacheValue");
    v.add("AutoConnector");
    propGroups.put(name, v);

    /**
     * Accessibility group
     */
    name = "Accessibility";
    v = new Vector(10);
    v.add("ExternalCSSClassValue");
    v.add("ExternalID");
    v.add("ExternalStyle");
    v.add("ExternalAccessKey");
    v.add("ExternalDir");
    v.add("ExternalTabIndex");
    v.add("ExternalTitle");
    v.add("LongDesc");
    v.add("Lang");
    v.add("HrefLang");
    propGroups.put(name, v);
  }

  @Override
  public HashMap getIndecialMap()
  {
    if (indecialMapCache != null)
    {
      return indecialMapCache;
    }
    indecialMapCache = new HashMap();
    HashMap superMap = super.getIndecialMap();
    indecialMapCache.putAll(superMap);
    // The new key takes the first index after the parent's: a parent map with 40 entries gives
    // AutoConnector index 40.
    int i = superMap.size();
    indecialMapCache.put("AutoConnector", new Integer(i++));
    return indecialMapCache;
  }

  @Override
  public HashVector getPropGrpsDesc()
  {
    // Non-editable instances get null, so callers must check before using the groups.
    if (bEditable)
    {
      return propGroups;
    }

    return null;
  }

}
