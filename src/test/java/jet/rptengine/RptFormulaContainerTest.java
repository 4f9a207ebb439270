package jet.rptengine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.ReportFixture;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUUniverse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RptFormulaContainerTest {
    /** Each check of the same container gives its formulas after the formulas they refer to. */
    @Test
    void checkedTwiceInOrder(@TempDir Path dir) throws Exception {
        String url = "jdbc:hsqldb:mem:rptformulas";
        ReportFixture.sql(url, "CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, AMOUNT DECIMAL(10,2))");
        JetUUniverse universe = ReportFixture.catalog(dir, "s.cat", "shop", url, "ORDERS");
        ReportFixture.addQuery(universe, "ORDERS", "Orders", null);
        JetUDatabase db = universe.getDatabase();
        db.addFormula("F1", "", "@AMOUNT + 1");
        db.addFormula("F2", "", "@F1 * 2");
        db.parseFormulas(false);
        String source = db.getResourceName();
        RptFormulaContainer formulas = new RptFormulaContainer(universe, source, "Orders");
        for (String name : List.of("F2", "F1"))
            formulas.putFormula(name, (JetUFormulaInterface) universe.getResourceByName(source, "Orders", name));
        formulas.parseFormulas(false);
        for (int i = 0; i < 2; i++)
            assertEquals("[F1, F2]", formulas.checkDAG(null, new Hashtable(), new Vector(), new Hashtable()).toString());
    }
}
