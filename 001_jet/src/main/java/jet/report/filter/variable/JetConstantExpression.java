/*
 * Holds one named constant for a filter: a name, a value string and a special-field flag. Each
 * value is kept in a property object created with this instance as its owner, and the constructor
 * sets a fixed type code. getIndecialMap returns one static key-to-position table that every
 * instance shares.
 */
package jet.report.filter.variable;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;

public class JetConstantExpression extends JetVariableExpression {
    protected JetString name,value;
    private JetBoolean specialField;
    public JetConstantExpression(){
        // Two properties take their names from ID lookups, while the special-field flag uses a
        // literal name.
        name = new JetString(this, PropertyNameConstant.getNameByID(592));
        value = new JetString(this, PropertyNameConstant.getNameByID(1757));  
        specialField = new JetBoolean(this, "IsSpecialField");
        setType(32770);    
    }
    public JetConstantExpression(String name, boolean isSpecialField) {
    	this();
    	// this() has already set the same type code; the value string stays unset by this
    	// constructor.
    	setType(32770);
    	setName(name);
    	specialField.set(isSpecialField);
	}
	public void setName(String name) {
        this.name.set(name);
    }

    public String getName() {
        return name.get();
    }
    
    public void setValueString(String value){
        this.value.set(value);
    }
    
    public String getValueString(){
        return value.get();
    }  
    public void setSpecialField(boolean specialField){
    	this.specialField.set(specialField);
    }
    
    public boolean isSpecialField(){
    	return this.specialField.get();
    }
    public String getInstancePrefix() {
        return "FilterVariableConstant";
    }
	private final static HashMap constantIndexMap=new HashMap(9);
	static{
		 int index=0;
		 constantIndexMap.put("DataType",new Integer(index++));
		 constantIndexMap.put("ConstantName",new Integer(index++));
		 constantIndexMap.put("DisplayName",new Integer(index++));
		 constantIndexMap.put("ValueString",new Integer(index++));
		 constantIndexMap.put("IsSpecialField",new Integer(index++));
		 constantIndexMap.put("StyleName",new Integer(index++));
     	 constantIndexMap.put("type",new Integer(index++));
     	 constantIndexMap.put("AnchorDispValue",new Integer(index++));
    	 constantIndexMap.put("TOCAnchor",new Integer(index++));
	}
	public HashMap getIndecialMap(){
		return constantIndexMap;
	}
}
