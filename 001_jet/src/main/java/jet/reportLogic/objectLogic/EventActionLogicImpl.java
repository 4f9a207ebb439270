/*
 * Builds and edits report event actions: JavaScript function actions, custom filter, sort and
 * batch set-parameter actions with their parameters, the constant and reference argument
 * expressions they take, and composite actions made of sub-action items. Creation methods make the
 * concrete JetRpt objects, mark them editable and attach children through the shared
 * basicComponentLogic. When a composite action sits in an action container, its items are rebound
 * to an equal atomic action the container already holds, so equal atomic actions are shared.
 * Removal first gives the item a clone, so the container's copy can be dropped once nothing refers
 * to it. Other methods walk a report tree to list what each custom action type can target, and the
 * column, formula and summary names an object can use.
 */
package jet.reportLogic.objectLogic;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.mode.actions.JetRptAction;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.mode.actions.JetRptAtomicAction;
import jet.report.mode.actions.JetRptSubActionItem;
import jet.report.mode.actions.argExp.JetRptAtomicParamConstArgExp;
import jet.report.mode.actions.argExp.JetRptAtomicParamRefArgExp;
import jet.report.mode.actions.cusAct.JetRptCusBatchSetParameterAction;
import jet.report.mode.actions.cusAct.JetRptCusBatchSetParameterActionParam;
import jet.report.mode.actions.cusAct.JetRptCusDoFilterAction;
import jet.report.mode.actions.cusAct.JetRptCusDoFilterActionParam;
import jet.report.mode.actions.cusAct.JetRptCusDoSortAction;
import jet.report.mode.actions.cusAct.JetRptCusDoSortActionParam;
import jet.report.mode.actions.jsAct.JetRptJSAction;
import jet.report.mode.actions.jsAct.JetRptJSActionParam;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.RptSubActionItem;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.argExpression.AtomicParamConstArgExp;
import jet.report.mode.common.argExpression.AtomicParamRefArgExp;
import jet.report.mode.common.cusAction.CusBatchSetParameterAction;
import jet.report.mode.common.cusAction.CusBatchSetParameterActionParam;
import jet.report.mode.common.cusAction.CusDoFilterAction;
import jet.report.mode.common.cusAction.CusDoFilterActionParam;
import jet.report.mode.common.cusAction.CusDoSortAction;
import jet.report.mode.common.cusAction.CusDoSortActionParam;
import jet.report.mode.common.cusAction.CustomActionParam;
import jet.report.mode.common.cusAction.CustomAtomicAction;
import jet.report.mode.common.jsAction.JSAction;
import jet.report.mode.common.jsAction.JSActionParam;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.util.TreeIterater;

class EventActionLogicImpl implements EventActionLogic{
	/**
	 * Shared helper through which every child is attached to or removed from its parent in this
	 * class.
	 */
	private BasicComponentLogic basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();
	
	public JSAction createJSAction(String strFmlName,String strLibPath,AtomicParamArgExp scope,JSActionParam[] subActions){
		// A null or empty function name yields null; a null library path is stored as an empty
		// string instead.
		if(strFmlName == null || strFmlName.length() == 0) return null;
		strLibPath = strLibPath==null?"":strLibPath;
		JetRptJSAction action = new JetRptJSAction();		
		action.setEditable();
		action.setArgumentScope(scope);
		action.setFunctionName(strFmlName);
		action.setFunctionURI(strLibPath);
		
		action.setArgumentScope(scope);
		// A null parameter array counts as zero parameters, so the action is returned with no
		// children.
		int i=0,count=subActions==null?0:subActions.length;
		for(;i < count; i++){
			basicComponentLogic.add(action,(JetObject)subActions[i]);
		}
		return action;
	}
	
	public JSActionParam createJSActionParam(String argName,String argType,AtomicParamArgExp actionArgValue){
		// Null is returned for an empty name or a missing value; argType is not checked and may be
		// null.
		if(argName == null || argName.length() ==0) return null;
		if(actionArgValue == null) return null;
		JetRptJSActionParam actionParam = new JetRptJSActionParam();
		actionParam.setEditable();
		actionParam.setArgumentName(argName);		
		actionParam.setArgumentType(argType);		
		actionParam.setArgumentValue(actionArgValue);		
		return actionParam;
	}
	
	// All Paramters will be checked to decide what kinds of action to create
	public CustomAtomicAction createCustomAction(int actionType
									 ,String actionHandler			
									 ,AtomicParamArgExp scopeExp
									 ,AtomicParamArgExp applyToExp
									 ,CustomActionParam[] subActions)
	{
		// Delegates with apply-to type 0 and no apply-to target, so applyToExp must be non-null or
		// the builders return null.
		return createCustomAction(actionType,actionHandler,scopeExp
				,0,applyToExp,null,subActions);
	}
	
	public CustomAtomicAction createCustomAction(int actionType
			 ,String actionHandler	
			 ,AtomicParamArgExp scopeExp
			 ,boolean isApplyAll
			 ,AtomicParamArgExp applyToExp
			 ,CustomActionParam[] subActions)
	{
		// Apply-to-all maps to apply-to type 1 and drops applyToExp, since type 1 is the one case
		// where the builders accept a null expression; otherwise type 0 is used with the given
		// expression.
		return isApplyAll?
				createCustomAction(actionType,actionHandler,scopeExp
							 ,1,null,null,subActions)
				:createCustomAction(actionType,actionHandler,scopeExp
							 ,0,applyToExp,null,subActions);
	}
	
	public CustomAtomicAction createCustomAction(int actionType
							 ,String actionHandler	
							 ,AtomicParamArgExp scopeExp
							 ,int applyToType
							 ,AtomicParamArgExp applyToExp
							 ,AtomicParamArgExp applyToTargetExp
							 ,CustomActionParam[] subActions)
	{
		switch(actionType)
		{
		case 1: // filter
			return createCusFilterAction(actionHandler,scopeExp
								 ,applyToType,applyToExp,applyToTargetExp,subActions);
		case 2: // sort
			return createCusSortAction(actionHandler,scopeExp
								 ,applyToType,applyToExp,applyToTargetExp,subActions);
		case 3:	// setParamter
			return createCusBatchSetParamAction(actionHandler,scopeExp
									 ,applyToType,applyToExp,applyToTargetExp,subActions);
		}
		// Any actionType other than 1, 2 or 3 falls through to null.
		return null;
	}

	CusBatchSetParameterAction createCusBatchSetParamAction(String actionHandler			
			 ,AtomicParamArgExp scopeExp
			 ,int applyToType
			 ,AtomicParamArgExp applyToExp
			 ,AtomicParamArgExp applyToTargetExp
			 ,CustomActionParam[] subActions)
	{
		// Scope and the parameter array are required; an empty array is accepted and gives an
		// action with no parameters.
		if(scopeExp==null|| subActions == null) return null;
		// Only apply-to type 1 may come without an apply-to expression, matching the apply-all
		// path of the six-argument overload.
		if(!(applyToType == 1) && applyToExp == null) return null;
		
		JetRptCusBatchSetParameterAction cusSetPamAct = new JetRptCusBatchSetParameterAction();
		cusSetPamAct.setEditable();
		for(int i=0; i< subActions.length; i++){
			// Parameters of another kind are skipped silently rather than rejected, so a mixed
			// array still yields an action.
			if(subActions[i] instanceof CusBatchSetParameterActionParam){
				basicComponentLogic.add(cusSetPamAct,(JetObject)subActions[i]);
			}
		}
		// The action's settings are applied after its parameters have been attached.
		initCustomAction(cusSetPamAct,actionHandler,scopeExp
				 ,applyToType,applyToExp,applyToTargetExp);
		
		return cusSetPamAct;
	}
	
	CusDoSortAction createCusSortAction(String actionHandler			
						 ,AtomicParamArgExp scopeExp
						 ,int applyToType
						 ,AtomicParamArgExp applyToExp
						 ,AtomicParamArgExp applyToTargetExp
						 ,CustomActionParam[] subActions)
	{
		if(scopeExp==null|| subActions == null) return null;
		// Same rule as the other builders: a null apply-to expression is allowed only for apply-to
		// type 1.
		if(!(applyToType == 1) && applyToExp == null) return null;
		
		JetRptCusDoSortAction cusSortAct = new JetRptCusDoSortAction();
		cusSortAct.setEditable();
		for(int i=0; i< subActions.length; i++){
			// Only sort parameters are attached; filter or set-parameter parameters in the same
			// array are ignored.
			if(subActions[i] instanceof CusDoSortActionParam){
				basicComponentLogic.add(cusSortAct,(JetObject)subActions[i]);
			}
		}
		initCustomAction(cusSortAct,actionHandler,scopeExp
				 ,applyToType,applyToExp,applyToTargetExp);
		
		return cusSortAct;
	}
	
	CusDoFilterAction createCusFilterAction(
			String actionHandler			
			 ,AtomicParamArgExp scopeExp
			 ,int applyToType
			 ,AtomicParamArgExp applyToExp
			 ,AtomicParamArgExp applyToTargetExp
			 ,CustomActionParam[] subActions)
	{
		if(scopeExp==null|| subActions == null) return null;
		// Same rule as the other builders: a null apply-to expression is allowed only for apply-to
		// type 1.
		if(!(applyToType == 1) && applyToExp == null) return null;
		
		JetRptCusDoFilterAction cusFilterAct = new JetRptCusDoFilterAction();
		cusFilterAct.setEditable();
		for(int i=0; i< subActions.length; i++){
			// Only filter parameters are attached; other parameter kinds in the array are ignored.
			if(subActions[i] instanceof CusDoFilterActionParam){
				basicComponentLogic.add(cusFilterAct,(JetObject)subActions[i]);
			}
		}
		initCustomAction(cusFilterAct,actionHandler,scopeExp
				 ,applyToType,applyToExp,applyToTargetExp);
		
		return cusFilterAct;
	}
	
	/**
	 * Shared final step of the three custom builders; the apply-to type and its expression are set
	 * together in one call.
	 */
	void initCustomAction(CustomAtomicAction cusAct,String actionHandler
				 ,AtomicParamArgExp scope,int type
				 ,AtomicParamArgExp applyToExp
				 ,AtomicParamArgExp applyToTargtExp)
	{
		cusAct.setActionHandler(actionHandler);
		cusAct.setScope(scope);
		cusAct.setApplyTo(type,applyToExp);	
		cusAct.setApplyToTarget(applyToTargtExp);
	}

	public CusDoFilterActionParam createCustomFilterActParam(
			                                         AtomicParamArgExp paramName
			                                         ,int relation
			                                         ,AtomicParamArgExp paramValue
			                                         ,int logic)
	{
		// Unlike the sort and set-parameter builders, no argument is checked for null here, so a
		// parameter is always returned.
		JetRptCusDoFilterActionParam filterActParam 
		              = new JetRptCusDoFilterActionParam();
		filterActParam.setEditable();
		filterActParam.setParamName(paramName);
		filterActParam.setParamValue(paramValue);
		filterActParam.setRelationOperator(relation);
		filterActParam.setLogicOperator(logic);
		return filterActParam;
	}

	public CusBatchSetParameterActionParam createCustomSetParamActParam(
			                        AtomicParamArgExp paramName
			                        ,AtomicParamArgExp paramValue)
	{
		// Both name and value are required; either null gives null.
		if(paramName== null || paramValue == null) return null;
		JetRptCusBatchSetParameterActionParam setParamActParam 
		       = new JetRptCusBatchSetParameterActionParam();
		setParamActParam.setEditable();
		setParamActParam.setParameterName(paramName);
		setParamActParam.setParameterValue(paramValue);
		return setParamActParam;
	}
	
	public CusDoSortActionParam createCustomSortActParam(
								AtomicParamArgExp paramName
								,AtomicParamArgExp paramOrder)
	{
		// Both name and order are required; the order expression is stored through the value
		// setter.
		if(paramName == null || paramOrder == null) return null;
		JetRptCusDoSortActionParam sortActParam = new JetRptCusDoSortActionParam();
		sortActParam.setEditable();
		sortActParam.setParamName(paramName);
		sortActParam.setParamValue(paramOrder);
		return sortActParam;
	}
	
	
	public AtomicParamConstArgExp createConstArgExp(Object obj){
		JetRptAtomicParamConstArgExp exp = new JetRptAtomicParamConstArgExp();
		exp.setConst(obj);
		return exp;
	}
	
	public AtomicParamRefArgExp createRefrenceArgExp(String refObjName){
		JetRptAtomicParamRefArgExp exp = new JetRptAtomicParamRefArgExp();
		exp.setRefValue(refObjName);
		return exp;
	}
	
	/**
	 * Attaches the parameter only when its argument-info type suits the action: atomic type 1
	 * takes parameter type 2 and atomic type 4 takes parameter type 1. Any other pair, or a null
	 * argument, returns the action unchanged.
	 */
	public RptAtomicAction appendParamterTo(
			RptAtomicAction atomicAction,RptAtomicParam param)
	{
		if(atomicAction == null||param == null) return atomicAction;
		int type = atomicAction.getAtomicType();
		int paramArgInfoType = param.getActionArgInfoType();
		if(type == 1){
			if(paramArgInfoType == 2)
				basicComponentLogic.add((JetContainable)atomicAction,(JetObject)param);
		}else if(type == 4){
			if(paramArgInfoType == 1){
				basicComponentLogic.add((JetContainable)atomicAction,(JetObject)param);
			}
		}
		return atomicAction;
	}
	public RptAtomicAction createAtomicAction(String strFormula,int atomicTyp,String libName){
		// Only atomic type 1 is built, as a JavaScript action with no scope and no parameters;
		// every other type gives null.
		if(atomicTyp == 1){
			return createJSAction(strFormula,libName,null,null);
		}
		return null;
	}

	public RptAtomicAction createAtomicAction(
									String strFormula
									,int atomicTyp
									,String libName
									,String[] paramKeys
									,String[] paramTypes
									,String[] paramVals)
	{
		if(atomicTyp != 1){
			return null;
		}
		 JSAction action = createJSAction(strFormula,libName,null,null);
		 if(action != null){
			// Null arrays count as length zero, so all three null gives a JavaScript action with
			// no parameters.
			int pk = paramKeys==null?0:paramKeys.length;
			int pt = paramTypes==null?0:paramTypes.length;
			int pv = paramVals==null?0:paramVals.length;
			// The three arrays must be the same length; e.g. two keys, two types and one value
			// fail the check.
			if(pk == pt && pt == pv&&pv== pk ){
				AtomicParamConstArgExp paramValue = null;
				JSActionParam actParam = null;
				for(int i=0; i< pk; i++){
					// Each value is wrapped as a constant expression; a pair whose key is null or
					// empty is skipped because createJSActionParam returns null.
					paramValue = createConstArgExp(paramVals[i]);
					actParam = createJSActionParam(paramKeys[i],paramTypes[i],paramValue);
					if(actParam != null){
						basicComponentLogic.add((JetContainable)action,
													(JetObject)actParam);
					}
					
				}					
			}else{
				// On a length mismatch a second, parameterless action is built and returned in
				// place of the first.
				return createJSAction(strFormula,libName,null,null);
			}
		 }
		return action;
	}
	
	public RptAtomicAction appendParameterTo(
			RptAtomicAction atomicAction			
			,String paramKey			
			,String paramType				
			,String strFormula)
	{
		// atomicAction is dereferenced at once, so it must not be null; actions of a type other
		// than 1 come back unchanged.
		if(atomicAction.getAtomicType() != 1)
			return atomicAction;
		// The formula text is stored as a constant argument, not as a reference.
		JSActionParam param = createJSActionParam(paramKey,paramType,createConstArgExp(strFormula));
		if(param != null){
			basicComponentLogic.add((JetContainable)atomicAction,(JetObject)param);
		}
		return atomicAction;
	}	
	
	/**
	 * Flattens the given actions: each is expanded to its atomic actions and every one gets its
	 * own sub-action item in order. A null or empty array yields null.
	 */
	public RptAction createAction(RptAction[] actions){
		JetRptAction action = null;
		if(actions != null&& actions.length !=0){
			action = new JetRptAction();
			action.setEditable();
			int length = actions.length;
			for(int i=0; i< length; i++ )
			{
				RptAtomicAction atomicActions[] 
				               = actions[i].expandAndGetAllAtomicAction();
				// expandAndGetAllAtomicAction must return an array, even an empty one, or this
				// line throws.
				int subLength = atomicActions.length;
				for(int j=0; j< subLength; j++)
				{
				   JetRptSubActionItem item 
					   = new JetRptSubActionItem(atomicActions[j]);
				   item.setEditable();
				   basicComponentLogic.add(action,item);
				}
			}
		}
		return action;
	}
	
	/**
	 * Wraps each atomic action in a new editable item in array order; a null or empty array yields
	 * null.
	 */
	public RptAction createAction(RptAtomicAction[] atomicActions){
		JetRptAction action = null;
		if(atomicActions != null&& atomicActions.length !=0){
			action = new JetRptAction();
			action.setEditable();
			int length = atomicActions.length;
			for(int i=0; i< length; i++ )
			{
				   JetRptSubActionItem item = new JetRptSubActionItem(atomicActions[i]);
				   item.setEditable();
				   basicComponentLogic.add(action,item);
			}
		}
		return action;
	}

	/**
	 * A null action gives null; a null sub-action array leaves the action as it is. Nested actions
	 * are expanded to atomic actions before being appended.
	 */
	public RptAction appendToAction(RptAction action,RptAction[] subActions){
		if(action == null) return null;
		
		int length = subActions==null?0:subActions.length;
		RptAtomicAction[] actions;
		for(int i=0; i<length; i++){
			actions = subActions[i].expandAndGetAllAtomicAction();
			appendAtomicActions(action,actions);
		}
	
		return action;
	}
	
	public RptAction appendToAction(RptAction action,RptAtomicAction[] atomicActions){
		if(action == null) return null;
		appendAtomicActions(action,atomicActions);
		
		return action;
	}
	/**
	 * Appends one item per atomic action, in order. When the action's parent is an action
	 * container, each item is rebound to the container's equal atomic action, or the given one is
	 * added to the container, so items share the container's copy.
	 */
	RptAction  appendAtomicActions(RptAction action,RptAtomicAction[] atomicActions)
	{
		if(action == null) return null;
		int length = atomicActions==null?0:atomicActions.length;
		JetContainable parent = ((JetRptObject)action).getParent();
		JetRptActionContainer actContainer = null;
		if(parent!= null&&parent instanceof JetRptActionContainer){
			actContainer = (JetRptActionContainer)parent;
		}
		// With no container, getOrAddAtomicAction returns the atomic action as given, so the item
		// keeps it.
		for(int j=0; j<length; j++){
			JetRptSubActionItem item = new JetRptSubActionItem(atomicActions[j]);
			item.setEditable();
			item.setAtomicAction(getOrAddAtomicAction(actContainer,atomicActions[j]));
			basicComponentLogic.add((JetContainable)action,item);
		}
		return action;
	}
	
	public RptAction removeAtomicActionFromAction(
				RptAction action,RptAtomicAction atomicAction)
	{
		if(action == null||atomicAction == null) return action;
		// An atomic action not found in the action leaves the action unchanged.
		int index = action.indexOf(atomicAction);
		if(index <0) return action;
		RptSubActionItem item = action.getSubActionAt(index);
		// The item lets go of the shared atomic action first, so that one is no longer referenced.
		item.setAtomicAction(item.getAtomicAction().cloneThis());
		// The item is removed only after it has let go of the shared atomic action, so it no
		// longer counts as a reference in the check below.
		basicComponentLogic.remove((JetRptObject)item);
		JetContainable parent = ((JetRptObject)action).getParent();
		if(parent!= null&&parent instanceof JetRptActionContainer){
			// The container's equal atomic action is deleted only if nothing refers to it any
			// more.
			removeUnreferencedAtomicAction((JetRptActionContainer)parent,atomicAction);
		}
		return action;
	}
	
	/**
	 * Returns either the action passed in or an equal action the container already holds; callers
	 * should keep the returned object, since in the second case the given action is not added.
	 */
	public RptAction addActionToActionContainer(JetRptActionContainer actionContainer, RptAction action){
		// Without a container the action is returned untouched and nothing is registered.
		if(actionContainer == null) return action;
		boolean isContain = false;
		RptAction temp = null;
		Vector vector = actionContainer.getChildren();
		int size = vector.size();
		for(int i=0; i< size; i++){
			if(!(vector.get(i) instanceof RptAction)) continue;
			temp = (RptAction)vector.get(i);
			if(temp.isEqual(action)){
				isContain = true;
				break;
			}
		}
		if(!isContain){
			// A new action's items of type 2 are then pointed at the container's shared atomic
			// actions, added to the container where no equal one exists.
			basicComponentLogic.add(actionContainer,(JetRptAction)action);
			
			Vector items = ((JetRptAction)action).getChildren();
			RptSubActionItem child;
			for(int i=0,len=items.size(); i< len; i++){
				child = (RptSubActionItem)items.get(i);
				if(child.getType() == 2){
					child.setAtomicAction(getOrAddAtomicAction(actionContainer,child.getAtomicAction()));	
				}
			}
			return action;
		}
		return temp;
	}
	
	public boolean removeActionFromActionContainer(JetRptActionContainer actionContainer, RptAction action){
		// Returns false, changing nothing, when either argument is null or something still refers
		// to the action.
		if(action == null || actionContainer == null)
			return false;
		JetRptObject obj = (JetRptObject)action;
		if(obj.getRefObjects().size()>0) return false; // if it is referenced .
		Vector items = ((JetContainable)action).getChildren();
		RptSubActionItem subItem; RptAtomicAction atomicAction;
		
		// Walks backwards because removeAtomicActionFromAction takes items out of the action,
		// which would shift the indexes of items not yet visited.
		for(int i=items.size()-1; i>= 0; i--){
			subItem = (RptSubActionItem)items.get(i);
			// Items of type 1 are left in place; they go with the action when it is removed below.
			if(subItem.getType() == 1) continue;
			
			atomicAction = subItem.getAtomicAction();
			// The item gets its own copy first, so the shared atomic action can be released from
			// the container when unreferenced.
			subItem.setAtomicAction(atomicAction.cloneThis());
			removeAtomicActionFromAction(action,atomicAction);
			
		}
		basicComponentLogic.remove((JetRptObject)action);
		return true;
	}
	
	// Reuses an equal atomic action already held by the container, otherwise adds this one to it.
	private RptAtomicAction getOrAddAtomicAction(
								JetRptActionContainer actContainer
								,RptAtomicAction action)
	{
		// A null container means nothing to share with: the given atomic action is returned
		// unchanged.
		if(actContainer == null) return action;
		boolean isContain = false;
		RptAtomicAction temp = null;
		int size;
		Vector vector = actContainer.getChildren();
		size = vector.size();
		for(int i=0; i< size; i++){
			if(!(vector.get(i) instanceof RptAtomicAction)) continue;
			temp = (RptAtomicAction)vector.get(i);
			// Matching uses isEqual, not identity, and the first equal child wins.
			if(temp.isEqual(action)){
				isContain = true;
				break;
			}
		}
		if(!isContain){
		basicComponentLogic.add(actContainer,(JetRptAtomicAction)action);			
			return action;
		}
		
		return temp;
	
	}	
	/**
	 * Deletes the container's atomic action equal to the given one only if it is found and has no
	 * references; returns whether it was deleted.
	 */
	private boolean  removeUnreferencedAtomicAction(JetRptActionContainer actContainer, RptAtomicAction action){
		if(actContainer == null) return false;
		
		RptAtomicAction retVal = findAtomicAction(actContainer,action);
		
		if(retVal == null) return false;
		
		JetRptObject obj = (JetRptObject)retVal;
		if(obj.getRefObjects().size()>0) return false;
		
		basicComponentLogic.remove(obj);
		return true;
	}
	
	private RptAtomicAction findAtomicAction(
							JetRptActionContainer actContainer
							,RptAtomicAction action)
	{
		RptAtomicAction atomicAction = null;
		// Returns the container's first atomic action that is equal to the given one, or null when
		// either argument is null or there is no match.
		if(actContainer == null || action == null) return atomicAction;

		Vector items = actContainer.getChildren();
		int size = items.size();
		for(int i=0; i< size; i++){
			if(!(items.get(i) instanceof RptAtomicAction)) continue;
			atomicAction = (RptAtomicAction)items.get(i);
			if(atomicAction.isEqual(action)) return atomicAction;
		}
		return null;
	}
	
	
	/**
	 * Swaps the atomic actions the two items point to; the items themselves keep their places. The
	 * same index returns true with no change, and a missing action returns false.
	 */
	public boolean exchangeActomicActionOnAction(RptAction action,RptAtomicAction action1,RptAtomicAction action2){
		if(action == null || action1== null || action2 == null)
			return false;
		int index1 = action.indexOf(action1);
		int index2 = action.indexOf(action2);
		if(index1 == -1 || index2 == -1) return false;
		
		if(index1==index2) return true;
		RptSubActionItem subItem1 = action.getSubActionAt(index1);
		RptSubActionItem subItem2 = action.getSubActionAt(index2);
		
		RptAtomicAction atomicAction1 = subItem1.getAtomicAction();
		subItem1.setAtomicAction(subItem2.getAtomicAction());
		subItem2.setAtomicAction(atomicAction1);
		return true;
	}
	
	/**
	 * Moves by rotating atomic actions across the items between the two positions; the items stay
	 * where they are. toIndex must be in 0 to the child count minus one.
	 */
	public boolean moveAtomicAction(RptAction action,RptAtomicAction atomicAction,int toIndex){
		if(action== null|| atomicAction == null) return false;
		
		int length = ((JetContainable)action).getChildren().size();
		if(toIndex <0||toIndex>= length ) return false;
		
		int fromIndex = action.indexOf(atomicAction);
		
		if(toIndex == fromIndex) return true;
		
		int startIndex = fromIndex< toIndex?fromIndex:toIndex;
		int endIndex = fromIndex < toIndex?toIndex:fromIndex;
		// E.g. atomic actions A,B,C,D, moving B from 1 to 3: B is held, C and D shift left, B goes
		// last, giving A,C,D,B.
		if(fromIndex < toIndex){
			RptAtomicAction move = action.getSubActionAt(startIndex).getAtomicAction();
			for(int i=startIndex+1; i<=endIndex; i++){
				action.getSubActionAt(i-1).setAtomicAction(action.getSubActionAt(i).getAtomicAction());
			}
			action.getSubActionAt(endIndex).setAtomicAction(move);
		}else{
			// E.g. A,B,C,D, moving D from 3 to 1: D is held, B and C shift right, D goes to index
			// 1, giving A,D,B,C.
			RptAtomicAction move = action.getSubActionAt(endIndex).getAtomicAction();
			for(int i=endIndex; i>startIndex; i--){
				action.getSubActionAt(i).setAtomicAction(action.getSubActionAt(i-1).getAtomicAction());
			}
			action.getSubActionAt(startIndex).setAtomicAction(move);
		}
		
		return true;
	} 

	public boolean addAtomicActionToAction(RptAction action,RptAtomicAction atomicAction,int pos){
		if(action == null || atomicAction == null) return false;
		JetRptSubActionItem item = new JetRptSubActionItem(atomicAction);
		item.setEditable();
		// A position outside the current children is replaced by -1 before being passed to add.
		if(pos< 0|| pos>=((JetContainable)action).getChildren().size()){
			pos = -1;
		}
		// Inside an action container, the item is pointed at the container's equal atomic action,
		// which is added first if missing.
		JetContainable parent = ((JetRptObject)action).getParent();
		if(parent!= null&&parent instanceof JetRptActionContainer){
			item.setAtomicAction(getOrAddAtomicAction((JetRptActionContainer)parent,atomicAction));
		}
		this.basicComponentLogic.add((JetContainable)action,item,pos);
		return true;
	}
	/**
	 * Filled lazily by getCustomizedActionCanApplyTo; the list builders that use it depend on that
	 * call having run first.
	 */
	protected ReportLogic rLogic = null;
	/**
	 * Each case returns an array of lists whose slot meanings are fixed per action type; an
	 * unknown type yields an empty array.
	 */
	public List[] getCustomizedActionCanApplyTo(JetRptReport report,int typeNames){
		if(rLogic == null) rLogic = ObjectLogicFactory.getReportLogic();
		
		switch(typeNames){
		case 1: // filter
			return getCusFilterActCanApplyTo(report);
		case 2: // sort
			return getCusSortActCanApplyTo(report);
		case 3:	// setParamter
			return getCusSetParamActCanApplyTo(report);
		case 4: 		// setPropery
			return getCusSetPropActCanApplyTo(report);
		case 5: 			// goto page
			return getCusGotoPageActCanApplyTo(report);
		case 6: 		// change style
			return getCusChgStyleActCanApplyTo(report);
		case 7: 			// rotate
			return getCusRotateActApplyTo(report);
		case 8: 	// change chart type
			return getChgChartTypeActApplyTo(report);
		}
		return new Vector[]{};
	}
	
	protected List[] getCusFilterActCanApplyTo(JetRptReport report){
		// Slot 0 holds the used datasets, slot 1 sections and slot 2 tables.
		List[] retVals = new List[3];
		{
			for(int i=0; i< 3; i++){
				retVals[i] = new Vector();
			}
		}
		//		Dataset
		retVals[0] = rLogic.getUsedDataSet(report);
		TreeIterater iterator = new TreeIterater(report,false);
		// The first element the iterator returns is discarded before the walk starts.
		iterator.next();
		Object obj = iterator.next();
		// The walk ends when the iterator returns null; an object matching an earlier test is not
		// checked against later ones.
		while(obj != null){
			if(obj instanceof JetRptSectionObject){// section
				retVals[1].add(obj);
			}else if(obj instanceof JetRptNewTable){	//table
				retVals[2].add(obj);
			}
			obj = iterator.next();
		}
		return retVals;
	}
	
	protected List[] getCusSortActCanApplyTo(JetRptReport report){
		// Like the filter lists, with group panels added in slot 3.
		List[] retVals = new List[4];
		{
			for(int i=0; i< 4; i++){
				retVals[i] = new Vector();
			}
		}
		//		Dataset
		retVals[0] = rLogic.getUsedDataSet(report);
		TreeIterater iterator = new TreeIterater(report,false);
		iterator.next();
		Object obj = iterator.next();
		while(obj != null){
			if(obj instanceof JetRptSectionObject){// section
				retVals[1].add(obj);
			}else if(obj instanceof JetRptNewTable){	//table
				retVals[2].add(obj);
			}else if(obj instanceof JetRptGroupPanel){
				retVals[3].add(obj);
			}
			obj = iterator.next();
		}
		return retVals;
	}
	
	protected List[] getCusSetParamActCanApplyTo(JetRptReport report){
		// Slot 0 holds only the report set's catalog name; slot 1 stays empty.
		List[] retVals = new List[2];
		{
			for(int i=0;i< 2; i++){
				retVals[i] = new Vector();
			}
		}
		retVals[0].add(report.getReportset().getCatalogName());
		return retVals;
	}
	
	protected List[] getCusGotoPageActCanApplyTo(JetRptReport report){
		// Five slots: used datasets, sections, tables, crosstabs and charts.
		List[] retVals = new List[5];
		{
			for(int i=0;i< 5; i++){
				retVals[i] = new Vector();
			}
		}
//		Dataset
		retVals[0] = rLogic.getUsedDataSet(report);
		TreeIterater iterator = new TreeIterater(report,false);
		iterator.next();
		Object obj = iterator.next();
		while(obj != null){
			if(obj instanceof JetRptSectionObject){// section
				retVals[1].add(obj);
			}else if(obj instanceof JetRptNewTable){	//table
				retVals[2].add(obj);
			}else if(obj instanceof JetRptCTCrossTab){
				retVals[3].add(obj);
			}else if(obj instanceof JetRptChartPlatform){
				retVals[4].add(obj);
			}
			obj = iterator.next();
		}
		return retVals;
	}
	
	protected List[] getCusChgStyleActCanApplyTo(JetRptReport report){
		// The only target for a style change is the report itself.
		List[] retVals = new List[1];
		retVals[0] = new Vector();
		retVals[0].add(report);
		return retVals;
	}
	
	protected List[] getCusSetPropActCanApplyTo(JetRptReport report){
		// Slot 0 stays empty; slot 1 collects object templates found in the report tree.
		List[] retVals = new List[2];
		{
			for(int i=0; i< 2; i++){
				retVals[i] = new Vector();
			}
		}
		TreeIterater iterator = new TreeIterater(report, false);
		iterator.next();
		Object obj = iterator.next();
		while(obj != null){
			if(obj instanceof JRObjectTemplate){
				retVals[1].add(obj);
			}
			obj = iterator.next();
		}
		return retVals;
	}
	
	protected List[] getCusRotateActApplyTo(JetRptReport report){
		// Slot 0 lists tables and slot 1 crosstabs.
		List[] retVals = new List[2];
		{
			for(int i=0; i< 2; i++){
				retVals[i] = new Vector();
			}
		}
		TreeIterater iterator = new TreeIterater(report, false);
		iterator.next();
		Object obj = iterator.next();
		while(obj != null){
			if(obj instanceof JetRptNewTable){
				retVals[0].add(obj);	
			}else if(obj instanceof JetRptCTCrossTab){
				retVals[1].add(obj);
			}
			obj = iterator.next();
		}
		return retVals;
	}
	
	protected List[] getChgChartTypeActApplyTo(JetRptReport report){
		// A single slot listing the chart objects in the report.
		List[] retVals = new List[1];
		{
			retVals[0] = new Vector();
		}
		TreeIterater iterator = new TreeIterater(report, false);
		iterator.next();
		Object obj = iterator.next();
		while(obj != null){
			if(obj instanceof JetRptChartPlatform){
				retVals[0].add(obj);
			}
			obj = iterator.next();
		}
		return retVals;
	}
	
	protected List[] getConvertToActApplyTo(JetRptReport report){
		// Three slots: tables, crosstabs and charts.
		List[] retVals = new List[3];
		{
			for(int i=0; i< 3; i++){
				retVals[i] = new Vector();
			}
		}
		
		TreeIterater iterator = new TreeIterater(report,false);
		iterator.next();
		Object obj = iterator.next();
		while(obj != null){
			if(obj instanceof JetRptNewTable){	//table
				retVals[0].add(obj);
			}else if(obj instanceof JetRptCTCrossTab){
				retVals[1].add(obj);
			}else if(obj instanceof JetRptChartPlatform){
				retVals[2].add(obj);
			}
			obj = iterator.next();
		}
		return retVals;
	}
	
	/**
	 * Returns database fields, then formula fields, then, for a group panel that is not the report
	 * panel, the summaries that apply to it. No dataset means an empty list.
	 */
	public List getCanUsedColumnsOnApplyTo(JetRptObject action){
		List retVals = new Vector();
		JetRptDataContainer dataContainer = ReportTools.getDataContainer(action, true);
		DataContainerInfo info = DataContainerInfoFactory.newInstance().createDataContainerInfo(dataContainer, true, true);
		DataSet dataSet = ReportTools.getDataSet(action);
		if(dataSet == null) return retVals;
		
		List dbFields = info.getDbFields(true);
		
		Vector fmlNames = info.getFmlNames(true);
		// Only the formulas filed under key 104 of the classification map are offered.
		List fmlFields = (List)ResourceTool.classfyFmlNames(
					dataSet.getCurrentUniverse(),dataSet.getDataSourceName()
					,dataSet.getQueryName(),false,fmlNames
				).get(new Integer(104));
		if(dbFields!= null){
			for(int i=0; i< dbFields.size(); i++){
				retVals.add((String)dbFields.get(i));
			}
		}
		
		if(fmlFields != null){
			for(int i=0; i< fmlFields.size(); i++){
				retVals.add((String)fmlFields.get(i));
			}
		}
		
		// The report panel is excluded even though it passes the group panel test.
		if(action instanceof JetRptGroupPanel
		   &&!(action instanceof JetRptReportPanel))
		{// Group panel except Report panel
			Hashtable summaries = getSummaryMap((JetRptDataSet)dataSet);
			String[] keys_ArfterControl = getSummaryNamesForGroup((JetRptGroupPanel)action,summaries);
			for(int i=0; i< keys_ArfterControl.length; i++){
				retVals.add(keys_ArfterControl[i]);
			}
			
		}
	
		return retVals;
	}
	
	/**
	 * Maps each summary available to the dataset's data source and query by its upper-case name; a
	 * later summary with the same name replaces an earlier one. No dataset or universe gives an
	 * empty map.
	 */
	private Hashtable getSummaryMap(JetRptDataSet dataSet){
		Hashtable jsActParam = new Hashtable();
		if(dataSet == null) return jsActParam;
		String dsName = dataSet.getDataSourceName();
		String queryName = dataSet.getQueryName();
		JetUUniverse universe = dataSet.getCurrentUniverse();
		if(universe == null) return jsActParam;
		Vector resources = universe.getAvailableResourceEntitys(dsName,queryName);
		
		int size = resources.size();
		Object obj;
		for(int i=0; i< size; i++){
			obj = resources.elementAt(i);
			if(obj instanceof JetUSummary){
				jsActParam.put(((JetUSummary)obj).getResourceNameInUpperCase()
							 ,(JetUSummary)obj);
			}
		}
		
		return jsActParam;
	}
	
	/**
	 * A summary with a blank group-by field matches any group; otherwise its upper-cased group-by
	 * must exactly equal the panel's groupBy value. The order of the result follows Hashtable
	 * enumeration, which is not fixed.
	 */
	private String[] getSummaryNamesForGroup(JetRptGroupPanel parent,Hashtable map){
		Vector vector = new Vector();
		Enumeration e = map.keys();
		for(;e.hasMoreElements();){
			String key = (String)e.nextElement();
			String groupByName = ((JetUSummary)map.get(key)).getGroupByFld();
			boolean matches = false;
			if(groupByName == null||groupByName.trim().length() == 0){
				matches = true;
			}else{
				matches = groupByName.toUpperCase().equals(parent.groupBy.get());
			}
			if(matches) vector.add(key);
		}
		return (String[])vector.toArray(new String[]{});
	}
}
