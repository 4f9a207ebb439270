/*
 * Builds an action that sets a row-header DB field width in a cross-tab, selected by aggregate
 * index. The width is repeated on the report's matching cross-tab when that is a separate object.
 */
package jet.reportLogic.builder;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportset.JetRptReport;

public class SetCTRowHeaderDBFieldWidthBuilder extends EditingActionBuilder{
    private JetRptReport report;
    private JetRptCTCrossTab crossTab;
    private JetRptCTCrossTab target;
    private int aggregateIndex;
    private int rowHeaderDBFieldWidth;
    
    /**
     * target is looked up from the report once, and the casts throw ClassCastException on wrong
     * types.
     */
    public SetCTRowHeaderDBFieldWidthBuilder(Object report, Object crossTab, int aggregateIndex, int rowHeaderDBFieldWidth){
        this.report=(JetRptReport)report;
        this.crossTab=(JetRptCTCrossTab)crossTab;
        this.target=(JetRptCTCrossTab)this.getOriginalObject((JetRptReport)report,(JetRptCTCrossTab)crossTab);
        this.aggregateIndex=aggregateIndex;
        this.rowHeaderDBFieldWidth=rowHeaderDBFieldWidth;
    }

    @Override
    public Action build(){
        CrosstableAction action=new CrosstableAction();
        action.prepareToSetRowHeaderDBFieldWidth(crossTab,aggregateIndex,rowHeaderDBFieldWidth);
        getAction().addAtomicAction(action);
        // The reference comparison decides whether target gets its own action. It gets one only
        // when it is not the very object crossTab.
        if(target != crossTab){
           action=new CrosstableAction();
           action.prepareToSetRowHeaderDBFieldWidth(target,aggregateIndex,rowHeaderDBFieldWidth);
           getAction().addAtomicAction(action);
        }
        return getAction();
    }
}
