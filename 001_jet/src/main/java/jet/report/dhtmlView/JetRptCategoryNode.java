/*
 * A container node named by a category string that it keeps as a named property. Both constructors
 * create that property through initFields, and the named constructor sets the value only
 * afterwards. A static map gives each property name a position.
 */
package jet.report.dhtmlView;

import java.util.HashMap;

import jet.controls.JetString;
import jet.report.JetRptContainer;

public class JetRptCategoryNode extends JetRptContainer {
  public String getInstancePrefix(){
    return "CategoryNode";
  }

  public JetString categoryName;

	public JetRptCategoryNode(){
        super();
        initFields();
	}

	public JetRptCategoryNode( String inCategoryName){
		this();
		setCategoryName(inCategoryName);
	}

	public String getCategoryName(){
		return this.categoryName.get();
	}
	
	public void setCategoryName(String categoryName){
		this.categoryName.set(categoryName);
	}

	/**
	 * Positions follow the order of insertion: CategoryName 0, AnchorDispValue 1, TOCAnchor 2,
	 * StyleName 3, DisplayName 4.
	 */
	private static final HashMap fieldIndices = new HashMap(5);
	static{
		int index=0;
		fieldIndices.put("CategoryName", new Integer(index++));
		fieldIndices.put("AnchorDispValue", new Integer(index++));
		fieldIndices.put("TOCAnchor", new Integer(index++));
		fieldIndices.put("StyleName", new Integer(index++));
		fieldIndices.put("DisplayName", new Integer(index++));
	}

	public HashMap getIndecialMap() {
		return fieldIndices;
	}

    private void initFields(){
        // The property is made with the extra string argument "category".
        categoryName = new JetString( this, "CategoryName", "category");
    }
}
