/*
 * Models one named parameter of a JavaScript action: name and type are string properties, and the
 * value is an AtomicParamArgExp kept as the first child. The type is fixed at "java.lang.String"
 * whatever is passed, and setArgumentValue swaps the value child through the component logic.
 * isEqual, toString and clone read the three parts through the getters.
 */
package jet.report.mode.actions.jsAct;

import java.util.HashMap;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;
import jet.report.mode.actions.JetRptAtomicParam;
import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.jsAction.JSActionParam;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 客户端Action参数对象
 * @jet.chinese 客户端Action参数对象
 *   此对象作为JetRptJSAction的参数
 * @jet.ref JetRptAtomicParam
 * @jet.ref JetRptJSAction
 */
public class JetRptJSActionParam extends JetRptAtomicParam implements JSActionParam {

	/**
	 * @jet.chinese 参数的名字
	 */
	JetString argumentName;
	
	/**
	 * @jet.chinese 参数的值的类型
	 */
	JetString argumentType;
	
	public JetRptJSActionParam(){
		super();
		this.argumentName = new JetString(this, PropertyNameConstant.getNameByID(1967));
		this.argumentType = new JetString(this, PropertyNameConstant.getNameByID(1968), "java.lang.String");
	}
	
	/**
	 * @jet.chinese 独立的JetRptJSActionParam
	 */
	public JetRptJSActionParam(String name, String type, AtomicParamArgExp value){
		this();
		// A null or empty name or a null value ends construction early, leaving the no-arg
		// defaults and no value child.
		if(name == null || name.length() == 0)
			return ;
		if(value == null)
			return ;
		this.setArgumentName(name);
		this.setArgumentType(type);
		this.setArgumentValue(value);
	}
	
	/**
	 * @jet.chinese 返回参数的名字
	 */
	public String getArgumentName(){
		return this.argumentName.get();
	}
	
	/**
	 * @jet.chinese 设置参数的名字
	 * @param name 参数的名字,不能为null,不能为0长度的字符串.
	 */
	public void setArgumentName(String name){
		if(name == null || name.length() == 0)
			return ;
		this.argumentName.set(name);
	}
	
	/**
	 * @jet.chinese 返回参数的类型
	 */
	public String getArgumentType(){
		return this.argumentType.get();
	}
	
	/**
	 * @jet.chinese 设置参数的类型
	 * @param type 参数的类型,此值被忽略,类型总是设为"java.lang.String"
	 */
	public void setArgumentType(String type){
		this.argumentType.set("java.lang.String");
	}
	
	/**
	 * @jet.chinese 返回参数的值
	 * @return 返回参数的值, 不保证不为null
	 */
	public AtomicParamArgExp getArgumentValue(){
		// Takes the first child as the value; a child of another type would fail the cast.
		if(this.getChildren().size()>=1)
			return (AtomicParamArgExp)this.getChildren().firstElement();
		else
			return null;
	}
	
	/**
	 * @jet.chinese 设置参数的值
	 * @param value 设置参数的值,不能为null,否则没有任何操作
	 */
	public void setArgumentValue(AtomicParamArgExp value){
		if(value == null)
			return ;
		// The old value child is removed before the new one is added, so the two are not children
		// at the same time.
		AtomicParamArgExp oldValue = this.getArgumentValue();
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
		if(oldValue != null)
			logic.remove((JetObject)oldValue);
		logic.add(this,(JetObject)value);
	}
	
	/**
	 * @jet.chinese 返回参数类型
	 * @return 固定为2
	 */
	public int getActionArgInfoType() {
		return 2;
	}

	/**
	 * @jet.chinese 检测给定的参数与本参数是否内容相同
	 * @param param 给定的参数
	 */
	public boolean isEqual(RptAtomicParam param) {
		// Name and type must match exactly; then two null values are equal, a single null value is
		// not, and two present values are compared with isEquals.
		if(param != null && param.getActionArgInfoType() == this.getActionArgInfoType()){
			int count = 0;
			JSActionParam ap = (JSActionParam)param;
			if(this.getArgumentName().equals(ap.getArgumentName())) count++;
			if(this.getArgumentType().equals(ap.getArgumentType())) count++;
			if(count == 2)
				return this.getArgumentValue() == null || ap.getArgumentValue() == null ? this.getArgumentValue() == ap.getArgumentValue() : this.getArgumentValue().isEquals(ap.getArgumentValue());
			else 
				return false;
		}
		return false;
	}

	public String getInstancePrefix() {
		return "AtomicParam";
	}

	public String toString(){
		// For name city and no value this gives "(java.lang.String city):null".
		return "("+this.getArgumentType()+" "+this.getArgumentName()+")"+":"+this.getArgumentValue();
	}
	
	/**
	 * @jet.chinese 此类的复制过程为不完全复制
	 */
	protected Object clone() throws CloneNotSupportedException {
		// The copy passes the same value expression object to the constructor, not a copy of it;
		// an empty name or missing value yields a param with no value child.
		JetRptJSActionParam retval = new JetRptJSActionParam(this.argumentName.get(),this.argumentType.get(),this.getArgumentValue());				
		retval.setEditable();
		return retval;
	}
	
	/**
	 * 定义所有属性及其索引
	 */
	private static final HashMap propertyIndex = new HashMap(6);
	static
	{
		// Maps six property names to indexes 0 to 5 in insertion order, shared by all instances.
		int i=0;
		propertyIndex.put("paramName", new Integer(i++));
		propertyIndex.put("AnchorDispValue", new Integer(i++));
		propertyIndex.put("TOCAnchor", new Integer(i++));
		propertyIndex.put("StyleName", new Integer(i++));
		propertyIndex.put("DisplayName", new Integer(i++));
		propertyIndex.put("paramType", new Integer(i++));
	}
	public HashMap getIndecialMap() {
		return this.propertyIndex;
	}
}
