/*
 * Describes a database-bound media field that adds alternative text (Alt), a media type and column
 * and row number controls to JetRptDBField. Alt exists in two forms: the editable JetString
 * control, made only by setEditable, and the primitive fields sNalt, cFalt and bFalt. toPrimitive
 * fills those primitives from the control, and setPrimUnit and setChangeBy set them directly.
 * getAlt reads them, returning the constant text or resolving the formula against a result, and
 * writePrim saves them after the inherited primitives. The static typeCodes table is what picks
 * out Alt in toPrimitive, setPrimUnit and setChangeBy.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.MediaType;

public class JetRptMediaField extends JetRptDBField implements MediaType
{
  /**
   * Null until setEditable runs initEditableProperties; toPrimitive checks it before doing
   * anything.
   */
  public JetString alt;

  /**
   * Constant Alt text, returned by getAlt whenever bFalt is false.
   */
  public String sNalt = "";

  /**
   * Name of the formula that computes Alt; set together with bFalt by toPrimitive and setChangeBy.
   */
  public String cFalt;

  /**
   * True when Alt is computed from cFalt instead of taken from sNalt.
   */
  public boolean bFalt = false;

  private static Hashtable typeCodes = new Hashtable();

  static
  {
    // 145 is the primitive code of the Alt property
    typeCodes.put("Alt", new Integer(145));
  }

  /**
   * indicate media type.
   */
  public JetEnumeration type;

  public JetNumber columnNumber;

  public JetNumber rowNumber;

  /**
   * Class-wide cache of the index map, built on the first getIndecialMap call and reused
   * afterwards.
   */
  private static HashMap indecialMapCache = null;

  public JetRptMediaField()
  {
    super();
    setObjectType(129);
    initProperties();
    primProSize++;
    // Default size is convertSize(60) by convertSize(30); initEditableProperties gives the width
    // and height controls the same values, so both forms agree.
    iNWidth = convertSize(60);
    iNHeight = convertSize(30);
  }

  @Override
  public void setEditable()
  {
    super.setEditable();
    initEditableProperties();
  }

  @Override
  public void toPrimitive(String sName)
  {
    // alt is created only by setEditable, so on an object never made editable this method returns
    // without acting, for Alt or any other name.
    if (alt != null)
    {
      boolean bOK = false;
      int iEn = 0;
      String sF = null;
      int iPID = 0;

      // Only Alt has a code; any other name is handed to the parent and the method ends.
      Integer eNum = (Integer) typeCodes.get(sName);
      if (eNum == null)
      {
        super.toPrimitive(sName);
        return;
      }
      iPID = eNum.intValue();

      switch (iPID)
      {
        case 145:
        {
          // Copies the control's constant and formula into the primitives; bFalt records whether a
          // formula was set.
          sNalt = alt.get();
          cFalt = (String) alt.getChangeByObject();
          bFalt = (cFalt != null);
          if (bFalt)
          {
            sF = cFalt;
          }
          bOK = true;
          break;
        }
        default:
          break;
      }

      if (sF != null)
      {
        // Only reached when a formula exists, so a constant Alt registers nothing with addPrimByF.
        addPrimByF(sF, iPID);
      }
    }
  }

  @Override
  public String getAlt(JRObjectResult defRes)
  {
    // A constant Alt is returned directly; otherwise defRes is asked for a string by the formula
    // name cFalt, with sNalt passed as the second argument.
    if (!bFalt)
    {
      return sNalt;
    }
    return defRes.getString(cFalt, sNalt);
  }

  @Override
  public String getAlt(JRObjectResult defRes, Record extData)
  {
    // Same choice as the one-argument form, but the lookup also receives extData.
    if (!bFalt)
    {
      return sNalt;
    }
    return defRes.getString(cFalt, extData, sNalt);
  }

  /**
   * Set the primitive value of the named property.
   */
  @Override
  public void setPrimUnit(String sName, String sVal)
  {
    boolean bOK = false;
    int iPID = 0;

    // For Alt, sVal becomes the constant text; bFalt is left untouched, so a formula set earlier
    // through setChangeBy still decides what getAlt returns.
    Integer eNum = (Integer) typeCodes.get(sName);
    if (eNum != null)
    {
      iPID = eNum.intValue();
    }
    else
    {
      super.setPrimUnit(sName, sVal);
    }

    switch (iPID)
    {
      case 145:
      {
        sNalt = sVal;
        bOK = true;
        break;
      }
      default:
        break;
    }
    if (!bOK)
    {
      super.setPrimUnit(sName, sVal);
    }
  }

  @Override
  public void setChangeBy(String sName, String cVal)
  {
    boolean bOK = false;
    int iPID = 0;

    Integer eNum = (Integer) typeCodes.get(sName);
    if (eNum != null)
    {
      iPID = eNum.intValue();
    }
    else
    {
      super.setChangeBy(sName, cVal);
    }

    switch (iPID)
    {
      case 145:
      {
        // Switches Alt to its formula form and registers the formula with addPrimByF under code
        // 145; sNalt stays as the value handed along in getAlt.
        bFalt = true;
        cFalt = cVal;
        bOK = true;
        break;
      }
      default:
        break;
    }
    if (!bOK)
    {
      super.setChangeBy(sName, cVal);
    }
    else
    {
      addPrimByF(cVal, iPID);
    }
  }

  /**
   * Decide the prefix of its instance name.
   */
  @Override
  public String getInstancePrefix()
  {
    return "MediaField";
  }

  /**
   * Get the general name of current object that shows on screen
   */
  @Override
  public String getPrefix()
  {
    return JResource.getMessage("MediaField");
  }

  /**
   * Save primitives.
   */
  @Override
  public short writePrim(short preDefind,
      HashVector preDefinds,
      DataOutput dos) throws IOException
  {
    // The parent writes its primitives and returns the next free index; this class then writes
    // AutoFit and Alt after them.
    short preDefind1 = super.writePrim(preDefind, preDefinds, dos);
    // Reuses an index already assigned in preDefinds, else takes the next one: if the parent
    // returns 20 and neither key is known, AutoFit gets 20, Alt 21 and 22 is returned; if AutoFit
    // already has 5, Alt gets 20 and 21 is returned.
    Short prim = (Short) preDefinds.get("AutoFit");
    if (prim == null)
    {
      prim = new Short(preDefind1++);
      preDefinds.put("AutoFit", prim);
    }
    WriterTool.writePrimBool(prim, bFAutoFit, bNAutoFit, cFAutoFit, dos);
    prim = (Short) preDefinds.get("Alt");
    if (prim == null)
    {
      prim = new Short(preDefind1++);
      preDefinds.put("Alt", prim);
    }
    // Writes Alt in its constant or formula form, chosen by bFalt.
    WriterTool.writePrimString(prim, bFalt, sNalt, cFalt, dos);
    return preDefind1;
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
    // The four new keys follow the parent's indices in order: a parent map of 50 entries gives
    // MediaType 50, ColumnNumber 51, RowNumber 52 and Alt 53.
    int i = superMap.size();
    indecialMapCache.put("MediaType", new Integer(i++));
    indecialMapCache.put("ColumnNumber", new Integer(i++));
    indecialMapCache.put("RowNumber", new Integer(i++));
    indecialMapCache.put("Alt", new Integer(i++));
    return indecialMapCache;
  }

  private void initProperties()
  {
    type = new JetEnumeration(this, "MediaType", 68);
    columnNumber = new JetNumber(this, "ColumnNumber", 0);
    rowNumber = new JetNumber(this, "RowNumber", 0);
    type.set(new Integer(2));
    // Makes MEDIAFIELD_STL the default style and ensures the style list contains it, creating the
    // list when missing or inserting the style at the front when absent, so the default is always
    // among the choices.
    style
        .setDefault(MEDIAFIELD_STL);
    if (style.getList() == null)
    {
      Vector lst = new Vector();
      lst.add(MEDIAFIELD_STL);
      style.setList(lst);
    }
    else
    {
      if (!(style.getList().contains(MEDIAFIELD_STL)))
      {
        style.getList().insertElementAt(MEDIAFIELD_STL, 0);
      }
    }
    columnNumber.setCanChangeByOthers(false);
    rowNumber.setCanChangeByOthers(false);
  }

  private void initEditableProperties()
  {
    // Alt exists only on editable objects; toPrimitive depends on this control being present.
    alt = new JetString(this, "Alt");
    displayNull.setTransient(true);
    width.setUnitValue(convertSize(60));
    height.setUnitValue(convertSize(30));
    autoFit.setTransient(false);
  }

  /**
   * Seven groups shown to editors; Alt, MediaType and AutoFit sit in Others, and the Excel group
   * also holds the column and row number controls.
   */
  private static final HashVector propGroups;

  static
  {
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
     * CSS group
     */
    name = "CSS";
    v = new Vector(4);
    v.add("Style");
    v.add("id");
    v.add("class");
    v.add("ExternalCSSClassValue");
    propGroups.put(name, v);

    /**
     * Excel group
     */
    name = "Excel";
    v = new Vector(4);
    v.add("ColumnIndex");
    v.add("RowIndex");
    v.add("ColumnNumber");
    v.add("RowNumber");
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
    v = new Vector(25);
    v.add("position");
    v.add("ExportToDHTML");
    v.add("Invisible");
    v.add("Suppressed");
    v.add("SuppressedIfNoRecords");
    v.add("RecordLocation");
    v.add("ExportToCSV");
    v.add("ExportToXLS");
    v.add("Link");
    v.add("EnableHyperlinkOnPDF");
    v.add("EnableHyperlinkOnExcel");
    v.add("EnableHyperlinkOnHTML");
    v.add("DetailReport");
    v.add("TransferStyle");
    v.add("GotoDetail");
    v.add("FilterOptions");
    v.add("DataMappingFile");
    v.add("SuppressedIfNull");
    v.add("DisplayNull");
    v.add("ColumnName");
    v.add("ValueDelimiter");
    v.add("CacheValue");
    v.add("MediaType");
    v.add("AutoFit");
    v.add("Alt");
    propGroups.put(name, v);
  }

  @Override
  public HashVector getPropGrpsDesc()
  {
    // Non-editable instances get null.
    if (bEditable)
    {
      return propGroups;
    }

    return null;
  }

}
