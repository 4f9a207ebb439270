/*
 * Defines a report group panel variant that adds a BranchName string property and supplies its own
 * static tables of property indices and property groups. The no-argument constructor runs the
 * superclass setup and then creates the BranchName property with changes by others turned off.
 * Both tables are built once at class load and shared by every instance. The group table is
 * returned only while the inherited bEditable flag is set.
 */
package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetString;
import jet.util.HashVector;

public class JetRptParallelGroupPanel extends JetRptGroupPanel{

  public JetRptParallelGroupPanel()
  {
    super();
    initBranchName();
  }
  
  // The defaults properties for parallel group panel
  public JetString branchName;

  public String getInstancePrefix()
  {
    return "ParallelGroupPanel";
  }
  
	public String getPrefix()
	{
	  return JResource.getMessage("ParallelGroupPanel");
	}
  
  //////////////////////////About indecialMap////////////////////////////////////
  private static final HashMap indecialMap = new HashMap(38);
  
  /**
   * Gives each name the current value of a counter that starts at 0, in the order of the puts, so
   * GroupOrder gets 0, itemsPerBlock gets 1 and SpecialFunc gets 2. The blank lines only group the
   * entries visually, and inserting or reordering a line renumbers every later entry.
   */
  static
  {
    int i = 0;
    indecialMap.put("GroupOrder",new Integer(i++));
    indecialMap.put("itemsPerBlock",new Integer(i++));
    indecialMap.put("SpecialFunc",new Integer(i++));
    indecialMap.put("RepeatWhileGF",new Integer(i++));
    indecialMap.put("GroupMask",new Integer(i++));
    indecialMap.put("ShrinkFooter",new Integer(i++));
    indecialMap.put("GroupType",new Integer(i++));
    indecialMap.put("Name_",new Integer(i++));
    indecialMap.put("GroupBy",new Integer(i++));    
    indecialMap.put("TopN",new Integer(i++));

    indecialMap.put("BLColumnName",new Integer(i++));
    indecialMap.put("BranchName",new Integer(i++));
    indecialMap.put("BLSortBy",new Integer(i++));    
    indecialMap.put("DisplayName",new Integer(i++));
    
    indecialMap.put("isExpandData",new Integer(i++));
    indecialMap.put("SpecialOperators",new Integer(i++));
    indecialMap.put("Grant",new Integer(i++));    
    indecialMap.put("SelectStartPosition",new Integer(i++));
    
    indecialMap.put("Underline",new Integer(i++));
    indecialMap.put("TOCEnd",new Integer(i++));
    indecialMap.put("currentBlockIndex",new Integer(i++));    
    indecialMap.put("SortOrder",new Integer(i++));
    
    indecialMap.put("AnchorDispValue",new Integer(i++));
    indecialMap.put("OthersName",new Integer(i++));
    indecialMap.put("SelectN",new Integer(i++));    
    indecialMap.put("SpecialNames",new Integer(i++));
        
    indecialMap.put("SortBy",new Integer(i++));
    indecialMap.put("TOCBegin",new Integer(i++));
    indecialMap.put("KeepOthers",new Integer(i++));    
    indecialMap.put("TOCAnchor",new Integer(i++));
    
    indecialMap.put("Cascade",new Integer(i++));
    indecialMap.put("SelectType",new Integer(i++));
    indecialMap.put("KeepGroupTogether",new Integer(i++));
    indecialMap.put("NeedTopN",new Integer(i++));
    
    indecialMap.put("SpecialOperands",new Integer(i++));
    indecialMap.put("Branch",new Integer(i++));
    indecialMap.put("SpecialOpNum",new Integer(i++));
    indecialMap.put("StyleName",new Integer(i++));
    
    indecialMap.put("Groups",new Integer(i++));
    indecialMap.put("Roles",new Integer(i++));
  }
  
  /**
   * Returns the static map itself, which is shared by every parallel group panel.
   */
  public HashMap getIndecialMap()
  {
    return indecialMap;
  }
  
  /**
   * Binds the BranchName property to this panel with edit flag 0 and changes by others turned off,
   * which is the same setup the parallel detail panel uses.
   */
  private void initBranchName()
  {
	  branchName = new JetString(this,"BranchName");
	  branchName.setEditFlag(0);
	  branchName.setCanChangeByOthers(false);
  }
  //////////////////////////About the Property Groups///////////////////////////////////////////////
  private static final HashVector propGrpsDesc;
  /**
   * Maps each group name to a new Vector of property names, and every listed name has an entry in
   * indecialMap. Unlike the detail panel, this table has no Geometry, Color or CSS groups.
   */
  static
  {
    propGrpsDesc = new HashVector(4);
    
    Vector vPropGroup = null;
    String sPropName;
        
    sPropName = "Others";
    vPropGroup = new Vector(5);
    vPropGroup.add("isExpandData");
    vPropGroup.add("ShrinkFooter");
    vPropGroup.add("currentBlockIndex");
    vPropGroup.add("itemsPerBlock");
    vPropGroup.add("BranchName");    
    propGrpsDesc.put(sPropName,vPropGroup);
    
    sPropName = "GroupLayout";
    vPropGroup = new Vector(2);
    vPropGroup.add("KeepGroupTogether");
    vPropGroup.add("RepeatWhileGF");
    propGrpsDesc.put(sPropName,vPropGroup);
    
    sPropName = "TOC";
    vPropGroup = new Vector(2);
    vPropGroup.add("TOCAnchor");
    vPropGroup.add("AnchorDispValue");
    propGrpsDesc.put(sPropName,vPropGroup);
    
    // Security lists four names although its Vector starts with capacity 2; a Vector grows as
    // names are added, so all four are kept.
    sPropName = "Security";
    vPropGroup = new Vector(2);
    vPropGroup.add("Grant");
    vPropGroup.add("Cascade");
    vPropGroup.add("Groups");
    vPropGroup.add("Roles");
    propGrpsDesc.put(sPropName,vPropGroup);
    
  }

  /**
   * Returns the shared static table while bEditable is true and null otherwise, so callers must
   * handle null.
   */
  public HashVector getPropGrpsDesc()
  {
    if (bEditable)
      return propGrpsDesc;
    else
      return null;
  }

  
  
}
