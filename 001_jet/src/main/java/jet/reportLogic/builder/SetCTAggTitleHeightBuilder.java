/*
 * Builds an action that sets the title height of one aggregate, chosen by index, in a cross-tab.
 * The height is also set on the report's matching cross-tab when that is a separate object.
 */
package jet.reportLogic.builder;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportset.JetRptReport;

public class SetCTAggTitleHeightBuilder extends EditingActionBuilder{
    private JetRptReport report;
    private JetRptCTCrossTab crossTab;
    private JetRptCTCrossTab target;
    private int aggregateIndex;
    private int titleHeight;
    
    /**
     * target is whatever getOriginalObject returns for the report and this cross-tab. It may be
     * the same instance as crossTab.
     */
    public SetCTAggTitleHeightBuilder(Object report, Object crossTab, int aggregateIndex, int titleHeight){
        this.report=(JetRptReport)report;
        this.crossTab=(JetRptCTCrossTab)crossTab;
        this.target=(JetRptCTCrossTab)this.getOriginalObject((JetRptReport)report,(JetRptCTCrossTab)crossTab);
        this.aggregateIndex=aggregateIndex;
        this.titleHeight=titleHeight;
    }
    
    @Override
    public Action build(){
        CrosstableAction action=new CrosstableAction();
        action.prepareToSetAggTitleHeight(crossTab,aggregateIndex,titleHeight);
        getAction().addAtomicAction(action);
        // Skipping the same instance avoids preparing the identical edit twice on one object.
        if(target != crossTab){
           action=new CrosstableAction();
           action.prepareToSetAggTitleHeight(target,aggregateIndex,titleHeight);
           getAction().addAtomicAction(action);
        }
        return getAction();
    }




}
