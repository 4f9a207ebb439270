/*
 * Base for tuple-level filter expressions: it holds an integer operator and a string op property,
 * and gives subclasses setExp and getExp, which keep an operand slot as an index into the child
 * list. Subclasses store that index in a JetNumber that starts at -1.
 */
package jet.universe.businesslogic.filter.tuple;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.universe.businesslogic.filter.UFilterExpression;

/**
 * <p>Title:元组表达式</p>
 */

public class UTupleExpression extends UFilterExpression {

	protected JetNumber operator = new JetNumber(this,"operator");
	protected JetString op = new JetString(this,"op");

	/**
	 * 替换exp所记位置上的表达式；若该位置尚无表达式，则记入新位置
	 * @param expression
	 */
	protected void setExp(UFilterExpression expression,JetNumber exp){
		// With children [A, B, C] and the slot at 1, setting D removes B, adds D, then takes D out
		// and reinserts it at index 1, giving [A, D, C], so other slots still point at their
		// children; a new slot records the child count before adding.
		UFilterExpression exp1 = this.getExp(exp.intValue());
		if(exp1!=null)
			this.remove(exp1);
		else
			exp.set(this.getChildren().size());
		this.add(expression);
		if(exp1!=null){
			// 新表达式移回被替换者的位置
			this.getChildren().remove(expression);
			this.getChildren().add(exp.intValue(), expression);
		}
	}
	protected UFilterExpression getExp(int index){
		// Indexes below zero or past the end, including the -1 default, return null instead of
		// throwing.
		if(index>=0 && index< this.getChildren().size()){
			return (UFilterExpression)this.getChildren().get(index);
		}
		return null;
	}
	/**
	 * 返回操作符
	 * @return
	 */
	public int getOperator(){
		return this.operator.get();
	}
	public void setOperator(int bop){
		this.operator.set(bop);
	}
	/**
	 * @return   返回前缀
	 */
	@Override
	public String getInstancePrefix() {
		return "UTupleExpression";
	}
	/**
	 * 表达式共有三个属性因此用三个indeial映射
	 */
	private static final HashMap indexMap = new java.util.HashMap(3);
	static {
		indexMap.put("operator", new Integer(0));
		indexMap.put("isParenthesized",new Integer(1));
		indexMap.put("type", new Integer(2));
	}
	/**
	 * 返回属性indeial映射
	 */
	@Override
	public HashMap getIndecialMap() {
			return indexMap;
	}
}
