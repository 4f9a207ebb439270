/*
 * Builds a compound editing action that moves crosstab rows to a new position. The constructor
 * sorts a copy of the row indexes and adjusts them for sequential moves. build() adds one
 * CrosstableAction row move per index on the crosstab, and the same moves again on
 * getOriginalObject's result when it is a distinct object.
 */
package jet.reportLogic.builder;

import java.util.Arrays;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportset.JetRptReport;

/*
* 构造行为：移动交叉表行
*/
public class MoveCTRowsBuilder extends EditingActionBuilder{
    private JetRptReport report;
    private JetRptCTCrossTab crossTab, originalCrossTab;
    private int[] indexes;
    private int position;

    public MoveCTRowsBuilder(Object report, Object crossTab, int[] indexes, int position) {
        this.report = (JetRptReport) report;
        this.crossTab = (JetRptCTCrossTab) crossTab;
        this.originalCrossTab = (JetRptCTCrossTab) getOriginalObject(this.report, this.crossTab);

        this.indexes = new int[indexes.length];
        System.arraycopy(indexes, 0, this.indexes, 0, indexes.length);
        Arrays.sort(this.indexes);

        // Indexes below position drop by their rank in the sorted array, and the loop stops at the
        // first index at or past position: {1,2,6} with position 4 gives {1,1,6}.
        if(position > this.indexes[0]) {
            for(int i = 1; i < this.indexes.length && this.indexes[i] < position; i++)
                this.indexes[i] = this.indexes[i] - i;
        }

        this.position = position;
    }

    @Override
    public Action build(){
        CrosstableAction action;

        for(int i = 0; i < indexes.length; i++) {
            action = new CrosstableAction();
            action.prepareToMoveRow(crossTab, indexes[i], position);
            this.getAction().addAtomicAction(action);
        }

        if(originalCrossTab != this.crossTab) {
            for(int i = 0; i < indexes.length; i++) {
                action = new CrosstableAction();
                action.prepareToMoveRow(originalCrossTab, indexes[i], position);
                this.getAction().addAtomicAction(action);
            }
        }

        return this.getAction();
    }
}
