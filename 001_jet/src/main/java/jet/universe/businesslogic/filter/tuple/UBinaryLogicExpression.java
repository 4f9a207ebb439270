/*
 * Models a logic expression with two operands, each a boolean or variable expression. Like the
 * binary condition, exp1 and exp2 store only child-list indexes, and the inherited setExp places
 * or replaces each operand so its slot keeps pointing at the right child.
 */
package jet.universe.businesslogic.filter.tuple;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.variable.UVariableExpression;

/**
 * <p>Title:双逻辑值表达式</p>
 */

public class UBinaryLogicExpression extends ULogicExpression{
	//双条件可能性较多，这边只选择记入位置
	protected JetNumber exp1 = new JetNumber(this,"exp1",-1);
	/**
	 * Both slots start at -1, so getExpression1 and getExpression2 return null until set; setting
	 * a slot again replaces its child in place rather than adding another.
	 */
	protected JetNumber exp2 = new JetNumber(this,"exp2",-1);

	public UBinaryLogicExpression() {
		super();
		this.setType(1314817);
	}
	public void setExpression1(UBooleanExpression exp){
		this.setExp(exp,this.exp1);
	}
	public void setExpression2(UBooleanExpression exp){
		this.setExp(exp,this.exp2);
	}
	public void setExpression1(UVariableExpression exp){
		this.setExp(exp,this.exp1);
	}
	public void setExpression2(UVariableExpression exp){
		this.setExp(exp,this.exp2);
	}
	public UFilterExpression getExpression1(){
		return getExp(this.exp1.intValue());
	}
	public UFilterExpression getExpression2(){
		return getExp(this.exp2.intValue());
	}
	/**
	 * @return   返回前缀
	 */
	@Override
	public String getInstancePrefix() {
		return "UBinaryLogicExpression";
	}
	/**
	 * 表达式共有五个属性因此用五个indeial映射
	 */
	private static final HashMap indexMap = new java.util.HashMap(5);
	static {
		indexMap.put("operator", new Integer(0));
		indexMap.put("isParenthesized",new Integer(1));
		indexMap.put("exp2", new Integer(2));
		indexMap.put("exp1", new Integer(3));
		indexMap.put("type", new Integer(4));
	}
	/**
	 * 返回属性indeial映射
	 */
	@Override
	public HashMap getIndecialMap() {
			return indexMap;
	}
}
