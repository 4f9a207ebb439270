/*
 * Queues insertion of a list of aggregations into a crosstab at originIndex, one CrosstableAction
 * for each aggregation. The constructor also looks up the crosstab's original object through the
 * inherited getOriginalObject. When that object is different, build queues the same insertions for
 * it too, so both copies change alike.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportset.JetRptReport;

public class InsertCTAggregationsBuilder
        extends EditingActionBuilder {
    private JetRptReport report;        //报表对象
    private JetRptCTCrossTab crossTab;
    private JetRptCTCrossTab resolvedCrossTab;
    private Vector aggregations;
    private int originIndex;

    public InsertCTAggregationsBuilder(Object report, Object crossTab,
                                       Vector aggregations, int originIndex) {
        this.report = (JetRptReport) report;
        this.crossTab = (JetRptCTCrossTab) crossTab;
        this.resolvedCrossTab = (JetRptCTCrossTab) getOriginalObject(this.report, this.crossTab);
        this.aggregations = aggregations;
        this.originIndex = originIndex;
    }

    /**
     * 返回一个队列对象
     * @return 生成的InsertAgg（Action）
     */
    @Override
    public Action build() {
        CrosstableAction action;

        //逆排插入
        int aggCount = aggregations.size();
        // Every insertion uses the same originIndex, so going from last to first leaves them in
        // list order. For A, B, C at index 2, C goes in first, then B, then A, giving A, B, C.
        for (int i = aggCount - 1; i >= 0; i--) {
            action = new CrosstableAction();
            action.prepareToInsertAggregation(crossTab, aggregations.get(i), originIndex);
            getAction().addAtomicAction(action);
        }
        // This is a reference comparison, so the second pass runs only for a distinct original
        // object. An empty list yields the action with nothing added.
        if (resolvedCrossTab != crossTab) {
            for (int i = aggCount - 1; i >= 0; i--) {
                action = new CrosstableAction();
                action.prepareToInsertAggregation(resolvedCrossTab, aggregations.get(i), originIndex);
                getAction().addAtomicAction(action);
            }
        }
        return getAction();
    }
}
