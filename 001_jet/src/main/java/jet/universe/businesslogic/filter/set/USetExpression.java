/*
 * Models a set-level filter node whose children are tuple or set expressions, with an integer
 * operator held in a JetNumber property. Callers attach children through the typed setExpression
 * overloads and read the first filter child back with getExpression. The static index map gives
 * each persisted property name a fixed index.
 */
package jet.universe.businesslogic.filter.set;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.tuple.UTupleExpression;

/**
 * 集合表达式，子节点为元组表达式或集合表达式
 **/
public class USetExpression extends UFilterExpression {
	protected JetNumber operator = new JetNumber(this,"operator");
	public int getOperator(){
		return operator.get();
	}
	/**
	 * Package-private, so only classes in this package, such as the sort subclasses, can change
	 * the operator.
	 */
	void setOperator(int operator){
		this.operator.set(operator);
	}
	public void setExpression(UTupleExpression expression){
		this.addExpression(expression);
	}
	public void setExpression(USetExpression expression){
		this.addExpression(expression);
	}
	/**
	 * 将表达式加为子节点
	 * @param expression
	 */
	private void addExpression(UFilterExpression expression){
		this.add(expression);
	}
	/**
	 * Scans the children in order and returns the first UFilterExpression, or null if there is
	 * none; repeated setExpression calls append more children, but only the first is returned
	 * here.
	 */
	public UFilterExpression getExpression(){
		Vector children = this.getChildren();
		for(int i=0; i<children.size(); i++){
			JetObject obj = (JetObject)children.elementAt(i);
			if(obj instanceof UFilterExpression)
				return (UFilterExpression)obj;
		}
		return null;
	}
	/**
	 * @return   返回前缀
	 */
	@Override
	public String getInstancePrefix() {
		return "USetExpression";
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
