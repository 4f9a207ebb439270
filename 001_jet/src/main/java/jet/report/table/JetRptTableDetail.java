/*
 * Models the detail row of a report table as a row object with three extra properties:
 * currentBlockIndex, itemsPerBlock and BindingBackgroundColor. The constructor builds those
 * properties and sets the object type, and only then calls completeInit. Two static tables are
 * shared by every detail. attributeIndexMap gives each name a fixed index by insertion order, and
 * propertyGroups sorts names into five editor groups that getPropGrpsDesc returns only while the
 * object is editable.
 */
package jet.report.table;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetVector;
import jet.util.HashVector;

public class JetRptTableDetail extends JetRptTableRowObject
{
    /**
     * Public properties created in initFields. Their names are keys in attributeIndexMap, and the
     * two numbers are also listed in the Others group, but BindingBackgroundColor appears in no
     * group.
     */
    public JetNumber currentBlockIndex;
    public JetNumber itemsPerBlock;
    public JetVector bindingBackgroundColor;
   
    /**
     * initFields and setObjectType both run before completeInit, so the three properties and the
     * type are already in place when that inherited step runs; the footer keeps the same
     * type-then-completeInit order.
     */
    public JetRptTableDetail()
    {
       super();
       initFields();
       setObjectType(16777217);
       super.completeInit();  
    }

    public String getInstancePrefix()
    {
  	 return "TableDetail";
    }

   /**
    * Static name-to-index map shared by every detail; 77 is only the starting capacity, and the
    * map grows to hold all 80 entries.
    */
   private final static  HashMap attributeIndexMap = new HashMap(77);

   static
       {
    	  // Indices count up with each put, so BranchIdx is 0, border-bottom-width is 1 and
    	  // ExternalID is 79; inserting an entry in the middle shifts every later index.
    	  int index = 0; 
    	  attributeIndexMap.put("BranchIdx",new Integer(index++));
    	  attributeIndexMap.put("border-bottom-width",new Integer(index++));
    	  attributeIndexMap.put("RTFID",new Integer(index++));
    	  attributeIndexMap.put("Suppressed",new Integer(index++));
    	  attributeIndexMap.put("SuppressedIfNoRecords",new Integer(index++));
    	  attributeIndexMap.put("ChildStyle",new Integer(index++));
    	  attributeIndexMap.put("AnchorDispValue",new Integer(index++));
    	  attributeIndexMap.put("padding-top",new Integer(index++));
    	  attributeIndexMap.put("UDORenderName",new Integer(index++));
    	  attributeIndexMap.put("ExportToXLS",new Integer(index++));
    	  attributeIndexMap.put("padding-bottom",new Integer(index++));
    	  attributeIndexMap.put("itemsPerBlock",new Integer(index++));
    	  attributeIndexMap.put("LeftLine",new Integer(index++));
    	  attributeIndexMap.put("ExportToCSV",new Integer(index++));
    	  attributeIndexMap.put("BindingBackgroundColor",new Integer(index++));
    	  attributeIndexMap.put("border-right-width",new Integer(index++));
    	  attributeIndexMap.put("DisplayName",new Integer(index++));
    	  attributeIndexMap.put("clear",new Integer(index++));
    	  attributeIndexMap.put("margin-right",new Integer(index++));
    	  attributeIndexMap.put("SuppressBlankSection",new Integer(index++));
    	  attributeIndexMap.put("Width",new Integer(index++));
    	  attributeIndexMap.put("Shadow",new Integer(index++));
    	  attributeIndexMap.put("FillWholePage",new Integer(index++));
    	  attributeIndexMap.put("currentBlockIndex",new Integer(index++));
    	  attributeIndexMap.put("Invisible",new Integer(index++));
    	  attributeIndexMap.put("BorderColor",new Integer(index++));
    	  attributeIndexMap.put("MergeToNextPanel",new Integer(index++));
    	  attributeIndexMap.put("Background",new Integer(index++));
    	  attributeIndexMap.put("padding-left",new Integer(index++));
    	  attributeIndexMap.put("ObjectIndex",new Integer(index++));
    	  attributeIndexMap.put("Underlay",new Integer(index++));
    	  attributeIndexMap.put("TopLine",new Integer(index++));
    	  attributeIndexMap.put("ShadowColor",new Integer(index++));
    	  attributeIndexMap.put("Y",new Integer(index++));
    	  attributeIndexMap.put("float",new Integer(index++));
    	  attributeIndexMap.put("X",new Integer(index++));
    	  attributeIndexMap.put("Alignment",new Integer(index++));
    	  attributeIndexMap.put("padding-right",new Integer(index++));
    	  attributeIndexMap.put("border-left-color",new Integer(index++));
    	  attributeIndexMap.put("ShowBottomLine",new Integer(index++));
    	  attributeIndexMap.put("border-top-color",new Integer(index++));
    	  attributeIndexMap.put("margin-top",new Integer(index++));
    	  attributeIndexMap.put("UDOName",new Integer(index++));
    	  attributeIndexMap.put("z-order",new Integer(index++));
    	  attributeIndexMap.put("BottomLine",new Integer(index++));
    	  attributeIndexMap.put("TOCAnchor",new Integer(index++));
    	  attributeIndexMap.put("refMode",new Integer(index++));
    	  attributeIndexMap.put("CanCrossPage",new Integer(index++));
    	  attributeIndexMap.put("margin-left",new Integer(index++));
    	  attributeIndexMap.put("Height",new Integer(index++));
    	  attributeIndexMap.put("BorderWidth",new Integer(index++));
    	  attributeIndexMap.put("margin-bottom",new Integer(index++));
    	  attributeIndexMap.put("Label",new Integer(index++));
    	  attributeIndexMap.put("OnNewPage",new Integer(index++));
    	  attributeIndexMap.put("position",new Integer(index++));
    	  attributeIndexMap.put("border-left-width",new Integer(index++));
    	  attributeIndexMap.put("border-bottom-color",new Integer(index++));
    	  attributeIndexMap.put("Name_",new Integer(index++));
    	  attributeIndexMap.put("border-top-width",new Integer(index++));
    	  attributeIndexMap.put("ExternalCSSClassValue",new Integer(index++));
    	  attributeIndexMap.put("UDOResultName",new Integer(index++));
    	  attributeIndexMap.put("id",new Integer(index++));
    	  attributeIndexMap.put("Style",new Integer(index++));
    	  attributeIndexMap.put("RightLine",new Integer(index++));
    	  attributeIndexMap.put("RecordLocation",new Integer(index++));
    	  attributeIndexMap.put("WebStyleGroup",new Integer(index++));
    	  attributeIndexMap.put("dataInherit",new Integer(index++));
    	  attributeIndexMap.put("display",new Integer(index++));
    	  attributeIndexMap.put("border-right-color",new Integer(index++));
    	  attributeIndexMap.put("WebStyleName",new Integer(index++));
    	  attributeIndexMap.put("ColumnIndex",new Integer(index++));
    	  attributeIndexMap.put("RunTimeInstName",new Integer(index++));
    	  attributeIndexMap.put("StyleName",new Integer(index++));
    	  attributeIndexMap.put("dataSet",new Integer(index++));
    	  attributeIndexMap.put("class",new Integer(index++));
    	  attributeIndexMap.put("RowIndex",new Integer(index++));
    	  attributeIndexMap.put("ExportToDHTML",new Integer(index++));
    	  attributeIndexMap.put("Lang",new Integer(index++));
    	  attributeIndexMap.put("ExternalStyle",new Integer(index++));
    	  attributeIndexMap.put("ExternalID",new Integer(index++));
       }
    
   /**
    * Returns the shared static map itself, so a change made by any caller affects every detail
    * object.
    */
   public HashMap getIndecialMap()
   {
      return attributeIndexMap;
   }
    
    /** map from property group to it's child group or property*/
   private final static HashVector propertyGroups;

   /**
    * Builds five groups: Geometry, Color, CSS, Others and Border. Unlike the table cell, the
    * detail lists ExternalCSSClassValue under CSS, and its Others group adds row settings such as
    * Label, OnNewPage, FillWholePage and the two block numbers.
    */
   static
   {
       propertyGroups = new HashVector(5);    
       HashVector textProperty = null;

      String geometryStr = "Geometry";
      Vector propNames1 = new Vector();
      propNames1.add("Width");
      propNames1.add("Height");
      propertyGroups.put(geometryStr, propNames1);
 
      String colorStr = "Color";
      propNames1 = new Vector();
      propNames1.add("Background");
      propertyGroups.put(colorStr, propNames1);

      String cssStr = "CSS";
      propNames1 = new Vector();
      propNames1.add("Style");
      propNames1.add("class");
      propNames1.add("ExternalCSSClassValue");
      propertyGroups.put(cssStr, propNames1);
 
       String othersStr = "Others";
       // The starting capacity of 12 equals the number of names added to this group.
       propNames1 = new Vector(12);
       propNames1.add("ExportToDHTML");
       propNames1.add("Invisible");
       propNames1.add("Suppressed");
       propNames1.add("SuppressedIfNoRecords");
       propNames1.add("RecordLocation");
       propNames1.add("ExportToCSV");
       propNames1.add("ExportToXLS");
       propNames1.add("Label");
       propNames1.add("OnNewPage");
       propNames1.add("FillWholePage");
       propNames1.add("currentBlockIndex");
       propNames1.add("itemsPerBlock");
       propertyGroups.put(othersStr, propNames1);

       String borderPropStr = "Border";
       propNames1 = new Vector(6);
       propNames1.add("BorderWidth");
       propNames1.add("TopLine");
       propNames1.add("BottomLine");
       propNames1.add("LeftLine");
       propNames1.add("RightLine");
       propNames1.add("BorderColor");
       propertyGroups.put(borderPropStr, propNames1);
   }
   
   /**
    * Must run before completeInit, as the constructor does. Each property gets this detail as its
    * owner and a name matching its key in attributeIndexMap; the two numbers are created with the
    * extra arguments 0 and -1.
    */
   private void initFields()
   {
      currentBlockIndex = new JetNumber(this, "currentBlockIndex", 0);
      itemsPerBlock = new JetNumber(this, "itemsPerBlock", -1);
      bindingBackgroundColor = new JetVector(this, "BindingBackgroundColor");
   }

   /**
    * Returns the group layout only while bEditable is set and null otherwise, so callers need a
    * null check.
    */
   public HashVector getPropGrpsDesc()
   {
      if (bEditable)
      {
         return propertyGroups;
      }
      else
      {
         return null;
      }
   }

}
