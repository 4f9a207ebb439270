/*
 * Calculation node with one operand child; its index starts at -1, so getExpression returns null
 * until setExpression records the child position.
 */
package jet.report.filter.caculate;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetVariableExpression;

public class JetSingleCaculateExpression extends JetCaculateExpression {
    /**
     * Holds the operand's child index and is updated by setExp; replacing the operand keeps this
     * index.
     */
    protected JetNumber exp1=new JetNumber(this, PropertyNameConstant.getNameByID(660), -1);
    
    public JetSingleCaculateExpression() {
        setType(147456);
    }

    public void setExpression(JetCaculateExpression exp) {
        setExp(exp, exp1);
    }

    /**
     * 支持设置JetVariableExpression。
     */
    public void setExpression(JetVariableExpression exp) {
        setExp(exp, exp1);
    }

    public JetFilterExpression getExpression() {
        return getExp(exp1.intValue());
    }

    public String getInstancePrefix()
    {
        return "FilterCaculateSingle";
    }
    
    /**
     * Seven property names mapped to positions, with Exp1 at 5 and type at 6.
     */
    private static final HashMap fieldIndexes = new HashMap(7);
	static{
		int idx = 0;
		fieldIndexes.put("AnchorDispValue", new Integer(idx ++));
		fieldIndexes.put("TOCAnchor", new Integer(idx ++));
		fieldIndexes.put("StyleName", new Integer(idx ++));
		fieldIndexes.put("DisplayName", new Integer(idx ++));
		fieldIndexes.put("operator", new Integer(idx ++));
		fieldIndexes.put("Exp1", new Integer(idx ++));
		fieldIndexes.put("type", new Integer(idx ++));
	}
    
	public HashMap getIndecialMap(){
		return fieldIndexes;
	}
}
