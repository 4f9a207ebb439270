/*
 * Models a logic expression with one operand, a boolean or variable expression, whose position
 * among the children is kept in exp1. The setters place or replace the operand through setExp, and
 * getExpression returns it, or null while exp1 is still -1.
 */
package jet.universe.businesslogic.filter.tuple;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.variable.UVariableExpression;

/**
 * <p>Title:单参数逻辑表达式</p>
 */

public class USingleLogicExpression extends ULogicExpression {
	/**
	 * The default of -1 fails getExp's range check, which is how an unset operand reads as null.
	 */
	protected JetNumber exp1 = new JetNumber(this,"exp1",-1);

	public USingleLogicExpression() {
		super();
		this.setType(1183745);
	}

	public void setExpression(UBooleanExpression exp){
		this.setExp(exp,this.exp1);
	}
	public void setExpression(UVariableExpression exp){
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
		return "USingleLogicExpression";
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
