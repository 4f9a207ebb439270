/*
 * Specializes a set expression for top-N sorting: the constructor fixes its type and operator
 * codes, and two more integer properties, topNInfo and value, are stored alongside the inherited
 * ones. Its own five-entry index map replaces the parent's, so operator maps to index 1 here
 * rather than 0.
 */
package jet.universe.businesslogic.filter.set;

import java.util.HashMap;

import jet.controls.JetNumber;

/**
 * <p>Title: topN排序表达式</p>
 * <p>Description:子节点包括数字表达式和USortInfo </p>
 */

public class UTopNSortExpression extends USetExpression {

	protected JetNumber topNInfo = new JetNumber(this,"topNInfo");
	protected JetNumber value = new JetNumber(this,"value");

	public UTopNSortExpression() {
		super();
		this.setType(139266);
		this.setOperator(301989890);
	}
	public void setTopNInfo(int info){
		this.topNInfo.set(info);
	}
	public int getTopNInfo(){
		return this.topNInfo.get();
	}
	public int getValue(){
		return this.value.get();
	}
	public void setValue(int value){
		this.value.set(value);
	}
	/**
	*   返回前缀
	*/
	@Override
	public String getInstancePrefix(){
		return "UTopNSortExpression";
	}
	/**
	 * 表达式共有五个属性因此用五个indeial映射
	 */
	private static final HashMap indexMap = new java.util.HashMap(5);
	static {
		indexMap.put("topNInfo",new Integer(0));
		indexMap.put("operator", new Integer(1));
		indexMap.put("isParenthesized",new Integer(2));
		indexMap.put("value",new Integer(3));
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
