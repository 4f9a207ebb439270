/*
 * Holds a report parameter used in a filter: a parameter name, a vector of values and a
 * direct-reference flag. The superclass constructor runs first and adds the data-type property.
 * This constructor then adds its own properties and fixes the type code. A static table gives each
 * property key a fixed position.
 */
package jet.report.filter.variable;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.naming.PropertyNameConstant;

public class JetParameterExpression extends JetVariableExpression{
    protected JetString paraName;         
    protected JetVector  paraValue;
    protected JetBoolean refDirect;
    
    public JetParameterExpression(){
        super();
        
        paraName = new JetString(this, PropertyNameConstant.getNameByID(1969));
        paraValue = new JetVector(this, PropertyNameConstant.getNameByID(1970));
        
        // The direct-reference flag is the only property here built with an explicit false
        // argument.
        refDirect = new JetBoolean(this,PropertyNameConstant.getNameByID(635),false);
        setType(32776);
    }
    public String getName(){
        return paraName.get();
    }
    
    /**
     * setName and getName both act on paraName, which fills the abstract pair declared in
     * JetVariableExpression.
     */
    public void setName(String name){
    	paraName.set(name);
    }

	public Vector getParaValue() {
		return paraValue.get();
	}
	public void setParaValue(Vector paraValue) {
		this.paraValue.set(paraValue);
	}
    
    public boolean isDirectRef() {
    	return this.refDirect.booleanValue();
    }
    public void setDirectRef(boolean val) {
    	this.refDirect.set(val);
    }
    

    public String getInstancePrefix() {
        return "FilterVariableParameter";
    }
    private static final HashMap parameterIndexMap = new HashMap(9);
	static {
    	// DirectRef comes first and takes position 0. Positions then run to 8 in listing order, so
    	// moving a line renumbers every key below it.
    	int index=0;
        parameterIndexMap.put("DirectRef",new Integer(index++));
        parameterIndexMap.put("DataType",new Integer(index++));
        parameterIndexMap.put("parameterName",new Integer(index++));
        parameterIndexMap.put("parameterValue",new Integer(index++));
        parameterIndexMap.put("DisplayName",new Integer(index++));
        parameterIndexMap.put("StyleName",new Integer(index++));
        parameterIndexMap.put("type",new Integer(index++));
        parameterIndexMap.put("AnchorDispValue",new Integer(index++));
    	parameterIndexMap.put("TOCAnchor",new Integer(index++));

    }
    public HashMap getIndecialMap() {
        return parameterIndexMap;
    }
}
