/*
 * Defines the abstract base for set-level filter expressions, which hold an operator number and a
 * filter expression child attached through the shared component logic. Both setExpression
 * overloads, for a tuple or a nested set expression, go through replaceExpression. It removes the
 * child that getExpression currently returns before adding the new one, so the next lookup sees
 * the replacement. getIndecialMap returns a single static table, mapping property names to
 * indices, that all instances share.
 */
package jet.report.filter.set;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptObject;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.tuple.JetTupleExpression;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 集合表达式的抽象定义. 集合表达式是过滤器中最高级的表达式. 其组成包括两个部分, 一部分
 * 用于定义执行过滤的集合, 这个集合是以数据集. 另一部份是集合过滤器的具体表示式. 简单来说,
 * 这个表达式就是定义一个JetTuleExpression的集合，通过遍历这个集合，找到那些经过过滤以后
 * 可以剩余的数据集.
 * <p>
 * 集合表达式包括如下内容: 
 * <ol>
 * 	<li> @{link operation} 用于执行的集合表达式. 如果是简单的Tuple结构,这个属性可以不填写</li>
 * 	<li> @{expression} 集合表达式的子表示式. 对于一个集合, 下面放置的是集合中每一个元素
 *  的定义. 这个定义可以多种多样, 复杂情况可以参考不同的定义.</li>
 * </ol>
 * 
 * 
 */
public abstract class JetSetExpression extends JetFilterExpression{
    
    /**
     * Operator code stored as a named property; subclasses fix its value in their constructors
     * through the package-private setter.
     */
    protected JetNumber operator = new JetNumber(this, PropertyNameConstant.getNameByID(
    	1958));
    
    /**
     * 集合表达式的具体操作. 不同的操作定义了集合表达式的内容和执行的动作. 如排序表达式，
     * 其操作就是对子节点的规则进行排序.
     * 
     */    
    public int getOperator(){
        return operator.get();
    }
    
    //this method should not be exposed.
    void setOperator(int op){
        operator.set(op);
    }    
    /**
     * 为集合表达式设置单维表达式. 
     * 
     */    
    public void setExpression(JetTupleExpression exp){
        replaceExpression(exp);
    }  
    
    /**
     * 为集合表达式设置多维表达式. 
     * 
     */   
    public void setExpression(JetSetExpression exp){
        replaceExpression(exp);
    }   
    
    /**
     * The old operand is removed only when one exists; on a node with no filter-expression child
     * this is a plain add.
     */
    private void replaceExpression(JetFilterExpression newExp){
        JetFilterExpression oldExp = getExpression();
        BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
        if(oldExp != null)
          logic.remove(oldExp);
        
        logic.add(this, newExp);
    }
    
    
    /**
     * Scans children in order and returns the first JetFilterExpression, skipping other child
     * types; returns null when no child qualifies.
     */
    public JetFilterExpression getExpression(){
        Vector nodes = getChildren();
        for(int i=0;i<nodes.size();i++){
            JetRptObject node = (JetRptObject)(nodes.elementAt(i));
            if(node instanceof JetFilterExpression)
              return (JetFilterExpression)node;
        }
        return null;
    }
    
    /**
     * Property names map to positions 0 through 5 in insertion order, e.g. operator is 4 and type
     * is 5; the same map object is returned for every instance.
     */
    static private final HashMap indexMap = new HashMap(6);
	static{
	    int i = 0;
	    indexMap.put("AnchorDispValue", new Integer(i++));
	    indexMap.put("TOCAnchor", new Integer(i++));
	    indexMap.put("StyleName",new Integer(i++));
	    indexMap.put("DisplayName",new Integer(i++));
	    indexMap.put("operator", new Integer(i++));
	    indexMap.put("type", new Integer(i++));
	}
	public HashMap getIndecialMap(){
       return indexMap;
    }	 
}
