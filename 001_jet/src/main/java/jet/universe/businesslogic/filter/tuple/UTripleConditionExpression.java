/*
 * Models a condition with three operands, each a variable or calculate expression. exp1, exp2 and
 * exp3 hold the child-list indexes of the operands, so the first setter call for each slot fixes
 * its position by the order the slots are filled, and later calls replace the child at that
 * position. For example, setting operand 3, then 1, then 2 on an empty node appends them in that
 * order, giving exp3=0, exp1=1, exp2=2.
 */
package jet.universe.businesslogic.filter.tuple;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.calculate.UCalculateExpression;
import jet.universe.businesslogic.filter.variable.UVariableExpression;

/**
 * <p>Title:三参数表达式</p>
 */

public class UTripleConditionExpression extends  UConditionExpression{
	//只记入各参数表达式的位置
	protected JetNumber exp1 = new JetNumber(this,"exp1",-1);
	protected JetNumber exp2 = new JetNumber(this,"exp2",-1);
	protected JetNumber exp3 = new JetNumber(this,"exp3",-1);

	public UTripleConditionExpression() {
		super();
		this.setType(1576962);
	}
	public void setExpression1(UVariableExpression exp){
		this.setExp(exp,this.exp1);
	}
	public void setExpression1(UCalculateExpression exp){
		this.setExp(exp,this.exp1);
	}
	public UFilterExpression getExpression1(){
		return this.getExp(this.exp1.intValue());
	}
	public void setExpression2(UVariableExpression exp){
		this.setExp(exp,this.exp2);
	}
	public void setExpression2(UCalculateExpression exp){
		this.setExp(exp,this.exp2);
	}
	public UFilterExpression getExpression2(){
		return this.getExp(this.exp2.intValue());
	}
	public void setExpression3(UVariableExpression exp){
		this.setExp(exp,this.exp3);
	}
	public void setExpression3(UCalculateExpression exp){
		this.setExp(exp,this.exp3);
	}
	public UFilterExpression getExpression3(){
		return this.getExp(this.exp3.intValue());
	}
	/**
	 * @return   返回前缀
	 */
	@Override
	public String getInstancePrefix() {
		return "UTripleConditionExpression";
	}
	/**
	 * 表达式共有六个属性因此用六个indeial映射
	 */
	private static final HashMap indexMap = new java.util.HashMap(6);
	static {
		// This table numbers the properties apart from the operand slots: exp3 is 0 and exp1 is 4.
		indexMap.put("exp3", new Integer(0));
		indexMap.put("operator", new Integer(1));
		indexMap.put("isParenthesized",new Integer(2));
		indexMap.put("exp2", new Integer(3));
		indexMap.put("exp1", new Integer(4));
		indexMap.put("type", new Integer(5));
	}
	/**
	 * 返回属性indeial映射
	 */
	@Override
	public HashMap getIndecialMap() {
			return indexMap;
	}
}
