package jet.rptengine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Vector;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.datastream.DSColumn;
import jet.datastream.DSTable;
import jet.report.JetRptColumn;
import jet.report.JetRptDBField;
import jet.report.JetRptTable;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;

import org.junit.jupiter.api.Test;

class JRObjectResultCreaterTest {
    /**
     * With column level security on, a table column of a denied field is left out of the table, also when its
     * suppression is given by a formula that is false for the record; a column of an allowed field stays.
     */
    @Test
    void deniedColumnStaysOutWhenItsSuppressionFormulaIsFalse() throws Exception {
        JReportEngine engine = new JReportEngine() {
            public boolean getDoCLS() { return true; }
            public boolean getIsDenyAll() { return false; }
            public Vector getDeniedFlds() { return new Vector(List.of("SALARY")); }
        };
        JetRptTable table = new JetRptTable();
        JetRptDBField salary = new JetRptDBField();
        salary.runtimeColumnName.set("SALARY");
        JetRptColumn column = new JetRptColumn();
        column.refers.set(salary);
        column.bFSuppressed = true;
        column.cFSuppressed = "Hide";
        table.getChildren().add(column);
        column.setParent(table);
        // a column of a field the user may see, under the same formula
        JetRptDBField name = new JetRptDBField();
        name.runtimeColumnName.set("NAME");
        JetRptColumn shown = new JetRptColumn();
        shown.refers.set(name);
        shown.bFSuppressed = true;
        shown.cFSuppressed = "Hide";
        table.getChildren().add(shown);
        shown.setParent(table);
        FakeRecord record = new FakeRecord() {
            public DbValue getCell(String name) {
                return "HIDE".equals(name) ? new DbBit(false) : null;
            }
        };
        BasicFlowLayoutManager lm = new BasicFlowLayoutManager();
        lm.setEnv(new ExecuteEnv());

        DSTable result = (DSTable) JRObjectResultCreater.createJRObjectResult(engine, table, record, null, lm, 0, null, false);
        assertEquals(1, result.getChildren().size());
        assertEquals(shown, ((DSColumn) result.getChildren().get(0)).getTemplate());
    }
}
