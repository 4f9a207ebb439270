/*
 * Builds a compound action holding one ColumnAction that sets the width of a single section
 * column, passing the report, column info, column index and width through unchanged.
 */
package jet.reportLogic.builder;

import jet.report.JetRptSectionColumnInfo;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ColumnAction;
import jet.reportset.JetRptReport;

public class ResizeColumnWidthBuilder extends EditingActionBuilder {
    private JetRptReport            report = null;
    private JetRptSectionColumnInfo columnInfo = null;
    private int                     column = 0;
    private int                     width = 0;
    
    public ResizeColumnWidthBuilder(Object report, Object columnInfo, int column, int width) {
        this.report = (JetRptReport)report;
        this.columnInfo = (JetRptSectionColumnInfo)columnInfo;
        this.column = column;
        this.width = width;
    }
    
    public Action build() {
        ColumnAction action = new ColumnAction();
        // Neither the index nor the width is checked here; both reach prepareToAlterWidth as
        // given.
        action.prepareToAlterWidth(report, columnInfo, column, width);
        getAction().addAtomicAction(action);
        
        return getAction();
    }
}
