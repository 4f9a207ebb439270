/*
 * Builds a compound action that resets crosstab rows. Each row item is paired with the index at
 * the same position and becomes one CrosstableAction on the crosstab. When the original crosstab
 * is a distinct object, the same list is replayed on it.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportset.JetRptReport;
import jet.util.IntVector;

public class ResetCTRowsBuilder extends EditingActionBuilder {
	private JetRptReport     report = null;
    private JetRptCTCrossTab crossTab = null;
    private JetRptCTCrossTab originalCrossTab = null;
    private Vector			 items = null;   
    private IntVector        indexes = null;
    
    public ResetCTRowsBuilder(Object report, Object crossTab, Vector rows, IntVector indexes) {
    	this.report = (JetRptReport)report;
        this.crossTab = (JetRptCTCrossTab)crossTab;
        this.originalCrossTab = (JetRptCTCrossTab)getOriginalObject(this.report, this.crossTab);
        this.items = rows;
        this.indexes = indexes;
    }
    
    public Action build() {
        // Rows go in ascending order; indexes must be at least as long as items, and an empty
        // vector adds no actions.
        for (int i = 0; i < items.size(); i++) {
            CrosstableAction action = new CrosstableAction();
            action.prepareToResetRow(crossTab, items.get(i), indexes.elementAt(i));
            getAction().addAtomicAction(action);
        }
        
        // Compared by reference, so the replay runs only when the looked-up original is another
        // object.
        if (originalCrossTab != crossTab) {
            for (int i = 0; i < items.size(); i++) {
                CrosstableAction action = new CrosstableAction();
                action.prepareToResetRow(originalCrossTab, items.get(i), indexes.elementAt(i));
                getAction().addAtomicAction(action);
            }
        }
        
        return getAction();
    }
}
