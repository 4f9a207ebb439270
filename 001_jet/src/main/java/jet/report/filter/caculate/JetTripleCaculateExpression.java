/*
 * Calculation node with three operand children, whose child indexes are kept in exp1 to exp3. Each
 * index follows the order of the first set calls, not the operand number. For example, setting
 * exp3 first gives it index 0, and then exp1 gets 1. Replacing an operand keeps its recorded
 * index.
 */
package jet.report.filter.caculate;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetVariableExpression;

public class JetTripleCaculateExpression extends JetCaculateExpression {
    /**
     * All three holders start at -1, so each getter returns null until its operand has been set.
     */
    protected JetNumber exp1=new JetNumber(this, PropertyNameConstant.getNameByID(660), -1);
    protected JetNumber exp2=new JetNumber(this, PropertyNameConstant.getNameByID(661), -1);
    protected JetNumber exp3=new JetNumber(this, PropertyNameConstant.getNameByID(662), -1);
    
    public JetTripleCaculateExpression() {
        setType(540672);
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
    
    public void setExpression3(JetCaculateExpression exp) {
        setExp(exp, exp3);
    }
    
   /**
    * 支持设置JetVariableExpression。
    */
   public void setExpression3(JetVariableExpression exp) {
       setExp(exp, exp3);
   }
    
    public JetFilterExpression getExpression3() {
        return getExp(exp3.intValue());
    }
    
    public String getInstancePrefix()
    {
        return "FilterCaculateTriple";
    }
    
    /**
     * Nine property names mapped to positions, with the operands first in reverse order: Exp3 0,
     * Exp2 1, Exp1 2.
     */
    private static final HashMap fieldIndexes = new HashMap(9);
	static{
		int idx = 0;
		fieldIndexes.put("Exp3", new Integer(idx ++));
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
	}
}
