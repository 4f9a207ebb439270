/*
 * Container for one filter expression, which is its first child, plus a name, a description and a
 * use type. The use type starts as EXP_TYPE_NORMAL, and callers classify the filter by testing
 * that value. The constructor clears inherited properties and groups before it creates these
 * three.
 */
package jet.report.filter;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptContainer;

public class JetRptTypedFilterExpression extends JetRptContainer
{
    public static final int EXP_TYPE_NORMAL = 0x0011;
    public static final int EXP_TYPE_BUSINESSLOGIC = 0x0012;
    public static final int EXP_TYPE_SORT = 0x1001;
    public static final int EXP_TYPE_FILTER = 0x1002;
    public static final int EXP_TYPE_DRILLFILTER = 0x0101;


    private JetNumber usedType = null;    
    public JetString description = null;
    public JetString name = null;    


    public JetRptTypedFilterExpression() {
    	removePropertiesAndGroups();
        usedType = new JetNumber(this, PropertyNameConstant.getNameByID(688), EXP_TYPE_NORMAL);
        description = new JetString(this, "description");
        name = new JetString(this, "name");
        
    }
    
    /**
     * Returns null when the container has no child yet, and otherwise casts the first child.
     */
    public JetFilterExpression getJetFilterExpression() {
		if (getChildren().size() > 0) {
			return (JetFilterExpression) getChildren().get(0);
		}
		return null;
	}
    
    public void setUsedType(int usedType) {
        this.usedType.set(usedType);
    }
    
    /**
     * 判断是否是查找的过滤器
     */
    public boolean isSearchedType(int flag) {
    	if (usedType.intValue() != flag) {
    		return false;
    	}
    	
    	return true;
    }
    

    public String getInstancePrefix()
    {
        return "TypedFilterContainer";
    }

    
    public boolean canBeBrowse(){
    	return false;
    }
    
    /**
     * Tests the 0x1000 bit, which is true for EXP_TYPE_SORT (0x1001) and EXP_TYPE_FILTER (0x1002)
     * but false for EXP_TYPE_NORMAL (0x0011).
     */
    public boolean isBrowserUsedType()
    {
    	return (usedType.get() & 0x1000) != 0;
    }
        
    public boolean isDrillUsedType()
    {
    	// The 0x100 bit is set only in EXP_TYPE_DRILLFILTER (0x0101) among the constants.
    	return (usedType.get() & 0x100) != 0;
    }
    
    /**
     * Maps property names to positions: name 0, description 1, FilterExpUseType 2. getIndecialMap
     * returns this shared static map itself.
     */
    private static final HashMap indexes = new HashMap(3);
    static
    {
    int idx = 0;
    indexes.put("name", new Integer(idx++));
    indexes.put("description", new Integer(idx++));
    indexes.put("FilterExpUseType", new Integer(idx++));
    }
    public HashMap getIndecialMap(){
        return indexes;
        }
}
