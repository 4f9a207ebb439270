/*
 * Builds one compound editing action that moves crosstab aggregation items to a new position. The
 * constructor sorts a copy of the indexes and rebases them so the moves can run one after another.
 * build() turns each index into a CrosstableAction on the crosstab, then repeats the moves on the
 * object getOriginalObject returns when that is a different object.
 */
package jet.reportLogic.builder;

import java.util.Arrays;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportset.JetRptReport;

/*
* 构造行为：移动交叉表统计项
*/
public class MoveCTAggregationsBuilder extends EditingActionBuilder{
    private JetRptReport report;
    private JetRptCTCrossTab crossTab, originalCrossTab;
    private int[] indexes;
    private int position;

    public MoveCTAggregationsBuilder(Object report, Object crossTab, int[] indexes, int position) {
        this.report = (JetRptReport) report;
        this.crossTab = (JetRptCTCrossTab) crossTab;
        this.originalCrossTab = (JetRptCTCrossTab) getOriginalObject(this.report, this.crossTab);

        this.indexes = new int[indexes.length];
        System.arraycopy(indexes, 0, this.indexes, 0, indexes.length);
        Arrays.sort(this.indexes);

        // Each earlier move past the target shifts the later items left by one, so every sorted
        // index below position drops by its rank: {2,4,5} with position 7 becomes {2,3,3}. An
        // empty indexes array fails on indexes[0].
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
            action.prepareToMoveAggregation(crossTab, indexes[i], position);
            this.getAction().addAtomicAction(action);
        }

        if(originalCrossTab != this.crossTab) {
            for(int i = 0; i < indexes.length; i++) {
                action = new CrosstableAction();
                action.prepareToMoveAggregation(originalCrossTab, indexes[i], position);
                this.getAction().addAtomicAction(action);
            }
        }

        return this.getAction();
    }
}
