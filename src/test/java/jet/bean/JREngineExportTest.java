package jet.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import jet.ReportFixture;
import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.export.ExportEngine;
import jet.export.xml.ExportToXML;
import jet.jetc.ReportLoader;
import jet.report.JetLink;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSubLink;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.builder.CreateTableActionBuilder;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JCommunicator;
import jet.rptservice.util.ReportTools;
import jet.swingviewer.JReportSwingRunner;
import jet.thinviewer.JReportField;
import jet.thinviewer.JReportViewer;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;
import jet.util.TreeIterater;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each export the JREngine bean offers writes a file holding the report's rows, begun behind the bean's licence
 * check: the report set is run by the bean's JRSetEngine, and the result's communicator is handed to the
 * exporters as the bean's export methods hand it (ExportEngine, ExportToXML).
 */
class JREngineExportTest {
    interface Export { List run(Communicator comm, String file) throws Exception; }

    interface Reader { String read(File file) throws Exception; }

    @TempDir
    static Path dir;

    static JREngine bean;

    static String rpt;

    static JCommunicator comm;

    /** The report is run once, by the bean's JRSetEngine, as JREngine.loadReport and runReport do after their check. */
    @BeforeAll
    static void runReport() throws Exception {
        bean = new JREngine();
        bean.setEncoding("UTF-8");
        bean.setReportName(designReport(dir, bean));
        // and an order without customer: its group's header row is empty
        ReportFixture.sql("jdbc:hsqldb:mem:beanexports", "INSERT INTO ORDERS VALUES (0, NULL, 2.50)");
        JetRptReportSet set = ReportTools.loadReportSet(bean.getReportName(), null, true, bean.getCatalog());
        set.setUniverse(bean.getCatalog());
        bean.setReportSet(set);
        JRSetEngine engine = (JRSetEngine) bean.getReportSetEngineAPI();
        engine.runReport();
        rpt = set.getCurReportId();
        comm = (JCommunicator) engine.getCommunicator(rpt, set.getReport(rpt).getCurViewName(), true);
        assertNotNull(comm.getPage(2), String.valueOf(bean.getThrowable()));
    }

    @Test
    void eachExportWritesTheReportsRows() throws Exception {
        int resolution = comm.getResolution();
        Reader plain = f -> Files.readString(f.toPath(), StandardCharsets.ISO_8859_1);
        Reader utf8 = f -> new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        // RTF writes \'eb, PostScript \353 for a Latin-1 character
        Reader rtf = f -> unescape(plain.read(f), "\\\\'([0-9a-f]{2})", 16);
        Reader ps = f -> unescape(plain.read(f), "\\\\([0-7]{3})", 8);
        Object[][] formats = {
            // HTML first: the exports after it run at the resolution it found
            { "html", (Export) (c, f) -> ExportEngine.exportToHtmlFile(c, f, new HtmlParameter(), null), utf8 },
            { "dhtml", (Export) (c, f) -> ExportEngine.exportToHtmlFile(c, f, dhtml(), null), utf8 },
            { "pdf", (Export) (c, f) -> ExportEngine.exportToPDFFile(c, f, new PDFParameter(), null),
                (Reader) JREngineExportTest::pdfText },
            { "rtf", (Export) (c, f) -> ExportEngine.exportToRtfFile(c, f, new RtfParameter(), null), rtf },
            { "xls", (Export) (c, f) -> ExportEngine.exportToExcelFile(c, f, new ExcelParameter(), null),
                (Reader) JREngineExportTest::cells },
            { "txt", (Export) (c, f) -> ExportEngine.exportToTextFile(c, f, new TextParameter(), null), utf8 },
            { "csv", (Export) (c, f) -> ExportEngine.exportToTextFile(c, f, csv(), null), utf8 },
            { "ps", (Export) (c, f) -> ExportEngine.exportToPsFile(c, f, new PSParameter(), null), ps },
            { "xml", (Export) (c, f) -> ExportToXML.export(c, xml(f), null), utf8 },
        };
        for (Object[] format : formats) {
            String file = dir.resolve("Orders." + format[0]).toString();
            StringBuilder text = new StringBuilder();
            for (Object written : ((Export) format[1]).run(comm, file)) {
                text.append(((Reader) format[2]).read(new File((String) written)));
            }
            for (String value : new String[] { "Alice", "Bob", "10.00", "15.50", "20.00", "4.25", "25.50", "24.25",
                    "Zoë", "80.00" }) {
                assertTrue(text.indexOf(value) >= 0, format[0] + " lacks " + value);
            }
            assertEquals(resolution, comm.getResolution(), format[0] + " left another resolution");
        }
        // the DHTML export lists each file it wrote once: the icon label.gif of its table of contents' nodes too
        List written = ExportEngine.exportToHtmlFile(comm, dir.resolve("Once.html").toString(), dhtml(), null);
        assertEquals(1, written.stream().filter(f -> String.valueOf(f).endsWith("label.gif")).count(), written.toString());
        assertTrue(Files.readString(dir.resolve("Orders.csv")).contains("1,10.00,Alice\r\n3,15.50,Alice\r\n25.50"));
        // compressed, the empty row is left out and leaves no cell behind for the rows after it
        TextParameter dense = csv();
        dense.setCompress(true);
        ExportEngine.exportToTextFile(comm, dir.resolve("Dense.csv").toString(), dense, null);
        assertTrue(Files.readString(dir.resolve("Dense.csv")).startsWith("0,2.50,\r\n2.50,,\r\nAlice,,\r\n1,10.00,Alice\r\n"),
                Files.readString(dir.resolve("Dense.csv")));
    }

    /** The flow layout of the RTF export writes the report's rows too. */
    @Test
    void flowRtfWritesTheReportsRows() throws Exception {
        RtfParameter flow = new RtfParameter();
        flow.setRtfFlow(true);
        List written = ExportEngine.exportToRtfFile(comm, dir.resolve("Flow.rtf").toString(), flow, null);
        // the flow export writes each character as its decimal code followed by two hex bytes
        String text = unescape(Files.readString(Path.of((String) written.get(0)), StandardCharsets.ISO_8859_1),
                "\\\\uc2\\\\u(\\d+)\\\\'..\\\\'..", 10);
        assertTrue(text.contains("Alice") && text.contains("25.50"), text);
    }

    /**
     * The plain text export keeps fields side by side apart, each in its column on every row, as the page shows them:
     * Id, customer and amount of values that fit their fields (an Id filling more of its field than the others does not
     * run into the customer).
     */
    @Test
    void plainTextKeepsFieldsSideBySideApart() throws Exception {
        String url = "jdbc:hsqldb:mem:beantext";
        ReportFixture.sql(url, "CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER VARCHAR(60), AMOUNT DECIMAL(10,2))");
        Path text = Files.createDirectories(dir.resolve("text"));
        JetUUniverse universe = ReportFixture.catalog(text, "text.cat", "shop", url, "ORDERS");
        ReportFixture.addQuery(universe, "ORDERS", "Orders", null);
        universe.Save();
        JetRptReportSet set = ReportFixture.reportSet("Text", "", universe);
        JetRptDataSet ds = ReportFixture.addDataSet(set, universe, universe.getDatabase().getResourceName(), "Orders");
        JetRptReport report = ReportFixture.addReport(set, "Text", "");
        JetRptPagePanel page = ReportFixture.addPage(report);
        Vector detail = new Vector();
        for (String column : new String[] { "ID", "CUSTOMER", "AMOUNT" })
            detail.add(new DisplayFieldInfo(null, column, column, null, 6000, 1037, 6000 * detail.size(), 0));
        TableInfo info = new TableInfo(ds, null, new HeaderInfo(new Vector(), 18000, 1037),
                new FooterInfo(new Vector(), 18000, 1037),
                new Vector(List.of(new DetailInfo(detail, 18000, 1037, false, false, false))), 18000, 5185, false);
        info.setInheritDataSet(false);
        String file = text.resolve("text.cls").toString();
        ReportFixture.save(set, report, page, file, new CreateTableActionBuilder(info).build().doAction().get(0));
        String[][] rows = { { "12345", "Alice", "10.00" }, { "2", "Bob", "20.00" } };
        ReportFixture.sql(url, "INSERT INTO ORDERS VALUES (12345, 'Alice', 10.00), (2, 'Bob', 20.00)");
        JREngine engine = new JREngine();
        engine.setCatName(universe.getFullFileName());
        engine.setCatalogBean(universe);
        engine.setReportName(file);
        JetRptReportSet loaded = ReportTools.loadReportSet(file, null, true, universe);
        loaded.setUniverse(universe);
        engine.setReportSet(loaded);
        JRSetEngine run = (JRSetEngine) engine.getReportSetEngineAPI();
        run.runReport();
        String id = loaded.getCurReportId();
        ExportEngine.exportToTextFile(run.getCommunicator(id, loaded.getReport(id).getCurViewName(), true),
                text.resolve("Text.txt").toString(), new TextParameter(), null);
        String written = Files.readString(text.resolve("Text.txt"));
        Set<Integer> columns = new TreeSet<>();
        for (int i = 0; i < rows.length; i++) {
            Matcher line = Pattern.compile("(?m)^" + rows[i][0] + " +(.+?) +(" + rows[i][2] + ")\r?$").matcher(written);
            assertTrue(line.find() && rows[i][1].startsWith(line.group(1)), rows[i][0] + " not apart in\n" + written);
            columns.add(line.start(1) - line.start() << 16 | line.start(2) - line.start());
        }
        assertEquals(1, columns.size(), written);
    }

    /**
     * A field whose white space is not turned into HTML (TransWhileToHtml off) is written by the HTML export as its
     * text: markup characters of its value show as such.
     */
    @Test
    void htmlWritesAFieldWithoutWhiteSpaceTranslationAsText() throws Exception {
        String url = "jdbc:hsqldb:mem:beanhtmltext";
        ReportFixture.sql(url, "CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER VARCHAR(60), AMOUNT DECIMAL(10,2))",
                "INSERT INTO ORDERS VALUES (1, '<b>Al & Co</b>', 10.00)");
        Path html = Files.createDirectories(dir.resolve("htmltext"));
        JetUUniverse universe = ReportFixture.catalog(html, "html.cat", "shop", url, "ORDERS");
        ReportFixture.addQuery(universe, "ORDERS", "Orders", null);
        universe.Save();
        JetRptReportSet set = ReportFixture.reportSet("Html", "", universe);
        JetRptDataSet ds = ReportFixture.addDataSet(set, universe, universe.getDatabase().getResourceName(), "Orders");
        JetRptReport report = ReportFixture.addReport(set, "Html", "");
        JetRptPagePanel page = ReportFixture.addPage(report);
        DetailInfo detail = new DetailInfo(new Vector(List.of(new DisplayFieldInfo(null, "CUSTOMER", "CUSTOMER", null,
                12000, 1037, 0, 0))), 12000, 1037, false, false, false);
        TableInfo info = new TableInfo(ds, null, new HeaderInfo(new Vector(), 12000, 1037),
                new FooterInfo(new Vector(), 12000, 1037), new Vector(List.of(detail)), 12000, 3111, false);
        info.setInheritDataSet(false);
        JetRptNewTable table = (JetRptNewTable) new CreateTableActionBuilder(info).build().doAction().get(0);
        String file = html.resolve("html.cls").toString();
        ReportFixture.save(set, report, page, file, table);
        ((JetRptDBField) find(table, JetRptDBField.class, "CUSTOMER")).transWhileToHtml.set(false);
        set.beforeSave();
        ReportLoader.save(set, set.getInstName(), file);
        JREngine engine = new JREngine();
        engine.setCatName(universe.getFullFileName());
        engine.setCatalogBean(universe);
        engine.setReportName(file);
        JetRptReportSet loaded = ReportTools.loadReportSet(file, null, true, universe);
        loaded.setUniverse(universe);
        engine.setReportSet(loaded);
        JRSetEngine run = (JRSetEngine) engine.getReportSetEngineAPI();
        run.runReport();
        String id = loaded.getCurReportId();
        StringBuilder text = new StringBuilder();
        for (Object written : ExportEngine.exportToHtmlFile(run.getCommunicator(id, loaded.getReport(id).getCurViewName(),
                true), html.resolve("Html.html").toString(), new HtmlParameter(), null))
            text.append(Files.readString(Path.of((String) written)));
        assertTrue(text.indexOf("&lt;b&gt;Al &amp; Co&lt;/b&gt;") >= 0 && text.indexOf("<b>Al") < 0, text.toString());
    }

    /**
     * As the schedule's export task asks the engine for an HTML body: the body goes to the stream of the export
     * information, the styles to the stream handed beside it.
     */
    @Test
    void htmlBodyAndStylesGoToTheirStreams() throws Exception {
        ExportInfo info = new ExportInfo();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ByteArrayOutputStream css = new ByteArrayOutputStream();
        info.setStream(body);
        info.setReportName(rpt);
        assertTrue(bean.exportHtmlBodyToStream(info, css, new HtmlParameter(), dir.toString()));
        assertTrue(body.toString("UTF-8").contains(">25.50<"), body.toString("UTF-8"));
        assertTrue(css.toString("UTF-8").contains("{"), css.toString("UTF-8"));
    }

    /** A PDF with drill-down asked for, written to a stream, holds the report's rows. */
    @Test
    void drillDownPdfGoesToAStream() throws Exception {
        PDFParameter param = new PDFParameter();
        param.setDrill(true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ExportEngine.exportToPDFStream(comm, out, param, null);
        assertTrue(new PdfTextExtractor(new PdfReader(out.toByteArray())).getTextFromPage(1).contains("Alice"));
    }

    /**
     * A field linked to the Orders report of another set with the link column CUSTOMER leads, for each value, to
     * the linked report run for that value: a click on a value of the result file read back shows, in the viewer,
     * the value's rows on the page the PDF's link goes to; the linked report's link back leads to a run of the
     * Customers report for the value, whose link leads back to the same page of the same run. Each linked report has
     * a JREngine of its own (as EngineManager makes it), so the run is made by main in a JVM whose JREngine begins
     * behind its check.
     */
    @Test
    void aLinkLeadsToTheLinkedReportRunForItsValue() throws Exception {
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        for (String a : ManagementFactory.getRuntimeMXBean().getInputArguments())
            if (a.startsWith("--patch-module") || a.startsWith("--add-exports"))
                cmd.add(a);
        cmd.addAll(List.of("-Djava.awt.headless=true", "-cp",
                ReportFixture.engineBehindCheck() + File.pathSeparator + System.getProperty("java.class.path"),
                JREngineExportTest.class.getName(), Files.createDirectories(dir.resolve("links")).toString()));
        File out = dir.resolve("links.log").toFile();
        Process run = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
        boolean ended = run.waitFor(2, TimeUnit.MINUTES);
        run.destroyForcibly();
        assertTrue(ended && run.exitValue() == 0, new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
    }

    /** The run of aLinkLeadsToTheLinkedReportRunForItsValue, in the folder args[0]. */
    public static void main(String[] args) throws Exception {
        Path dir = Path.of(args[0]);
        JREngine bean = new JREngine();
        JetRptReportSet orders = ReportTools.loadReportSet(designReport(dir, bean), null, true, bean.getCatalog());
        JetUUniverse universe = bean.getCatalog();
        JetRptReportSet set = ReportFixture.reportSet("Customers", "", universe);
        JetRptDataSet ds = ReportFixture.addDataSet(set, universe, universe.getDatabase().getResourceName(), "Orders");
        JetRptReport report = ReportFixture.addReport(set, "Customers", "");
        JetRptPagePanel page = ReportFixture.addPage(report);
        DetailInfo detail = new DetailInfo(new Vector(List.of(new DisplayFieldInfo(null, "CUSTOMER", "CUSTOMER", null))),
                6000, 1037, false, false, false);
        TableInfo info = new TableInfo(ds, null, new HeaderInfo(new Vector(), 6000, 1037),
                new FooterInfo(new Vector(), 6000, 1037), new Vector(List.of(detail)), 6000, 3111, false);
        info.setInheritDataSet(false);
        JetRptNewTable table = (JetRptNewTable) new CreateTableActionBuilder(info).build().doAction().get(0);
        String file = dir.resolve("customers.cls").toString();
        ReportFixture.save(set, report, page, file, table);
        // the field links to the table of orders.cls's report, its CUSTOMER = the field's CUSTOMER, and the CUSTOMER
        // field of that report links back: the chain of links ends at the runs made already
        link(table, file, orders, dir.resolve("orders.cls").toString());
        link(orders.getReport(orders.getCurReportId()), dir.resolve("orders.cls").toString(), set, file);

        JRSetEngine engine = ReportFixture.load(bean, universe.getFullFileName(), file);
        engine.runReport();
        String rpt = engine.getReportSet().getCurReportId();
        Communicator comm = engine.getCommunicator(rpt, engine.getReportSet().getReport(rpt).getCurViewName(), true);
        String pdf = dir.resolve("customers.pdf").toString();
        ExportEngine.exportToPDFFile(comm, pdf, new PDFParameter(), null);
        PdfReader reader = new PdfReader(pdf);
        Set<Integer> goTo = new TreeSet<>();
        PdfArray annots = reader.getPageN(1).getAsArray(PdfName.ANNOTS);
        for (int i = 0; annots != null && i < annots.size(); i++) {
            Object dest = annots.getAsDict(i).getAsDict(PdfName.A).getAsArray(PdfName.D).getPdfObject(0);
            for (int p = 1; p <= reader.getNumberOfPages(); p++)
                if (dest.toString().equals(reader.getPageOrigRef(p).toString()))
                    goTo.add(p);
        }
        String rst = dir.resolve("customers.rst").toString();
        assertTrue(bean.exportToRst(null, rst));

        // a click on each value of the result file's first page, in the viewer
        List<String> values = new ArrayList<>();
        Communicator back = JReportSwingRunner.openRst(rst, rpt);
        TreeIterater it = new TreeIterater(back.getPage(1), false);
        for (Object o; (o = it.next()) != null;)
            if (o instanceof DSField && ((DSField) o).getText().length() > 0)
                values.add(((DSField) o).getText());
        Set<Integer> viewed = new TreeSet<>();
        for (int i = 0; i < values.size(); i++) {
            JReportViewer viewer = new JReportViewer(back);
            viewer.setUsingThread(false);
            viewer.setSize(800, 1000);
            viewer.reload();
            List<Component> fields = new ArrayList<>();
            fields(viewer, fields);
            assertEquals(values.size(), fields.size());
            fields.get(i).dispatchEvent(new MouseEvent(fields.get(i), MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false));
            int shown = viewer.getCurrentPageNumber();
            viewed.add(shown);
            String linked = new PdfTextExtractor(reader).getTextFromPage(shown);
            assertTrue(viewer.getCommunicator() != back && linked.contains(values.get(i)), values.get(i) + " shows page " + shown);
            for (String other : new String[] { "Alice", "Bob", "Zoë" })
                assertTrue(other.equals(values.get(i)) || !linked.contains(other), values.get(i) + " leads to " + linked);
            // the linked report's link back leads to the Customers run for the value, and its link to that run of
            // the linked report made already (a loop: an index of 257 or more) leads back to the same page
            Communicator run = viewer.getCommunicator();
            followLink(viewer);
            assertTrue(viewer.getCommunicator() != run && viewer.getCommunicator() != back, values.get(i) + " links back");
            followLink(viewer);
            assertTrue(viewer.getCommunicator() == run && viewer.getCurrentPageNumber() == shown,
                    values.get(i) + "'s loop shows page " + viewer.getCurrentPageNumber());
        }
        assertEquals(3, viewed.size(), String.valueOf(viewed));
        assertEquals(viewed, goTo);
        bean.exit();
        System.exit(0);
    }

    /** Clicks the first of the viewer's fields that shows a link: the mouse over it gets a hand. */
    private static void followLink(JReportViewer viewer) {
        List<Component> fields = new ArrayList<>();
        fields(viewer, fields);
        for (Component f : fields) {
            f.dispatchEvent(new MouseEvent(f, MouseEvent.MOUSE_ENTERED, 0, 0, 2, 2, 0, false));
            if (f.getCursor().getType() == Cursor.HAND_CURSOR) {
                f.dispatchEvent(new MouseEvent(f, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false));
                return;
            }
        }
        assertTrue(false, "no field of " + viewer.getCommunicator() + " shows a link");
    }

    /** The viewer's field components under c, in the order of their page. */
    private static void fields(Container c, List<Component> into) {
        for (Component k : c.getComponents())
            if (k instanceof JReportField)
                into.add(k);
            else if (k instanceof Container)
                fields((Container) k, into);
    }

    /**
     * The CUSTOMER field in root gets a link to the table of the current report of target (saved in targetFile) with
     * CUSTOMER = CUSTOMER; the set of root is saved to file.
     */
    private static void link(JetRptObject root, String file, JetRptReportSet target, String targetFile)
            throws Exception {
        JetRptDBField field = (JetRptDBField) find(root, JetRptDBField.class, "CUSTOMER");
        String name = JetRptField.assembleRptName(new File(targetFile).getName(), target.getCurReportId(), "");
        field.link.set(JetLink.RPTPREFIX
                + JetLink.getString(name, new Vector(List.of(new JetRptSubLink("CUSTOMER", "=", "CUSTOMER")))));
        field.linkTargetCompInst.add(find(target.getReport(target.getCurReportId()), JetRptNewTable.class, "").getInstName());
        JetRptReportSet set = (JetRptReportSet) JetRptObject.getRoot(field);
        set.beforeSave();
        ReportLoader.save(set, set.getInstName(), file);
    }

    /** The first object of the class in the tree of root whose name begins with name. */
    private static JetRptObject find(Object root, Class type, String name) {
        TreeIterater it = new TreeIterater(root, false);
        for (Object o; (o = it.next()) != null;)
            if (type.isInstance(o) && ((JetRptObject) o).getInstName().startsWith(name))
                return (JetRptObject) o;
        return null;
    }

    private static String unescape(String text, String escape, int radix) {
        return Pattern.compile(escape).matcher(text)
                .replaceAll(m -> String.valueOf((char) Integer.parseInt(m.group(1), radix)));
    }

    private static HtmlParameter dhtml() {
        HtmlParameter p = new HtmlParameter();
        p.setDhtml(true);
        return p;
    }

    private static TextParameter csv() {
        TextParameter p = new TextParameter();
        p.setNormalTextFile(false);
        p.setDelimiter(',');
        return p;
    }

    private static XmlParameter xml(String file) {
        XmlParameter p = new XmlParameter();
        p.setXmlFileName(file);
        return p;
    }

    private static String pdfText(File file) throws Exception {
        PdfReader reader = new PdfReader(file.getPath());
        StringBuilder sb = new StringBuilder();
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            sb.append(new PdfTextExtractor(reader).getTextFromPage(page));
        }
        return sb.toString();
    }

    /** The text of every cell of the first sheet. */
    private static String cells(File file) throws Exception {
        StringBuilder sb = new StringBuilder();
        try (FileInputStream in = new FileInputStream(file)) {
            for (Iterator rows = new HSSFWorkbook(in).getSheetAt(0).rowIterator(); rows.hasNext();) {
                for (Iterator it = ((HSSFRow) rows.next()).cellIterator(); it.hasNext();) {
                    HSSFCell cell = (HSSFCell) it.next();
                    if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
                        sb.append(cell.getRichStringCellValue().getString()).append(' ');
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * A catalog over ORDERS(ID, CUSTOMER, AMOUNT) and a report set "Orders" with a table grouped by CUSTOMER
     * (detail ID, AMOUNT, CUSTOMER; a sum of AMOUNT in the group footer), two pages long, made with the design
     * classes and saved; the catalog is handed to the bean. Returns the report set's file.
     */
    private static String designReport(Path dir, JREngine bean) throws Exception {
        String url = "jdbc:hsqldb:mem:beanexports";
        try (Connection c = DriverManager.getConnection(url, "SA", ""); Statement s = c.createStatement()) {
            s.execute("DROP TABLE ORDERS IF EXISTS");
            s.execute("CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER VARCHAR(30), AMOUNT DECIMAL(10,2))");
            s.execute("INSERT INTO ORDERS VALUES (1,'Alice',10.00),(2,'Bob',20.00),(3,'Alice',15.50),(4,'Bob',4.25)");
            // and a second page: 80 orders of 1.00 for Zoë
            PreparedStatement insert = c.prepareStatement("INSERT INTO ORDERS VALUES (?, ?, 1.00)");
            for (int id = 5; id < 85; id++) {
                insert.setInt(1, id);
                insert.setString(2, "Zoë");
                insert.execute();
            }
        }
        JetUUniverse universe = ReportFixture.catalog(dir, "orders.cat", "shop", url, "ORDERS");
        ReportFixture.addQuery(universe, "ORDERS", "Orders", null);
        JetUDatabase db = universe.getDatabase();
        db.addSummary("SumAmount", "", "AMOUNT", "Sum", "CUSTOMER");
        universe.Save();
        bean.setCatName(universe.getFullFileName());
        bean.setCatalogBean(universe);

        JetRptReportSet set = ReportFixture.reportSet("Orders", "orders", universe);
        JetRptDataSet ds = ReportFixture.addDataSet(set, universe, db.getResourceName(), "Orders");
        JetRptReport report = ReportFixture.addReport(set, "Orders", "Orders");
        JetRptPagePanel page = ReportFixture.addPage(report);

        Vector detail = new Vector();
        String[] columns = { "ID", "AMOUNT", "CUSTOMER" };
        for (int i = 0; i < columns.length; i++) {
            DisplayFieldInfo field = new DisplayFieldInfo(null, columns[i], columns[i], null);
            field.setX(6000 * i);
            detail.add(field);
        }
        GroupInfo group = new GroupInfo(null, "CUSTOMER", GroupInfo.NORMAL);
        group.addHeaderInfo(new HeaderInfo(new Vector(), 18000, 1037));
        DisplayFieldInfo sum = new DisplayFieldInfo(null, "SumAmount", "Total", null);
        sum.setX(6000);
        group.addFooterInfo(new FooterInfo(new Vector(List.of(sum)), 18000, 1037));
        group.addChild(new DetailInfo(detail, 18000, 1037, false, false, false));
        // the table's height is shared by its five rows: about 1037 each, room for their text
        TableInfo info = new TableInfo(ds, null, new HeaderInfo(new Vector(), 18000, 1037),
                new FooterInfo(new Vector(), 18000, 1037), new Vector(List.of(group)), 18000, 5185, false);
        info.setInheritDataSet(false);
        JetRptNewTable t = (JetRptNewTable) new CreateTableActionBuilder(info).build().doAction().get(0);
        String file = dir.resolve("orders.cls").toString();
        ReportFixture.save(set, report, page, file, t);
        return file;
    }
}
