/*
 * Builds a three-operand condition whose operands, each a variable or a calculation expression,
 * are stored as children of this node. Three index properties record the child slot of each
 * operand. The paired setters route through the inherited setExp, which assigns or reuses that
 * slot, and each getter reads the child at its stored index through getExp. Replacing an operand
 * keeps it in its original slot, so the other two indices stay valid.
 */
package jet.report.filter.tuple;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.caculate.JetCaculateExpression;
import jet.report.filter.variable.JetVariableExpression;

/**
 * 三元条件表达式. 包含三个子表达式, 每个子表达式可以是变量表达式或者计算表达式.
 * 
 *
 */
public class JetTripleConditionExpression extends JetConditionExpression{
    
    /**
     * The first two operand indices start at -1, so their getters return null until set.
     */
    protected JetNumber exp1 = new JetNumber(this, PropertyNameConstant.getNameByID(
    		660), -1);
    protected JetNumber exp2 = new JetNumber(this, PropertyNameConstant.getNameByID(
    		661), -1);
    /**
     * Starts at 2 rather than -1, so when the node already has three children, getExpression3
     * returns the third child before setExpression3 is called; with fewer children it returns
     * null.
     */
    protected JetNumber exp3 = new JetNumber(this, PropertyNameConstant.getNameByID(
    		662), 2);
    public JetTripleConditionExpression() {
        super();
        setType(1576962);
    }

    /**
     * Operands take the next free child slot in the order they are first set: setting 1, 2 and 3
     * in turn gives indices 0, 1 and 2.
     */
    public void setExpression1(JetVariableExpression exp){
        setExp(exp, exp1);
    }
    
    public void setExpression1(JetCaculateExpression exp){
        setExp(exp, exp1);
    }
    
    public JetFilterExpression getExpression1(){
        return getExp(exp1.intValue());
    }      
    
    public void setExpression2(JetVariableExpression exp){
        setExp(exp, exp2);
    }
    
    public void setExpression2(JetCaculateExpression exp){
        setExp(exp, exp2);
    }
    
	public JetFilterExpression getExpression2(){
	    return getExp(exp2.intValue());
	}
	
    public void setExpression3(JetVariableExpression exp){
        setExp(exp, exp3);
    }
    
    public void setExpression3(JetCaculateExpression exp){
        setExp(exp, exp3);
    }
    
	public JetFilterExpression getExpression3(){
	    return getExp(exp3.intValue());
	}	
    
    public String getInstancePrefix(){
        return "FilterTupleConditionTriple";
    }
    
    /**
     * Nine names indexed 0 through 8 in insertion order, with Exp3 first and TOCAnchor last.
     */
    static private final HashMap indexMap = new HashMap(9);
	static{
	    int i = 0;
	    indexMap.put("Exp3", new Integer(i++));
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
