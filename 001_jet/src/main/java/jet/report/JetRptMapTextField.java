/*
 * Describes a map area that shows literal text, adding an AutoConnector flag to the text behaviour
 * inherited through JetRptMapTextComp. Instances are named with the MapTextField prefix.
 * getAreaTextDefSettings copies all properties except geometry and Text, so the result carries
 * formatting that can seed another area. getIndecialMap appends AutoConnector to the parent's
 * index map once and keeps the result in a class-wide cache, and getPropGrpsDesc gives the grouped
 * property names only when the object is editable.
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
 * A map area bound with text.
 */
public class JetRptMapTextField extends JetRptMapTextComp
{

  /**
   * Owned by this object under the name AutoConnector, matching the key in the Others group and
   * the one getIndecialMap adds.
   */
  private JetBoolean autoConnector;

  public JetRptMapTextField()
  {
    super();
    setObjectType(265);
    autoConnector = new JetBoolean(this, "AutoConnector");
  }

  /**
   * Instance name prefix.
   */
  @Override
  public String getInstancePrefix()
  {
    return "MapTextField";
  }

  /**
   * Get the properties of this field, except the geometry and text.
   */
  public Hashtable getAreaTextDefSettings()
  {
    Hashtable ret = new Hashtable(getProperties().size());
    for (Iterator ite = getProperties().entrySet().iterator(); ite.hasNext();)
    {
      Map.Entry en = (Map.Entry) ite.next();
      // Drops X, Y, Width, Height and Text, so the copy carries formatting but no position, size
      // or content.
      if (unDefPropKeys.contains(en.getKey()))
      {
        continue;
      }
      ret.put(en.getKey(), en.getValue());
    }
    return ret;
  }

  /**
   * This class's own key set, separate from the one in JetRptMapDBField; here Text is excluded
   * where that class excludes ColumnName.
   */
  protected static HashSet unDefPropKeys;

  static
  {
    unDefPropKeys = new HashSet();
    unDefPropKeys.add("X");
    unDefPropKeys.add("Y");
    unDefPropKeys.add("Width");
    unDefPropKeys.add("Height");
    unDefPropKeys.add("Text");
  }

  private static final HashVector propGroups;
  /**
   * Private to this class, so its cached map never mixes with the caches of the other map field
   * classes.
   */
  private static HashMap indecialMapCache = null;

  static
  {
    propGroups = new HashVector(9);
    Vector v = null;
    String name = null;

    /**
     * TextFormat group
     */
    name = "TextFormat";
    v = new Vector(12);
    // Text leads the TextFormat group for editors, although getAreaTextDefSettings leaves it out
    // of copied settings.
    v.add("Text");
    v.add("FontFace");
    v.add("FontSize");
    v.add("Bold");
    v.add("Italic");
    v.add("StrikeOut");
    v.add("Underline");
    v.add("AutoFit");
    v.add("MaxWidth");
    v.add("WordWrap");
    v.add("VerticalAlignment");
    v.add("HorizontalAlignment");
    propGroups.put(name, v);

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
     * Others group
     */
    name = "Others";
    v = new Vector(2);
    v.add("Invisible");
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
    // AutoConnector gets the index equal to the parent map's size, for example 35 when the parent
    // holds indices 0 to 34.
    int i = superMap.size();
    indecialMapCache.put("AutoConnector", new Integer(i++));
    return indecialMapCache;
  }

  @Override
  public HashVector getPropGrpsDesc()
  {
    // Returns null for non-editable instances.
    if (bEditable)
    {
      return propGroups;
    }

    return null;
  }

}
