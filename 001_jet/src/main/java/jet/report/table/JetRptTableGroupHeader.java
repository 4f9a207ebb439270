/*
 * Table group header row. Besides the inherited row properties, it carries repeat, inline and
 * refXIndex controls, which initFields builds before the object type is set. The inline value
 * drives the edit flags of six inherited properties. setInline applies those flags whenever the
 * value changes, and afterInit applies them again from the stored value. A static map gives each
 * property name a fixed index, and the property group table is returned only while bEditable is
 * true.
 */
package jet.report.table;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.util.HashVector;

public class JetRptTableGroupHeader extends JetRptTableRowObject
{

  /**
   * Built in initFields under the property name "repeat" with a default of true. Because the field
   * is public, other code can read it directly.
   */
  public JetBoolean repeat;

  /**
   * The cast throws ClassCastException when the parent is not a JetRptTableGroup.
   */
  public JetRptTableGroup getTableGroup() {
    return (JetRptTableGroup) getParent();
  }

	/**
	 * initFields runs first, so the repeat, inline and refXIndex controls already exist when
	 * setObjectType and completeInit run.
	 */
	public JetRptTableGroupHeader()
	{
		initFields();
		setObjectType(16777218);
		super.completeInit();
	}
	public String getInstancePrefix()
	{
		return "TableGroupHeader";
	}


   /**
    * Gives each property name a consecutive index in insertion order, starting at 0. The 80 names
    * here take indexes 0 to 79. Inserting or moving a line shifts the index of every name after
    * it.
    */
   private final static HashMap propertyIndexMap = new HashMap(75);
  static {
    int index = 0;

    propertyIndexMap.put("BranchIdx", new Integer(index++));
    propertyIndexMap.put("border-bottom-width", new Integer(index++));
    propertyIndexMap.put("RTFID", new Integer(index++));
    propertyIndexMap.put("Suppressed", new Integer(index++));
    propertyIndexMap.put("SuppressedIfNoRecords", new Integer(index++));
    propertyIndexMap.put("ChildStyle", new Integer(index++));
    propertyIndexMap.put("AnchorDispValue", new Integer(index++));
    propertyIndexMap.put("padding-top", new Integer(index++));
    propertyIndexMap.put("UDORenderName", new Integer(index++));
    propertyIndexMap.put("ExportToXLS", new Integer(index++));
    propertyIndexMap.put("padding-bottom", new Integer(index++));
    propertyIndexMap.put("LeftLine", new Integer(index++));
    propertyIndexMap.put("ExportToCSV", new Integer(index++));
    propertyIndexMap.put("border-right-width", new Integer(index++));
    propertyIndexMap.put("DisplayName", new Integer(index++));
    propertyIndexMap.put("clear", new Integer(index++));
    propertyIndexMap.put("margin-right", new Integer(index++));
    propertyIndexMap.put("SuppressBlankSection", new Integer(index++));
    propertyIndexMap.put("Width", new Integer(index++));
    propertyIndexMap.put("Shadow", new Integer(index++));
    propertyIndexMap.put("FillWholePage", new Integer(index++));
    propertyIndexMap.put("Invisible", new Integer(index++));
    propertyIndexMap.put("BorderColor", new Integer(index++));
    propertyIndexMap.put("MergeToNextPanel", new Integer(index++));
    propertyIndexMap.put("Background", new Integer(index++));
    propertyIndexMap.put("padding-left", new Integer(index++));
    propertyIndexMap.put("ObjectIndex", new Integer(index++));
    propertyIndexMap.put("Underlay", new Integer(index++));
    propertyIndexMap.put("TopLine", new Integer(index++));
    propertyIndexMap.put("ShadowColor", new Integer(index++));
    propertyIndexMap.put("Y", new Integer(index++));
    propertyIndexMap.put("float", new Integer(index++));
    propertyIndexMap.put("X", new Integer(index++));
    propertyIndexMap.put("Alignment", new Integer(index++));
    propertyIndexMap.put("padding-right", new Integer(index++));
    propertyIndexMap.put("border-left-color", new Integer(index++));
    propertyIndexMap.put("ShowBottomLine", new Integer(index++));
    propertyIndexMap.put("border-top-color", new Integer(index++));
    propertyIndexMap.put("margin-top", new Integer(index++));
    propertyIndexMap.put("UDOName", new Integer(index++));
    propertyIndexMap.put("z-order", new Integer(index++));
    propertyIndexMap.put("BottomLine", new Integer(index++));
    propertyIndexMap.put("TOCAnchor", new Integer(index++));
    propertyIndexMap.put("refMode", new Integer(index++));
    propertyIndexMap.put("CanCrossPage", new Integer(index++));
    propertyIndexMap.put("margin-left", new Integer(index++));
    propertyIndexMap.put("Height", new Integer(index++));
    propertyIndexMap.put("BorderWidth", new Integer(index++));
    propertyIndexMap.put("margin-bottom", new Integer(index++));
    propertyIndexMap.put("Label", new Integer(index++));
    propertyIndexMap.put("OnNewPage", new Integer(index++));
    propertyIndexMap.put("position", new Integer(index++));
    propertyIndexMap.put("border-left-width", new Integer(index++));
    propertyIndexMap.put("border-bottom-color", new Integer(index++));
    propertyIndexMap.put("Name_", new Integer(index++));
    propertyIndexMap.put("border-top-width", new Integer(index++));
    propertyIndexMap.put("ExternalCSSClassValue", new Integer(index++));
    propertyIndexMap.put("UDOResultName", new Integer(index++));
    propertyIndexMap.put("id", new Integer(index++));
    propertyIndexMap.put("Style", new Integer(index++));
    propertyIndexMap.put("RightLine", new Integer(index++));
    propertyIndexMap.put("RecordLocation", new Integer(index++));
    propertyIndexMap.put("WebStyleGroup", new Integer(index++));
    propertyIndexMap.put("dataInherit", new Integer(index++));
    // With 64 names before it, repeat gets index 64. Up to ExternalID, the names and their order
    // match JetRptTableHeader's map.
    propertyIndexMap.put("repeat", new Integer(index++));
    propertyIndexMap.put("display", new Integer(index++));
    propertyIndexMap.put("border-right-color", new Integer(index++));
    propertyIndexMap.put("WebStyleName", new Integer(index++));
    propertyIndexMap.put("ColumnIndex", new Integer(index++));
    propertyIndexMap.put("RunTimeInstName", new Integer(index++));
    propertyIndexMap.put("StyleName", new Integer(index++));
    propertyIndexMap.put("dataSet", new Integer(index++));
    propertyIndexMap.put("class", new Integer(index++));
    propertyIndexMap.put("RowIndex", new Integer(index++));
    propertyIndexMap.put("ExportToDHTML", new Integer(index++));
    propertyIndexMap.put("Lang", new Integer(index++));
    propertyIndexMap.put("ExternalStyle", new Integer(index++));
    propertyIndexMap.put("ExternalID", new Integer(index++));
    // inline (index 78) and refXIndex (index 79) come last and are the two names this map has
    // beyond JetRptTableHeader's.
    propertyIndexMap.put("inline", new Integer(index++));
    propertyIndexMap.put("refXIndex", new Integer(index++));
  }

  /**
   * Returns the static map itself, which every instance shares.
   */
  public HashMap getIndecialMap() {
    return propertyIndexMap;
  }

  /**
   * Defaults are repeat true, inline false and refXIndex -1. Unlike repeat, the inline and
   * refXIndex controls are marked with setCanChangeByOthers(false).
   */
  private void initFields()
  {
  	repeat = 	new JetBoolean(this,"repeat",true);
  	inlineFlag = new JetBoolean(this, "inline", false);
  	refXIndexNumber = new JetNumber(this, "refXIndex", -1);
  	inlineFlag.setCanChangeByOthers(false);
  	refXIndexNumber.setCanChangeByOthers(false);
  }

  /**
   * Compared with the parent class's table, the Others group here adds repeat and inline, and
   * Accessibility lists only ExternalCSSClassValue and Lang.
   */
  private final static HashVector propGroupDescriptions = new HashVector(5);
   private JetBoolean inlineFlag;
  private JetNumber refXIndexNumber;
  static
  {
    Vector vector = null;
    propGroupDescriptions.put("Geometry",vector=new Vector(2));
    vector.add("Width");
    vector.add("Height");
    propGroupDescriptions.put("Color",vector=new Vector(1));
    vector.add("Background");
    propGroupDescriptions.put("CSS",vector=new Vector(2));
    vector.add("Style");
    vector.add("class");
    propGroupDescriptions.put("Others",vector=new Vector(11));
    vector.add("ExportToDHTML");
    vector.add("Invisible");
    vector.add("Suppressed");
    vector.add("SuppressedIfNoRecords");
    vector.add("RecordLocation");
    vector.add("ExportToCSV");
    vector.add("ExportToXLS");
    vector.add("Label");
    vector.add("OnNewPage");
    vector.add("FillWholePage");
    vector.add("repeat");
    vector.add("inline");
    propGroupDescriptions.put("Border",vector=new Vector(6));
    vector.add("BorderWidth");
    vector.add("TopLine");
    vector.add("BottomLine");
    vector.add("LeftLine");
    vector.add("RightLine");
    vector.add("BorderColor");
    propGroupDescriptions.put("Accessibility",vector=new Vector(2));
    vector.add("ExternalCSSClassValue");
    vector.add("Lang");
   }
  /**
   * Overrides the parent's version so this class's own group table is returned. The result is null
   * while bEditable is false.
   */
  public HashVector getPropGrpsDesc() {
      if(bEditable == true)
    	  return propGroupDescriptions;
      return null;
  }

   /**
    * Replaces the parent class's fixed false with the stored inline value.
    */
   public boolean isInline()
  {
	  return inlineFlag.get();
  }
 // an inline header makes its page and visibility properties read-only (0), otherwise editable (2)
 public void setInline(boolean inline)
 {
	 // The value is stored before the edit flags change, so isInline() already reports the new
	 // value. setInline(true), for example, leaves onNewPage, fillWholePage, invisible,
	 // suppressed, suppressedIfNoRecords and exportToDHTML at edit flag 0.
	 inlineFlag.set(inline);
	 if (inline)
		 {
		 onNewPage.setEditFlag(0);
		 fillWholePage.setEditFlag(0);
		 invisible.setEditFlag(0);
		 suppressed.setEditFlag(0);
		 suppressedIfNoRecords.setEditFlag(0);
		 exportToDHTML.setEditFlag(0);
		 }
	 else {
		 onNewPage.setEditFlag(2);
		 fillWholePage.setEditFlag(2);
		 invisible.setEditFlag(2);
		 suppressed.setEditFlag(2);
		 suppressedIfNoRecords.setEditFlag(2);
		 exportToDHTML.setEditFlag(2);
	 }

 }
 /**
  * Returns -1 until setRefXIndex stores another value.
  */
 public int getRefXIndex() {
	 return this.refXIndexNumber.get();
 }
 public void setRefXIndex(int refXIndex) {
	 this.refXIndexNumber.set(refXIndex);
 }
 /**
  * Runs the parent's afterInit first, then applies the same six edit flags from the current inline
  * value. This keeps the flags in line with that value once initialization ends, however the value
  * was set.
  */
 public void afterInit() {
	 super.afterInit();
	 if (this.isInline())
	 {
		 onNewPage.setEditFlag(0);
		 fillWholePage.setEditFlag(0);
		 invisible.setEditFlag(0);
		 suppressed.setEditFlag(0);
		 suppressedIfNoRecords.setEditFlag(0);
		 exportToDHTML.setEditFlag(0);
	 }
	 else
	 {
		 onNewPage.setEditFlag(2);
		 fillWholePage.setEditFlag(2);
		 invisible.setEditFlag(2);
		 suppressed.setEditFlag(2);
		 suppressedIfNoRecords.setEditFlag(2);
		 exportToDHTML.setEditFlag(2);
	 }

}
}
