/*
 * Queues insertion of a list of row entries into a crosstab at originIndex, one CrosstableAction
 * using prepareToInsertRow for each entry. The constructor resolves the crosstab's original object
 * through getOriginalObject. When it is not the same object, build repeats every row insertion for
 * it so both copies get the rows.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportset.JetRptReport;

public class InsertCTRowsBuilder
        extends EditingActionBuilder {
    private JetRptReport report;        //报表对象
    private JetRptCTCrossTab crossTab;
    private JetRptCTCrossTab resolvedCrossTab;
    private Vector aggregations;
    private int originIndex;

    public InsertCTRowsBuilder(Object report, Object crossTab,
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
     * @return 生成InsertRow（Action）
     */
    @Override
    public Action build() {
        CrosstableAction action;

        //进行逆向插入
        int aggCount = aggregations.size();
        // Because every row goes in at the same originIndex, the list is walked backward. The
        // first entry is inserted last and so ends up first, keeping list order.
        for (int i = aggCount - 1; i >= 0; i--) {
            action = new CrosstableAction();
            action.prepareToInsertRow(crossTab, aggregations.get(i), originIndex);
            getAction().addAtomicAction(action);
        }
        // The second pass runs only when the resolved crosstab is a different object, and it
        // queues as many actions as there are rows.
        if (resolvedCrossTab != crossTab) {
            for (int i = aggCount - 1; i >= 0; i--) {
                action = new CrosstableAction();
                action.prepareToInsertRow(resolvedCrossTab, aggregations.get(i), originIndex);
                getAction().addAtomicAction(action);
            }
        }
        return getAction();
    }
}
