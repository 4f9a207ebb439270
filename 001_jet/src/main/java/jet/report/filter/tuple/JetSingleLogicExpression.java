/*
 * Builds a one-operand logic expression whose operand, a boolean or variable expression, is kept
 * as a child. The setters store the operand through the inherited setExp together with the exp1
 * index property. getExpression fetches the child at that index through getExp.
 */
package jet.report.filter.tuple;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetVariableExpression;

/**
 * 单元逻辑表达式. 用于处理一个逻辑表达式对一个集合是否之真处理的过程. 通常逻辑运算
 * 对于一个表达式进行运算得到一个的逻辑值. 通常标准表达式会包括如下符号
 * 非 - ! , 用于表达逻辑表达式的运算过程  
 * <p>
 * 在单元的逻辑表达式中包括如下内容:
 * <ol>
 *   <li>operation 具体的计算表达式运算符号. 这个表达式的值通常是'!' - 代表非</li>
 *   <li>expression 具体的表达式.</li>
 * </ol>
 * 
 *
 */
public class JetSingleLogicExpression extends JetLogicExpression{
    /**
     * Starts at -1, so getExpression returns null until an operand is set.
     */
    protected JetNumber exp1 = new JetNumber(this, PropertyNameConstant.getNameByID(
    		660), -1);

    
    public JetSingleLogicExpression() {
        super();
        setType(1183745);
    }
    
    /**
     * 设置需要进行判断的表达式. 此方法将会设置一个能够生成真值表达式.
     * 
     * @param exp 需要判断的表达式. 
     */    
    public void setExpression(JetBooleanExpression exp){
        // A second call swaps out the existing operand while keeping its child slot.
        setExp(exp, exp1);
    }
    
    /**
     * 设置需要进行判断的表达式. 此方法将会设置具体的变量.
     * 
     * @param exp 需要判断的表达式. 
     */    
    public void setExpression(JetVariableExpression exp){
        setExp(exp, exp1);
    }
    
    /**
     * 返回逻辑组装的表达式表达式.
     * 
     * @return 需要判断的表达式, 未设置时为null.
     */
    public JetFilterExpression getExpression(){
        return getExp(exp1.intValue());
    }    

    public String getInstancePrefix(){
        return "FilterTupleLogicSingle";
    }
    /**
     * Same seven-entry order as the single condition table, with Exp1 at index 5.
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
