/*
 * Describes a data container for multi-value content, adding item font face, size, bold, italic
 * and foreground color controls plus an external title and a PDF export switch to
 * JetRptDataContainer. Its property index map is not built from the parent's. Instead a fixed
 * static table gives each listed property name its own index, and getIndecialMap returns that
 * table as is. getPropGrpsDesc exposes the editor's property groups, including an ItemFormat group
 * for the item controls, only while the object is editable.
 */
package jet.report;

import java.awt.Color;
import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetFont;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.util.HashVector;

/**
 * A data container that holds multi-value content.
 */
public class JetRptMultiValueContainer extends JetRptDataContainer
{
  /**
   * The font face of the items
   */
  public JetFont fontName;

  /**
   * The font size of the items
   */
  public JetUnitNumber fontSize;

  /**
   * Bold format of the items
   */
  public JetBoolean bold;

  /**
   * Italic format of the items
   */
  public JetBoolean italic;

  /**
   * The foreground color of the items
   */
  public JetColor fontColor;

  /**
   * The external title of the container
   */
  public JetString eTitle;

  /**
   * Determine whether doing PDF Export
   */
  public JetBoolean exportToPDF;

  public JetRptMultiValueContainer()
  {
    super();
    fontName = new JetFont(this, "FontFace");
    fontSize = new JetUnitNumber(this, "FontSize", DEFAULT_FONTSIZE);
    bold = new JetBoolean(this, "Bold", false);
    italic = new JetBoolean(this, "Italic", false);
    fontColor = new JetColor(this, "Foreground", Color.black);
    eTitle = new JetString(this, "ExternalTitle");
    // PDF export starts enabled, while bold and italic start off.
    exportToPDF = new JetBoolean(this, "ExportToPDF", true);
    setObjectType(262183);
  }

  /**
   * Instance name prefix.
   */
  @Override
  public String getInstancePrefix()
  {
    return "MultiValueContainer";
  }

  /**
   * Name-to-index table for this container's properties, shared by all instances; getIndecialMap
   * returns this table itself, not a copy.
   */
  private static final HashMap propIndexes;

  static
  {
    // Indices follow listing order from 0: border-bottom-width is 0, RTFID 1, Suppressed 2, and so
    // on up to ExportToPDF at 74, 75 entries in all. Moving or inserting a line shifts the index
    // of every later property.
    propIndexes = new HashMap(70);
    int i = 0;
    propIndexes.put("border-bottom-width", new Integer(i++));
    propIndexes.put("RTFID", new Integer(i++));
    propIndexes.put("Suppressed", new Integer(i++));
    propIndexes.put("SuppressedIfNoRecords", new Integer(i++));
    propIndexes.put("ChildStyle", new Integer(i++));
    propIndexes.put("AnchorDispValue", new Integer(i++));
    propIndexes.put("padding-top", new Integer(i++));
    propIndexes.put("UDORenderName", new Integer(i++));
    propIndexes.put("ExportToXLS", new Integer(i++));
    propIndexes.put("padding-bottom", new Integer(i++));
    propIndexes.put("LeftLine", new Integer(i++));
    propIndexes.put("ExportToCSV", new Integer(i++));
    propIndexes.put("border-right-width", new Integer(i++));
    propIndexes.put("DisplayName", new Integer(i++));
    propIndexes.put("clear", new Integer(i++));
    propIndexes.put("margin-right", new Integer(i++));
    propIndexes.put("Width", new Integer(i++));
    propIndexes.put("Shadow", new Integer(i++));
    propIndexes.put("Bold", new Integer(i++));
    propIndexes.put("Invisible", new Integer(i++));
    propIndexes.put("BorderColor", new Integer(i++));
    propIndexes.put("Background", new Integer(i++));
    propIndexes.put("FontSize", new Integer(i++));
    propIndexes.put("padding-left", new Integer(i++));
    propIndexes.put("ObjectIndex", new Integer(i++));
    propIndexes.put("FontFace", new Integer(i++));
    propIndexes.put("TopLine", new Integer(i++));
    propIndexes.put("ShadowColor", new Integer(i++));
    propIndexes.put("Y", new Integer(i++));
    propIndexes.put("float", new Integer(i++));
    propIndexes.put("X", new Integer(i++));
    propIndexes.put("Alignment", new Integer(i++));
    propIndexes.put("padding-right", new Integer(i++));
    propIndexes.put("border-left-color", new Integer(i++));
    propIndexes.put("border-top-color", new Integer(i++));
    propIndexes.put("margin-top", new Integer(i++));
    propIndexes.put("UDOName", new Integer(i++));
    propIndexes.put("z-order", new Integer(i++));
    propIndexes.put("BottomLine", new Integer(i++));
    propIndexes.put("TOCAnchor", new Integer(i++));
    propIndexes.put("refMode", new Integer(i++));
    propIndexes.put("margin-left", new Integer(i++));
    propIndexes.put("Height", new Integer(i++));
    propIndexes.put("BorderWidth", new Integer(i++));
    propIndexes.put("margin-bottom", new Integer(i++));
    propIndexes.put("position", new Integer(i++));
    propIndexes.put("border-left-width", new Integer(i++));
    propIndexes.put("border-bottom-color", new Integer(i++));
    propIndexes.put("Name_", new Integer(i++));
    propIndexes.put("border-top-width", new Integer(i++));
    propIndexes.put("ExternalCSSClassValue", new Integer(i++));
    propIndexes.put("UDOResultName", new Integer(i++));
    propIndexes.put("Italic", new Integer(i++));
    propIndexes.put("id", new Integer(i++));
    propIndexes.put("Style", new Integer(i++));
    propIndexes.put("RightLine", new Integer(i++));
    propIndexes.put("Foreground", new Integer(i++));
    propIndexes.put("RecordLocation", new Integer(i++));
    propIndexes.put("WebStyleGroup", new Integer(i++));
    propIndexes.put("dataInherit", new Integer(i++));
    propIndexes.put("display", new Integer(i++));
    propIndexes.put("border-right-color", new Integer(i++));
    propIndexes.put("WebStyleName", new Integer(i++));
    propIndexes.put("ColumnIndex", new Integer(i++));
    propIndexes.put("RunTimeInstName", new Integer(i++));
    propIndexes.put("StyleName", new Integer(i++));
    propIndexes.put("dataSet", new Integer(i++));
    propIndexes.put("class", new Integer(i++));
    propIndexes.put("RowIndex", new Integer(i++));
    propIndexes.put("ExportToDHTML", new Integer(i++));
    propIndexes.put("Lang", new Integer(i++));
    propIndexes.put("ExternalStyle", new Integer(i++));
    propIndexes.put("ExternalID", new Integer(i++));
    propIndexes.put("ExternalTitle", new Integer(i++));
    propIndexes.put("ExportToPDF", new Integer(i++));
  }

  private static final HashVector propGroups;

  static
  {
    // Eight groups for the editor; ItemFormat lists the five item controls created in the
    // constructor.
    propGroups = new HashVector(7);
    Vector v = null;
    String name = null;
    /**
     * Geometry group
     */
    name = "Geometry";
    v = new Vector(4);
    v.add("X");
    v.add("Y");
    v.add("Width");
    v.add("Height");
    propGroups.put(name, v);

    /**
     * Color group
     */
    name = "Color";
    // Only Background sits here; Foreground is listed under ItemFormat with the other item
    // controls.
    v = new Vector(1);
    v.add("Background");
    propGroups.put(name, v);

    /**
     * CSS group
     */
    name = "CSS";
    v = new Vector(4);
    v.add("Style");
    v.add("class");
    v.add("id");
    propGroups.put(name, v);

    /**
     * Others group
     */
    name = "Others";
    // Includes ExportToPDF, the export switch created in this class's constructor.
    v = new Vector(8);
    v.add("position");
    v.add("ExportToDHTML");
    v.add("Invisible");
    v.add("Suppressed");
    v.add("SuppressedIfNoRecords");
    v.add("RecordLocation");
    v.add("ExportToCSV");
    v.add("ExportToXLS");
    v.add("ExportToPDF");
    propGroups.put(name, v);

    /**
     * Excel group
     */
    name = "Excel";
    v = new Vector(2);
    v.add("ColumnIndex");
    v.add("RowIndex");
    propGroups.put(name, v);

    /**
     * Border group
     */
    name = "Border";
    v = new Vector(6);
    v.add("BorderWidth");
    v.add("TopLine");
    v.add("BottomLine");
    v.add("LeftLine");
    v.add("RightLine");
    v.add("BorderColor");
    propGroups.put(name, v);

    /**
     * ItemFormat group
     */
    name = "ItemFormat";
    v = new Vector(5);
    v.add("FontFace");
    v.add("FontSize");
    v.add("Bold");
    v.add("Italic");
    v.add("Foreground");
    propGroups.put(name, v);

    /**
     * Accessibility group
     */
    name = "Accessibility";
    // Holds ExternalTitle, backed by the eTitle control, along with three other accessibility
    // keys.
    v = new Vector(4);
    v.add("ExternalCSSClassValue");
    v.add("ExternalStyle");
    v.add("ExternalTitle");
    v.add("Lang");
    propGroups.put(name, v);
  }

  @Override
  public HashMap getIndecialMap()
  {
    // Returns the static table; the parent's map is not consulted.
    return propIndexes;
  }

  @Override
  public HashVector getPropGrpsDesc()
  {
    // Null when the object is not editable.
    if (bEditable)
    {
      return propGroups;
    }
    return null;
  }
}
