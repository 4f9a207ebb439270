/*
 * A node that holds a column name and a cube flag as named properties. Both constructors run
 * initFields, and the one-argument constructor calls this() before it sets the name.
 * getIndecialMap returns one static map that gives each property name a position.
 */
package jet.report.dhtmlView;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.report.JetRptObject;

public class JetRptBLNameNode extends JetRptObject {
  public String getInstancePrefix(){
    return "BLNameNode";
  }

  public JetString blColumnName;
  public JetBoolean cubeFlag;

	public JetRptBLNameNode(){
		super();
        // The fields are null until this runs, so any getter or setter called before it would
        // throw.
        initFields();
	}

	public JetRptBLNameNode( String inBLColumnName){
		this();
		setBLColumnName(inBLColumnName);
	}

	public String getBLColumnName(){
		return blColumnName.get();
	}

	public void setBLColumnName(String inBLColumnName){
		blColumnName.set(inBLColumnName);
	}


	/**
	 * Positions follow the order of insertion: BLColumnName 0, AnchorDispValue 1, CubeFlag 2,
	 * TOCAnchor 3, StyleName 4, DisplayName 5. The map is shared by every instance.
	 */
	private static final HashMap fieldIndices = new HashMap(6);
	static{
		int index=0;
		fieldIndices.put("BLColumnName", new Integer(index++));
		fieldIndices.put("AnchorDispValue", new Integer(index++));
		fieldIndices.put("CubeFlag", new Integer(index++));
		fieldIndices.put("TOCAnchor", new Integer(index++));
		fieldIndices.put("StyleName", new Integer(index++));
		fieldIndices.put("DisplayName", new Integer(index++));
	}

	public HashMap getIndecialMap() {
		return fieldIndices;
	}

    private void initFields(){
        blColumnName = new JetString(this, "BLColumnName");
        cubeFlag = new JetBoolean(this, "CubeFlag");
    }
}
