/*
 * Defines a report detail panel variant that adds a BranchName string property and supplies static
 * tables that describe its properties. One static map gives each property name a sequential
 * integer index, and a second static table sorts property names into named groups. Both tables are
 * built once at class load and shared by every instance. Construction runs the superclass setup
 * before it creates the BranchName property, and the copying constructor calls copyProperties only
 * after that. The group table is returned only while the inherited bEditable flag is set.
 */
package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetString;
import jet.util.HashVector;

public class JetRptParallelDetailPanel extends JetRptDetailPanel{

  public JetRptParallelDetailPanel()
  {
    super();
    initToggleProps();
  }

  /**
   * Goes through the no-argument constructor first, so branchName already exists before this panel
   * and the given detail panel are passed to copyProperties.
   */
  public JetRptParallelDetailPanel(JetRptDetailPanel newPanel)
  {
    this();
    copyProperties(this,newPanel);
  }

  // The defaults properties for parallel detail panel
  public JetString branchName;

  /**
   * Returns a fixed name, while getPrefix returns whatever message JResource.getMessage gives for
   * the same key, so the two results need not match.
   */
  public String getInstancePrefix()
  {
    return "ParallelDetailPanel";
  }
  
	public String getPrefix()
	{
	  return JResource.getMessage("ParallelDetailPanel");
	}
  
  //////////////////////////About indecialMap////////////////////////////////////
  private static final HashMap indecialMap = new HashMap(83);
  
  /**
   * Fills indecialMap once at class load by mapping each property name to a counter that starts at
   * 0 and goes up by one per put, so a name's index is its position in this list. For example,
   * BranchIdx gets 0, border-bottom-width gets 1 and RTFID gets 2. Inserting, removing or
   * reordering a line changes the index of every entry below it. The 83 passed to the HashMap
   * constructor only sets the starting capacity and does not limit how many entries the map holds.
   */
  static
  {
    int i = 0;
    indecialMap.put("BranchIdx",new Integer(i++));
    indecialMap.put("border-bottom-width",new Integer(i++));
    indecialMap.put("RTFID",new Integer(i++));
    indecialMap.put("Suppressed",new Integer(i++));
    indecialMap.put("SuppressedIfNoRecords",new Integer(i++));
    indecialMap.put("ChildStyle",new Integer(i++));
    indecialMap.put("AnchorDispValue",new Integer(i++));
    indecialMap.put("padding-top",new Integer(i++));
    indecialMap.put("UDORenderName",new Integer(i++));
    indecialMap.put("ExportToXLS",new Integer(i++));
    indecialMap.put("padding-bottom",new Integer(i++));
    indecialMap.put("itemsPerBlock",new Integer(i++));
    indecialMap.put("LeftLine",new Integer(i++));
    indecialMap.put("ExportToCSV",new Integer(i++));
    indecialMap.put("BindingBackgroundColor",new Integer(i++));
    indecialMap.put("border-right-width",new Integer(i++));
    indecialMap.put("DisplayName",new Integer(i++));
    indecialMap.put("CacheSection",new Integer(i++));
    indecialMap.put("TileDetailSection",new Integer(i++));
    indecialMap.put("clear",new Integer(i++));
    indecialMap.put("margin-right",new Integer(i++));
    indecialMap.put("SuppressBlankSection",new Integer(i++));
    indecialMap.put("Width",new Integer(i++));
    indecialMap.put("Shadow",new Integer(i++));
    indecialMap.put("TileHorizontal",new Integer(i++));
    indecialMap.put("FillWholePage",new Integer(i++));
    indecialMap.put("currentBlockIndex",new Integer(i++));
    indecialMap.put("Invisible",new Integer(i++));    
    indecialMap.put("BorderColor",new Integer(i++));
    indecialMap.put("MergeToNextPanel",new Integer(i++));
    indecialMap.put("Background",new Integer(i++));
    indecialMap.put("padding-left",new Integer(i++));
    indecialMap.put("ObjectIndex",new Integer(i++));
    indecialMap.put("Underlay",new Integer(i++)); 
    indecialMap.put("TopLine",new Integer(i++));
    indecialMap.put("ShadowColor",new Integer(i++));
    indecialMap.put("Y",new Integer(i++));
    indecialMap.put("float",new Integer(i++));
    indecialMap.put("X",new Integer(i++));
    indecialMap.put("Alignment",new Integer(i++));    
    indecialMap.put("padding-right",new Integer(i++));
    indecialMap.put("border-left-color",new Integer(i++));
    indecialMap.put("ShowBottomLine",new Integer(i++));
    indecialMap.put("border-top-color",new Integer(i++));
    indecialMap.put("margin-top",new Integer(i++));
    indecialMap.put("UDOName",new Integer(i++));
    indecialMap.put("z-order",new Integer(i++));
    indecialMap.put("BottomLine",new Integer(i++));
    indecialMap.put("TOCAnchor",new Integer(i++));
    indecialMap.put("refMode",new Integer(i++));
    indecialMap.put("CanCrossPage",new Integer(i++));    
    indecialMap.put("margin-left",new Integer(i++));
    indecialMap.put("Height",new Integer(i++));
    indecialMap.put("BorderWidth",new Integer(i++));
    indecialMap.put("DataSource",new Integer(i++));
    // BranchName gets its index here like any other name, and it is the same property name that
    // initToggleProps binds the branchName field to.
    indecialMap.put("BranchName",new Integer(i++));
    indecialMap.put("margin-bottom",new Integer(i++));
    indecialMap.put("Label",new Integer(i++));  
    indecialMap.put("RemoveBlankRow",new Integer(i++));
    indecialMap.put("OnNewPage",new Integer(i++));
    indecialMap.put("position",new Integer(i++));
    indecialMap.put("border-left-width",new Integer(i++));
    indecialMap.put("border-bottom-color",new Integer(i++));
    indecialMap.put("Name_",new Integer(i++));
    indecialMap.put("border-top-width",new Integer(i++));
    indecialMap.put("ExternalCSSClassValue",new Integer(i++));  
    indecialMap.put("UDOResultName",new Integer(i++));
    indecialMap.put("id",new Integer(i++));
    indecialMap.put("Style",new Integer(i++));
    indecialMap.put("RightLine",new Integer(i++));
    indecialMap.put("RecordLocation",new Integer(i++));
    indecialMap.put("WebStyleGroup",new Integer(i++));    
    indecialMap.put("dataInherit",new Integer(i++));
    indecialMap.put("display",new Integer(i++));
    indecialMap.put("border-right-color",new Integer(i++));
    indecialMap.put("WebStyleName",new Integer(i++));
    indecialMap.put("ColumnIndex",new Integer(i++));
    indecialMap.put("RunTimeInstName",new Integer(i++));  
    indecialMap.put("StyleName",new Integer(i++));
    indecialMap.put("dataSet",new Integer(i++));
    indecialMap.put("class",new Integer(i++));
    indecialMap.put("RowIndex",new Integer(i++));
    indecialMap.put("ExportToDHTML",new Integer(i++));
    indecialMap.put("Lang",new Integer(i++));
    indecialMap.put("ExternalStyle",new Integer(i++));
    indecialMap.put("ExternalID",new Integer(i++));    
  }
  
  /**
   * Returns the static map itself rather than a copy, so a change made through this reference
   * alters the indices for every parallel detail panel.
   */
  public HashMap getIndecialMap()
  {
    return indecialMap;
  }
  
  /**
   * Creates the BranchName property with this panel passed as its owner, sets its edit flag to 0
   * and turns off changes by others. It runs only from the no-argument constructor, which the
   * copying constructor also passes through, so branchName is non-null after either constructor.
   */
  private void initToggleProps()
  {
	  branchName = new JetString(this,"BranchName");
	  branchName.setEditFlag(0);
	  branchName.setCanChangeByOthers(false);
  }
  //////////////////////////About the Property Groups///////////////////////////////////////////////
  private static final HashVector propGrpsDesc;
  /**
   * Builds the group table once at class load. Each group name maps to a new Vector of property
   * names, so no two groups share a list even though one variable is reused. Every name listed in
   * any group also has an entry in indecialMap, and the numbers given to the Vector constructors
   * only set their starting capacity.
   */
  static
  {
    propGrpsDesc = new HashVector(5);
    
    Vector vPropGroup = null;
    String sPropName;
    
    vPropGroup = new Vector(2);
    sPropName = "Geometry";
    vPropGroup.add("Width");
    vPropGroup.add("Height");
    propGrpsDesc.put(sPropName,vPropGroup);
    
    sPropName = "Color";
    vPropGroup = new Vector(1);
    vPropGroup.add("Background"); 
    propGrpsDesc.put(sPropName,vPropGroup);
    
    sPropName = "CSS";
    vPropGroup = new Vector(2);
    vPropGroup.add("Style");
    vPropGroup.add("class");
    propGrpsDesc.put(sPropName,vPropGroup);
    
    sPropName = "Others";
    vPropGroup = new Vector(21);
    vPropGroup.add("ExportToDHTML");
    vPropGroup.add("Invisible");
    vPropGroup.add("Suppressed");    
    vPropGroup.add("SuppressedIfNoRecords");
    
    vPropGroup.add("RecordLocation");    
    vPropGroup.add("ExportToCSV");
    vPropGroup.add("ExportToXLS");
    vPropGroup.add("RemoveBlankRow");    
    
    vPropGroup.add("Label");
    vPropGroup.add("OnNewPage");
    vPropGroup.add("Underlay");
    vPropGroup.add("CanCrossPage");
    
    vPropGroup.add("SuppressBlankSection");
    vPropGroup.add("FillWholePage");
    vPropGroup.add("ShowBottomLine");    
    vPropGroup.add("TileDetailSection");
    
    vPropGroup.add("TileHorizontal");    
    vPropGroup.add("CacheSection");
    vPropGroup.add("currentBlockIndex");
    vPropGroup.add("itemsPerBlock");
    
    // Puts BranchName in the Others group, after the block-related properties currentBlockIndex
    // and itemsPerBlock.
    vPropGroup.add("BranchName"); 
    
    propGrpsDesc.put(sPropName,vPropGroup);
    sPropName = "Border";
    vPropGroup = new Vector(6);
    vPropGroup.add("BorderWidth");
    vPropGroup.add("TopLine");
    vPropGroup.add("BottomLine");
    vPropGroup.add("LeftLine");
    vPropGroup.add("RightLine");
    vPropGroup.add("BorderColor");
    propGrpsDesc.put(sPropName,vPropGroup);
    
    sPropName = "Accessibility";
    vPropGroup = new Vector(4);
    vPropGroup.add("ExternalCSSClassValue");
    vPropGroup.add("ExternalID");
    vPropGroup.add("ExternalStyle");
    vPropGroup.add("Lang");
    propGrpsDesc.put(sPropName,vPropGroup);    
  }
  
  /**
   * Returns the shared static group table while the inherited bEditable flag is true and null
   * otherwise, so callers must check for null before reading any group.
   */
  public HashVector getPropGrpsDesc()
  {
    if (bEditable)
      return propGrpsDesc;
    else
      return null;
  }

  
  
}
