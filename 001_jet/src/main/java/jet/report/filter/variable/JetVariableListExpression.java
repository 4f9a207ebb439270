/*
 * Holds a named list of filter variables, and its items are stored as children of this object.
 * Items are added through the basic component logic from ObjectLogicFactory and read back by
 * position from getChildren.
 */
package jet.report.filter.variable;

import java.util.HashMap;

import jet.controls.JetString;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.caculate.JetCaculateExpression;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetVariableListExpression extends JetVariableExpression{
	protected JetString name;
	public JetVariableListExpression(){
		name = new JetString(this, PropertyNameConstant.getNameByID(1249));
		setType(32784);
	}

	public void setName(String v){
		this.name.set(v);
	}

	public String getName() {
		return this.name.get();
	}

    public void addVariableListItem(JetVariableExpression item) {
    	
    	// The check reads the type code that each subclass constructor sets. A
    	// JetConstantExpression (32770) passes, while a JetReferenceExpression (32769) is skipped
    	// without any error.
    	int t=item.getType();
    	// variable lists and references are not accepted as list items
    	if(t==32784||t==32769){
    		return;
    	}
    	ObjectLogicFactory.getBasicComponentLogic().add(this,item);
    }
    
    public void addVariableListItem(JetCaculateExpression item) {
    	// Calculated expressions are handed to add without any type check.
    	ObjectLogicFactory.getBasicComponentLogic().add(this,item);
    }
    
    /**
     * Casts the child at index to JetFilterExpression. index must be from 0 to variableListSize()
     * minus 1.
     */
    public JetFilterExpression getVariableListItem(int index){
        return (JetFilterExpression)this.getChildren().get(index);
    }
    
    public int variableListSize() {
        // A null child collection counts as size 0.
        return (this.getChildren() == null)?0:this.getChildren().size();
    }
    public String getInstancePrefix(){
    	return "FilterVariableVarList";
    }
	private static final HashMap variableListIndexMap = new HashMap(7);
    static {
    	// Positions 0 through 6 follow listing order. ListName is the one key not shared with the
    	// other variable types in this package.
    	int index=0;
		variableListIndexMap.put("AnchorDispValue",new Integer(index++));
	    variableListIndexMap.put("TOCAnchor",new Integer(index++));
	    variableListIndexMap.put("StyleName",new Integer(index++));
    	variableListIndexMap.put("DisplayName",new Integer(index++));
    	variableListIndexMap.put("ListName",new Integer(index++));
    	variableListIndexMap.put("DataType",new Integer(index++));
    	variableListIndexMap.put("type",new Integer(index++));
    }
    public HashMap getIndecialMap(){
    	return variableListIndexMap;
    }
    
}
