/*
 * Abstract base for filter variables that adds a data-type number to JetFilterExpression and makes
 * each subclass supply name accessors.
 */
package jet.report.filter.variable;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;

public abstract class JetVariableExpression extends JetFilterExpression {
    protected JetNumber dataType;
    public JetVariableExpression(){
        super();
        dataType=new JetNumber(this,PropertyNameConstant.getNameByID(619));
    }
    

    /**
     * These are package-private, so outside this package they can be reached only through the
     * subclasses' public overrides.
     */
    abstract String getName();
    abstract void setName(String name);
	public void setDataType(int dataType) {
		this.dataType.set(dataType);
	}
	public int getDataType() {
		return this.dataType.intValue();
	}

}
