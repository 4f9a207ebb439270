/*
 * Builds remove actions for report-design objects and runs them either directly or through an
 * action manager. Report, data-set and page-panel removals always run directly with no manager.
 * Page-controller and detail-panel removals choose according to whether a manager is given.
 * Group-panel and object removals go through the inherited doAction, then record an ActionContext
 * on amfs for undo and redo. Nothing here catches exceptions, so a builder or action failure
 * reaches the caller.
 */
package jet.reportLogic.service;

import java.util.Arrays;
import java.util.Vector;

import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.builder.RemoveDataSetActionBuilder;
import jet.reportLogic.builder.RemoveDetailPanelActionBuilder;
import jet.reportLogic.builder.RemoveGroupPanelActionBuilder;
import jet.reportLogic.builder.RemoveObjectsActionBuilder;
import jet.reportLogic.builder.RemovePageControllerActionBuilder;
import jet.reportLogic.builder.RemovePagePanelActionBuilder;
import jet.reportLogic.builder.RemoveReportActionBuilder;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.engine.infocenter.ReportViewCenter;

public class RemoveObjectService extends AbstractObjectService {

	public Vector removeReport(Object rptset, Object rpt) {
		return new RemoveReportActionBuilder(rptset, rpt).build().doAction();
	}

	public Vector removeDataSet(Object rptset, Object rpt) {
		return new RemoveDataSetActionBuilder(rptset, rpt).build().doAction();
	}

	public Vector removePagePanel(Object parent, Object rpt) {
		return new RemovePagePanelActionBuilder(parent, rpt).build().doAction();
	}

    /**
     * Takes the plain ActionManager type and uses its one-argument doAction, so no view center is
     * involved.
     */
    public Vector removePageController(ActionManager amfs, Object source,
            Object page) {
        if (amfs == null)
            return new RemovePageControllerActionBuilder(source, page).build()
                    .doAction();
        else
            return amfs.doAction(new RemovePageControllerActionBuilder(source,
                    page).build());
    }

    public Vector removeGroupPanel(ActionManagerForService amfs,
            Object source, Object section, boolean removesub,
            ReportViewCenter viewCenter) {
    	// The bound data container is looked up before the remove action runs, and it is passed
    	// into the context as an extra argument afterwards.
    	JetRptDataContainer sourceDataContainer = ObjectLogicFactory
    		.getDataContainerLogic().getBindDataContainer(
            (JetRptObject) section);
    	
    	Action action = new RemoveGroupPanelActionBuilder(source, section, removesub).build();
    	Vector results = doAction(amfs, action, viewCenter);
    	
    	ActionContext ctx = getActionContext(results, viewCenter, 3, 
    					getActionType(64), sourceDataContainer);
    	
    	// amfs is called here without a null check, so this method expects a non-null manager.
    	amfs.processUndoRedoStack(action, ctx);
    	
    	return new Vector(Arrays.asList(ctx.getActionResults()));
    	
	}

	public Vector removeDetailPanel(ActionManagerForService amfs,
			Object source, Object panel, ReportViewCenter viewCenter) {
		if (amfs == null){
			return new RemoveDetailPanelActionBuilder(source, panel).build().doAction();
		} else {
			// A null viewCenter selects amfs's one-argument doAction; otherwise the view center is
			// passed along with the action.
			if(viewCenter == null){
				return amfs.doAction(
						new RemoveDetailPanelActionBuilder(source, panel).build());
			} else {
				return amfs.doAction(
									new RemoveDetailPanelActionBuilder(source, panel).build(),
									viewCenter);
			}
		}
	}

	public Vector removeObjects(ActionManagerForService amfs, Object source, Vector objects, ReportViewCenter viewCenter) {
		Action action = new RemoveObjectsActionBuilder(source, objects).build();
        JetRptDataContainer sourceDataContainer = null;
        // Only the first object's bound container is looked up, and an empty Vector leaves it
        // null. The first element must be a JetRptObject.
        if(objects.size() > 0){
        	sourceDataContainer = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(
                (JetRptObject) objects.elementAt(0));
        }

		Vector results = doAction(amfs, action, viewCenter);
		int type = 3;
		// If any removed object equals that container, type changes from 3 to 2 and the loop stops
		// at the first match.
		for(int i=0; i<objects.size(); i++){
			if(objects.elementAt(i).equals(sourceDataContainer)){
				type = 2;
				break;
			}
		}
        ActionContext ctx;
        // With type 3 and a non-empty list, getActionType(74) is used and the container is passed
        // along; with type 2 or an empty list, getActionType(99) is used without a container.
        if (type != 2 && objects.size() > 0) {
        	ctx = getActionContext(results, viewCenter, type,
                   getActionType(74), sourceDataContainer);
        } else {
        	ctx = getActionContext(results, viewCenter, type,
                 getActionType(99));
        }

        amfs.processUndoRedoStack(action, ctx);

        return new Vector(Arrays.asList(ctx.getActionResults()));
	}
            
}
