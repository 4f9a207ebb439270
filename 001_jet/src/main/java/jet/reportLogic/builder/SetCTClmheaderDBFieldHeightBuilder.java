/*
 * Builds an action that sets a column-header DB field height in a cross-tab, selected by aggregate
 * index. The same height is applied to the report's matching cross-tab when that is a different
 * instance.
 */
package jet.reportLogic.builder;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportset.JetRptReport;

public class SetCTClmheaderDBFieldHeightBuilder extends EditingActionBuilder{
    private JetRptReport report;
    private JetRptCTCrossTab crossTab;
    private JetRptCTCrossTab target;
    private int aggregateIndex;
    private int clmHeaderDBFieldHeight;
    
    /**
     * Stores the index and height unchanged. target comes from getOriginalObject for the report
     * and this cross-tab.
     */
    public SetCTClmheaderDBFieldHeightBuilder(Object report, Object crossTab, int aggregateIndex, int clmHeaderDBFieldHeight){
        this.report=(JetRptReport)report;
        this.crossTab=(JetRptCTCrossTab)crossTab;
        this.target=(JetRptCTCrossTab)this.getOriginalObject((JetRptReport)report,(JetRptCTCrossTab)crossTab);
        this.aggregateIndex=aggregateIndex;
        this.clmHeaderDBFieldHeight=clmHeaderDBFieldHeight;
    }
    
    @Override
    public Action build(){
        CrosstableAction action=new CrosstableAction();
        action.prepareToSetClmHeaderDBFieldHeight(crossTab,aggregateIndex,clmHeaderDBFieldHeight);
        getAction().addAtomicAction(action);
        // Example: if getOriginalObject returned crossTab itself, the built action holds one
        // atomic action. If it returned another object, it holds two, the first for crossTab and
        // the second for target.
        if(target != crossTab){
           action=new CrosstableAction();
           action.prepareToSetClmHeaderDBFieldHeight(target,aggregateIndex,clmHeaderDBFieldHeight);
           getAction().addAtomicAction(action);
        }
        return getAction();
    }




}
