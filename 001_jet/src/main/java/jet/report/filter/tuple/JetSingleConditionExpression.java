/*
 * Builds a one-operand condition whose operand, a variable or calculation expression, is stored as
 * a child of this node. Both setters and the getExpression(JetVariableExpression) overload pass
 * the operand and the exp1 index property to the inherited setExp. getExpression() reads the child
 * back at that index.
 */
package jet.report.filter.tuple;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.caculate.JetCaculateExpression;
import jet.report.filter.variable.JetVariableExpression;

/**
 * 单一的条件表达式, 只包含一个子表达式. 本表达式和JetMultiLogicExpression的不同之处在于，
 * 这个表达式是处理一个表达式是否为空,或者不为空的测试,而JetMultiLogicExpression是对逻辑测试.
 * 
 *
 */
public class JetSingleConditionExpression extends JetConditionExpression{
        
    /**
     * Child index of the operand: -1 until the first set, then the child count at that moment,
     * e.g. 0 on an empty node.
     */
    protected JetNumber exp1 = new JetNumber(this, PropertyNameConstant.getNameByID(
    		660), -1);
    
    public JetSingleConditionExpression() {
        super();
        setType(1183746);
    }
    
    /**
     * 设置需要进行判断的表达式. 此方法将会设置用于变量表达式.
     * 
     * @param exp 需要判断的表达式. 
     */
    public void setExpression(JetVariableExpression exp){
        setExp(exp, exp1);
    }
    
    /**
     * 设置需要进行判断的表达式. 此方法将会设置计算表达式.
     * 
     * @param exp 需要判断的表达式.
     */
    public void setExpression(JetCaculateExpression exp){
        // Calling this again replaces the previous operand in the same slot instead of adding a
        // second child.
        setExp(exp, exp1);
    }
    
    /**
     * 虽然名为get, 实际上设置变量表达式, 与setExpression(JetVariableExpression)相同.
     */
    public void getExpression(JetVariableExpression exp){
        setExp(exp, exp1);
    }
    
    /**
     * 获得需要进行判断的表达式.
     * 
     * @return 需要判断的表达式, 未设置时为null.
     */
    public JetFilterExpression getExpression(){
        return getExp(exp1.intValue());
    }    

    public String getInstancePrefix(){
        return "FilterTupleConditionSingle";
    }

    /**
     * Seven names indexed 0 through 6 in insertion order, with Exp1 at 5.
     */
    static private final HashMap indexMap = new HashMap(7);
	static{
	    int i = 0;
	    indexMap.put("AnchorDispValue", new Integer(i++));
	    indexMap.put("TOCAnchor", new Integer(i++));
	    indexMap.put("StyleName",new Integer(i++));
	    indexMap.put("DisplayName",new Integer(i++));
	    indexMap.put("operator", new Integer(i++));
	    indexMap.put("Exp1", new Integer(i++));
	    indexMap.put("type", new Integer(i++));
	}
	public HashMap getIndecialMap(){
       return indexMap;
    }	  	
}
