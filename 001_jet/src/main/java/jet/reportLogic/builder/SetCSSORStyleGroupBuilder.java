/*
 * Builds an action that sets a report view's CSS file name by editing its "CSSFileName" property.
 */
package jet.reportLogic.builder;

import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportset.JetRptReport;

public class SetCSSORStyleGroupBuilder extends EditingPropertyActionBuilder{
/**
 * Attribute indicates the <code>JetRptReport</code> instance.
 */    
    private JetRptReport report;
/**
 * Attribute indicates the viewObject whose CSS file name is set.
 */    
    private JetRptView view;
    private String cssFileName;
    
    /**
     * The casts throw ClassCastException if the report or view has another type.
     */
    public SetCSSORStyleGroupBuilder(Object report, Object view, String cssFileName){
        this.report=(JetRptReport)report;
        this.view=(JetRptView)view;
        this.cssFileName=cssFileName;
    }
    
    @Override
    public Action build(){
        PropertyAction propAction=new PropertyAction();
        // The view is passed both as the view and as the object being edited.
        propAction.prepareToEditProperty(this.view,this.view,"CSSFileName",cssFileName,false);
        getAction().addAtomicAction(propAction);  
        return getAction();
    }
}
