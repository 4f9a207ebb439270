/*
 * Holds one sort key: the referenced field as a child, plus a numeric sort type and an ignore-case
 * flag stored as Jet properties. It keeps its own child Vector and overrides add, remove and
 * getChildren to use it, so setReference and getReference work on that list with the reference
 * expected at index 0. broadcast ignores notifications, and getPropertyGroups turns an empty
 * result into null.
 */
package jet.universe.businesslogic.filter.set;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.universe.businesslogic.filter.variable.UReferenceExpression;
import jet.util.HashVector;

/**
 *
 * <p>Title:排序信息 </p>
 * <p>Description: 包括排序的字段、排序的类型、是否区分大小写</p>
 */

public class USortInfo extends JetObject implements JetContainable {
	//排序的类型
	private JetNumber sortType = new JetNumber(this,"sortType");
	private JetBoolean ignoreCase = new JetBoolean(this,"ignoreCase");

	/**
	 * 得到排序的字段
	 * @return UReferenceExpression
	 */
	public UReferenceExpression getReference(){
		// An empty child list means no reference has been set yet, so null is returned instead of
		// indexing.
		if(this.getChildren().size()==0)
			return null;
		return (UReferenceExpression)this.getChildren().get(0);
	}

	/**
	 * 得到排序的类型
	 * @return int
	 */
	public int getSortType(){
		return this.sortType.get();
	}

	/**
	 * 是否忽略大小写
	 * @return boolean
	 */
	public boolean isIgnoreCase(){
		return this.ignoreCase.get();
	}

	/**
	 * 设置是否忽略大小写
	 * @param ignoreCase boolean
	 */
	public void setIgnoreCase(boolean ignoreCase){
		this.ignoreCase.set(ignoreCase);
	}

	/**
	 * 设置排序的字段
	 * @param reference UReferenceExpression
	 */
	public void setReference(UReferenceExpression reference){
		// Drops the current reference straight from the Vector, bypassing remove, so
		// setParent(null) is not called on it; when that reference was the only child, the new one
		// then lands at index 0.
		if(this.getChildren().size()>=1){
			UReferenceExpression ref = (UReferenceExpression)this.getChildren().get(0);
			this.children.remove(ref);
		}
		this.add(reference);
	}

	/**
	 * 设置排序的类型
	 * @param type int
	 */
	public void setSortType(int type){
		this.sortType.set(type);
	}

	/**
	 * 用于调试
	 * @return String
	 */
	@Override
	public String toString(){
		return "<" + getReference() + " | " + getSortType() + " | " + isIgnoreCase() + " >";
	}


	private Vector children = new Vector() ;

	/**
	 * 增加对象
	 * @param obj JetObject
	 * @return JetObject
	 */
	@Override
	public JetObject add( JetObject obj ) {
		children.add(obj);
		return obj;
	}

	/**
	 * 删除对象
	 * @param obj JetObject
	 * @return JetObject
	 */
	@Override
	public JetObject remove( JetObject obj ){
		children.remove(obj);
		// Unlike add, removal also clears the child's parent link.
		obj.setParent(null);
		return obj;
	}

	@Override
	public void broadcast( JetObject obj , int type ){}

	/**
	 * 返回子节点集合
	 * @return Vector
	 */
	@Override
	public Vector getChildren(){
		return children;
	}
	/**
	 * @return   返回前缀
	 */
	@Override
	public String getInstancePrefix() {
		return "USortInfo";
	}
	/**
	 * 共有两个属性因此用两个indeial映射
	 */
	private static final HashMap indexMap = new java.util.HashMap(2);
	static {
		indexMap.put("sortType", new Integer(0));
		indexMap.put("ignoreCase", new Integer(1));
	}
	/**
	 * 返回属性indeial映射
	 */
	@Override
	public HashMap getIndecialMap() {
			return indexMap;
	}
	/**
	 * 返回propertyGroups，若为空则返回null
	 */
	@Override
	public jet.util.HashVector getPropertyGroups() {
		jet.util.HashVector rtn = super.getPropertyGroups();
		// Callers get null, not an empty group, when the super call finds no groups, so they must
		// check for null.
		if(rtn.size()==0)return null;
		return rtn;
	}
}
