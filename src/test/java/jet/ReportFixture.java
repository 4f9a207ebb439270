package jet;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.stream.Stream;

import jet.bean.JREngine;
import jet.bean.JRSetEngine;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.jetc.ReportLoader;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.reportLogic.action.PagePanelAction;
import jet.reportLogic.action.ReportAction;
import jet.reportLogic.action.ReportSetAction;
import jet.reportLogic.builder.InsertOtherObjectActionBuilder;
import jet.reportLogic.builder.InsertPageControllerActionBuilder;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.universe.ConnectionDesc;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;

/**
 * Setup several tests share: a catalog on an HSQLDB database and its queries, a report set made with the design
 * classes, saved and run as JREngine does behind its licence check, the rows of a result set.
 */
public final class ReportFixture {
    private ReportFixture() {
    }

    /** Runs the statements on the database at url. */
    public static void sql(String url, String... statements) throws Exception {
        try (Connection c = DriverManager.getConnection(url, "SA", ""); Statement s = c.createStatement()) {
            for (String statement : statements)
                s.execute(statement);
        }
    }

    /** The connection shop to the HSQLDB database at url, as the designer's new catalog takes it. */
    public static ConnectionDesc connection(String url) {
        ConnectionDesc desc = new ConnectionDesc();
        desc.strName = "shop";
        desc.strURL = url;
        desc.strUser = "SA";
        desc.strPassword = "";
        desc.strDriver = "org.hsqldb.jdbcDriver";
        return desc;
    }

    /**
     * The catalog dir/catFile (temporary files in dir) with the connection named connection to url and the tables
     * of PUBLIC that tables matches.
     */
    public static JetUUniverse catalog(Path dir, String catFile, String connection, String url, String tables)
            throws Exception {
        jet.ReportEnv.temporaryPath = dir.toString() + File.separator;
        JetUUniverse universe = JetUUniverse.BuildDefaultUniverse(new File(dir.toFile(), catFile).getPath());
        JetUDatabase database = universe.getDatabase();
        database.addConnection(connection, "", url, "SA", "", 0, "org.hsqldb.jdbcDriver");
        ((JetUJDBCConnection) database.getConnection()).addTableViews(null, "PUBLIC", tables, 1);
        return universe;
    }

    /**
     * Adds the query name over all fields of table as the catalog API builds a query: the table, then its fields by
     * resource name, each mapped to its own name; extendedWhere (or null) as its extended where. Returns the names.
     */
    public static String[] addQuery(JetUUniverse universe, String table, String name, String extendedWhere) {
        JetUDatabase database = universe.getDatabase();
        JetUTableView view = ((JetUJDBCConnection) database.getConnection()).GetTableOrViewByResourceName(table);
        RptPsqlQuery psql = new RptPsqlQuery();
        psql.setUniverse(universe, "");
        psql.addPsqlTable(RptPsqlTools.UTableToPsqlTable(view, true));
        Vector fields = view.getFields();
        String[] names = new String[fields.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((JetUField) fields.elementAt(i)).getResourceName();
            psql.addUFieldByName(names[i]).setMappingName(names[i]);
        }
        psql.setExtendedWhere(extendedWhere);
        database.addQuery(name, psql);
        return names;
    }

    /**
     * The engine's data source query 1 of the catalog query with the column names names, run with the default option
     * (in the engine's own thread) and the special fields of a run by admin now.
     */
    public static JDataSourceQuery dataSourceQuery(JDataEngine engine, JetUUniverse universe, String query,
            String[] names) throws Exception {
        JDataSourceQuery q = engine.createDataSourceQuery(1);
        q.setCatalog(universe);
        q.setDataSourceName("");
        q.setQueryName(query);
        q.setOption(new RawDataQueryOption());
        q.setMappingNames(names);
        q.setJavaFormula(universe.loadJavaFormula(""));
        SpecialFields special = new SpecialFields();
        long now = System.currentTimeMillis();
        special.setUserName(new DbChar("admin"));
        special.setModifiedDate(new DbDate(new java.sql.Date(now)));
        special.setModifiedTime(new DbTime(new java.sql.Time(now)));
        special.setPrintDate(new DbDate(new java.sql.Date(now)));
        special.setPrintTime(new DbTime(new java.sql.Time(now)));
        q.setSpecialFields(special);
        return q;
    }

    /** The rows as "ID CUSTOMER AMOUNT", the columns found by name (a data source's prefix dropped). */
    public static List<String> rows(ResultSet rs) throws Exception {
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
            names.add(rs.getMetaData().getColumnName(i).replaceFirst(".*_", ""));
        List<String> rows = new ArrayList<>();
        while (rs.next())
            rows.add(rs.getInt(names.indexOf("ID") + 1) + " " + rs.getString(names.indexOf("CUSTOMER") + 1) + " "
                    + rs.getBigDecimal(names.indexOf("AMOUNT") + 1));
        return rows;
    }

    /** A new report set on the catalog. */
    public static JetRptReportSet reportSet(String name, String description, JetUUniverse universe) {
        ReportSetAction setAction = new ReportSetAction();
        setAction.prepareToCreate(name, description, universe, null);
        setAction.create();
        return (JetRptReportSet) setAction.getCreation();
    }

    /** The data set of the query (or user data source) query of the catalog's data source, added to the set. */
    public static JetRptDataSet addDataSet(JetRptReportSet set, JetUUniverse universe, String dataSource,
            String query) {
        ReportSetLogic logic = ObjectLogicFactory.getReportSetLogic();
        return logic.addDataSet(set, logic.createQueryDataSet(universe.getFullFileName(), dataSource, query, null));
    }

    /** A report added to the set. */
    public static JetRptReport addReport(JetRptReportSet set, String name, String title) {
        ReportAction rptAction = new ReportAction();
        rptAction.prepareToCreate(name, title);
        rptAction.create();
        return ObjectLogicFactory.getReportSetLogic().addReport(set, (JetRptReport) rptAction.getCreation());
    }

    /** A page panel inserted in the report. */
    public static JetRptPagePanel addPage(JetRptReport report) {
        PagePanelAction pageAction = new PagePanelAction();
        pageAction.prepareToCreate(true, true);
        pageAction.create();
        JetRptPagePanel page = (JetRptPagePanel) pageAction.getCreation();
        pageAction.prepareToAdd(report, page);
        pageAction.insert();
        return page;
    }

    /**
     * Inserts each container at the top of the report's body, lays them all between a page start and end on the
     * page, and saves the set to file.
     */
    public static void save(JetRptReportSet set, JetRptReport report, JetRptPagePanel page, String file,
            Object... containers) throws Exception {
        for (Object container : containers)
            new InsertOtherObjectActionBuilder(report, report.getRptBody(), container, 0, 0, 0, false).build().doAction();
        new InsertPageControllerActionBuilder(report, page, report.getRptBody(), new JetRptPageStart(),
                new JetRptPageEnd(), 0, containers.length).build().doAction();
        set.beforeSave();
        ReportLoader.save(set, set.getInstName(), file);
    }

    /**
     * Hands the catalog's and the set's files to the bean and loads both as JREngine.loadReport does after its
     * licence check; returns the bean's JRSetEngine, not yet run.
     */
    public static JRSetEngine load(JREngine bean, String catalog, String file) throws Exception {
        bean.setCatName(catalog);
        bean.setReportName(file);
        assertTrue(bean.loadCatalog());
        JetRptReportSet loaded = ReportTools.loadReportSet(file, null, true, bean.getCatalog());
        loaded.setUniverse(bean.getCatalog());
        bean.setReportSet(loaded);
        return (JRSetEngine) bean.getReportSetEngineAPI();
    }

    /** The bean as a passed licence check leaves it: its acceptLicence handed what the check then returns. */
    public static JREngine behindCheck(JREngine bean) throws Exception {
        java.lang.reflect.Method accept = JREngine.class.getDeclaredMethod("acceptLicence", Object[].class);
        accept.setAccessible(true);
        accept.invoke(bean, (Object) new Object[] { bean.hashCode() % ReportEnv._cm + ReportEnv._cp, null });
        return bean;
    }

    private static Path engineCopy;

    /**
     * A class folder holding a copy of JREngine whose acceptLicence is handed what a passed check returns (as the
     * try start makes it): first on a server JVM's class path, the engines inside the server begin behind their check.
     */
    public static synchronized String engineBehindCheck() throws Exception {
        if (engineCopy == null) {
            Path dir = Files.createDirectories(Path.of("target", "engine-behind-check"));
            Path src = dir.resolve("JREngine.java");
            String text = Files.readString(Path.of("001_jet/src/main/java/jet/bean/JREngine.java"));
            String copy = text.replace("        acceptLicence(ret);",
                    "        acceptLicence(new Object[] { new Integer(hashCode() % ReportEnv._cm + ReportEnv._cp), null });");
            assertTrue(!copy.equals(text), "JREngine.java has no acceptLicence(ret) line");
            Files.writeString(src, copy);
            // javac in a process of its own: the test JVM's file-system providers do not all load in the compiler
            List<String> args = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "javac").toString(),
                    "-nowarn", "-d", dir.toString(), "-cp", System.getProperty("java.class.path")));
            for (String a : java.lang.management.ManagementFactory.getRuntimeMXBean().getInputArguments())
                if (a.startsWith("--patch-module") || a.startsWith("--add-exports"))
                    args.add(a);
            args.add(src.toString());
            Process javac = new ProcessBuilder(args).redirectErrorStream(true).start();
            String out = new String(javac.getInputStream().readAllBytes());
            assertTrue(javac.waitFor() == 0, "the JREngine copy does not compile: " + out);
            engineCopy = dir.toAbsolutePath();
        }
        return engineCopy.toString();
    }

    /** A port free on this machine now. */
    public static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Copies the folder from, with all it holds, to the folder to. */
    public static void copy(Path from, Path to) throws Exception {
        try (Stream<Path> all = Files.walk(from)) {
            for (Path p : (Iterable<Path>) all::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p))
                    Files.createDirectories(target);
                else
                    Files.copy(p, target);
            }
        }
    }
}
