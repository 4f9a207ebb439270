/*
 * Models one cell of a report table as a data container whose id, grid position (xIndex, yIndex),
 * colNum, rowNum and accessibility settings are held as named property objects created in
 * initFields. Two static tables are shared by every cell. attributeIndexMap gives each property
 * name a fixed index, and propertyGroups sorts names into editor groups that getPropGrpsDesc
 * exposes only while the cell is editable. Both constructors must create the property objects
 * before any setter runs. setEditable either creates the BorderWidth property or, if it already
 * exists, resets it to one pixel.
 */
package jet.report.table;

import guitools.toolkit.Unit;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptDataContainer;
import jet.report.JetRptLineWidth;
import jet.util.HashVector;

public class JetRptTableCell extends JetRptDataContainer
{
   /**
    * Private number properties named tableCellId, xIndex, yIndex, colNum and rowNum, which are
    * exactly the names isTableCellKeyProp recognises; every getter and setter below dereferences
    * them, so they must be built by initFields first.
    */
   private JetNumber     cellId;
   private JetNumber xIndex;
   private JetNumber yIndex;
   private JetNumber colNum;
   private JetNumber rowNum;

   public JetStringList scope; // Enumeration,possible value: None, Column, Row
   public JetString  abbr; // String,abbreviated text
   public JetString  headers; // Reference to one or more header fields
   public JetString  axis; // Generic categorization of information
   public JetEnumeration vAlignment; //vertical alignment of this cell
   public JetEnumeration hAlignment; //horizontal alignment of this cell
      
   /**
    * Creates the property objects, then lets init set the one-pixel inner border width and the
    * object type; the id and grid values are not set here.
    */
   public JetRptTableCell()
   {
      super();
      initFields();
      init();
      setObjectType(262180);
   }
   
   /**
    * initFields has to come first, because each setter calls set on a JetNumber that stays null
    * until initFields assigns it; moving the setters above it would throw NullPointerException.
    */
   public JetRptTableCell(int x0,int y0,int colNum, int rowNum)
   {
      super();
      initFields();
      setXIndex(x0);
      setYIndex(y0);
      setColNum(colNum);
      setRowNum(rowNum);
      init();
   }
   
   private void init()
   {
      // The inner border width is one pixel converted into report units by
      // Unit.convertPixelToUnit.
      iNBorderWidth = Unit.convertPixelToUnit(1);
      setObjectType(262180);
   }

   public int getId()
   {
      return cellId.get();
   }

   public void setId(int id)
   {
       cellId.set(id);
   }

   public int getColNum()
   {
     return colNum.get();
   }

   public void setColNum(int colNum)
   {
      this.colNum.set(colNum);
   }

   public int getRowNum()
   {
      return rowNum.get();
   }

   public void setRowNum(int rowNum)
   {
      this.rowNum.set(rowNum);
   }

   public int getXIndex()
   {
      return xIndex.get();
   }

   public void setXIndex(int xIndex)
   {
      this.xIndex.set(xIndex);
   }

   public int getYIndex()
   {
      return yIndex.get();
   }

   public void setYIndex(int yIndex)
   {
      this.yIndex.set(yIndex);
   }

   /**
    * Product of the row and column counts: rowNum 2 and colNum 3 give 6, and a zero in either
    * gives 0.
    */
   public int getGridCellNum()
   {
     return getRowNum() * getColNum();
   }
   
   /**
    * Returns true only for the five names given to the private id and grid properties in
    * initFields; a null name gives false, because equals is called on the literals and not on the
    * argument.
    */
   public boolean isTableCellKeyProp(String name) 
   {
	   // This compares contents, so a name built at run time with equal text also matches.
	   if("tableCellId".equals(name) || "xIndex".equals(name) || "yIndex".equals(name)
			 || "colNum".equals(name) || "rowNum".equals(name))
	   {
	      return true;
	   }
	   else
	   {
		   return false;
	   }
   }
   
   public String getInstancePrefix()
    {
  	   return "TableCell";
    }
   
    /**
     * After the inherited setup, makes sure a BorderWidth property exists: a missing one is
     * created under that name, while an existing one is reset to one pixel in units, the same
     * value init gives iNBorderWidth.
     */
    public void setEditable()
    {
       super.setEditable();
       
       /* The border width of cell is fixed at 1 pixel*/
       if(borderWidth == null)
       {
          borderWidth = new JetRptLineWidth(this,"BorderWidth");
       }
       else
       {
    	  borderWidth.setUnitValue( Unit.convertPixelToUnit(1));
       }
    }

   /**
    * Creates every property object with this cell as its owner and with a name that is a key of
    * attributeIndexMap, then sets defaults. It writes through the inherited side border width
    * objects without a null check, so it relies on the superclass constructor having created them
    * and must run right after super().
    */
   private void initFields()
   {
      cellId = new JetNumber(this, "tableCellId");
      xIndex = new JetNumber(this,"xIndex");
      yIndex = new JetNumber(this,"yIndex");
      colNum = new JetNumber(this,"colNum");
      rowNum = new JetNumber(this,"rowNum");
      scope  = new JetStringList(this,"Scope");
      abbr   = new JetString(this, "Abbr");
      headers = new JetString(this, "Headers");
      axis =  new JetString(this, "Axis");
      
      // Each side border width starts at 70 units, set directly in units rather than converted
      // from pixels as the overall border width is.
      bottomBorderWidth.setUnitValue(70);
      rightBorderWidth.setUnitValue(70);
      topBorderWidth.setUnitValue(70);
      leftBorderWidth.setUnitValue(70);
      
      // Scope is a fixed choice among three strings, edited through a choice editor and defaulting
      // to None; it is the only property here on which setCanChangeByOthers(false) is called.
      Vector  scopeList = new Vector();
      scopeList.add("None");
      scopeList.add("Column");
      scopeList.add("Row");
      scope.setList(scopeList);
      scope.setEditorType(JetStringList.CHOICE_EDITOR);
      scope.setDefault("None");
      scope.setCanChangeByOthers(false);
      // The two alignment properties take their names from PropertyNameConstant by id and start at
      // 1 and 0 respectively.
      vAlignment = new JetEnumeration(this, PropertyNameConstant.getNameByID(1760), 6);
      vAlignment.set(new Integer(1));
      hAlignment = new JetEnumeration(this, PropertyNameConstant.getNameByID(979), 3);
      hAlignment.set(new Integer(0));
   }
   
   
   /**
    * Static map from property name to a position number, built once when the class loads and
    * shared by every cell; 71 is only the starting capacity, and the HashMap grows to hold all 79
    * entries.
    */
   private final static  HashMap attributeIndexMap = new HashMap(71);

   static
       {
    	  // Indices follow the order of the put calls through index++, so Scope gets 0,
    	  // border-bottom-width gets 1 and HorizontalAlignment gets 78; inserting a line in the
    	  // middle renumbers every later entry, while appending at the end keeps the existing
    	  // indices.
    	  int index = 0; 
    	  attributeIndexMap.put("Scope",new Integer(index++));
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
    	  attributeIndexMap.put("LeftLine",new Integer(index++));
    	  attributeIndexMap.put("ExportToCSV",new Integer(index++));
    	  attributeIndexMap.put("border-right-width",new Integer(index++));
    	  attributeIndexMap.put("DisplayName",new Integer(index++));
    	  attributeIndexMap.put("clear",new Integer(index++));
    	  attributeIndexMap.put("margin-right",new Integer(index++));
    	  attributeIndexMap.put("Width",new Integer(index++));
    	  attributeIndexMap.put("Shadow",new Integer(index++));
    	  attributeIndexMap.put("colNum",new Integer(index++));
    	  attributeIndexMap.put("Invisible",new Integer(index++));
    	  attributeIndexMap.put("BorderColor",new Integer(index++));
    	  attributeIndexMap.put("Background",new Integer(index++));
    	  attributeIndexMap.put("padding-left",new Integer(index++));
    	  attributeIndexMap.put("ObjectIndex",new Integer(index++));
    	  attributeIndexMap.put("TopLine",new Integer(index++));
    	  attributeIndexMap.put("rowNum",new Integer(index++));
    	  attributeIndexMap.put("ShadowColor",new Integer(index++));
    	  attributeIndexMap.put("yIndex",new Integer(index++));
    	  attributeIndexMap.put("Y",new Integer(index++));
    	  attributeIndexMap.put("float",new Integer(index++));
    	  attributeIndexMap.put("X",new Integer(index++));
    	  attributeIndexMap.put("Alignment",new Integer(index++));
    	  attributeIndexMap.put("padding-right",new Integer(index++));
    	  attributeIndexMap.put("border-left-color",new Integer(index++));
    	  attributeIndexMap.put("border-top-color",new Integer(index++));
    	  attributeIndexMap.put("tableCellId",new Integer(index++));
    	  attributeIndexMap.put("margin-top",new Integer(index++));
    	  attributeIndexMap.put("UDOName",new Integer(index++));
    	  attributeIndexMap.put("z-order",new Integer(index++));
    	  attributeIndexMap.put("BottomLine",new Integer(index++));
    	  attributeIndexMap.put("TOCAnchor",new Integer(index++));
    	  attributeIndexMap.put("refMode",new Integer(index++));
    	  attributeIndexMap.put("margin-left",new Integer(index++));
    	  attributeIndexMap.put("Height",new Integer(index++));
    	  attributeIndexMap.put("BorderWidth",new Integer(index++));
    	  attributeIndexMap.put("margin-bottom",new Integer(index++));
    	  attributeIndexMap.put("xIndex",new Integer(index++));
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
    	  attributeIndexMap.put("Abbr",new Integer(index++));
    	  attributeIndexMap.put("Headers",new Integer(index++));
    	  attributeIndexMap.put("Axis",new Integer(index++));
    	  attributeIndexMap.put("Lang",new Integer(index++));
    	  attributeIndexMap.put("ExternalStyle",new Integer(index++));
    	  attributeIndexMap.put("ExternalID",new Integer(index++));
    	  attributeIndexMap.put("VerticalAlignment",new Integer(index++));
    	  attributeIndexMap.put("HorizontalAlignment",new Integer(index++));
       }
    
   /**
    * Returns the shared static map itself, so a change made by one caller is seen by every cell.
    */
   public HashMap getIndecialMap()
   {
      return attributeIndexMap;
   }
   
   /** map from property group to it's child group or property*/
   private final static HashVector propertyGroups;

   /**
    * Fills propertyGroups with seven groups, each mapping a group title to a Vector of property
    * names that are all keys of attributeIndexMap; Excel is present with an empty list, and the
    * sizes passed to Vector are only starting capacities.
    */
   static
   {
       propertyGroups = new HashVector(6);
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
       propertyGroups.put( cssStr, propNames1); 
 
       String othersStr = "Others";
       propNames1 = new Vector(6);
       propNames1.add("ExportToDHTML");
       propNames1.add("Invisible");
       propNames1.add("SuppressedIfNoRecords");
       propNames1.add("RecordLocation");
       propNames1.add("ExportToCSV");
       propNames1.add("ExportToXLS");
       /* special properties */   
       propNames1.add("VerticalAlignment");
       propNames1.add("HorizontalAlignment");
      
       propertyGroups.put(othersStr, propNames1); 
       
       String excelStr = "Excel";
       propNames1 = new Vector(0);
       propertyGroups.put(excelStr, propNames1); 
       
       String borderPropStr = "Border";
       propNames1    = new Vector(6);
       propNames1.add("BorderWidth");
       propNames1.add("TopLine");
       propNames1.add("BottomLine");
       propNames1.add("LeftLine");
       propNames1.add("RightLine");
       propNames1.add("BorderColor");
       propertyGroups.put(borderPropStr, propNames1);
       
       /*accessbility properties*/ 
       String aBStr = "Accessibility";
       propNames1 = new Vector(6);
       propNames1.add("ExternalCSSClassValue");
       propNames1.add("ExternalID");
       propNames1.add("Abbr");
       propNames1.add("Axis");
       propNames1.add("Headers");
       propNames1.add("Scope");
       propertyGroups.put( aBStr, propNames1); 

   }

   /**
    * Gives the group layout only while bEditable is set and returns null otherwise, so callers
    * must check for null.
    */
   public HashVector getPropGrpsDesc()
   {
       if(bEditable)
       {
          return propertyGroups;
       }
       else
       {
          return null;
       }
   }

   /**
    * Builds a string such as 5(0,1,2,1)[w,h] for id 5, xIndex 0, yIndex 1, colNum 2 and rowNum 1,
    * where w and h are the results of width.getUnit() and height.getUnit().
    */
   public String toString()
   {
      return (getId() + "(" + getXIndex() + "," + getYIndex() + ","
              + getColNum() + "," + getRowNum() + ")" + "[" +
              width.getUnit() + "," + height.getUnit() + "]");

   }
}
