/*
 * Models a client-side action that calls a JavaScript function, named by a function name and a URI
 * where an empty URI means the current page. The action's children hold its parameters and,
 * optionally, one argument-scope expression whose child position is kept in argScope, with -1
 * meaning none. The param accessors turn param indexes into child positions by skipping that slot,
 * and several reset argScope to -1 when it no longer points at an AtomicParamArgExp.
 * setArgumentScope keeps argScope in step with the children.
 */
package jet.report.mode.actions.jsAct;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;
import jet.report.mode.actions.JetRptAtomicAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.jsAction.JSAction;
import jet.report.mode.common.jsAction.JSActionParam;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 客户端的Action功能
 * @jet.chinese Action : 客户端对应的Action
 *   此Action执行时,调用客户端界面上向的JavaScript函数
 * @jet.ref JetRptAtomicAction
 * @jet.ref RptEventToActionItem
 * @jet.ref RptEventTypeDef
 * @jet.ref RptAction
 * @jet.ref RptContainer
 * @jet.ref RptInstance
 */
public class JetRptJSAction extends JetRptAtomicAction implements JSAction {

	/**
	 * @jet.chinese 函数名
	 */
	protected JetString funcName;
	
	/**
	 * @jet.chinese 函数所在的URI,如果为""则表示当前界面上的函数
	 */
	protected JetString funcURI;
	
	/**
	 * @jet.chinese 函数的参数范围
	 */
	protected JetNumber argScope;
	
	public JetRptJSAction(){
		super();
		this.funcName = new JetString(this, PropertyNameConstant.getNameByID(1871));
		this.funcURI = new JetString(this, PropertyNameConstant.getNameByID(1872));
		// Starts at -1, so a new action has no argument scope until setArgumentScope adds one.
		this.argScope = new JetNumber(this, PropertyNameConstant.getNameByID(25), -1);
	}
	
	/**
	 * @jet.chinese 构造函数
	 * @param funcName javascript函数名
	 */
	public JetRptJSAction(String funcName){
		this();
		if(funcName != null && funcName.length() > 0)
			this.funcName.set(funcName);
	}
	
	/**
	 * @jet.chinese 构造函数,此构造函数的第一参数为不能为空
	 * @param funcName javascript函数名
	 * @param funcURI javascript函数的URI地址
	 */
	public JetRptJSAction(String funcName, String funcURI){
		this();
		// The URI is only stored when a non-empty name is given, and a null URI becomes the empty
		// string; with an empty name both keep the no-arg constructor's values.
		if(funcName != null && funcName.length() > 0){
			this.funcName.set(funcName);
			if(funcURI == null)
				funcURI = "";
			this.funcURI.set(funcURI);
		}
	}
	
	/**
	 * @jet.chinese 构造函数
	 * @param funcName javascript函数名,不能为空
	 * @param funcURI javascript函数的URI地址
	 * @param argumentScope 参数范围
	 */
	protected JetRptJSAction(String funcName, String funcURI, AtomicParamArgExp argumentScope){
		this(funcName, funcURI);
		this.setArgumentScope(argumentScope);
	}
	
	/**
	 * @jet.chinese 返回此对象的作为客户端函数的名字
	 * @return 函数名
	 */
	public String getFunctionName(){
		return this.funcName.get();
	}
	
	/**
	 * @jet.chinese 设置函数名
	 * @param funcName 函数名
	 */
	public void setFunctionName(String funcName){
		if(funcName != null && funcName.length() > 0)
			this.funcName.set(funcName);
	}
	
	/**
	 * @jet.chinese 获取函数所在的URI地址
	 * @return 函数所在的URI地址,如果为""则表示的函数在当前界面上
	 */
	public String getFunctionURI(){
		return this.funcURI.get();
	}
	
	/**
	 * @jet.chinese 设置函数所在地址
	 * @param funcURI 函数所在的URI地址
	 */
	public void setFunctionURI(String funcURI){
		if(funcURI == null)
			funcURI = "";
		this.funcURI.set(funcURI);
	}
	
	/**
	 * @jet.chinese  获取此对象的所有信息,和其定义的常量有关
	 * @return 整个对象的属性值,Object[]中的第一个为函数名,第二个为函数所在的URI,第三个为参数范围,从第四个元素开始即是其Action的参数,每三个元素表示一个参数
	 */
	public Object[] getAtomicActionInforamtion(){
		// Builds a flat array of three header slots, then name, type and value for each param in
		// getAtomicParams order, so the scope child is left out; two params give 3+2*3 = 9
		// elements. Each param is cast to JSActionParam.
		List params = this.getAtomicParams();
		int indexArg = 3;
		int paramSize = params.size();
		Object[] actionInfo = new Object[indexArg+paramSize*3];
		actionInfo[0] = this.getFunctionName();
		actionInfo[1] = this.getFunctionURI();
		actionInfo[2] = this.getArgumentScope();
		for(int i = 0; i < paramSize; i++){
			JSActionParam actionParam  = (JSActionParam)params.get(i);
			actionInfo[indexArg++] = actionParam.getArgumentName();
			actionInfo[indexArg++] = actionParam.getArgumentType();
			actionInfo[indexArg++] = actionParam.getArgumentValue();
		}
		return actionInfo;
	}
	
	/**
	 * @jet.chinese 获取参数范围
	 */
	public AtomicParamArgExp getArgumentScope(){
		// argScope is only a stored index, so it is checked against the current child count and
		// the child's type; an out-of-range index or a child of another type reads as no scope.
		int index = this.argScope.intValue();
		if(index < 0 || index >= this.getChildren().size())
			return null;
		else
		{
			if(this.getChildren().get(index) instanceof AtomicParamArgExp)
				return (AtomicParamArgExp)this.getChildren().get(index);
			else
				return null;
		}
	}
	
	/**
	 * @jet.chinese 设置参数范围
	 */
	public AtomicParamArgExp setArgumentScope(AtomicParamArgExp exp){
		// Removes any old scope child, adds the new one, then sets argScope to size()-1, the last
		// child position. Returns the replaced scope or null; passing null just clears the scope.
		AtomicParamArgExp oldArgumentScope = this.getArgumentScope();
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
		if(oldArgumentScope == null)
		{
			if(exp != null)
			{
				logic.add(this,(JetObject)exp);
				this.argScope.set(this.getChildren().size()-1);
			}
			else
				this.argScope.set(-1);
			return null;
		}
		else
		{
			logic.remove((JetObject)oldArgumentScope);
			this.argScope.set(-1);
			if(exp != null)
			{
				logic.add(this,(JetObject)exp);
				this.argScope.set(this.getChildren().size()-1);
			}
		}
		return oldArgumentScope;
	}

	/**
	 * @jet.chinese 获取此对象的AtomicType
	 * @return 1:JSAction
	 */
	public int getAtomicType() {
		return 1;
	}

	/**
	 * @jet.chinese 检测给定的Action是否与本对象的内容相同
	 * @param action 给定的Action
	 * @return true:[action != null]的且类型和函数名，URI和Arg相同
	 */
	public boolean isEqual(RptAtomicAction action) {
		// Equal only for the same atomic type, an identical function name, a URI matching ignoring
		// case, equal argument scopes, and param lists that List.equals finds equal element by
		// element.
		if(action != null && action.getAtomicType() == this.getAtomicType()){
			JSAction other = (JSAction)action;
			if(this.getFunctionName().equals(other.getFunctionName()))
				if(this.getFunctionURI().equalsIgnoreCase(other.getFunctionURI()))
				{
					if(this.isArgumentScopeEqual(other))
						return this.getAtomicParams().equals(other.getAtomicParams());
					else
						return false;
				}
		}
		return false;
	}

	/**
	 * @jet.chinese 比较两个ArgumentScope是否相同
	 * @param other
	 * @return
	 */
	private boolean isArgumentScopeEqual(JSAction other) {
		// Two missing scopes count as equal and one missing does not; otherwise isEquals on the
		// two expressions decides.
		AtomicParamArgExp ex1 = this.getArgumentScope();
		AtomicParamArgExp ex2 = other.getArgumentScope();
		if(ex1 == null){
			if(ex2 == null)
				return true;
			else
				return false;
		}
		else{
			if(ex2 != null)
				return ex1.isEquals(ex2);
			else 
				return false;
		}	
	}

	/**
	 * @jet.chinese 获取此对象包括的所有参数实例的集合
	 */
	public List getAtomicParams() {
		// With no valid scope, argScope is reset to -1 and the list from getChildren is returned
		// as is, with no new Vector built.
		if(this.getArgumentScope() == null)
		{
			this.argScope.set(-1);
			return this.getChildren();
		}
		int o = this.argScope.intValue();
		int sz = this.getChildren().size();
		// Copies the children before and after the scope slot: children [p0, scope, p1] with
		// argScope 1 yield [p0, p1].
		Vector v = new Vector();
		for(int i =0;i<o;i++)
			v.add(this.getChildren().get(i));
		for(int i = o+1;i<sz;i++)
			v.add(this.getChildren().get(i));
		return v;
	}

	/**
	 * @jet.chinese 获取参数个数.
	 */
	public int getAtomicParamsSize() {
		if(this.argScope.intValue() >= 0 && this.getArgumentScope() != null)
			return this.getChildren().size()-1;
		this.argScope.set(-1);
		return this.getChildren().size();
	}

	/**
	 * @jet.chinese 获取指定位置的参数 
	 * @param index 位置
	 */
	public RptAtomicParam getAtomicParamAt(int index) {
		// Skips the scope slot: with children [p0, scope, p1] and argScope 1, index 0 reads child
		// 0 and index 1 reads child 2.
		int o = this.argScope.intValue();
		if(o < 0 || this.getArgumentScope()==null){
			this.argScope.set(-1);
			return (RptAtomicParam)this.getChildren().get(index);
		}
			
		if(index < o)
			return (RptAtomicParam)this.getChildren().get(index);
		return (RptAtomicParam)this.getChildren().get(index+1);
	}

	/**
	 * 在指定位置添加参数
	 */
	public void addAtoimcParamAt(int index, RptAtomicParam param) {
		// Only params whose getActionArgInfoType is 1 are inserted; any other param is ignored.
		int type = param.getActionArgInfoType();
		if(type == 1)
		{
			Vector children = this.getChildren();
			BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
			int o = this.argScope.intValue();
			if(o < 0 || this.getArgumentScope()==null){
				if(index < 0 || index >=children.size())
					logic.add(this, (JetObject)param);
				else
					logic.add(this, (JetObject)param,index);
				this.argScope.setValue(-1);
			}
			else{
				// At or after the scope the child position is index+1; children [p0, scope] with
				// argScope 1 and index 1 give position 2, past the end, so the param is appended.
				if(index >= o){
					if(index+1 >= children.size())
						logic.add(this, (JetObject)param);
					else
						logic.add(this, (JetObject)param,index+1);
				}
				else{
					// Inserting before the scope shifts it one place right, so argScope is raised
					// to keep pointing at it.
					this.argScope.set(o+1);
					logic.add(this, (JetObject)param,index);
				}
			}
		}
	}

	/**
	 * Returns the raw child position, which counts the scope slot, so for a param after the scope
	 * it is one higher than the index getAtomicParamAt takes.
	 */
	public int indexOf(RptAtomicParam param) {
		return this.getChildren().indexOf(param);
	}

	public String getInstancePrefix() {
		return "AtomicAction";
	}
	/**
	 * 定义所有属性及其索引
	 */
	private static final HashMap propertyIndex = new HashMap(7);
	/**
	 * Maps seven property names to indexes 0 to 6 in insertion order; the map is static and shared
	 * by every instance through getIndecialMap.
	 */
	static
	{
		int i=0;
		propertyIndex.put("AnchorDispValue", new Integer(i++));
		propertyIndex.put("atomicSrc", new Integer(i++));
		propertyIndex.put("TOCAnchor", new Integer(i++));
		propertyIndex.put("StyleName", new Integer(i++));		
		propertyIndex.put("DisplayName", new Integer(i++));
		
		propertyIndex.put("atomicID", new Integer(i++));
		propertyIndex.put("ArgScope", new Integer(i++));
	}
	public HashMap getIndecialMap() {
		return this.propertyIndex;
	}

}
