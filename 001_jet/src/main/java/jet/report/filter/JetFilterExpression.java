/*
 * Abstract base for filter expression nodes in the report container tree; it holds an integer type
 * property that subclass constructors set, and it reports itself as not browsable.
 */
package jet.report.filter;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptContainer;

public abstract class JetFilterExpression extends JetRptContainer{
    protected JetNumber type=new JetNumber(this, PropertyNameConstant.getNameByID(2001));
    
    public JetFilterExpression() {
    }
    
    public int getType() {
        return type.get();
    }
    public void setType(int type) {
        this.type.set(type);
    }
    public boolean canBeBrowse(){
        return false;
    }
}
