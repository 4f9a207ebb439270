package jet.reportLogic.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import jet.ReportFixture;
import jet.controls.JetObject;
import jet.report.JetRptColumn;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptSectionColumnInfo;
import jet.report.navigator.JetRptNavigator;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import org.junit.jupiter.api.Test;

/** Column edits on a section's column layout, done and undone as the designer does them. */
class ColumnActionTest {
    private static JetRptField field(int type, String name) {
        FieldAction action = new FieldAction();
        action.prepareToCreate(type, null, name, 0);
        action.create();
        return (JetRptField) action.getCreation();
    }

    /** Undoing a column insert takes out the inserted fields and leaves the columns and fields that were there. */
    @Test
    void undoingAnInsertKeepsTheColumnsThatWereThere() {
        JetRptReport report = ReportFixture.addReport(ReportFixture.reportSet("Sales", "columns", null), "Orders", "t");
        BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
        JetRptHeaderPanel header = new JetRptHeaderPanel();
        JetRptDetailPanel detail = new JetRptDetailPanel();
        JetRptSectionColumnInfo info = new JetRptSectionColumnInfo();
        for (JetObject o : List.<JetObject>of(header, detail, info)) {
            o.setEditable();
            logic.add(report.getRptBody(), o);
        }
        info.attach(header, detail);
        info.width.setUnitValue(10000);
        JetRptField[] fields = new JetRptField[2];
        for (int i = 0; i < 2; i++) {
            JetRptColumn column = new JetRptColumn();
            column.setEditable();
            column.width.setUnitValue(5000);
            column.x.setUnitValue(5000 * i);
            logic.add(info, column);
            fields[i] = field(FieldAction.OBJECT_TYPE_LABEL, "Customer" + i);
            logic.add(detail, fields[i]);
            column.refers.set(fields[i]);
        }
        ColumnAction insert = new ColumnAction();
        insert.prepareToAddColumn(report, info, 0, field(FieldAction.OBJECT_TYPE_LABEL, "Amount"),
                field(FieldAction.OBJECT_TYPE_DBFIELD, "AMOUNT"), detail);
        Action action = new Action();
        action.addAtomicAction(insert);
        action.doAction();
        assertEquals(3, detail.getChildren().size());

        insert.undo();
        assertEquals(2, info.getChildren().size());
        assertEquals(5000, info.getColumn(0).width.getUnit());
        assertEquals(List.of(fields[0], fields[1]), detail.getChildren());
        assertEquals(0, header.getChildren().size());
        assertSame(fields[0], info.getColumn(0).refers.get()[0]);
    }

    /** A navigator made of fields is created, then taken out of the panel that holds it. */
    @Test
    void navigatorIsCreatedAndRemoved() {
        JetRptField item = field(FieldAction.OBJECT_TYPE_LABEL, "Region");
        NavigatorAction create = new NavigatorAction();
        create.prepareToCreate(new JetRptField[] {item}, 1, 0, 0, 0);
        create.create();
        JetRptNavigator navigator = (JetRptNavigator) create.getCreation();
        assertEquals(2, navigator.getChildren().size());
        assertSame(item, navigator.getChildren().get(0));

        JetRptDetailPanel detail = new JetRptDetailPanel();
        detail.setEditable();
        ObjectLogicFactory.getBasicComponentLogic().add(detail, navigator);
        NavigatorAction remove = new NavigatorAction();
        remove.prepareToAttach(null, navigator);
        remove.remove();
        assertEquals(0, detail.getChildren().size());
        assertNull(navigator.getParent());
    }
}
