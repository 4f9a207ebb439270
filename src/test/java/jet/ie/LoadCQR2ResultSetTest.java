package jet.ie;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;
import jet.universe.resultfile.UResultFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A query result file the designer writes, loaded as a result set the way the old-version reader loads it. */
class LoadCQR2ResultSetTest {
    @Test
    void loadsTheRowsOfADesignerResultFile(@TempDir Path dir) throws Exception {
        String url = "jdbc:hsqldb:mem:loadcqr";
        try (Connection c = DriverManager.getConnection(url, "SA", ""); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER VARCHAR(30), AMOUNT DECIMAL(10,2))");
            s.execute("INSERT INTO ORDERS VALUES (1, 'Bo', 12.50), (2, 'Al', 7.25)");
        }
        jet.ReportEnv.temporaryPath = dir.toString() + File.separator;
        JetUUniverse universe = JetUUniverse.BuildDefaultUniverse(new File(dir.toFile(), "shop.cat").getPath());
        JetUDatabase database = universe.getDatabase();
        database.addConnection("shop", "", url, "SA", "", 0, "org.hsqldb.jdbcDriver");
        JetUJDBCConnection conn = (JetUJDBCConnection) database.getConnection();
        conn.addTableViews(null, "PUBLIC", "ORDERS", 1);
        JetUTableView table = conn.GetTableOrViewByResourceName("ORDERS");
        RptPsqlQuery psql = new RptPsqlQuery();
        psql.setUniverse(universe, "");
        psql.addPsqlTable(RptPsqlTools.UTableToPsqlTable(table, true));
        Vector fields = table.getFields();
        for (int i = 0; i < fields.size(); i++) {
            String name = ((JetUField) fields.elementAt(i)).getResourceName();
            psql.addUFieldByName(name).setMappingName(name);
        }
        database.addQuery("Orders", psql);
        File file = new File(dir.toFile(), "orders.rst");
        UResultFile result = new UResultFile(universe, database.GetQueryByResourceName("Orders"), file);
        result.generateQueryResultFile();
        result.close();

        ResultSet rs = new LoadCQR2ResultSet().loadCQR(new String[] {file.getPath()});
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
            names.add(rs.getMetaData().getColumnName(i));
        List<String> rows = new ArrayList<>();
        while (rs.next())
            rows.add(rs.getInt(names.indexOf("ID") + 1) + " " + rs.getString(names.indexOf("CUSTOMER") + 1) + " "
                    + rs.getBigDecimal(names.indexOf("AMOUNT") + 1));
        rows.sort(null);
        assertEquals(List.of("1 Bo 12.50", "2 Al 7.25"), rows);
    }
}
