/*
 * Manages the display modes attached to report object templates. Each template points through
 * refMode to a JetRptMode that lives in its root report's mode container, holds renderers as
 * children and may be shared by several templates. Most edits use copy-on-write: when the mode's
 * ref-object count is not one, a deep copy is added beside the original, the template is repointed
 * to it, and only the copy is changed. Renderers carry event-to-action items. Their actions are
 * registered in the report's action container on add, and on removal are swapped for a clone
 * before the shared one leaves the container. mergeMode and regroupModeContainer fold equal modes
 * together so templates share one instance.
 */
package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.mode.JetRptMode;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.mode.actions.JetRptEventToActionItem;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.renderer.RptRenderFactory;
import jet.reportset.JetRptReport;

final class ModeRendererLogicImpl implements ModeRendererLogic {
	/**
	 * Helpers fetched from ObjectLogicFactory when the instance is built. Every add and remove of
	 * modes, renderers and items here goes through basicComponentLogic, and action registration
	 * goes through eventActionLogic.
	 */
	private BasicComponentLogic basicComponentLogic =ObjectLogicFactory.getBasicComponentLogic();
	private EventActionLogic eventActionLogic = ObjectLogicFactory.getEventActionLogic();
	/**
	 * Builds an editable mode whose single child is a new editable renderer of the given type from
	 * RptRenderFactory; the mode is returned without a parent.
	 */
	public RptMode createMode(int type) {
		JetRptMode mode =new JetRptMode();
		mode.setEditable();
		RptRenderer render =  RptRenderFactory.createRptRenderer(type);
		((JetObject)render).setEditable();
		basicComponentLogic.add(mode,(JetObject)render);
		return mode;
	}
	/**
	 * Puts newRptM into the container unless an equalAs match is already there. In that case the
	 * first template referencing newRptM is repointed to the existing mode and newRptM is removed,
	 * so equal modes end up shared. Only the first match is used, and the result is always true.
	 */
	private boolean mergeMode(JetRptModeContainer cnt,JetRptMode newRptM) {
		Vector vec = cnt.getChildren();

		JetRptMode duplicatedMode = null;
		JetRptMode mode = null;
		for(int i=0,size=vec.size();i<size;i++){
			mode = (JetRptMode)vec.get(i);

			if(mode.equalAs(newRptM)){
				duplicatedMode =  mode;
				break;
			}
		}
		
		if(duplicatedMode == null){			
			basicComponentLogic.add(cnt,newRptM);
		}else{
			((JRObjectTemplate)newRptM.getRefObjects().get(0)).refMode.setObject(duplicatedMode);
			basicComponentLogic.remove(newRptM);
			duplicatedMode = null;
		}
		return true;
	}
	/**
	 * Places a template's mode into its root report's mode container and registers its renderers'
	 * actions in that report's action container. Returns false for a null template or mode, a
	 * missing root report or mode container, or a mode already parented under the same root
	 * report.
	 */
	public boolean addModeToContainer(JRObjectTemplate objTemplate) {
		if(null == objTemplate || null == objTemplate.refMode.getObject() ){
			return false;
		}
		ReportLogic reportLogic = ObjectLogicFactory.getReportLogic();
		JetRptReport rptReport = reportLogic.getRootReport(objTemplate);
		if(rptReport == null){
			return false;
		}
		
		JetRptModeContainer modes = rptReport.getModeContainer();			
		JetRptActionContainer actionContainer = 	rptReport.getActionContainer();						
		
		if(null == modes){
			return false;
		}
		JetRptMode mode = (JetRptMode) objTemplate.refMode.getObject();
		// A mode parented under a different root report is not taken from it: a cloneThis copy is
		// made and the template is repointed to it, leaving the other parent's mode in place.
		if(mode.getParent() != null) {
			JetRptReport rptOfMode = reportLogic.getRootReport(mode);
			if(rptReport == rptOfMode ){
				return false;
			}
			mode = (JetRptMode)mode.cloneThis();
			objTemplate.refMode.setObject(mode);
		}
		
		mergeMode(modes,mode);
		Vector vec = mode.getChildren();
		RptRenderer render = null;
		// Each child of the mode is a renderer, so every one gets its event actions registered
		// with the report's action container.
		for(int i=0,size=vec.size();i<size;i++){
			render = (RptRenderer) vec.get(i);
			registerRendererActions(render,actionContainer);
		}
		return true;
	}
	/**
	 * Swaps each event item's action for the one eventActionLogic returns after adding it to the
	 * container, so items hold the container's instance. A null event list counts as empty.
	 */
	private void registerRendererActions(RptRenderer render,JetRptActionContainer cnt){
		
		Vector vec = render.getSupportEvents();
		int eveSize = vec == null ? 0 : vec.size();
		RptEventToActionItem act = null;
		
		RptAction action = null;
		for(int j=0;j<eveSize;j++){
			act = (RptEventToActionItem) vec.get(j);
			action = act.getRefAction();
			act.setRefAction(eventActionLogic.addActionToActionContainer(cnt,action));
		}
	}
		
	/**
	 * For a template, releases and removes its mode. A mode whose ref count is not one is first
	 * deep-copied and the template repointed to the copy, so the copy is released and removed
	 * while the other templates keep the original. Returns false only for a non-template or a
	 * template with no mode.
	 */
	public boolean removeMode(JetObject modeProvider) {
		if(modeProvider instanceof JRObjectTemplate){
			JetRptMode mode = ((JRObjectTemplate)modeProvider).getJetRptMode();
			if(null == mode){
				return false;
			}
			if(mode.getRefObjects().size() != 1){
				mode = (JetRptMode)mode.deepDup();
				((JRObjectTemplate)modeProvider).refMode.setObject(mode);
			}
			Vector children = mode.getChildren();
			for(int i=0;i<children.size();i++){
				releaseRendererActions(mode,(RptRenderer)children.get(i));
			}		
			basicComponentLogic.remove(mode);
			return true;
		}
		return false;
	}
	/**
	 * Removes the mode only when exactly one object references it, releasing each renderer's
	 * actions first; a shared mode is left alone and false is returned. The argument is cast to
	 * JetRptMode without a check.
	 */
	public boolean removeMode(RptMode renderer) {
		JetRptMode mode = (JetRptMode) renderer;
		if(mode.getRefObjects().size() == 1 ){
			Vector children = mode.getChildren();
			for(int i=0;i<children.size();i++){
				releaseRendererActions(renderer,(RptRenderer)children.get(i));
			}
			basicComponentLogic.remove((JetObject)renderer);
			return true;
		}
		return false;
	}
	/**
	 * Returns the renamed mode. When the template is the sole user, the mode is renamed in place.
	 * Otherwise a deep copy is added to the same parent and assigned to the template, so other
	 * users keep the old display name. Null for non-templates or a missing mode.
	 */
	public RptMode renameModeDispName(JetObject modeProvider,String string){
		if(modeProvider instanceof JRObjectTemplate){
			JetRptMode rptMode = ((JRObjectTemplate)modeProvider).getJetRptMode();
			if(null == rptMode){
				return null;
			}
			if(rptMode.getRefObjects().size() == 1){
				rptMode.setDispName(string);
				return rptMode;
			}
			JetRptMode clonedMode = (JetRptMode) rptMode.deepDup();
			basicComponentLogic.add(rptMode.getParent(),clonedMode);
			((JRObjectTemplate)modeProvider).refMode.setObject(clonedMode);
			clonedMode.setDispName(string);
			return clonedMode;
		}
		return null;
	}
    /**
     * Makes renderType the current renderer of the template's mode and returns it, copying a
     * shared mode first.
     */
    public RptRenderer changeRenderer(JetObject modeProvider, int renderType){
    	if(modeProvider instanceof JRObjectTemplate){
    		    		
			JetRptMode rptMode  = ((JRObjectTemplate)modeProvider).getJetRptMode();
			if(null == rptMode){
				return null;
			}
			// Per-kind limits: a field that is not a parameter field refuses types 8 and 9, and a
			// multi-value container accepts only 8 and 9. A refused type leaves the mode unchanged
			// and returns its current renderer rather than null.
			if(modeProvider instanceof JetRptField ){
				if ( !(modeProvider instanceof JetRptParameterField)) {
					
				    if(renderType == 8){
				        return rptMode.getCurrentRender();
				    }				
				    else if(renderType == 9){
				        return rptMode.getCurrentRender();
				    }
				}
			}
			else if(modeProvider instanceof JetRptMultiValueContainer){				
			    if(renderType != 8 && renderType != 9 ){
			        return rptMode.getCurrentRender();
			    }
			}			
			
			if(rptMode.getRefObjects().size() == 1){
				RptRenderer render =   switchRenderer(rptMode, renderType);
				
				hookOfComponentWithRender(modeProvider);
				
		    	return render;
			}
			
			// Shared mode: the template gets a deep copy, added under the original's parent, and
			// only the copy switches renderer.
			JetRptMode clonedMode = (JetRptMode) rptMode.deepDup();
			((JRObjectTemplate)modeProvider).refMode.setObject(clonedMode);
			
			basicComponentLogic.add(rptMode.getParent(),clonedMode);
			{
				RptRenderer render =        switchRenderer(clonedMode,renderType);
				
				hookOfComponentWithRender(modeProvider);
				
				return render;
			}
    	}
    	return null;
    }
    /**
     * Finds the renderer of this type. When it is missing, one is created and added, and pos is
     * taken as the old renderer count, the slot after the last renderer. Example: renderers at 0
     * and 1 with no match gives pos 2; the new renderer is added and index 2 made current.
     */
    private RptRenderer switchRenderer(RptMode clonedMode, int renderType){
        int pos = clonedMode.getRenderPositionByType(renderType);
		if(pos < 0){
			pos = clonedMode.getRenderCount();
			RptRenderer render = RptRenderFactory.createRptRenderer(renderType);
			basicComponentLogic.add((JetContainable)clonedMode,(JetObject) render);
		}
		clonedMode.setCurrentRendererAt(pos);
		return clonedMode.getCurrentRender();
    }
    /**
     * Removes the renderer of the given type from the template's mode, copying a shared mode
     * first; false when nothing is removed.
     */
    public boolean removeRenderer(JetObject modeProvider,int renderType){
    	if(modeProvider instanceof JRObjectTemplate){
			JetRptMode rptMode  = ((JRObjectTemplate)modeProvider).getJetRptMode();
			if(null == rptMode){
				return false;
			}
			if(rptMode.getRefObjects().size() == 1){
				return removeRendererByType(rptMode,renderType);
			}
			
			JetRptMode clonedMode = (JetRptMode) rptMode.deepDup();
			((JRObjectTemplate)modeProvider).refMode.setObject(clonedMode);
			basicComponentLogic.add(rptMode.getParent(),clonedMode);
			return removeRendererByType(clonedMode,renderType);
    	}
		return false;
    }
    /**
     * Position 0 is never removed, and -1 means the type is absent; both give false.
     */
    private boolean removeRendererByType(RptMode clonedMode,int renderType){
		int posInContainer = clonedMode.getRenderPositionByType(renderType);
		if(posInContainer == 0){
			return false;
		}else if(posInContainer == -1){
			return false;
		}else{
			int currentPos = clonedMode.getCurrentRenderIndex();
			// New current index after removal. Example with current 3: removing position 1 shifts
			// it to 2, removing position 4 keeps 3, and removing position 3 itself falls back to
			// 0.
			int realPos = posInContainer < currentPos ? currentPos -1: (posInContainer >  currentPos ? currentPos : 0) ;
			RptRenderer render = clonedMode.getRenderByType(renderType);
			if(render == null ){
				return false;
			}
			if(removeRendererFromMode(clonedMode,render)){
				clonedMode.setCurrentRendererAt(realPos);
				return true;
			}
		}
		return false;
    }
    // gives every event item of the renderer its own copy of the action and releases the shared one
    private boolean releaseRendererActions(RptMode mode,RptRenderer renderer){
		// The container comes from the mode's root report; with no root report it stays null and
		// is passed on as null.
		ReportLogic reportLogic = ObjectLogicFactory.getReportLogic();
		JetRptReport rptReport = reportLogic.getRootReport((JetRptObject)mode);
		JetRptActionContainer actionContainer = null;
		if(rptReport != null){
			actionContainer = 	rptReport.getActionContainer();	
		}
    	Vector vec = renderer.getSupportEvents() ;
		int eveSize = vec.size() ;
		RptEventToActionItem act = null;
		RptAction action = null;
		for(int i=0;i<eveSize;i++){
			act = (RptEventToActionItem) vec.get(i);
			action = act.getRefAction();
			act.setRefAction(action.cloneThis());
			eventActionLogic.removeActionFromActionContainer(actionContainer,action);
		}
		return true;
    }
    /**
     * Releases each event item's action as releaseRendererActions does, then removes the renderer
     * itself. It always returns true, so removeRendererByType's index update runs whenever the
     * renderer was found.
     */
    private boolean removeRendererFromMode(RptMode mode,RptRenderer renderer){
		
		ReportLogic reportLogic = ObjectLogicFactory.getReportLogic();
		JetRptReport rptReport = reportLogic.getRootReport((JetRptObject)mode);
		JetRptActionContainer actionContainer = null;
		if(rptReport != null){
			actionContainer = 	rptReport.getActionContainer();	
		}
    	Vector vec = renderer.getSupportEvents() ;
		int eveSize = vec.size() ;
		RptEventToActionItem act = null;
		RptAction action = null;
		for(int i=0;i<eveSize;i++){
			act = (RptEventToActionItem) vec.get(i);
			action = act.getRefAction();
			act.setRefAction(action.cloneThis());
			eventActionLogic.removeActionFromActionContainer(actionContainer,action);
		}
		basicComponentLogic.remove((JetObject)renderer);
		return true;
    }
    /**
     * Returns the current renderer's property table, or a new empty Hashtable for a non-template
     * or a template without a mode.
     */
    public Hashtable getRenderProperties(  JetObject modeProvider){
    	if(modeProvider instanceof JRObjectTemplate){
			JetRptMode rptMode  = ((JRObjectTemplate)modeProvider).getJetRptMode();
			if(null == rptMode){
				return new Hashtable();
			}
			return rptMode.getCurrentRender().getRenderProperties();
    	}
		return new Hashtable();
	}
    /**
     * Targets index 0.
     */
    public  boolean  setRenderProperty(JetObject modeProvider, String propName, Object value, boolean includeBatch) {
    	return setRenderProperty(modeProvider,propName,value,includeBatch,0);
    }
    /**
     * Writes a property on the current renderer, copying a shared mode first so the change affects
     * only this template; the result is what setRenderValueByProperty reports.
     */
    public boolean setRenderProperty(JetObject modeProvider,String propName,Object properties, boolean includeBatch, int index){
    	if(modeProvider instanceof JRObjectTemplate){
			JetRptMode rptMode  = ((JRObjectTemplate)modeProvider).getJetRptMode();
			JetRptMode clonedMode = null;
			if(null == rptMode){
				return false;
			}
			RptRenderer render = null;
			if(rptMode.getRefObjects().size() == 1){
				render = rptMode.getCurrentRender();
			}else{
				clonedMode = (JetRptMode) rptMode.deepDup();
				((JRObjectTemplate)modeProvider).refMode.setObject(clonedMode);
				basicComponentLogic.add(rptMode.getParent(),clonedMode);
				render = clonedMode.getCurrentRender() ;
			}
			return render.setRenderValueByProperty(propName,properties,includeBatch, index);
    	}
    	return false;
    }
    /**
     * Binds an action to an event and condition on the current renderer. Support for the event is
     * checked on the original mode before any copy, so an unsupported event returns false without
     * creating a copy.
     */
    public  boolean  addEventActionToCurrentRenderer(JetObject provider,int event,int[]condition,RptAction action ){
    	if(provider instanceof JRObjectTemplate){
            JetRptMode rptMode  = ((JRObjectTemplate)provider).getJetRptMode();
            if(null == rptMode){
            	return false;
            }        
            
            if(!rptMode.getCurrentRender().isSupportEventType(event)){
                return false;
            }
            JetRptMode clonedMode = null;
            RptRenderer render = null;
            if(rptMode.getRefObjects().size() == 1){
                render = rptMode.getCurrentRender();
            }else{
                clonedMode = (JetRptMode) rptMode.deepDup();
                ((JRObjectTemplate)provider).refMode.setObject(clonedMode);
                basicComponentLogic.add(rptMode.getParent(),clonedMode);
                render = clonedMode.getCurrentRender() ;
            }
	        // A matching existing item is replaced by a new one, with the old item's action
	        // released; otherwise the new item is just added.
	        RptEventToActionItem toRemove =     render.getEventToActionItemFromTable(event,condition,action);
            RptEventToActionItem toAdd = createEventToActionItem(event,condition,action);
	        if(toRemove == null){
	            return addEventToActionItem(render,toAdd);
	        }else{
	            return replaceEventToActionItem(render,toRemove,toAdd);
	        }
        }
        return false;
    }
    /**
     * With a root report, the item's non-null action is added to the action container and the item
     * takes the returned instance; otherwise the item keeps its action. The item then becomes the
     * renderer's child, and the result is always true.
     */
    private boolean addEventToActionItem(RptRenderer render, RptEventToActionItem itemToAdd){		
        ReportLogic reportLogic = ObjectLogicFactory.getReportLogic();
		JetRptReport rptReport = reportLogic.getRootReport((JetRptObject)render);
		if(rptReport != null){
			JetRptActionContainer actionContainer = 	rptReport.getActionContainer();	
			
            RptAction clonedAction = itemToAdd.getRefAction();		
            if(clonedAction != null){		        
		        itemToAdd.setRefAction(eventActionLogic.addActionToActionContainer(actionContainer,clonedAction));
            }
		}
		basicComponentLogic.add((JetContainable)render,(JetObject)itemToAdd);
		return true;
    }   

    /**
     * Removes the item matching event, condition and action from the current renderer, copying a
     * shared mode first. The copy is made even when no item matches, and the result is then true.
     */
    public boolean removeEventActionFromCurrentRenderer (JetObject provider, int event, int []condition, RptAction action ){
    	if(provider instanceof JRObjectTemplate){
			JetRptMode rptMode  = ((JRObjectTemplate)provider).getJetRptMode();
			if(null == rptMode){
				return false;
			}			
			
			JetRptMode clonedMode = null;
			RptRenderer render = null;
			if(rptMode.getRefObjects().size() == 1){
				render = rptMode.getCurrentRender();
			}else{
				clonedMode = (JetRptMode) rptMode.deepDup();
				basicComponentLogic.add(rptMode.getParent(),clonedMode);
				((JRObjectTemplate)provider).refMode.setObject(clonedMode);
				render = clonedMode.getCurrentRender() ;
			}
	        RptEventToActionItem toRemove =     render.getEventToActionItemFromTable(event,condition,action);
	        return 	removeEventToActionItem(render,toRemove);
        }
        return false;
    }
    /**
     * A null item does nothing and still returns true. Otherwise the item's action is swapped for
     * a clone before the original leaves the report's action container, then the item is removed
     * from the renderer.
     */
    private boolean removeEventToActionItem(RptRenderer render,RptEventToActionItem item) {
        if(item != null){
		    ReportLogic reportLogic = ObjectLogicFactory.getReportLogic();
		    JetRptReport rptReport = reportLogic.getRootReport((JetRptObject)render);
		    JetRptActionContainer actionContainer = null;
		    if(rptReport != null){
		        actionContainer = 	rptReport.getActionContainer();	
		    }
		    
		    RptAction action = item.getRefAction();
		    	
			if(action != null){
			    item.setRefAction(action.cloneThis());
			    eventActionLogic.removeActionFromActionContainer(actionContainer,action);
			}
        	basicComponentLogic.remove((JetObject)item);
        }
        return true;
    }
    /**
     * Removes every event item of the current renderer and returns them. removeEventToActionItem
     * always returns true, so the result lists each item that was present. Null for a non-template
     * or missing mode.
     */
    public  Vector removeAllEventActionInCurrentRenderer(JetObject provider){
    	if(provider instanceof JRObjectTemplate){
			JetRptMode rptMode  = ((JRObjectTemplate)provider).getJetRptMode();
			if(null == rptMode){
				return null;
			}
			JetRptMode clonedMode = null;
			RptRenderer render = null;
			if(rptMode.getRefObjects().size() == 1){
				render = rptMode.getCurrentRender();
			}else{
				// As in the other edits, the copy here is added to the original mode's
				// parent.
				clonedMode = (JetRptMode) rptMode.deepDup();
				((JRObjectTemplate)provider).refMode.setObject(clonedMode);
				basicComponentLogic.add(rptMode.getParent(),clonedMode);
				render = clonedMode.getCurrentRender() ;
			}
	        Vector eventToActionItemList = new Vector(render.getSupportEvents());
	        
	        Vector toRemove = new Vector();
	        RptEventToActionItem item = null;
	        // Each call removes an item from the renderer's live list, so the loop walks a copy.
	        for(int i=0;i<eventToActionItemList.size();i++){
	            item = (RptEventToActionItem) eventToActionItemList.get(i);
	            if( removeEventToActionItem(render,item)){
	                toRemove.add(item);
	            }
	        }
	        return toRemove;
        }
        return null;
    }
    /*
     * isAdd为true时替换渲染器中已有的对应事件动作项，为false时直接添加
     */
    public  Vector addEventActionListToCurrentRender(JetObject provider,Vector eventToActionItemList,boolean isAdd)
    {
    	// Null for non-templates or missing modes; otherwise the items go to the current renderer
    	// of a copy-on-write mode, and the returned list names the items handled.
    	if(!(provider instanceof JRObjectTemplate))
    	{
    		return null;
    	}
        JetRptMode rptMode  = ((JRObjectTemplate)provider).getJetRptMode();
           	
        if(null == rptMode)
        {
            return null;
        }
        JetRptMode clonedMode = null;
		RptRenderer render = null;
		if(rptMode.getRefObjects().size() == 1)
		{
			render = rptMode.getCurrentRender();
		}
        else
        {
			clonedMode = (JetRptMode) rptMode.deepDup();
			((JRObjectTemplate)provider).refMode.setObject(clonedMode);
			basicComponentLogic.add(rptMode.getParent(),clonedMode);
			render = clonedMode.getCurrentRender() ;
		}    
        
        // Each item displaces the existing item with the same event type, condition and action, or
        // is just added when none exists; only items whose replace succeeded are returned.
        if(isAdd)
        {
            Vector deleteList = new Vector();        
            int vecSize = eventToActionItemList == null ? 0 : eventToActionItemList.size();            
            RptEventToActionItem item = null;
            for(int i=0;i<vecSize;i++)
            {
                item = (RptEventToActionItem) eventToActionItemList.get(i);
                if(replaceEventToActionItem(render,render.getEventToActionItemFromTable(item.getEventType(),item.getCondition(),item.getRefAction()),item))
                {
                    deleteList.add(item);
                }
            }
            return deleteList;
        }
        else
        {
            // Every item is added and listed whatever addEventToActionItem returns. A null list
            // gives an empty result in both branches.
            Vector deleteList = new Vector();        
            int vecSize = eventToActionItemList == null ? 0 : eventToActionItemList.size();            
            RptEventToActionItem item = null;
            for(int i=0;i<vecSize;i++)
            {
                item = (RptEventToActionItem) eventToActionItemList.get(i);
                if(addEventToActionItem(render,item))
                {
                    
                }
                deleteList.add(item);
            }
            return deleteList;
        }
    }

    /**
     * Replaces the item bound to action item for this event and condition with a new item bound to
     * item2; if there is no such item, the new one is simply added. A non-template, missing mode,
     * null item2 or unsupported event fails before any copy is made.
     */
    public boolean resetEventActionOfCurrentRender( JetObject provider, int event,int[]condition,  RptAction item ,   RptAction item2){
       if(!(provider instanceof JRObjectTemplate))
            return false;
        JetRptMode rptMode  = ((JRObjectTemplate)provider).getJetRptMode();
           	
        if(null == rptMode){
            return false;
        }
        if(item2 == null){
        	return false;
        }
        if(!rptMode.getCurrentRender().isSupportEventType(event))
        {
            return false;
        }
       
        JetRptMode clonedMode = null;
		RptRenderer render = null;
		if(rptMode.getRefObjects().size() == 1){
			render = rptMode.getCurrentRender();
		}else{
			clonedMode = (JetRptMode) rptMode.deepDup();
			((JRObjectTemplate)provider).refMode.setObject(clonedMode);
			
			basicComponentLogic.add(rptMode.getParent(),clonedMode);
			render = clonedMode.getCurrentRender() ;
		}    
        
        return replaceEventToActionItem(render,render.getEventToActionItemFromTable(event,condition,item),createEventToActionItem(event,condition,item2));
    }
    /**
     * Adds toAdd, after removing toRemove when it is given; false comes only if removal fails,
     * which removeEventToActionItem never reports.
     */
    private boolean replaceEventToActionItem(RptRenderer render, RptEventToActionItem toRemove,RptEventToActionItem toAdd) {
		if(toRemove == null){
		    return addEventToActionItem(render,toAdd);
		}else if(removeEventToActionItem(render,toRemove)){
		    return addEventToActionItem(render,toAdd);
		}
        return false;
	}
    /**
     * Creates an editable item; its action is registered only when the item is later added through
     * addEventToActionItem.
     */
    protected RptEventToActionItem createEventToActionItem(int eventType,int[]condition,RptAction action){
    	JetRptEventToActionItem item = new JetRptEventToActionItem(eventType,condition,action);
        ((JetObject)item).setEditable();
        return item;
    }

	/**
	 * Folds equal modes in the container together so their templates share one instance.
	 * Duplicates are only marked during the scan and removed afterwards, so indexes into vec stay
	 * aligned with removedFlag.
	 */
	public void regroupModeContainer(JetRptModeContainer cnt) {
		if(cnt == null){
			return;
		}
		Vector vec = cnt.getChildren();
		int size = vec.size();
		if(size == 0){
			return;
		}
		boolean removedFlag[] = new boolean[size];
		for(int i=0;i<size;i++){
			removedFlag[i] = false;
		}
		Vector toBeRemove = new Vector();
		JetRptMode mode = null;
		JetRptMode next = null;
		for(int i=0;i<size;i++){
			if(removedFlag[i])
				continue;
			mode = (JetRptMode)vec.get(i);
			int num = mode.getRefObjects().size();
			// A shared mode absorbs later unshared equal modes: each one's single template is
			// repointed to it and it is marked for removal. Later shared modes are skipped even if
			// equal.
			if(num > 1){
				for(int j=i+1;j<size;j++){
					if(removedFlag[j])
						continue;
					next = (JetRptMode) vec.get(j);
					if(next.getRefObjects().size() > 1 )
						continue;
					
					if(next.equalAs(mode)){
						((JRObjectTemplate)next.getRefObjects().get(0)).refMode.setObject(mode);
						toBeRemove.add(next);
						removedFlag[j] = true;
					}
				}
			}else{
				// An unshared mode absorbs later unshared equal modes, but yields to a later
				// shared equal one. Example: D with 1 ref and E with 3 refs equal to D; D's
				// template is repointed to E, D is marked, and the inner loop stops.
				for(int j=i+1;j<size;j++){
					if(removedFlag[j])
						continue;
					next = (JetRptMode) vec.get(j);					
					if(next.equalAs(mode)){
					    if(next.getRefObjects().size() == 1) {
					        ((JRObjectTemplate)next.getRefObjects().get(0)).refMode.setObject(mode);
							toBeRemove.add(next);
							removedFlag[j] = true;
					    }
					    else {
					        ((JRObjectTemplate)mode.getRefObjects().get(0)).refMode.setObject(next);
					        toBeRemove.add(mode);
					        removedFlag[i] = true;
					        break;
					    }
					}
				}	
			}
		}
		for(int i=0;i<toBeRemove.size();i++){
			mode = (JetRptMode)toBeRemove.get(i);
			basicComponentLogic.remove(mode);
		}
	}
    /**
     * The current renderer of the template's mode, or null for a non-template or missing mode.
     */
    public RptRenderer getComponentCurrentRenderer(JetObject provider){
        if(provider instanceof JRObjectTemplate){
            JetRptMode rptMode = ((JRObjectTemplate)provider).getJetRptMode();
            if(null != rptMode){
                return rptMode.getCurrentRender() ;
            }
        }
        return null;
    }
	/**
	 * Run by changeRenderer after each switch; it resolves the template's mode and current
	 * renderer and returns when either is missing.
	 */
	public void hookOfComponentWithRender(JetObject modeProvider) {
	
	    if(!(modeProvider instanceof JRObjectTemplate)){
	        return;
	    }
		JetRptMode rptMode = ((JRObjectTemplate)modeProvider).getJetRptMode();
	    if(null == rptMode)
	        return;
	    RptRenderer currentRenderer = rptMode.getCurrentRender();
	    if(currentRenderer == null)
	        return;
	    
		if(modeProvider instanceof JetRptField ){
		}
	}
}
