/*
 * Builds an action that sets the width of one aggregate field, chosen by index, in a cross-tab.
 * The change is repeated on the report's matching cross-tab when that is another object.
 */
package jet.reportLogic.builder;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportset.JetRptReport;

public class SetCTAggFieldWidthBuilder extends EditingActionBuilder{
    private JetRptReport report;
    private JetRptCTCrossTab crossTab;
    private JetRptCTCrossTab target;
    private int aggregateIndex;
    private int width;
    private int unit;
    
    /**
     * The width and unit are stored as given, and target is resolved once from the report here
     * rather than in build.
     */
    public SetCTAggFieldWidthBuilder(Object report, Object crossTab, int aggregateIndex, int width, int unit){
        this.report=(JetRptReport)report;
        this.crossTab=(JetRptCTCrossTab)crossTab;
        this.target=(JetRptCTCrossTab)this.getOriginalObject((JetRptReport)report,(JetRptCTCrossTab)crossTab);
        this.aggregateIndex=aggregateIndex;
        this.width=width;
        this.unit=unit;
    }
    
    @Override
    public Action build(){
        CrosstableAction action=new CrosstableAction();
        action.prepareToSetAggFieldWidth(crossTab,aggregateIndex,width,unit);
        getAction().addAtomicAction(action);
        // Two actions with identical index, width and unit result when target and crossTab are
        // different instances. Only one results when they are the same.
        if(target != crossTab){
           action=new CrosstableAction();
           action.prepareToSetAggFieldWidth(target,aggregateIndex,width,unit);
           getAction().addAtomicAction(action);
        }
        return getAction();
    }




}
