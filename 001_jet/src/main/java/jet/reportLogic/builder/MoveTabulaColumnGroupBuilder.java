/*
 * Builds a compound action that moves one column group relative to a target group in a tabular
 * object. It holds a single TabulaAction for the tabular and, when getOriginalObject returns a
 * different object, a second one for that object.
 */
package jet.reportLogic.builder;

import jet.report.tabular.JetRptColumnGroup;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.reportset.JetRptReport;

/*
* 构造行为：移动列组
*/
public class MoveTabulaColumnGroupBuilder extends EditingActionBuilder{
    private JetRptReport report;
    private JetRptTabular tabular, originalTabular;
    private JetRptColumnGroup columnGroup, targetGroup;

    public MoveTabulaColumnGroupBuilder(Object report, Object tabular, Object columnGroup, Object targetGroup) {
        this.report = (JetRptReport) report;
        this.tabular = (JetRptTabular) tabular;
        originalTabular = (JetRptTabular) this.getOriginalObject(this.report, this.tabular);
        this.columnGroup = (JetRptColumnGroup) columnGroup;
        this.targetGroup = (JetRptColumnGroup) targetGroup;
    }

    @Override
    public Action build(){
        TabulaAction action = new TabulaAction();
        action.prepareToMoveColumnGroup(tabular, columnGroup, targetGroup);
        this.getAction().addAtomicAction(action);

        // The second move reuses the same columnGroup and targetGroup instances on the other
        // tabular.
        if(originalTabular != this.tabular) {
            TabulaAction action1 = new TabulaAction();
            action1.prepareToMoveColumnGroup(originalTabular, columnGroup, targetGroup);
            this.getAction().addAtomicAction(action1);
        }

        return this.getAction();
    }
}
