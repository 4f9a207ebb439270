/*
 * Builds a compound action that resets crosstab columns. Each column item is paired with the index
 * at the same position and yields one CrosstableAction on the crosstab. When the original crosstab
 * is a separate object, the same list is replayed on it.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportset.JetRptReport;
import jet.util.IntVector;

public class ResetCTColumnsBuilder extends EditingActionBuilder {
    private JetRptReport     report = null;
    private JetRptCTCrossTab crossTab = null;
    private JetRptCTCrossTab originalCrossTab = null;
    private Vector           items = null;
    private IntVector        indexes = null;

    public ResetCTColumnsBuilder(Object report, Object crossTab, Vector columns, IntVector indexes) {
        this.report = (JetRptReport)report;
        this.crossTab = (JetRptCTCrossTab)crossTab;
        this.originalCrossTab = (JetRptCTCrossTab)getOriginalObject(this.report , this.crossTab);
        this.items = columns;
        this.indexes = indexes;
    }

    public Action build() {
        // Pairs are visited in ascending order; indexes needs at least items.size() entries, and
        // an empty vector leaves the action unchanged.
        for (int i = 0; i < items.size(); i++) {
            CrosstableAction action = new CrosstableAction();
            action.prepareToResetColumn(crossTab, items.get(i), indexes.elementAt(i));
            getAction().addAtomicAction(action);
        }
        
        // The second pass happens only when the original lookup returned a different object.
        if (originalCrossTab != crossTab) {
            for (int i = 0; i < items.size(); i++) {
                CrosstableAction action = new CrosstableAction();
                action.prepareToResetColumn(originalCrossTab, items.get(i), indexes.elementAt(i));
                getAction().addAtomicAction(action);
            }
        }
        
        return getAction();
    }
}
