/*
 * Builds a compound action that resets crosstab aggregations. Each item is paired with the index
 * at the same position, and one CrosstableAction is prepared for each pair on the crosstab. When
 * the original crosstab is a different object, the same pairs are replayed on it.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportset.JetRptReport;
import jet.util.IntVector;

public class ResetCTAggregationsBuilder extends EditingActionBuilder {
    private JetRptReport       report = null;
    private JetRptCTCrossTab   crossTab = null;
    private JetRptCTCrossTab   originalCrossTab = null;
    private Vector             items = null;
    private IntVector          indexes = null;

    public ResetCTAggregationsBuilder(Object report, Object crossTab, Vector aggregations, IntVector indexes) {
        this.report = (JetRptReport)report;
        this.crossTab = (JetRptCTCrossTab)crossTab;
        this.originalCrossTab = (JetRptCTCrossTab)getOriginalObject(this.report, this.crossTab);
        this.items = aggregations;
        this.indexes = indexes;
    }
    
    public Action build() {
        // Pairs are visited in ascending order; indexes must hold at least items.size() entries.
        // An empty vector adds nothing, and build returns the action as it was.
        for (int i = 0; i < items.size(); i++) {
            CrosstableAction action = new CrosstableAction();
            action.prepareToResetAggregation(crossTab, items.get(i), indexes.elementAt(i));
            getAction().addAtomicAction(action);
        }
        
        // Reference comparison: the second pass runs only when the lookup in the constructor
        // returned another object.
        if (originalCrossTab != crossTab) {
            for (int i = 0; i < items.size(); i++) {
                CrosstableAction action = new CrosstableAction();
                action.prepareToResetAggregation(originalCrossTab, items.get(i), indexes.elementAt(i));
                getAction().addAtomicAction(action);
            }
        }
        
        return getAction();
    }
}
