/*
 * Base for services that run report-editing actions and record which data containers those actions
 * touch. Actions run either directly or through an ActionManagerForService; any exception is
 * logged with JRLog.trace and turned into a null result. Acted report objects are mapped to their
 * bound data containers, and each container name becomes a DataContainerActionResult inside an
 * ActionContext that also holds the ReportViewCenter. A static table, built once when the class
 * loads, maps class type ids to ActionConstant action types, and causeFormulaCompile reports
 * whether any atomic action needs formula compilation.
 */
package jet.reportLogic.service;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.util.IntVector;

public abstract class AbstractObjectService {

    /**
     * Without a manager the action only runs and nothing is recorded for undo. With a manager and
     * a null view center, the inherited ActionManager.doAction records an undoable action on the
     * undo stack. With a view center the action only runs, and recording is left to
     * processUndoRedoStack with a context.
     */
    protected Vector doAction(ActionManagerForService actionManager, Action action,
                              ReportViewCenter rvc) {
        if (actionManager == null) {
            try {
                return action.doAction();
            } catch (Exception e) {
                JRLog.trace(5,e);
                return null;
            }
        } else {
            try {
                if (rvc == null)
                    return actionManager.doAction(action);
                else
                    return actionManager.doAction(action, rvc);
            } catch (Exception e) {
                JRLog.trace(5,e);
                return null;
            }
        }
    }
    
     /**
      * Without a manager the actions run in order and only the last action's result is returned,
      * so an empty vector gives null. If one action throws, the earlier ones stay applied and null
      * is returned. With a manager the results of all actions are merged without duplicates.
      */
     protected Vector doAction(ActionManagerForService actionManager, Vector action,
                              ReportViewCenter rvc) {
        if (actionManager == null) {
	        Vector ret = null;
	        int i=0;
            try {
		        for( i=0; i<action.size(); i++ ){
					ret = ((Action)action.get(i)).doAction();
		        }
            } catch (Exception e) {
                JRLog.trace(5,e);
                return null;
            }
	        return ret;
        } else {
            try {
                if (rvc == null)
                    return actionManager.doAction(action);
                else
                    return actionManager.doAction(action, rvc);
            } catch (Exception e) {
                JRLog.trace(5,e);
                return null;
            }
        }
    }

    /**
     * Returns each bound container once, in the order its first object appears, with duplicates
     * found by equals. Elements that are not JetRptObject, and objects bound to no container, are
     * skipped, so the result can be empty.
     */
    protected Vector getDistinctDataContainer(Vector objects) {
        if (objects == null)
            return null;
        else {
            Vector distinctDataContainers = new Vector();

            for (int i = 0; i < objects.size(); i++) {
                Object obj = objects.elementAt(i);
                if (obj instanceof JetRptObject) {
                    JetRptDataContainer dataContainer = ObjectLogicFactory.getDataContainerLogic()
                            .getBindDataContainer((JetRptObject)obj);
                    if (dataContainer != null && !distinctDataContainers.contains(dataContainer) )
                            distinctDataContainers.addElement(dataContainer);
                }
            }

            return distinctDataContainers;
        }
    }
    
    /**
     * Keeps the input order; every element must be a non-null JetRptDataContainer.
     */
    protected Vector getDataContainerNames(Vector dataContainers) {
        if (dataContainers == null)
            return null;
        else {
            Vector distinctDataContainerNames = new Vector();

            for (int i = 0; i < dataContainers.size(); i++) {
                JetRptDataContainer dataContainer = (JetRptDataContainer)dataContainers.elementAt(i);
                    distinctDataContainerNames.addElement(dataContainer.getInstName());
            }

            return distinctDataContainerNames;
        }
    }

    /**
     * Gives one result per distinct bound container, all with the same type and viewType, or null
     * when no acted object is bound. For example, objects bound to containers A, A and B give two
     * results, named after A and B.
     */
    protected ActionContext getActionContext(Vector actedObjects, ReportViewCenter rvc,
            int type, int viewType) {
        Vector distinctDataContainers = getDistinctDataContainer(actedObjects);
        Vector distinctDataContainerName = getDataContainerNames(distinctDataContainers);
        
        if (distinctDataContainerName == null || distinctDataContainerName.isEmpty())
            return null;
        else {
			ActionResult[] actionResult = new DataContainerActionResult[distinctDataContainerName.size()];
			String dataContainerName = null;
			for (int i = 0; i < distinctDataContainerName.size(); i++) {
			    dataContainerName = (String)distinctDataContainerName.elementAt(i);
			    actionResult[i] = new DataContainerActionResult(dataContainerName, type, viewType);
			}
			
			return new ActionContext(actionResult, rvc);
		}
    }
    
    /**
     * Repeated calls for objects of one container add a single entry. The object must be a
     * JetRptObject bound to a container, since the name is read with no null check.
     */
    protected void fillActionResult(List actionResultList, Object object, ReportViewCenter rvc,
            int type, int viewType) {
        JetRptDataContainer dataContainer = ObjectLogicFactory.getDataContainerLogic()
        .getBindDataContainer((JetRptObject)object);
        if (findResultByName(actionResultList, dataContainer.getInstName()) == null)
            actionResultList.add(new DataContainerActionResult(dataContainer.getInstName(), type, viewType));
    }
    
    /**
     * Every list element must be a DataContainerActionResult with a non-null object name, since
     * equals is called on that name.
     */
    private DataContainerActionResult findResultByName(List actionResultList, String objectName) {
        DataContainerActionResult dataContainerActionResult = null;
        
        for (int i = 0; i < actionResultList.size(); i++) {
            dataContainerActionResult = (DataContainerActionResult)actionResultList.get(i);
            if (dataContainerActionResult.getObjectName().equals(objectName))
                return dataContainerActionResult;
        }
        
        return null;
    }

    /**
     * The acted objects are ignored here. The context holds one result, for the given container,
     * which must not be null.
     */
    protected ActionContext getActionContext(Vector actedObjects, ReportViewCenter rvc,
            int type, int viewType, JetRptDataContainer datacontainer) {
		Vector tempDataContainers=new Vector();    	
		tempDataContainers.add(datacontainer);
        Vector distinctDataContainers = tempDataContainers;
        Vector distinctDataContainerName = getDataContainerNames(distinctDataContainers);
        
        if (distinctDataContainerName == null || distinctDataContainerName.isEmpty())
            return null;
        else {
			ActionResult[] actionResult = new DataContainerActionResult[distinctDataContainerName.size()];
			String dataContainerName = null;
			for (int i = 0; i < distinctDataContainerName.size(); i++) {
			    dataContainerName = (String)distinctDataContainerName.elementAt(i);
			    actionResult[i] = new DataContainerActionResult(dataContainerName, type, viewType);
			}
			
			return new ActionContext(actionResult, rvc);
		}
    }

    /**
     * Keys are IntVector lists of class type ids and values are type names; filled once by
     * initActionTypeMap and only read afterwards.
     */
    private static Hashtable actionTypeMap = null;

    // Here "type,type" is for create actionType;

    private static String[] actionTypeSpecs = {
        "82,84,72,50,51,83;" + "browsedataaction", "77,;" + "styleaction",
        "88;" + "layoutaction",
        "22,89,53,54,55,60,56,57,100,101,52,93,106;" + "layoutaction",
        "85,87;" + "gotoaction",
        "107;" + "datasetaction"
    };

    static {
        initActionTypeMap();
    }

    /**
     * Each spec has the form "ids;name", with a comma-separated id list and a type name that
     * defaults to wholedataaction. StringTokenizer drops empty tokens, so "77,;styleaction" yields
     * the key {77} mapped to styleaction.
     */
    private static void initActionTypeMap() {
        // Without this guard, a second run would read the spec array after it has been set to
        // null.
        if (actionTypeMap != null)
            return;
        actionTypeMap = new Hashtable();
        for (int i = 0; i < actionTypeSpecs.length; ++i) {
            String typeSpecs = actionTypeSpecs[i];
            StringTokenizer st = new StringTokenizer(typeSpecs, ";");
            String[] tens = new String[st.countTokens()];
            int index = 0;
            while (st.hasMoreElements()) {
                String next = (String)st.nextElement();
                tens[index] = next;
                ++index;
            }
            if (tens.length > 0) {
                IntVector aTypes = new IntVector();
                String cType = tens[0];
                StringTokenizer cst = new StringTokenizer(cType, ",");
                while (cst.hasMoreElements()) {
                    String ct = (String)cst.nextElement();
                    aTypes.addElement(Integer.parseInt(ct));
                }
                String typeValue = "wholedataaction";
                if (tens.length > 1)
                    typeValue = tens[1];
                actionTypeMap.put(aTypes, typeValue);
            }
        }
        actionTypeSpecs = null;
    }

    /**
     * Null and unknown names fall back to WHOLE_DATA.
     */
    private int typeNameToValue(String typeName) {
        if (typeName == null)
            return ActionConstant.WHOLE_DATA;
        if (typeName.compareTo("styleaction") == 0)
            return ActionConstant.STYLE;
        if (typeName.compareTo("layoutaction") == 0)
            return ActionConstant.LAYOUT;
        if (typeName.compareTo("gotoaction") == 0)
            return ActionConstant.GOTO;
        if (typeName.compareTo("browsedataaction") == 0)
            return ActionConstant.BROWSE_DATA;
        if (typeName.compareTo("wholedataaction") == 0)
            return ActionConstant.WHOLE_DATA;
        if (typeName.compareTo("datasetaction") == 0)
            return ActionConstant.DATA_SET;
        return ActionConstant.WHOLE_DATA; // default value
    }

    /**
     * Every key is scanned because keys are id lists, not single ids. No id appears in two lists,
     * so the Hashtable's enumeration order cannot change the answer. For example, 85 lies in the
     * "85,87" list named gotoaction and returns GOTO (0x7), while an id found in no list, such as
     * 1, returns WHOLE_DATA.
     */
    public int getActionType(int clsTypeId) {
        int defaultTypeValue = typeNameToValue("wholedataaction");
        Enumeration keys = actionTypeMap.keys();
        while (keys.hasMoreElements()) {
            Object k = keys.nextElement();
            IntVector typeVec = (IntVector)k;
            if (typeVec.contains(clsTypeId)) {
                String typeName = (String)actionTypeMap.get(typeVec);
                return typeNameToValue(typeName);
            }
        }
        return defaultTypeValue; // Default value
    }
    
    /**
     * Stops at the first action that needs compilation.
     */
    protected boolean causeFormulaCompile(Vector actions) {
        for (int i = 0; i < actions.size(); i++) 
            if (causeFormulaCompile((Action)actions.elementAt(i)))
                return true;
        
        return false;
    }
    
    /**
     * Stops at the first atomic action whose formulaCompile() is true.
     */
    protected boolean causeFormulaCompile(Action action) {
        int atomatActionCount = action.getAtomicActionCount();
        
        for (int i = 0; i < atomatActionCount; i++) 
            if (action.getAtomicAction(i).formulaCompile())
                return true;
        
        return false;
    }
}
