/*
 * Calculation node with two operands stored as children. Each operand's child index is kept in a
 * number property. The first set of an operand records the current child count, so setting exp1
 * and then exp2 gives 0 and 1. A later set removes the old child and moves the new one to the
 * recorded index.
 */
package jet.report.filter.caculate;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetVariableExpression;

public class JetBinaryCaculateExpression extends JetCaculateExpression {
    /**
     * The defaults -1 and -2 are both negative, so getExp returns null for an operand until it has
     * been set.
     */
    protected JetNumber exp1=new JetNumber(this, PropertyNameConstant.getNameByID(660), -1);
    protected JetNumber exp2=new JetNumber(this, PropertyNameConstant.getNameByID(661), -2);
    
    public JetBinaryCaculateExpression() {
        setType(278528);
    }

    public void setExpression1(JetCaculateExpression exp) {
        setExp(exp, exp1);
    }

    /**
     * 支持设置JetVariableExpression。
     */
    public void setExpression1(JetVariableExpression exp) {
        setExp(exp, exp1);
    }

    public JetFilterExpression getExpression1() {
        return getExp(exp1.intValue());
    }
    
    public void setExpression2(JetCaculateExpression exp) {
        setExp(exp, exp2);
    }

    /**
     * 支持设置JetVariableExpression。
     */
    public void setExpression2(JetVariableExpression exp) {
        setExp(exp, exp2);
    }

    public JetFilterExpression getExpression2() {
        return getExp(exp2.intValue());
    }
    public String getInstancePrefix()
    {
        return "FilterCaculateBinary";
    }
    
    
	/**
	 * Eight property names mapped to positions, with Exp2 at 0 and Exp1 at 1, ahead of the shared
	 * properties.
	 */
	private static final HashMap fieldIndexes = new HashMap(8);
	static{
		int idx = 0;
		fieldIndexes.put("Exp2", new Integer(idx ++));
		fieldIndexes.put("Exp1", new Integer(idx ++));
		fieldIndexes.put("DisplayName", new Integer(idx ++));
		fieldIndexes.put("StyleName", new Integer(idx ++));
		fieldIndexes.put("type", new Integer(idx ++));
		fieldIndexes.put("operator", new Integer(idx ++));
		fieldIndexes.put("AnchorDispValue", new Integer(idx ++));
		fieldIndexes.put("TOCAnchor", new Integer(idx ++));
	}
	
	public HashMap getIndecialMap(){
		return fieldIndexes;
		};
}
