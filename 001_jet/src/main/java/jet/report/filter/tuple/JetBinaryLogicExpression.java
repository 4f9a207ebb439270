/*
 * Builds a two-operand logic expression whose operands are boolean or variable expressions held as
 * children. Two index properties record the child slot of each operand. The setters hand the
 * operand and its index to the inherited setExp, and the getters read the child at that index
 * through getExp. setExp moves a replacement operand back into the old slot, so the other
 * operand's stored index stays valid.
 */
package jet.report.filter.tuple;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetVariableExpression;

/**
 * 二元的逻辑表达式，用于表达两个逻辑表达式如何运行函数的过程. 本表达式和
 * JetMultiLoicExpression不同的是它只是代表了两个元素. 本表达式适用于对两
 * 个表达式操作来获得结果.
 * <p>
 * 通常标准表达式会包括如下符号 或 ,与, ! 三种表达方式，用于表达
 * 两个逻辑表达式进行的结合.
 * 
 *
 */
public class JetBinaryLogicExpression extends JetLogicExpression{
    /**
     * Starts at -1 so getExpression1 returns null before any operand is set; getExp also yields
     * null for an index at or past the child count.
     */
    protected JetNumber exp1 = new JetNumber(this, PropertyNameConstant.getNameByID(
    		660), -1);
    protected JetNumber exp2 = new JetNumber(this, PropertyNameConstant.getNameByID(
    	661), -1);
    
    public JetBinaryLogicExpression(){
        setType(1314817);                
    }

    /**
     * 设置第一个表达式.
     * 
     * @param expression 第一个表达式.
     */
    public void setExpression1(JetBooleanExpression expression){
        setExp(expression, exp1);
    }
    
    /**
     * 设置第二个表达式.
     * 
     * @param expression 第二个表达式.
     */
    public void setExpression2(JetBooleanExpression expression){
        setExp(expression, exp2);
    }    
    
    /**
     * 设置第一个表达式. 这里指设置的是变量表达式.
     * 
     * @param expression 第一个表达式.
     */
    public void setExpression1(JetVariableExpression expression){
        setExp(expression, exp1);
    }
    
    /**
     * 设置第二个表达式. 这里指设置的是变量表达式.
     * 
     * @param expression 第二个表达式.
     */
    public void setExpression2(JetVariableExpression expression){
        setExp(expression, exp2);
    }        
    
    /**
     * Returns whatever JetFilterExpression sits at the stored index, which may be a boolean or a
     * variable expression depending on which setter was used.
     */
    public JetFilterExpression getExpression1(){
        return getExp(exp1.intValue());
    }
    
    public JetFilterExpression getExpression2(){
        return getExp(exp2.intValue());
    }    
    
    public String getInstancePrefix(){
        return "FilterTupleLogicBinary";
    }
    
    /**
     * Eight names indexed 0 through 7 by insertion order, with Exp2 before Exp1.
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
