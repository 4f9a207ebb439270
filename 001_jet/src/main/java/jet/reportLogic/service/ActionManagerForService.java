/*
 * Extends the undo/redo manager with one ActionContext per queue entry, held in parallel queues
 * that are pushed, popped and cleared together with the action queues. Services run actions
 * through the doAction overloads that take a ReportViewCenter, which do not record anything, and
 * then record them with processUndoRedoStack. On undo or redo, the popped context has its add and
 * delete operations swapped, and added containers are named from what the action returned. The
 * context's results are then returned in place of the raw action results.
 */
package jet.reportLogic.service;

import java.util.ArrayList;
import java.util.Vector;

import jet.report.JetRptDataContainer;
import jet.reportLogic.action.Action;
import jet.rptservice.engine.infocenter.ReportViewCenter;

public class ActionManagerForService extends ActionManager {
    /**
     * Each context queue has the same capacity as its action queue, so evicting the oldest entry
     * drops the matching action and context together.
     */
    private Queue undoContexts;

    private Queue redoContexts;

    public ActionManagerForService(int capacity) {
        super(capacity);
        undoContexts = new Queue(capacity);
        redoContexts = new Queue(capacity);
    }
    
    public ActionManagerForService(int undoCapacity, int redoCapacity) {
        super(undoCapacity, redoCapacity);
        undoContexts = new Queue(undoCapacity);
        redoContexts = new Queue(redoCapacity);
    }

    /**
     * Runs without recording; the view center is not used.
     */
    public Vector doAction(Action action, ReportViewCenter rvc) {
        return action.doAction();
    }

    /**
     * Results are merged without duplicates, in first-seen order, and nothing is recorded.
     */
    public Vector doAction(Vector actions, ReportViewCenter rvc) {
        Vector actionResult;
        Vector result = new Vector();
        
        for (int i = 0; i < actions.size(); ++i) {
            actionResult = ((Action)actions.get(i)).doAction();

            for (int j = 0; j < actionResult.size(); j++)
                if (!result.contains(actionResult.get(j)))
                    result.add(actionResult.get(j));
        }
        
        return result;
    }

    public void processUndoRedoStack(Action action,
            ActionContext context) {
        if (action.isUndoable()) {
            undoStack.push(action);
            undoContexts.push(context);
            redoStack.clear();
            redoContexts.clear();
        }
    }

    /**
     * The group is cloned when an equal vector is already recorded. Nothing is recorded if any
     * action is not undoable.
     */
    public void processUndoRedoStack(Vector actions, ActionContext context) {
        if (undoStack.contains(actions))
            actions = (Vector)actions.clone();
        
        boolean isUndoable = true;
        
        for (int i = 0; i < actions.size(); ++i)
            if (!((Action)actions.get(i)).isUndoable())
                return;

        if (isUndoable) {
            undoStack.push(actions);
            undoContexts.push(context);
            redoStack.clear();
            redoContexts.clear();
        }
    }

    /**
     * Every undo entry needs a context recorded by processUndoRedoStack. The context is popped and
     * inverted before the action is undone, which keeps both queues aligned even when the context
     * is later dropped. When the entry is redoable, the completed context goes to the redo queue
     * and its results are returned; otherwise the raw undo results are returned.
     */
    public Vector undoAction() {
        if (canUndo()) {
            Action action = null;
            Vector actions = null;
            Vector actionResult;
            Vector result = null;
            ActionContext undoContext = null;
            
            Object obj = undoStack.pop();
            ActionContext preUndoContext = invertResults((ActionContext)undoContexts.pop());
            
            if (obj instanceof Action) {
                result = ((Action)obj).undo();

                if (((Action)obj).isRedoable()) {
                    undoContext = resolveResultNames(preUndoContext, result);
                    
                    redoStack.push(obj);
                    redoContexts.push(undoContext);
                }
            }
            else {
                boolean isRedoable = true;

                actions = (Vector) obj;
                result = new Vector();
                for (int i = actions.size() - 1; i >= 0; --i) {
                    action = (Action)actions.get(i);
                    if (action.isUndoable()) {
                        actionResult = action.undo();
                        if (!((Action)actions.get(i)).isRedoable())
                            isRedoable = false;

                        for (int j = 0; j < actionResult.size(); j++)
                            if (!result.contains(actionResult.get(j)))
                                result.add(actionResult.get(j));
                    }
                }

                if (isRedoable) {
                    undoContext = resolveResultNames(preUndoContext, result);
                    
                    redoStack.push(actions);
                    redoContexts.push(undoContext);
                }
            }
            
            // Example: the entry {OP_DELETE, "Orders"} is inverted to {OP_ADD, null}, then named
            // after a container returned by the undo, so the caller gets {OP_ADD, "Orders"}.
            if (undoContext != null) {
                ActionResult[] _actionResult = undoContext.getActionResults();
                Vector _actionResultList = new Vector();
                for (int i = 0; i < _actionResult.length; i++)
                    _actionResultList.add(_actionResult[i]);
                return _actionResultList;
            }
            
            return result;
        }
        
        return null;
    }

    /**
     * The context moves from the redo queue to the undo queue, inverted and completed, when the
     * entry is still undoable.
     */
    public Vector redoAction() {
        if (canRedo()) {

            Action action = null;
            Vector actions = null;
            Vector actionResult;
            Vector result = null;
            ActionContext redoContext = null;
            
            Object obj = redoStack.pop();
            ActionContext preRedoContext = invertResults((ActionContext)redoContexts.pop());

            if (obj instanceof Action) {
                result = ((Action)obj).redo();

                if (((Action)obj).isUndoable()) {
                    redoContext = resolveResultNames(preRedoContext, result);
                    
                    undoStack.push(obj);
                    undoContexts.push(redoContext);
                }
            } else {
                boolean isUndoable = true;

                actions = (Vector)obj;
                result = new Vector();
                for (int i = 0; i < actions.size(); ++i) {
                    action = (Action)actions.get(i);
                    if (action.isRedoable()) {
                        actionResult = action.redo();
                        if (!((Action)actions.get(i)).isUndoable())
                            isUndoable = false;

                        for (int j = 0; j < actionResult.size(); j++)
                            if (!result.contains(actionResult.get(j)))
                                result.add(actionResult.get(j));
                    }
                }

                if (isUndoable) {
                    redoContext = resolveResultNames(preRedoContext, result);
                    
                    undoStack.push(actions);
                    undoContexts.push(redoContext);
                }
            }
            
            if (redoContext != null) {
                ActionResult[] _actionResult = redoContext.getActionResults();
                Vector _actionResultList = new Vector();
                for (int i = 0; i < _actionResult.length; i++)
                    _actionResultList.add(_actionResult[i]);
                return _actionResultList;
            }
                
            return result;
        }
        
        return null;
    }

    /**
     * Reads the top context using the action queue's count, so it relies on both queues staying
     * aligned. Call it only when canUndo is true, because an empty queue gives index -1.
     */
    public ReportViewCenter getUndoActionRVC() {
        return ((ActionContext)undoContexts.get(undoStack.getCount() - 1))
                .getReportViewCenter();
    }

    /**
     * Call only when canRedo is true.
     */
    public ReportViewCenter getRedoActionRVC() {
        return ((ActionContext)redoContexts.get(redoStack.getCount() - 1))
	        	.getReportViewCenter();
    }

    public void clearStack() {
        super.clearStack();
        undoContexts.clear();
        redoContexts.clear();
    }
    
    
    /**
     * Each unnamed OP_ADD entry takes the first returned container whose name is not yet used in
     * the context, keeping its operation and data level. Names are marked used as they are
     * assigned, so two unnamed entries get different containers. Entries that find no free
     * container stay unnamed.
     */
    private ActionContext resolveResultNames(ActionContext originalContext, Vector actionResult) {
    	ActionResult[] resultArray = originalContext.getActionResults();
        ArrayList resolvedNames = new ArrayList();
        
        for (int i = 0; i < resultArray.length; i++) 
            if (resultArray[i].getObjectName() != null)
                resolvedNames.add(resultArray[i].getObjectName());
        
        for (int i = 0; i < resultArray.length; i++) {
            if (resultArray[i].getObjectName() == null && resultArray[i].getOperation() == ActionConstant.OP_ADD) {
            	DataContainerActionResult resolvedContainerResult = null;
                for (int j = 0; j < actionResult.size(); j++) {
                    Object obj = actionResult.elementAt(j);
                    if ((obj instanceof JetRptDataContainer)) {
                        JetRptDataContainer jrdc = (JetRptDataContainer)obj;
                        if (!resolvedNames.contains(jrdc.getInstName())) {
                        	int operation = resultArray[i].getOperation();
							int viewType = resultArray[i].getDataLevel();
							resultArray[i] = resolvedContainerResult = 
									new DataContainerActionResult(jrdc.getInstName(), operation, viewType);
							resolvedNames.add(jrdc.getInstName());
							break;
                        }
                    }
                }
            }
        }

        return originalContext;
    }
    
    /**
     * An add becomes a delete of the same name, and a delete becomes an add with no name, which
     * resolveResultNames later fills. Other operations leave operation at 0, so their entries are
     * not changed.
     */
    private ActionContext invertResults(ActionContext originalContext) {
        ActionResult[] resultArray = originalContext.getActionResults();
        
        for (int i = 0; i < resultArray.length; i++) {
            int operation = 0;
            String resultName = null;
            int viewType = resultArray[i].getDataLevel();
            
            switch (resultArray[i].getOperation()) {
                case ActionConstant.OP_ADD: {
                    operation = ActionConstant.OP_DELETE;
                    resultName = resultArray[i].getObjectName();
                    break;
                }
                case ActionConstant.OP_DELETE: {
                    operation = ActionConstant.OP_ADD;
                    break;
                }
            }
            
            if (operation != 0)
                resultArray[i] = new DataContainerActionResult(resultName, operation, viewType);
        }
        
        return originalContext;
    }
}
