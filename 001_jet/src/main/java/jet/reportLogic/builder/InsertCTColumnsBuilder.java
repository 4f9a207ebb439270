/*
 * Queues insertion of a list of column entries into a crosstab at originIndex, one
 * CrosstableAction using prepareToInsertColumn for each entry. The constructor resolves the
 * original crosstab through getOriginalObject. When it is a different object, the same column
 * insertions are queued for it after those for the given crosstab.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportset.JetRptReport;

public class InsertCTColumnsBuilder
        extends EditingActionBuilder {
    private JetRptReport report;        //报表对象
    private JetRptCTCrossTab crossTab;
    private JetRptCTCrossTab resolvedCrossTab;
    private Vector aggregations;
    private int originIndex;

    public InsertCTColumnsBuilder(Object report, Object crossTab,
                                  Vector aggregations, int originIndex) {
        this.report = (JetRptReport) report;
        this.crossTab = (JetRptCTCrossTab) crossTab;
        this.resolvedCrossTab = (JetRptCTCrossTab) getOriginalObject(this.report, this.crossTab);
        this.aggregations = aggregations;
        this.originIndex = originIndex;
    }

    /**
     * 返回一个队列对象
     *
     * @return 生成的InsertInCol（Action）
     */
    @Override
    public Action build() {
        CrosstableAction action;

        //逆向插入
        int aggCount = aggregations.size();
        // All entries target the same originIndex, so inserting from the last to the first keeps
        // the final order equal to the list order. For example, X then Y placed at index 0 ends as
        // X, Y.
        for (int i = aggCount - 1; i >= 0; i--) {
            action = new CrosstableAction();
            action.prepareToInsertColumn(crossTab, aggregations.get(i), originIndex);
            getAction().addAtomicAction(action);
        }
        // This is a reference comparison, so the second pass runs only for a distinct original
        // object. Each pass queues as many actions as the list has entries.
        if (resolvedCrossTab != crossTab) {
            for (int i = aggCount - 1; i >= 0; i--) {
                action = new CrosstableAction();
                action.prepareToInsertColumn(resolvedCrossTab, aggregations.get(i), originIndex);
                getAction().addAtomicAction(action);
            }
        }
        return getAction();
    }
}
