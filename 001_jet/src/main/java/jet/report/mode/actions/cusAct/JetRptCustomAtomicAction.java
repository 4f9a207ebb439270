/*
 * Keeps a custom report action whose optional scope, apply-to and target expressions sit among the
 * action's own children, tracked by three child positions that are -1 when unset. The setters add,
 * replace or remove these expressions through the shared component logic. When a child is removed
 * they shift the other positions down, so each still points at its own child. The getters return
 * null unless the stored position is in range and holds the expected type. An apply-to type of 1
 * means "self" and hides both apply-to and target. All other children are user parameters, which
 * the parameter accessors, equality and string form reach by skipping the three positions.
 */
package jet.report.mode.actions.cusAct;

import java.util.Arrays;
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
import jet.report.mode.common.cusAction.CustomAtomicAction;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public abstract class JetRptCustomAtomicAction extends JetRptAtomicAction implements CustomAtomicAction {
	
	/**
	 * Stored as an empty string when no handler is set; getActionHandler turns that back into
	 * null.
	 */
	protected JetString actionHander;

	/**
	 * Child position of the scope expression, or -1 when there is none.
	 */
	protected JetNumber scopeIndex;
	
	protected JetNumber applyToIndex;
	
	protected JetNumber targetIndex;
	
	/** 动作名字 */
	protected JetString funcName;
	
	protected JetNumber applyToType;
	
	/**
	 * Property names for the handler, scope, apply-to and function name are looked up by numeric
	 * id, while the last two use literal names; every position starts at -1 and the apply-to type
	 * at 0.
	 */
	public JetRptCustomAtomicAction(){
		actionHander = new JetString(this,PropertyNameConstant.getNameByID(610));
		scopeIndex = new JetNumber(this,PropertyNameConstant.getNameByID(611),-1);
		applyToIndex = new JetNumber(this,PropertyNameConstant.getNameByID(609),-1);
		funcName = new JetString(this,PropertyNameConstant.getNameByID(1871));
		applyToType = new JetNumber(this,"ApplyToType",0);
		targetIndex = new JetNumber(this,"TargetIndex",-1);
	}
	/** 
	 *Description      applyToIndex未设置时，视为作用于自身
	 */
	public void afterInit(){
		// With no apply-to position stored, the type becomes 1, so isApplyToSelf reports true and
		// the apply-to and target getters return null.
		if(applyToIndex.get() == -1){
			applyToType.set(1);
		}
	}
	
	public String getActionHandler(){
		String ah = actionHander.get();
		return (ah.equals("")? null : ah);
	}

	
	public void setActionHandler(String ah){
		ah=(ah==null)?"":ah;
		actionHander.set(ah);
	}
	public AtomicParamArgExp getScope(){
		int index = scopeIndex.intValue();
		// A stale or unset position, or a child of another type, yields null instead of an
		// exception.
		if(index<0 || index >=getChildren().size()){
			return null;
		}else{
			Object o =getChildren().get(index);
			if(o instanceof AtomicParamArgExp){
				return (AtomicParamArgExp)o;
			}else{
				return null;
			}
		}
		
	}

	
	public AtomicParamArgExp setScope(AtomicParamArgExp scope){
		// A null scope returns at once, so nothing is removed or changed.
		if(scope == null){
			return null;
		}
		BasicComponentLogic basicLogic = ObjectLogicFactory.getBasicComponentLogic();
		AtomicParamArgExp oldScope = getScope();
		
		if(oldScope!=null){//有旧的
			// Removing the old child shifts later children down; the new scope is then inserted at
			// the same position, so the other stored positions stay valid.
			basicLogic.remove((JetObject)oldScope);
			if(scope!=null){
				basicLogic.add(this, (JetObject)scope,scopeIndex.intValue());
			}else{
				int scopeIndexF = scopeIndex.intValue();
				//问题：如果targetIndex大于removeIndex，需要-1
				if(targetIndex.intValue()>scopeIndexF){
					targetIndex.set(targetIndex.intValue()-1);
				}
				//问题：如果applyToIndex大于removeIndex，需要-1
				if(applyToIndex.intValue()>scopeIndexF){
					applyToIndex.set(applyToIndex.intValue()-1);
				}
				scopeIndex.set(-1);
			}
		}else{//没有旧的
			if(scope!=null){
				// With no previous scope the new one is appended, so its position is the last
				// child index.
				basicLogic.add(this, (JetObject)scope);
				scopeIndex.set(getChildren().size()-1);
			}
		}
		return oldScope;
	}


	public AtomicParamArgExp getApplyTo(){
		// When applying to self, any stored apply-to child is ignored.
		if(isApplyToSelf()){
			return null;
		}
		int index = applyToIndex.intValue();
		if(index<0 || index >=getChildren().size()){
			return null;
		}else{
			Object o =getChildren().get(index);
			if(o instanceof AtomicParamArgExp){
				return (AtomicParamArgExp)o;
			}else{
				return null;
			}			
		}
	}

	/**
	 * 功能描述：设置applyIndex参数
	 * 异常及特殊情况：不是SELF且参数为null时，直接返回null
	 * 返回值：旧的参数
	 */	
	public AtomicParamArgExp setApplyTo(int applyToType, AtomicParamArgExp applyTo){
		if(applyToType != 1){
			if(applyTo == null){
				//如果不是SELF且为null，则直接返回;
				return null;
			}			
		}
		// The old value is read before anything changes; it is null when the current type is
		// already 1.
		BasicComponentLogic basicLogic = ObjectLogicFactory.getBasicComponentLogic();
		AtomicParamArgExp oldApplyTo = getApplyTo();
		
		if(oldApplyTo!=null){//有旧的
			basicLogic.remove((JetObject)oldApplyTo);
			if(applyToType != 1){
				// Replacement keeps the old child position, so scope and target positions need no
				// change.
				basicLogic.add(this, (JetObject)applyTo,applyToIndex.intValue());
			}else{
				int applyToIndexF = applyToIndex.intValue();
				//问题：如果scopeIndex大于removeIndex，需要-1
				if(scopeIndex.intValue()>applyToIndexF){
					scopeIndex.set(scopeIndex.intValue()-1);
				}
				//问题：如果targetIndex大于removeIndex，需要-1
				if(targetIndex.intValue()>applyToIndexF){
					targetIndex.set(targetIndex.intValue()-1);
				}
				applyToIndex.set(-1);
			}
		}else{//没有旧的
			if(applyToType != 1){
				basicLogic.add(this, (JetObject)applyTo);
				applyToIndex.set(getChildren().size()-1);
			}
		}
		// The type is stored in every path that gets past the null check, even when no child was
		// added or removed.
		this.applyToType.set(applyToType);
		return oldApplyTo;
	}
	
	public AtomicParamArgExp setApplyToTarget(AtomicParamArgExp target){
		BasicComponentLogic basicLogic = ObjectLogicFactory.getBasicComponentLogic();
		AtomicParamArgExp oldApplyToTarget = getApplyToTarget();
		
		// Same add, replace or remove steps as setScope, but a null target with an existing one
		// removes it; with neither, nothing changes.
		if(oldApplyToTarget!=null){//有旧的
			basicLogic.remove((JetObject)oldApplyToTarget);
			if(target!=null){
				basicLogic.add(this, (JetObject)target,targetIndex.intValue());
			}else{
				int targetIndexF = targetIndex.intValue();
				//问题：如果scopeIndex大于removeIndex，需要-1
				if(scopeIndex.intValue()>targetIndexF){
					scopeIndex.set(scopeIndex.intValue()-1);
				}
				//问题：如果applyToIndex大于removeIndex，需要-1
				if(applyToIndex.intValue()>targetIndexF){
					applyToIndex.set(applyToIndex.intValue()-1);
				}
				targetIndex.set(-1);
			}
		}else{//没有旧的
			if(target!=null){
				basicLogic.add(this, (JetObject)target);
				targetIndex.set(getChildren().size()-1);
			}
		}
		return oldApplyToTarget;
	}
	public AtomicParamArgExp getApplyToTarget(){
		// Like getApplyTo, a target is hidden while the action applies to itself.
		if(isApplyToSelf()){
			return null;
		}
		int index = targetIndex.intValue();
		if(index<0 || index >=getChildren().size()){
			return null;
		}else{
			Object o =getChildren().get(index);
			if(o instanceof AtomicParamArgExp){
				return (AtomicParamArgExp)o;
			}else{
				return null;
			}			
		}
	}
	public boolean isApplyToSelf(){
		return (applyToType.get()==1);
	}
	public int getApplyToType(){
		return applyToType.get();
	}
	public int getAtomicType(){
		// Custom actions report atomic type 4; isEqual relies on this before it casts the other
		// action.
		return 4;
	}
	
	/*
	 * 功能描述：比较两个自定义动作是否相同。
	 */	
	public boolean isEqual(RptAtomicAction action){
		// The type check comes before the cast, so a non-custom action returns false instead of
		// throwing ClassCastException.
		if((action == null)|| action.getAtomicType()!=getAtomicType()){
			return false;
		}
		CustomAtomicAction custAction = (CustomAtomicAction)action;
		if(!isSameCustomizeActionType(custAction)){
			return false;
		}

		if(!isSameActionHandler(custAction)){
			return false;
		}
		if(!isSameScope(custAction)){
			return false;
		}
		if(!isSameApplyTo(custAction)){
			return false;
		}
		if(!isSameApplyToTarget(custAction)){
			return false;
		}
		
		List list =getAtomicParams();
		List listOther = custAction.getAtomicParams();
		// Parameters are compared as filtered lists, in order, by each element's equals.
		return list.equals(listOther);
	}
	
	private boolean isSameCustomizeActionType(CustomAtomicAction action){
		return getCustomizeActionType()==action.getCustomizeActionType();
	}

	/*
	 * 功能描述：比较actionHandler，忽略大小写。
	 */	
	private boolean isSameActionHandler(CustomAtomicAction action){
		String destAH = getActionHandler();
		String srcAH = action.getActionHandler();
		// Two missing handlers count as equal; a missing one never equals a present one.
		if(destAH == null){
			return (srcAH == null)?true:false;
		}
		if(srcAH == null){
			return false;
		}
		return destAH.equalsIgnoreCase(srcAH);
	}

	private boolean isSameScope(CustomAtomicAction action){
		AtomicParamArgExp destAdd = getScope();
		AtomicParamArgExp srcAdd = action.getScope();
		if(destAdd == null){
			return (srcAdd == null)?true:false;
		}
		if(srcAdd == null){
			return false;
		}
		return destAdd.isEquals(srcAdd);
	}

	private boolean isSameApplyTo(CustomAtomicAction action){
		//先比较applyToType
		if(getApplyToType()!=action.getApplyToType()){
			return false;
		}
		
		AtomicParamArgExp destAppend = getApplyTo();
		AtomicParamArgExp srcAppend = action.getApplyTo();
		if(destAppend == null){
			return (srcAppend == null)?true:false;
		}
		if(srcAppend == null){
			return false;
		}
		return destAppend.isEquals(srcAppend);
	}

	private boolean isSameApplyToTarget(CustomAtomicAction action){
		AtomicParamArgExp destApplyTo = getApplyToTarget();
		AtomicParamArgExp srcApplyTo = action.getApplyToTarget();
		if(destApplyTo == null){
			return (srcApplyTo == null)?true:false;
		}
		if(srcApplyTo == null){
			return false;
		}
		return destApplyTo.isEquals(srcApplyTo);
	}
	
	/*
	 * 异常及特殊情况：if index < n, 则去掉前n个， n <= 3.
	 * 返回值：返回过滤掉  ScopeStart等参数的用户参数列表。
	 */	
	public List getAtomicParams(){
		int[] indexs = getParamIndexes(true);
		List orignalList = getChildren();
		// After sorting, the last entry is the largest position; if it is negative, no special
		// child is set and the children list is returned as is.
		if(indexs[2]<0){
			return orignalList;
		}
		List dest = new Vector();
		int index = 0;
		// Copies each stretch between the sorted positions. With positions [-1,1,3], it keeps
		// children 0, 2, and 4 onward; the -1 stretches add nothing.
		for(index =0;index<indexs[0];index++){
			dest.add(orignalList.get(index));
		}
		for(index=indexs[0]+1;index<indexs[1];index++){
			dest.add(orignalList.get(index));
		}
		for(index=indexs[1]+1;index<indexs[2];index++){
			dest.add(orignalList.get(index));
		}
		for(index=indexs[2]+1;index<orignalList.size();index++){
			dest.add(orignalList.get(index));
		}
		return dest;
	}
	/*
	 * 异常及特殊情况：if index < n, 则去掉前n个， n <= 3.
	 * 返回值：返回AtomicParams的个数。
	 */	
	public int getAtomicParamsSize(){
		int size = getChildren().size();
		int[] indexs = getParamIndexes(true);
		// Walks from the largest sorted position down and stops at the first -1. With five
		// children and positions [-1,1,3], the size is 5-2 = 3.
		for(int i=indexs.length-1;i>=0;i--){
			if(indexs[i]<0){
				break;
			}
			size--;
		}
		return size;
	}
	/*
	 * 功能描述：参见getAtomicParamsSize
	 * 异常及特殊情况：if index < n, 则去掉前n个， n <= 3.
	 * 返回值：返回在位置为i上的AtomicParam.
	 */	
	public RptAtomicParam getAtomicParamAt(int i){
		int[] indexs = getParamIndexes(true);
		// Skips each set scope, apply-to or target position at or before the requested one, and
		// returns null when the resulting position is outside the children.
		int index = i;
		// Positions are sorted ascending, so each shift can pass the next one. With positions
		// [-1,1,3], i=2 moves to 3 past position 1 and then to 4 past position 3, giving child 4.
		for(int k=0;k<indexs.length;k++){
			if(indexs[k]>=0 && indexs[k]<=index){
				index++;
			}
		}
		if(index<0 || index>=getChildren().size()){
			return null;
		}
		// The cast assumes every child that is not one of the three expressions is an
		// RptAtomicParam.
		return (RptAtomicParam)getChildren().get(index);
	}
	
	/*
	 * 返回值：返回param在子对象中的位置。
	 */	
	public int indexOf(RptAtomicParam param){
		return getChildren().indexOf(param);
	}
	
	/*
	 * 功能描述：无效的索引先置为-1。
	 * 返回值：scope、applyTo、target的3个索引值。
	 */	
	private int[] getParamIndexes(boolean sort){
		// The getters return null for out-of-range positions and for apply-to and target while
		// applying to self. This read therefore also writes -1 into those fields.
		if(getScope()==null){
			scopeIndex.set(-1);
		}
		if(getApplyTo()==null){
			applyToIndex.set(-1);
		}
		if(getApplyToTarget()==null){
			targetIndex.set(-1);
		}
		int[] indexs =  new int[3];
		indexs[0] = scopeIndex.intValue();
		indexs[1] = applyToIndex.intValue();
		indexs[2] = targetIndex.intValue();
		if(sort){
			Arrays.sort(indexs);
		}
		return indexs;
	}
    
    /*
     * 返回值：动作的字符串描述。
     */	
	public String toString(){
		// Builds "type:handler:scope:applyTo:target:{p0,p1,...}", with "<default>" for an empty
		// handler and a single space for each missing expression.
		StringBuffer buff=new StringBuffer("");
		//type
		buff.append(this.getCustomizeActionType()).append(":");
		//actionhandler
		String actionHander = this.actionHander.get();
		if(actionHander == null || actionHander.length()==0){
			buff.append("<default>").append(":");
		}else{
			buff.append(actionHander).append(":");
		}
		//scope
		AtomicParamArgExp add = this.getScope();
		if(add == null){
			buff.append(" :");
		}else{
			buff.append(add).append(":");
		}
		//applyTo
		AtomicParamArgExp applyto = this.getApplyTo();
		if(applyto == null){
			buff.append(" :");
		}else{
			buff.append(applyto).append(":");
		}
		//applyToTarget
		AtomicParamArgExp applyToIndex = this.getApplyToTarget();
		if(applyToIndex == null){
			buff.append(" :{");
		}else{
			buff.append(applyToIndex).append(":{");
		}
		//params
		int index =0;
		// The last parameter is appended outside the loop so that no comma follows it.
		int size = this.getAtomicParamsSize();
		for(index=0;index<size-1;index++){
			buff.append(this.getAtomicParamAt(index)).append(",");
		}
		buff.append(this.getAtomicParamAt(size-1)).append("}");
		return buff.toString();
		
	}
	/**
	 * 动作函数名称的取值接口
	 */
	public String getFunctionName(){
		return funcName.get();
	}
	
	/**
	 * 动作函数名称的设置接口
	 */
	public void setFunctionName(String funcName){
		// A null or empty name is ignored, and the previous function name is kept.
		if(funcName==null || funcName.length()<=0)
		    return ;
		
		this.funcName.set(funcName);
	}
    
    /**
     * Maps each property name to its position, 0 through 9 in insertion order; one static map is
     * shared by every instance.
     */
    private static final HashMap propertyIndexMap = new HashMap(9);
	static{
		int start=0;
		propertyIndexMap.put("CusActionHandler",new Integer(start++));
		propertyIndexMap.put("DisplayName",new Integer(start++));
		propertyIndexMap.put("CusActionScope",new Integer(start++));
		propertyIndexMap.put("CusActionApplyTo",new Integer(start++));
		propertyIndexMap.put("ApplyToType",new Integer(start++));
		propertyIndexMap.put("atomicID",new Integer(start++));
		propertyIndexMap.put("StyleName",new Integer(start++));
		propertyIndexMap.put("AnchorDispValue",new Integer(start++));
		propertyIndexMap.put("TOCAnchor",new Integer(start++));
		propertyIndexMap.put("TargetIndex",new Integer(start++));
	}
 	/**
	 * 得到属性索引表
	 *
	 */
	public HashMap getIndecialMap(){
		// Returns the shared static map itself, so a change made by any caller is seen by all
		// instances.
		return propertyIndexMap; 
	}
}
