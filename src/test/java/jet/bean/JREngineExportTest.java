package jet.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import jet.ReportFixture;
import jet.datastream.Communicator;
import jet.export.ExportEngine;
import jet.export.xml.ExportToXML;
import jet.report.JetRptPagePanel;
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
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;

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
        assertTrue(Files.readString(dir.resolve("Orders.csv")).contains("1,10.00,Alice\r\n3,15.50,Alice\r\n25.50"));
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
