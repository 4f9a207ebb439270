/*
 * Turns edit requests on report objects (CSS sheets, renderer types, property values) into Action
 * objects made by builders and runs them through doAction with the given manager and view. The
 * multi-action methods then pick one context code for the whole edit. They rank per-property
 * action types by level through the shared actionTypeForProperty table, wrap the results in an
 * ActionContext and pass the actions and context to processUndoRedoStack. The simpler methods
 * return doAction's result directly. Where both steps happen, actions are built first, then
 * executed, then the context is computed, then the undo/redo stack is updated.
 */
package jet.reportLogic.service;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetProperty;
import jet.naming.ClassType;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.builder.ApplyCSSStyleActionBuilder;
import jet.reportLogic.builder.ChangeRendererTypeBuilder;
import jet.reportLogic.builder.ChangeTableRowStatusBuilder;
import jet.reportLogic.builder.EditOLEExtraPropertyActionBuilder;
import jet.reportLogic.builder.EditObjectsPropertiesActionBuilder;
import jet.reportLogic.builder.EditPropertyActionBuilder;
import jet.reportLogic.builder.EditRenderersPropertiesBuilder;
import jet.reportLogic.builder.SetCSSORStyleGroupBuilder;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.rptservice.engine.infocenter.ReportViewCenter;

import org.w3c.dom.css.CSSStyleSheet;

/**
 * a view and control integrating service
 */
public class EditObjectPropertyService extends AbstractObjectService{
	/**
	 * Static, so every instance shares it. It maps a property name plus a class tag to an op code
	 * (the switch key in createPropertyActions), to an action type, and maps types to and from
	 * levels.
	 */
	private static ActionTypeForObjectProperty actionTypeForProperty = new ActionTypeForObjectProperty();
	/**
	 * set css object for RptView, and then apply it to rptView .
	 * Related builders: SetCSSORStyleGroupBuilder, ApplyCSSStyleActionBuilder
	 * @param report		target report
	 * @param target		target on which css was set .
	 * @param cssFileName	css file name
	 * @param validate		whether apply css group
	 * @param rptView		reportViewCenter
	 */
	public Vector setCSSAndApply(ActionManagerForService manager, Object report, Object target, 
			                     String cssFileName, boolean validate, ReportViewCenter rptView) throws ActionException {
		// Holds only the report; it is the target list for the apply builder.
		Vector targets = new Vector(1);
		Vector actions =  new Vector(2);
		targets.add(report);
		try{
			// The set-CSS action is placed ahead of the apply action in the vector given to
			// doAction.
			actions.add((new SetCSSORStyleGroupBuilder(report, target, cssFileName)).build());
			actions.add((new ApplyCSSStyleActionBuilder(report, targets, cssFileName, validate)).build());
		}catch(Exception e){
			// Both builds sit in one try, so if either fails nothing is executed and the caller
			// gets an ActionException.
			throw new ActionException(e);
		}
		// Returns doAction's result as is, with no ActionContext built and no processUndoRedoStack
		// call in this method.
		return doAction(manager, actions, rptView);
	}

	/**
	 * Builds one apply action per entry of targets. A target that is itself a JetRptReport is
	 * passed as the document, while any other target is applied within report. An empty array
	 * yields no actions.
	 */
	public Vector setCSSAndApply(ActionManagerForService manager, Object report, Object target, Object[] targets, 
            String cssFileName, boolean attr, boolean span, boolean nostyle,ReportViewCenter rptView) throws ActionException {
		// A single one-element list reused for each target: filled before its build and cleared
		// after.
		Vector edTargets = new Vector(1);
		// Only an initial capacity; the vector holds one action per target.
		Vector actions =  new Vector(targets.length+1);
		try{
			for(int i=0;i<targets.length;i++){
				edTargets.add(targets[i]);
				if(targets[i] instanceof JetRptReport){
					actions.add((new ApplyCSSStyleActionBuilder(targets[i], edTargets, cssFileName, attr, span, nostyle)).build());	
				}else{
					actions.add((new ApplyCSSStyleActionBuilder(report, edTargets, cssFileName, attr, span, nostyle)).build());	
				}
				edTargets.clear();
			}
		}catch(Exception e){
			throw new ActionException(e);
		}
		Vector acResult = doAction(manager, actions, rptView);
		// Here report must be a JetRptReport, and the cast happens after the actions have already
		// run.
		JetRptReportBody  rptBody = ((JetRptReport)report).getRptBody();
		// A blank body container is appended to the results so the context covers it as well.
		if(ObjectLogicFactory.getDataContainerLogic().isBlankDataContainer(rptBody)){
			acResult.add(rptBody);
		}
		// Context code is 63 when causeFormulaCompile is true for the actions; otherwise it is
		// what getActionType returns for 88.
		ActionContext context = getActionContext(acResult,rptView,3, causeFormulaCompile(actions) ? 63:getActionType(88));
		manager.processUndoRedoStack(actions, context);
		return new Vector(Arrays.asList(context.getActionResults()));
	}

	/**
	 * set css object for RptView.
	 * Related builders: SetCSSORStyleGroupBuilder
	 * @param report		target report
	 * @param target		target on which css was set .
	 * @param cssFileName	css file name
	 * @param validate		not used
	 * @param rptView		reportViewCenter
	 */
	public Vector setCSSORStyleGroup(ActionManagerForService manager, Object report, Object target, String cssFileName, boolean validate, ReportViewCenter rptView){
		// A builder failure returns null instead of throwing, so callers must check for null; the
		// validate flag is never read.
		Action action = null;
		try{
			action = new SetCSSORStyleGroupBuilder(report, target, cssFileName).build();
		}catch(Exception e){
			return null;
		}
		return doAction(manager, action, rptView);
	}
	
	/**
	 * apply the css to the view
	 * @param report an object that implement jet.report.JetRptDocument
	 * @param objs objects the css is applied to
	 * @param cssName css name
	 * @param cssAttr css flag passed to the builder
	 * @param rptView reportViewCenter
	 */
	public Vector applyCSS(ActionManagerForService manager, Object report, Vector objs, String cssName, boolean cssAttr, ReportViewCenter rptView){
		// Returns null when the builder throws; cssAttr goes to the builder unchanged.
		Action action = null;
		try{
			action = new ApplyCSSStyleActionBuilder(report, objs, cssName, cssAttr).build();
		}catch(Exception e){
			return null;
		}
		return doAction(manager, action, rptView);
	}
	
	/**
	 * apply the csss to the view
	 * @param report an object that implement jet.report.JetRptDocument
	 * @param style css style
	 * @param rptView reportViewCenter
	 */
	public Vector applyCSS(ActionManagerForService manager, Object report, Vector objs, CSSStyleSheet style, ReportViewCenter rptView){
		// Same as the other applyCSS overload, but it applies a parsed style sheet instead of a
		// named file.
		Action action = null;
		try{
			action = new ApplyCSSStyleActionBuilder(report, objs, style).build();
		}catch(Exception e){
			return null;
		}
		return doAction(manager, action, rptView);
	}

	/**
	 * First adds one renderer-type action for each selected object, then one or more property
	 * actions per object and property, and runs them all in one doAction call. With no selected
	 * objects, no actions are built.
	 */
	public Vector changeObjectsRenderTypeAndProperties(ActionManagerForService manager, Object report, Vector selectedObjs, int renderTypes, Hashtable propertyValues, Hashtable dontNeedSerProp, 
			Hashtable dontNeedSaveUndoProps, Hashtable dontNeedRefreshProps, Hashtable dontNeedBroadcastProps, Hashtable dontNeedReloadProps, ReportViewCenter rptView) throws ActionException{
		Vector actions = new Vector();
		try{
			// Renderer changes go into the vector ahead of every property action.
			for(int i=0;i<selectedObjs.size();i++)
				actions.add(new ChangeRendererTypeBuilder(report, selectedObjs.get(i), renderTypes, dontNeedRefreshProps, dontNeedBroadcastProps, dontNeedReloadProps).build());
			for(int i=0;i<selectedObjs.size();i++){
				Enumeration e = propertyValues.keys();
				while(e.hasMoreElements()){
					// The object is fetched inside the key loop, so each object is paired with
					// every property name in propertyValues.
					Object obj = selectedObjs.get(i);
					String propName = (String) e.nextElement();
					String type = null;
					// Only JetRptObject instances get a class tag; for any other object, null is
					// passed as the type to getPropertyActionOp.
					if(obj instanceof JetRptObject)
						type  = ClassType.getClassTagByClassName(obj.getClass().getName()); 
					int actionType = actionTypeForProperty.getPropertyActionOp(propName, type);
					// A missing entry means false. A present entry must be a Boolean or the cast
					// throws, which the catch turns into an ActionException.
					boolean needSerializeProp = (dontNeedSerProp.get(propName) == null) ? false : ((Boolean)dontNeedSerProp.get(propName)).booleanValue();
					// A missing entry means 0; a present one must be an Integer.
					int objIndex = (dontNeedSaveUndoProps.get(propName) == null) ? 0 : ((Integer)dontNeedSaveUndoProps.get(propName)).intValue();
					actions.addAll(createPropertyActions(report, obj, propName, propertyValues.get(propName), needSerializeProp, objIndex, actionType));
				}
			}
		}catch(Exception e){
			throw new ActionException(e);
		}
		Vector results = doAction(manager, actions, rptView);
		// Writes into the caller's table after execution, so the render type takes part in add's
		// level ranking, e.g. renderTypes 2 is stored as "2".
		propertyValues.put("renderType", String.valueOf(renderTypes));
		// Uses 63 when a formula compile is caused; otherwise the type ranked highest across all
		// selected objects by add.
		ActionContext context = getActionContext(results, rptView, 3, causeFormulaCompile(actions) ? 63:add(selectedObjs,propertyValues, dontNeedSerProp,dontNeedRefreshProps,dontNeedBroadcastProps));
		manager.processUndoRedoStack(actions, context);
		return new Vector(Arrays.asList(context.getActionResults()));
	}

	/**
	 * Builds the edit actions for one property of one object according to the op code from
	 * actionTypeForProperty. Any builder result that is null is dropped, so the returned vector
	 * may be empty.
	 */
	private Vector createPropertyActions(Object report, Object obj, String propName, Object val, boolean needSerProps, int objIndex, int actionType) throws ActionException {
		Vector actions = new Vector();
		JetProperty property = null;
		Action action = null;
		
		switch(actionType){
		// Op 110 works only for a table row bound to a JetRptNewTable; any other object or
		// container fails with code 250004.
		case 110:
			if(!(obj instanceof JetRptTableRowObject))
				throw new ActionException(250004);
			JetRptDataContainer container = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer((JetRptObject)obj);
			if(!(container instanceof JetRptNewTable))
				throw new ActionException(250004);
			// The row builder takes an array, so the single row is wrapped in a one-element array.
			JetRptTableRowObject[] tableRows = new JetRptTableRowObject[1];
			tableRows[0] = (JetRptTableRowObject)obj;
			action = new ChangeTableRowStatusBuilder(report, (JetRptNewTable)container, tableRows).build();
			if(action != null) actions.add(action);
			break;
		// Op 111 casts obj to a crosstab aggregate field without a check, and its parent to a
		// JetRptCTCrossTab.
		case 111:
			JetRptCTAggField aggField = (JetRptCTAggField)obj;
			Vector aggFields = ((JetRptCTCrossTab)aggField.getParent()).getChildren();
			for(int k=0;k<aggFields.size();k++){
				Object field = aggFields.get(k);
				// Each aggregate sibling with the same index gets the edit, using the property
				// resolved on obj rather than on the sibling.
				if((field instanceof JetRptCTAggField) && ((JetRptCTAggField)field).index.get() == aggField.index.get()){
					action = new EditPropertyActionBuilder(report, (JetRptCTAggField)field, ((JetRptObject)obj).nameToProperty(propName),
							needSerProps, objIndex,val).build();
					if(action != null) actions.add(action);
				}
			}
			// continues into the default handling
		default:
			// Default path: resolves the property by name on obj and builds one edit action for
			// it.
			property = ((JetRptObject)obj).nameToProperty(propName);
			action = new EditPropertyActionBuilder(report, obj, property, needSerProps, objIndex, val).build();
			if(action != null) actions.add(action);
			// Changing Width on a page panel also builds an edit action for each of its children
			// with the same value.
			if(obj instanceof JetRptPagePanel && property.getName().equals("Width")){
				Vector children = ((JetRptPagePanel)obj).getChildren();
				for(int i=0;i<children.size();i++){
					obj = children.elementAt(i);
					// Only header and footer panels resolve the property again by name on
					// themselves.
					if(obj instanceof JetRptPageHeaderPanel || obj instanceof JetRptPageFooterPanel)
						property = ((JetRptObject)obj).nameToProperty(propName);
					action = new EditPropertyActionBuilder(report, obj, property, needSerProps, objIndex, val).build();
					if(action != null) actions.add(action);
				}
			}
			break;
		// Ops 108 and 109 edit obj, then pass the same value down to nested paragraphs.
		case 108:
		case 109:
			property = ((JetRptObject)obj).nameToProperty(propName);
			action = new EditPropertyActionBuilder(report, obj, property, needSerProps, objIndex, val).build();
			if(action != null) actions.add(action);
			// Only containers are searched; all descendant paragraphs are collected into children.
			if(obj instanceof JetContainable){
				Vector children = new Vector();
				ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(
						(JetRptObject)obj, JetRptParagraph.class, children);
				JetRptParagraph para = null;
				for(int i=0;i<children.size();i++){
					para = (JetRptParagraph)children.elementAt(i);
					property = para.nameToProperty(propName);
					// Paragraphs that have no property of this name are skipped rather than
					// failing.
					if(property == null) continue;
					action = new EditPropertyActionBuilder(report, para, property, needSerProps, objIndex, val).build();
					if(action != null) actions.add(action);
				}
			}
			break;
		}
		return actions;
	}
	
	/**
	 * Adds a renderer-type action for each key in objRenderTypes, then one action that edits all
	 * objects' properties. Lookups from per-object tables fill the undo and refresh settings.
	 */
	public Vector changeObjectsRenderTypesAndProperties(ActionManagerForService manager, Object report, Hashtable objRenderTypes, Hashtable propertyValues, Hashtable dontNeedSerProp, 
			Hashtable dontNeedSaveUndoProps, Hashtable dontNeedRefreshProps, ReportViewCenter rptView) throws ActionException{
		Vector actions = new Vector();
		try{
			Enumeration objs = objRenderTypes.keys();
			while(objs.hasMoreElements()){
				Object obj = objs.nextElement();
				// Render types must be Integer values; the undo and refresh tables are looked up
				// per object and cast to Hashtable.
				actions.add(new ChangeRendererTypeBuilder(report, obj, ((Integer)objRenderTypes.get(obj)).intValue(),
						(Hashtable)dontNeedSaveUndoProps.get(obj), (Hashtable)dontNeedRefreshProps.get(obj)).build());
			}
			actions.add(new EditObjectsPropertiesActionBuilder(report, propertyValues, dontNeedSerProp).build());
		}catch(Exception e){
			throw new ActionException(e);
		}
		// -1 means no type chosen yet and no level seen yet.
		int actionType = -1, tempActionType = -1, minLever = -1;
		
		Vector results = doAction(manager, actions, rptView);
		Enumeration e = objRenderTypes.keys();
		while(e.hasMoreElements()){
			JetRptObject obj = (JetRptObject)e.nextElement();
			Hashtable renderProps = new Hashtable();
			// Wraps the render type as a one-entry property table, so it is ranked like any other
			// property.
			renderProps.put("renderType", String.valueOf(objRenderTypes.get(obj)));
			tempActionType = addAll(obj, renderProps, null,new Hashtable(),new Hashtable());
			// Type 31 wins outright and ends the scan.
			if(tempActionType == 31){
				actionType = 31;
				break;
			}
			int level = actionTypeForProperty.getPropertyActionLevel(tempActionType);
			// Keeps the type with the strictly highest level, so on a tie the first one seen
			// stays. E.g. levels 2 then 5 give the second type; 5 then 5 keep the first.
			if(minLever < level){
				minLever = level;
				actionType = tempActionType;
			}
		}
		
		// The property phase is skipped once 31 has been chosen.
		if(actionType != 31){
			e = propertyValues.keys();
			while(e.hasMoreElements()){
				JetRptObject obj = (JetRptObject)e.nextElement();
				tempActionType = addAll(obj, (Hashtable)propertyValues.get(obj), (Hashtable)dontNeedSerProp.get(obj),new Hashtable(),new Hashtable());
				if(tempActionType == 31){
					actionType = 31;
					break;
				}
				int level = actionTypeForProperty.getPropertyActionLevel(tempActionType);
				if(minLever < level){
					minLever = level;
					actionType = tempActionType;
				}
			}
		}
		// Third phase: the empty tables neutralise the first two checks in addAll, so only this
		// object's undo and refresh sub-tables are ranked.
		if(actionType != 31){
			e = dontNeedSaveUndoProps.keys();
			while(e.hasMoreElements()){
				JetRptObject obj = (JetRptObject)e.nextElement();
				tempActionType = addAll(obj, new Hashtable(), new Hashtable(), (Hashtable)dontNeedSaveUndoProps.get(obj), (Hashtable)dontNeedRefreshProps.get(obj));
				if(tempActionType == 31){
					actionType = 31;
					break;
				}
				int level = actionTypeForProperty.getPropertyActionLevel(tempActionType);
				if(minLever < level){
					minLever = level;
					actionType = tempActionType;
				}
			}
		}
		// Falls back to 31 when no phase set a type, for example when all three tables are empty.
		if(actionType == -1) actionType = 31;
		ActionContext context = getActionContext(results, rptView, 3, causeFormulaCompile(actions) ? 63:actionType);
		manager.processUndoRedoStack(actions, context);
		return new Vector(Arrays.asList(context.getActionResults()));
	}

	/**
	 * Edits several properties of one object from a name-to-value table; returns null if the
	 * builder throws.
	 */
	public Vector editProperty(ActionManagerForService manager, Object report, Object obj, Hashtable propertyValues, 
			Hashtable dontNeedSerProp, ReportViewCenter rptView){
		Action action = null;
		try{
			action = new EditPropertyActionBuilder(report, obj, propertyValues, dontNeedSerProp).build();
		}catch(Exception e){
			return null;
		}
		return doAction(manager, action, rptView);
	}

	/**
	 * Edits a single property; returns null if the builder throws.
	 */
	public Vector editProperty(ActionManagerForService manager, Object report, Object obj, Object property,
			boolean dontNeedSerProps, Object val, ReportViewCenter rptView){
		Action action = null;
		try{
			action = new EditPropertyActionBuilder(report, obj, property, dontNeedSerProps, val).build();
		}catch(Exception e){
			return null;
		}
		return doAction(manager, action, rptView);
	}
	
	/**
	 * One action edits every object in the table. The context code is the highest-level type among
	 * their properties, or 31 as soon as any object yields 31.
	 */
	public Vector editObjectsProperties(ActionManagerForService manager, Object report, Hashtable obj2PropertyHashtable, Hashtable dontNeedSerProp, ReportViewCenter rptView){
		Action action = null;
		try{
			action = new EditObjectsPropertiesActionBuilder(report, obj2PropertyHashtable, dontNeedSerProp).build();
		}catch(Exception e){
			return null;
		}
		Vector results = doAction(manager, action, rptView);
		int tempActionType = 0, minLever = -1, actionType = -1;
		Enumeration objs = obj2PropertyHashtable.keys();
		Object obj = null;
		while(objs.hasMoreElements()){
			obj = objs.nextElement();
			// Each value and each dontNeedSerProp entry is a per-object Hashtable; an object
			// missing from dontNeedSerProp passes null, which addAll tolerates.
			tempActionType = addAll((JetRptObject)obj, (Hashtable)obj2PropertyHashtable.get(obj), (Hashtable)dontNeedSerProp.get(obj),new Hashtable(),new Hashtable());
			if(tempActionType == 31){
				actionType = 31;
				break;
			}
			int level = actionTypeForProperty.getPropertyActionLevel(tempActionType);
			if(minLever < level){
				minLever = level;
				actionType = tempActionType;
			}
		}
		// With an empty table no type is chosen, so 31 is used.
		if(actionType == -1) actionType = 31;
		ActionContext context = getActionContext(results, rptView, 3, causeFormulaCompile(action) ? 63:actionType);
		manager.processUndoRedoStack(action, context);
		return new Vector(Arrays.asList(context.getActionResults()));
	}

	/**
	 * Applies one property table to every object in the vector; no context or undo step in this
	 * method.
	 */
	public Vector editObjectsProperties(ActionManagerForService manager, Object report, Vector objs, Hashtable propertyValues, Hashtable dontNeedSerProp, ReportViewCenter rptView){
		Action action = null;
		try{
			action = new EditObjectsPropertiesActionBuilder(report, objs, propertyValues, dontNeedSerProp).build();
		}catch(Exception e){
			return null;
		}
		return doAction(manager, action, rptView);
	}

	/**
	 * Renderer counterpart of editObjectsProperties, without the context or undo step.
	 */
	public Vector editRenderersProperties(ActionManagerForService manager, Object report, Hashtable obj2PropertyHashtable, Hashtable dontNeedSerProp, ReportViewCenter rptView){
		Action action = null;
		try{
			action = new EditRenderersPropertiesBuilder(report, obj2PropertyHashtable, dontNeedSerProp).build();
		}catch(Exception e){
			return null;
		}
		return doAction(manager, action, rptView);
	}

	/**
	 * Applies one renderer property table to every object in the vector; returns null if the
	 * builder throws.
	 */
	public Vector editRenderersProperties(ActionManagerForService manager, Object report, Vector objs, Hashtable propertyValues, Hashtable dontNeedSerProp, ReportViewCenter rptView){
		Action action = null;
		try{
			action = new EditRenderersPropertiesBuilder(report, objs, propertyValues, dontNeedSerProp).build();
		}catch(Exception e){
			return null;
		}
		return doAction(manager, action, rptView);
	}
	
	/**
	 * Like changeObjectsRenderTypeAndProperties, but the final action edits renderer properties
	 * instead of changing renderer types, and it is placed after all property actions.
	 */
	public Vector editObjectsPropertiesAndRenderProperties(ActionManagerForService manager, Object report, Vector selectedObjs, Hashtable propertyValues, Hashtable dontNeedSerProp, 
			Hashtable dontNeedSaveUndoProps, Hashtable dontNeedRefreshProps, Hashtable dontNeedBroadcastProps, Hashtable dontNeedReloadProps, ReportViewCenter rptView) throws ActionException{
		Vector actions = new Vector(2);
		try{
			for(int i=0;i<selectedObjs.size();i++){
				Enumeration e = propertyValues.keys();
				while(e.hasMoreElements()){
					Object obj = selectedObjs.get(i);
					String propName = (String) e.nextElement();
					String type = null;
					if(obj instanceof JetRptObject)
						type  = ClassType.getClassTagByClassName(obj.getClass().getName()); 
					int actionType = actionTypeForProperty.getPropertyActionOp(propName, type);
					boolean needSerializeProp = (dontNeedSerProp.get(propName) == null) ? false : ((Boolean)dontNeedSerProp.get(propName)).booleanValue();
					int objIndex = (dontNeedSaveUndoProps.get(propName) == null) ? 0 : ((Integer)dontNeedSaveUndoProps.get(propName)).intValue();
					actions.addAll(createPropertyActions(report, obj, propName, propertyValues.get(propName), needSerializeProp, objIndex, actionType));
				}
			}
			// The refresh, broadcast and reload tables go to the renderer builder; propertyValues
			// is not passed to it.
			actions.add(new EditRenderersPropertiesBuilder(report, selectedObjs, dontNeedRefreshProps, dontNeedBroadcastProps, dontNeedReloadProps).build());
		}catch(Exception e){
			throw new ActionException(e);
		}
		// doAction runs before the context is built, so the results are those of executing all
		// actions.
		ActionContext context = getActionContext(doAction(manager, actions, rptView), rptView, 3, causeFormulaCompile(actions) ? 63:add(selectedObjs,propertyValues, dontNeedSerProp,dontNeedRefreshProps,dontNeedBroadcastProps));
		manager.processUndoRedoStack(actions, context);
		return new Vector(Arrays.asList(context.getActionResults()));
	}
	
	/**
	 * Ranks several objects against the same tables and returns the action type for the highest
	 * level found. It returns 31 at once when any object yields 31.
	 */
	private int add(Vector obj, Hashtable objs, Hashtable dontNeedSerProp, 
			Hashtable dontNeedBroadcastProps, Hashtable dontNeedReloadProps){
		int tempActionType = 0, minLever = -1;
		for(int k=0;k<obj.size();k++){
			tempActionType = addAll((JetRptObject)obj.elementAt(k), objs, dontNeedSerProp,dontNeedBroadcastProps,dontNeedReloadProps);
			if(tempActionType == 31){
				return tempActionType;
			}
			// The level is stored in tempActionType; only the maximum level is kept and turned
			// back into a type at the end.
			tempActionType = actionTypeForProperty.getPropertyActionLevel(tempActionType);
			if(minLever < tempActionType){
				minLever = tempActionType;
			}
		}
		return actionTypeForProperty.getPropertyActionType(minLever);
	}
	
	/**
	 * Ranks one object's edit in two passes: its property names, then the names keyed in
	 * dontNeedBroadcastProps. A name flagged true in the matching flag table, or mapped to type
	 * 31, returns 31 at once. Otherwise it returns the type for the highest level, e.g. levels 1
	 * and 4 give the type for level 4.
	 */
	private int addAll(JetRptObject obj, Hashtable objs, Hashtable dontNeedSerProp, 
			Hashtable dontNeedBroadcastProps, Hashtable dontNeedReloadProps){
		int tempActionType = 0, minLever = -1;
		Enumeration e =objs.keys();
		while(e.hasMoreElements()){
			String propertyName = (String) e.nextElement();
			// A null flag table skips only the flag check; a flag must be a Boolean.
			if(dontNeedSerProp != null)
				if(dontNeedSerProp.get(propertyName) != null && ((Boolean)dontNeedSerProp.get(propertyName)).booleanValue()){
					return 31;
				}
			tempActionType = actionTypeForProperty.getPropertyActionType(propertyName, ClassType.getClassTagByClassName(obj.getClass().getName()));
			if(tempActionType == 31){
				return tempActionType;
			}
			tempActionType = actionTypeForProperty.getPropertyActionLevel(tempActionType);
			if(minLever < tempActionType){
				minLever = tempActionType;
			}
		}
		// dontNeedBroadcastProps must not be null here; every caller in this class passes a table
		// for this argument.
		Enumeration renderObjs =dontNeedBroadcastProps.keys();
		while(renderObjs.hasMoreElements()){
			String propertyName = (String) renderObjs.nextElement();
			// Only a true reload flag forces 31; false or absent flags fall through to the normal
			// ranking.
			if(dontNeedReloadProps != null)
				if(dontNeedReloadProps.get(propertyName) != null && ((Boolean)dontNeedReloadProps.get(propertyName)).booleanValue()){
					return 31;
				}
			tempActionType = actionTypeForProperty.getPropertyActionType(propertyName, ClassType.getClassTagByClassName(obj.getClass().getName()));
			if(tempActionType == 31){
				return tempActionType;
			}
			tempActionType = actionTypeForProperty.getPropertyActionLevel(tempActionType);
			if(minLever < tempActionType){
				minLever = tempActionType;
			}
		}
		
		return actionTypeForProperty.getPropertyActionType(minLever);
	}

	/**
	 * Edits extra properties of an OLE object in one action; returns null if the builder throws.
	 */
	public Vector editOLEExtraProperty(ActionManagerForService manager, Object report, Object oleObject, Hashtable props, Hashtable dontNeedSerProps, ReportViewCenter rptView){
		
		Action action = null;
		try{
			action = new EditOLEExtraPropertyActionBuilder(report, oleObject, props, dontNeedSerProps).build();
		}catch(Exception e){
			return null;
		}
		return doAction(manager, action, rptView);
	}

	/**
	 * edit one object's property
	 * @param manager
	 * @param report
	 * @param obj
	 * @param attrValue
	 * @param dontNeedSerProps
	 * @param rptView
	 */
	public Vector editObjectProperties(ActionManagerForService manager, Object report, Object obj,
			Hashtable attrValue, Hashtable dontNeedSerProps, ReportViewCenter rptView) {
		// The build sits outside any try, so builder exceptions reach the caller instead of
		// returning null.
		Action action = new EditPropertyActionBuilder(report, obj, attrValue, dontNeedSerProps).build();
		Vector results = doAction(manager, action, rptView);

		// 63 when a formula compile is caused, otherwise 3.
		int compileContext = causeFormulaCompile(action) ? 63:3;
		ActionContext actionContext = null;
		// A report edit passes its body along to the context, with the compile code as the update
		// type.
		if(obj instanceof JetRptReport){
			actionContext = getActionContext(results, rptView, 3, compileContext, ((JetRptReport)obj).getRptBody());
		}else{
			// A non-report obj must be a JetRptObject. When no compile is caused, its own property
			// ranking from addAll decides the update type.
			int updateContext = compileContext == 63 ? 63 : addAll((JetRptObject)obj, attrValue, dontNeedSerProps,new Hashtable(),new Hashtable());
			actionContext = getActionContext(results, rptView, 3, updateContext);
		}
		// The undo/redo stack gets the single action with the context built above.
		manager.processUndoRedoStack(action, actionContext);
		return new Vector(Arrays.asList(actionContext.getActionResults()));
	}
}
