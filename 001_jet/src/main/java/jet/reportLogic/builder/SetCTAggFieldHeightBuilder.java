/*
 * Builds an action that sets the height of one aggregate field, chosen by index, in a cross-tab.
 * When the report holds a distinct matching cross-tab, the same height change is applied to it as
 * well.
 */
package jet.reportLogic.builder;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportset.JetRptReport;

public class SetCTAggFieldHeightBuilder extends EditingActionBuilder{
    private JetRptReport report;
    private JetRptCTCrossTab crossTab;
    private JetRptCTCrossTab target;
    private int aggregateIndex;
    private int height;
    private int unit;
    
    /**
     * target holds what getOriginalObject finds in the report for this cross-tab. The casts throw
     * ClassCastException on wrong argument types.
     */
    public SetCTAggFieldHeightBuilder(Object report, Object crossTab, int aggregateIndex, int height, int unit){
        this.report=(JetRptReport)report;
        this.crossTab=(JetRptCTCrossTab)crossTab;
        this.target=(JetRptCTCrossTab)this.getOriginalObject((JetRptReport)report,(JetRptCTCrossTab)crossTab);
        this.aggregateIndex=aggregateIndex;
        this.height=height;
        this.unit=unit;
    }
    
    @Override
    public Action build(){
    	
    	CrosstableAction action=new CrosstableAction();
        action.prepareToSetAggFieldHeight(crossTab,aggregateIndex,height,unit);
        getAction().addAtomicAction(action);
        // Reference check: if target is crossTab itself, one action is added. Otherwise a second
        // action repeats the same index, height and unit on target.
        if(target != crossTab){
           action=new CrosstableAction();
           action.prepareToSetAggFieldHeight(target,aggregateIndex,height,unit);
           getAction().addAtomicAction(action);
        }
        
        return getAction();
    }




}
