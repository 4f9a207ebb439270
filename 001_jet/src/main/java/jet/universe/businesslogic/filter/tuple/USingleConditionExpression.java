/*
 * Models a condition with one operand, a variable or calculate expression, whose child-list index
 * is kept in exp1. setExpression stores or replaces that operand through the inherited setExp, and
 * getExpression reads it back through getExp, giving null while exp1 still holds its starting
 * value of -1. Its four-entry index map adds exp1 to the shared operator, isParenthesized and type
 * entries.
 */
package jet.universe.businesslogic.filter.tuple;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.calculate.UCalculateExpression;
import jet.universe.businesslogic.filter.variable.UVariableExpression;

/**
 * <p>Title:单参数条件表达式</p>
 */

public class USingleConditionExpression extends UConditionExpression{
	protected JetNumber exp1 = new JetNumber(this,"exp1",-1);

	public USingleConditionExpression() {
		super();
		this.setType(1183746);
	}
	public void setExpression(UVariableExpression exp){
		this.setExp(exp,this.exp1);
	}
	public void setExpression(UCalculateExpression exp){
		this.setExp(exp,this.exp1);
	}
	public void getExpression(UVariableExpression exp){
		this.setExp(exp,this.exp1);
	}
	public UFilterExpression getExpression(){
		return this.getExp(this.exp1.intValue());
	}
	/**
	 * @return   返回前缀
	 */
	@Override
	public String getInstancePrefix() {
		return "USingleConditionExpression";
	}
	/**
	 * 表达式共有四个属性因此用四个indeial映射
	 */
	private static final HashMap indexMap = new java.util.HashMap(4);
	static {
		indexMap.put("operator", new Integer(0));
		indexMap.put("isParenthesized",new Integer(1));
		indexMap.put("exp1", new Integer(2));
		indexMap.put("type", new Integer(3));
	}
	/**
	 * 返回属性indeial映射
	 */
	@Override
	public HashMap getIndecialMap() {
			return indexMap;
	}
}
