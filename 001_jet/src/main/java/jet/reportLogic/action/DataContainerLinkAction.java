/*
 * Applies a link format to a report data container as an undoable action. prepareToFormat stores
 * the report, the container and three Vectors in originalObjects. edit passes the three Vectors to
 * the data container logic's formatDataContainerLink and appends the Object[] it returns, and undo
 * later feeds that array back through the same call. getOriginalObject chooses which object gets
 * formatted: when it differs from the container, that object is formatted and the view logic
 * refreshes it from the container.
 */
package jet.reportLogic.action;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.reportset.JetRptReport;

public class DataContainerLinkAction extends AtomicAction implements Editable, UndoRedoable {
    /**
     * The one edit code; prepareToFormat stores it in editCode.
     */
    public static final int              EDIT_DATACONTAINER_LINK_FORMAT = 124;
    
    private DataContainerLogic           containerLogic;
    private ViewLogic                    viewLogic;

    private JetRptReport                 report;
    private JetContainable               container;
    private int                          editCode;
    private boolean                      undone;
    private boolean                      done;
    /**
     * Holds childInPairs, fromColInPairs and toColInPairs at indexes 0 to 2, followed by the
     * Object[] returned by each edit; undo reads index 3.
     */
    private List                         originalObjects;
    
    public DataContainerLinkAction() {
        super(-1);
    }
    
    /**
     * The logic helpers are fetched only for action type 4, the only type prepareToFormat uses;
     * both flags are reset, so a re-prepared action starts neither undoable nor redoable.
     */
    private void initialize(int type) {
        this.actionType = type;
        
        switch (actionType) {
            case 4:
            	containerLogic = ObjectLogicFactory.getDataContainerLogic();
                viewLogic = ObjectLogicFactory.getViewLogic();
                break;
        }
        
        this.undone = false;
        this.done = false;
    }
    
    public void prepareToFormat(JetRptReport absreport , JetRptDataContainer container, Vector childInPairs,
            Vector fromColInPairs, Vector toColInPairs) {
        initialize(4);
        
        this.editCode = EDIT_DATACONTAINER_LINK_FORMAT;
        this.report = absreport;
        this.container = container;
        
        originalObjects = new LinkedList();
        originalObjects.add(childInPairs);
        originalObjects.add(fromColInPairs);
        originalObjects.add(toColInPairs);
    }
    
    protected Object doAtomicAction() {
        // Any action type other than 4 does nothing and only returns the container.
        switch (actionType) {
            case 4:
                edit();
                done = true;
                break;
        }
    	return container;
    }
    
    protected void export() {
    
    }
    
    public void edit() {
        Object originalObject = getOriginalObject(report, container);
        if (originalObject != container) {
            Object[] ret = containerLogic.formatDataContainerLink((JetRptDataContainer)originalObject, (Vector)originalObjects.get(0),
                    (Vector)originalObjects.get(1), (Vector)originalObjects.get(2));
                    
            originalObjects.add(ret);
            viewLogic.refreshObject((JetRptObject)originalObject, (JetRptObject)container);
        }
        else {
            Object[] ret = containerLogic.formatDataContainerLink((JetRptDataContainer)container, (Vector)originalObjects.get(0),
                    (Vector)originalObjects.get(1), (Vector)originalObjects.get(2));
                    
            originalObjects.add(ret);
        }
    }
    
    public Object undo() {
        switch (actionType) {
            case 4:
                // The array returned by the first edit supplies the three arguments for
                // reformatting; its entries must be Vectors, since they are cast here.
                Object[] links = (Object[])originalObjects.get(3);
                
                Object originalObject = getOriginalObject(report, container);
                if (originalObject != container) {
                    containerLogic.formatDataContainerLink((JetRptDataContainer)originalObject, (Vector)links[0],
                            (Vector)links[1], (Vector)links[2]);
                            
                    viewLogic.refreshObject((JetRptObject)originalObject, (JetRptObject)container);
                }
                else {
                    containerLogic.formatDataContainerLink((JetRptDataContainer)container, (Vector)links[0], (Vector)links[1],
                            (Vector)links[2]);
                            
                    originalObjects.add(links);
                }
                
                done = false;
                undone = true;
                
                break;
        }
    	return container;
    }
    
    public Object redo() {
    	// Redo repeats the whole atomic action, so edit calls formatDataContainerLink again with
    	// the original three Vectors.
    	Object o = doAtomicAction();
    		
    	done = true;
    	undone = false;
		
		return o;
    }
    
    public AtomicAction getConverse() {
        // Returns null: undo relies on the stored return value, not on an inverse action.
        return null;
    }

    public boolean isUndoable() {
        return done;
    }

    public boolean isRedoable() {
        return undone;
    }
}
