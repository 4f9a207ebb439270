/*
 * Runs a report end to end and opens its result as the Swing viewer does. An in-memory ORDERS
 * table and a catalog with a grouped sum of AMOUNT feed a report that holds a table and a banded
 * object with the same CUSTOMER grouping. The engine runs the report and exports an RST file, and
 * JReportSwingRunner.openRst reads the page and the table of contents back. The static
 * ReportEnv.temporaryPath is pointed at the test directory and restored afterwards, and the
 * database is shut down.
 */
package jet.swingviewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.Vector;

import jet.ReportFixture;
import jet.bean.JREngine;
import jet.bean.JRSetEngine;
import jet.controls.JetObject;
import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.datastream.DSTemplatible;
import jet.datastream.TOCNode;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptPagePanel;
import jet.reportLogic.builder.CreateSectionObjActionBuilder;
import jet.reportLogic.builder.CreateTableActionBuilder;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;
import jet.util.TreeIterater;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The viewer's start opens a result file that the engine's RST exporter wrote for a run report: a table and a banded
 * object grouped by CUSTOMER on ORDERS, with detail rows and group sums, and a table of contents.
 */
class ResultFileViewerTest {
    /** A group by CUSTOMER: a detail row of ID and AMOUNT, a footer with the group's sum of AMOUNT. */
    private static Vector groups() {
        // Built fresh on each call, so the banded object and the table each get their own group
        // objects.
        Vector details = new Vector();
        details.add(new DisplayFieldInfo(null, "ID", "Id", null, 6000, 1037, 0, 0));
        details.add(new DisplayFieldInfo(null, "AMOUNT", "Amount", null, 6000, 1037, 6000, 0));
        GroupInfo group = new GroupInfo(null, "CUSTOMER", GroupInfo.NORMAL);
        group.addHeaderInfo(new HeaderInfo(new Vector(), 12000, 1037));
        Vector sums = new Vector();
        // Bound to SumAmount, the catalog summary the test adds, so the footer shows each
        // customer's total.
        sums.add(new DisplayFieldInfo(null, "SumAmount", "Total", null, 6000, 1037, 6000, 0));
        group.addFooterInfo(new FooterInfo(sums, 12000, 1037));
        group.addChild(new DetailInfo(details, 12000, 1037, false, false, false));
        Vector children = new Vector();
        children.add(group);
        return children;
    }

    /** The node's display value, then its children's in brackets. */
    private static String toc(TOCNode node) {
        // Example: a root Report with children TableComp and BandedObject gives Report[TableComp,
        // BandedObject[...]]. A node without children gives only its value, with no brackets.
        StringBuilder s = new StringBuilder(node.getNodeDisplayValue());
        for (int i = 0; i < node.getNodeCount(); i++)
            s.append(i == 0 ? "[" : ", ").append(toc((TOCNode) node.getNode(i)));
        return node.getNodeCount() == 0 ? s.toString() : s.append("]").toString();
    }

    @Test
    void opensTheResultFileOfARunReportWithGroupedDataContainers(@TempDir Path dir) throws Exception {
        String url = "jdbc:hsqldb:mem:resultfileviewer";
        ReportFixture.sql(url, "CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER VARCHAR(30), AMOUNT DECIMAL(10,2))",
                "INSERT INTO ORDERS VALUES (1, 'Alice', 10.00), (2, 'Bob', 20.00), (3, 'Alice', 15.50), (4, 'Bob', 4.25)");
        // Kept so the finally block can restore the shared static path.
        String temporaryPath = jet.ReportEnv.temporaryPath;
        jet.ReportEnv.temporaryPath = dir.toString() + File.separator;
        JREngine bean = new JREngine();
        try {
            JetUUniverse universe = ReportFixture.catalog(dir, "sales.cat", "shop", url, "ORDERS");
            ReportFixture.addQuery(universe, "ORDERS", "Orders", null);
            JetUDatabase db = universe.getDatabase();
            // Sums AMOUNT for each CUSTOMER under the name SumAmount.
            db.addSummary("SumAmount", "", "AMOUNT", "Sum", "CUSTOMER");
            assertTrue(universe.Save());

            // a report whose body holds, between a page start and end, the containers
            JetRptReportSet set = ReportFixture.reportSet("Sales", "", universe);
            JetRptDataSet ds = ReportFixture.addDataSet(set, universe, db.getResourceName(), "Orders");
            JetRptReport report = ReportFixture.addReport(set, "Orders", "");
            JetRptPagePanel page = ReportFixture.addPage(report);
            // a banded object of the groups, then a table of them before it
            SectionObjectInfo banded = new SectionObjectInfo(ds, null, groups(), false);
            banded.setInheritDataSet(false);
            TableInfo info = new TableInfo(ds, null, new HeaderInfo(new Vector(), 12000, 1037),
                    new FooterInfo(new Vector(), 12000, 1037), groups(), 12000, 3000, false);
            info.setInheritDataSet(false);
            String file = new File(dir.toFile(), "sales.cls").getPath();
            // the banded object's groups are anchors of the table of contents
            JetObject bandedObject = (JetObject) new CreateSectionObjActionBuilder(banded).build().doAction().get(0);
            TreeIterater objects = new TreeIterater(bandedObject, false);
            for (Object o; (o = objects.next()) != null;)
                if (o instanceof JetRptGroupPanel)
                    ((JetRptGroupPanel) o).anchor.set(true);
            ReportFixture.save(set, report, page, file, bandedObject,
                    new CreateTableActionBuilder(info).build().doAction().get(0));

            // run as JREngine does behind its licence check, then its RST export
            JRSetEngine engine = ReportFixture.load(bean, universe.getFullFileName(), file);
            engine.runReport();
            assertEquals(0, engine.getEngineErrorCode());
            // openRst needs the name of the run report along with the file.
            String name = engine.getReportSet().getAllReportsName()[0];
            String rst = new File(dir.toFile(), "sales.rst").getPath();
            assertTrue(bean.exportToRst(null, rst));

            // the viewer reads the page back: the rows and group sums come from the file, the fields' templates
            // with their properties under their own names
            Communicator result = JReportSwingRunner.openRst(rst, name);
            assertEquals(1, result.getPageNum());
            StringBuilder text = new StringBuilder();
            TreeIterater it = new TreeIterater(result.getPage(1), false);
            // Collects the non-empty field texts in tree order, joined by blanks, and checks that
            // each field's template has a property named X.
            for (Object o; (o = it.next()) != null;)
                if (o instanceof DSField && ((DSField) o).getText().length() > 0) {
                    text.append(text.length() == 0 ? "" : " ").append(((DSField) o).getText());
                    assertNotNull(((DSField) o).getTemplate().getPropertyByName("X"));
                }
            // For each customer: the group name, each detail row's ID and AMOUNT, then the footer
            // sum. For example, Alice 10.00 + 15.50 = 25.50 and Bob 20.00 + 4.25 = 24.25. The text
            // appears twice because the table and the banded object show the same groups.
            String groups = "Alice 1 10.00 3 15.50 25.50 Bob 2 20.00 4 4.25 24.25";
            assertEquals(groups + " " + groups, text.toString());

            // the table of contents, as the viewer's dialog shows it: the groups, in the style of its template
            assertEquals("Report[TableComp, BandedObject[Alice[SUMAMOUNT], Bob[SUMAMOUNT]]]", toc(result.getDSTOC().getTOCNode()));
            DSTemplatible template = result.getDSTOC().getTemplate();
            // Each font style property of the table of contents template must carry a value.
            for (String p : new String[] { "StrikeOut", "Underline", "Italic", "Bold", "Foreground", "FontFace", "FontSize" })
                assertNotNull(template.getPropertyByName(p).getObject(), p);
        } finally {
            bean.exit();
            jet.ReportEnv.temporaryPath = temporaryPath;
            // SHUTDOWN drops the in-memory database so its tables do not outlive the test.
            ReportFixture.sql(url, "SHUTDOWN");
        }
    }
}
