/*
 * Builds a two-operand condition whose operands, variable or calculation expressions, are stored
 * as children of this node. Each setter passes the operand and its index property to the inherited
 * setExp, which records the child slot that operand occupies. Each getter looks the child up
 * through getExp by that stored index.
 */
package jet.report.filter.tuple;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.caculate.JetCaculateExpression;
import jet.report.filter.variable.JetVariableExpression;

/**
 * 简单的二元比较表达式. 当表达式包含两个数字或者变量, 可以是用这个表达式
 * 进行过滤. 通常这个表达式和操作符的结合有一个二元方程式,这个公式就成了此类
 * 表达式的真正表达，这个公式会转化成了存储过程说明同样的语义. 此类的操作可以
 * > , < , >=, <= , == , != 简单来说也就是数学方程式.
 * <p>
 * 表达式的元素不能算一个真正表达方式, 而只是一个数值. 这个表达式可以是一个常量，也可以是一个
 * 复杂的表达式，但真正表达它的内容还是数值而已.
 * 
 *
 */
public class JetBinaryConditionExpression extends JetConditionExpression{
    
    /**
     * Child index of the first operand; -1 means unset, so getExpression1 returns null until
     * setExpression1 runs.
     */
    protected JetNumber exp1 = new JetNumber(this, PropertyNameConstant.getNameByID(
		660), -1);
    protected JetNumber exp2 = new JetNumber(this, PropertyNameConstant.getNameByID(
    	661), -1);
    public JetBinaryConditionExpression() {
        super();
        setType(1314818);
    }
    
    /**
     * The first operand set takes the next free slot: on an empty node, setting operand 2 first
     * gives it index 0, and operand 1 then gets index 1.
     */
    public void setExpression1(JetCaculateExpression exp){
        setExp(exp, exp1);
    }
    
    public void setExpression1(JetVariableExpression exp){
        setExp(exp, exp1);
    }
    
    public void setExpression2(JetCaculateExpression exp){
        setExp(exp, exp2);
    }
    
    public void setExpression2(JetVariableExpression exp){
        setExp(exp, exp2);
    }
    
    
    public JetFilterExpression getExpression1(){
        return getExp(exp1.intValue());
    }
    
    public JetFilterExpression getExpression2(){
        return getExp(exp2.intValue());
    }    
    
    public String getInstancePrefix(){
        return "FilterTupleConditionBinary";
    }
    
    /**
     * Exp2 maps to 0 and Exp1 to 1, the reverse of the operand numbering.
     */
    static private final HashMap indexMap = new HashMap(8);
	static{
	    int i = 0;
	    indexMap.put("Exp2", new Integer(i++));
	    indexMap.put("Exp1", new Integer(i++));
	    indexMap.put("DisplayName", new Integer(i++));
	    indexMap.put("StyleName",new Integer(i++));
	    indexMap.put("type", new Integer(i++));
	    indexMap.put("operator", new Integer(i++));
	    indexMap.put("AnchorDispValue", new Integer(i++));
	    indexMap.put("TOCAnchor", new Integer(i++));
	}
	public HashMap getIndecialMap(){
       return indexMap;
    }	  	
}
