/*
 * Builds a logic expression over any number of operands, each added as a child through the shared
 * component logic. Unlike the single and binary forms, it keeps no per-operand index properties.
 * getExpressions returns the children themselves as an array, in child order.
 */
package jet.report.filter.tuple;

import java.util.HashMap;
import java.util.Vector;

import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetVariableExpression;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 多元逻辑表达式. 多元逻辑表达式用于表达逻辑表达式对于逻辑运算的过程. 通常逻辑运算
 * 对于若干表达式进行运算得到一个总和的逻辑值. 通常标准表达式会包括如下符号
 * 或, 与, 三种表达方式, 用于表达多个逻辑表达式之间运算的过程. 
 * 逻辑表达式可以嵌套, 也可以是同级别的多个表达式集合在一个上给节点下.
 * <p>
 * 在多元逻辑表达式中, 原则上可以无限放置逻辑表达式，因此在这个多元逻辑表达式中
 * 提供了相应的服务,用于专门维护同级的逻辑运算符号.
 * <p>
 * 多元的逻辑表达式中包括如下内容:
 * <ol>
 *   <li>operation 具体的计算表达式运算符号. 有的时候只是与，有的时候只是并</li>
 *   <li>expression 由多个表达式组成的集合.</li>
 * </ol>
 * 
 *
 */
public class JetMultiLogicExpression extends JetLogicExpression{

    /**
     * Constructor of JetMultiLogicExpression.
     */
    public JetMultiLogicExpression() {
        // Fixes the type code for this node; the operator is left as the inherited property holds
        // it.
        super();
        setType(3149825);
    }        
    
    /**
     * 将表达式加入该表达式的内容中. 这个方法会将这个表达式放置在这个逻辑
     * 表达式节点下.
     * 
     * @param exp 要加入的布尔表达式 
     */
    public void addExpression(JetBooleanExpression exp){
    	ObjectLogicFactory.getBasicComponentLogic().add(this, exp);
    }

    /**
     * Variables are accepted as operands alongside boolean expressions, through the same add call.
     */
    public void addExpression(JetVariableExpression var){
    	ObjectLogicFactory.getBasicComponentLogic().add(this, var);
    }    

    /**
     * 获得表达式的表达式集合.
     * 
     * @return 获得这个逻辑集合表达式的组成元素集合
     */
    public JetFilterExpression[] getExpressions(){
        // A null child list is treated as empty, giving a zero-length array; any child that is not
        // a JetFilterExpression makes toArray throw ArrayStoreException.
        Vector children = getChildren();
        if(children == null)
        	children = new Vector(0);
        return (JetFilterExpression[])(children.toArray(new JetFilterExpression[0]));
    }  
           
    public String getInstancePrefix(){
        return "FilterTupleLogicMulti";
    }  
    
    /**
     * Six names indexed 0 through 5 in insertion order.
     */
    static private final HashMap indexMap = new HashMap(6);
	static{
	    int i = 0;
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
