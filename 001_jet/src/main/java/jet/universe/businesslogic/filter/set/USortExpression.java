/*
 * Specializes a set expression for sorting: the constructor fixes its operator and type codes, and
 * the sort keys are USortInfo children added with addSortInfo and collected in insertion order by
 * getSortInfoList.
 */
package jet.universe.businesslogic.filter.set;

import java.util.Vector;

import jet.controls.JetObject;

/**
 * <p>Title:排序表达式</p>
 */

public class USortExpression extends USetExpression {
	/**
	 * 默认构造函数
	 */
	public USortExpression() {
		super();
		this.setOperator(301989889);
		this.setType(139265);
	}
	/**
	 * 增加排序信息
	 * @param sortInfo USortInfo
	 */
	public void addSortInfo(USortInfo sortInfo){
		this.add(sortInfo);
	}
	/**
	 * 得到所有的排序信息
	 * @return Vector
	 */
	public Vector getSortInfoList(){
		// A fresh Vector on each call, so removing from it does not change the children.
		Vector sortInfos = new Vector();
		Vector children = this.getChildren();
		for(int i=0; i<children.size(); i++){
			JetObject obj = (JetObject)children.elementAt(i);
			if(obj instanceof USortInfo){
				sortInfos.add(obj);
			}
		}
		return sortInfos;
	}

	/**
	*   返回前缀
	*/
	@Override
	public String getInstancePrefix(){
		return "USortExpression";
	}
}
