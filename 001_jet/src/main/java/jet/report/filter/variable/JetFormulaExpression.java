/*
 * Holds a formula reference for a filter. getName and setName act on the reference name, and the
 * formula name is kept in a separate property. The constructor fixes the type code, and one static
 * index table serves all instances.
 */
package jet.report.filter.variable;

import java.util.HashMap;

import jet.controls.JetString;
import jet.naming.PropertyNameConstant;

public class JetFormulaExpression extends JetVariableExpression{  
	/**
	 * <CODE>refName</CODE> contains name of the reference object
	 * <CODE>formulaName</CODE> contains name of the formula
	 */
    protected JetString refName, formulaName;
    public JetFormulaExpression(){
	    refName = new JetString(this, PropertyNameConstant.getNameByID(1978));
	    formulaName = new JetString(this,PropertyNameConstant.getNameByID(1918));
	    setType(32772);
    }
    
    /**
     * The name accessors that JetVariableExpression requires map to refName, not to formulaName.
     */
    public String getName(){
    		return refName.get();
    }
   
    public void setName(String name){
    		  refName.set(name);
    } 
    
    public String getFormulaName(){
	    return formulaName.get();
    }
    public void setFormulaName(String formulaName){
	    this.formulaName.set(formulaName);
    }
    public String getInstancePrefix() {
        return "FilterVariableFormula";
    }
	private static final HashMap formulaIndexMap = new HashMap(8);
	static {
    	// Keys take positions 0 to 7 in listing order, so inserting a key shifts the index of
    	// every key after it.
    	int index=0;
        formulaIndexMap.put("DataType",new Integer(index++));
        formulaIndexMap.put("DisplayName",new Integer(index++));
        formulaIndexMap.put("refName",new Integer(index++));
        formulaIndexMap.put("StyleName",new Integer(index++));
        formulaIndexMap.put("formulaName",new Integer(index++));
        formulaIndexMap.put("type",new Integer(index++));
        formulaIndexMap.put("AnchorDispValue",new Integer(index++));
    	formulaIndexMap.put("TOCAnchor",new Integer(index++));	
    }
    public HashMap getIndecialMap() {
        return formulaIndexMap;
    }
   
}
