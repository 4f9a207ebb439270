package jet.datasource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import com.mirevo.common.api.JdbcDriversConfig;

import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;
import jet.universe.resultfile.ResultSetMaker;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import toolkit.db.ColumnInfo;
import toolkit.db.DataSourceInfo;

/** A user data source class named in the catalog gives the rows of a query, as the engine runs it. */
class UserDataSourceTest {
    /** The user's class: its parameter string is the SQL it runs on an in-memory database. */
    public static class Rows implements JRUserDataSource {
        private Connection connection;

        public ResultSet getResultSet(String param) throws JRUserDataSourceException {
            try {
                connection = DriverManager.getConnection("jdbc:hsqldb:mem:uds", "SA", "");
                return connection.createStatement().executeQuery(param);
            } catch (SQLException e) {
                throw new JRUserDataSourceException(e.getMessage());
            }
        }

        public void releaseResultSet() throws JRUserDataSourceException {
            try {
                connection.close();
            } catch (SQLException e) {
                throw new JRUserDataSourceException(e.getMessage());
            }
        }

        public void setJdbcDriversConfig(JdbcDriversConfig config) {
        }
    }

    @Test
    void runsTheUserClassAndReturnsItsRows(@TempDir Path dir) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:uds", "SA", ""); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE CITIES (NAME VARCHAR(20), PEOPLE INTEGER)");
            s.execute("INSERT INTO CITIES VALUES ('Oslo', 700), ('Bergen', 290)");
        }
        jet.ReportEnv.temporaryPath = dir.toString() + File.separator;
        JetUUniverse universe = JetUUniverse.BuildDefaultUniverse(new File(dir.toFile(), "uds.cat").getPath());
        JetUDatabase db = universe.getDatabase();
        DataSourceInfo info = new DataSourceInfo(universe, "", "Cities", Rows.class.getName(),
                "SELECT NAME, PEOPLE FROM CITIES ORDER BY PEOPLE", null);
        info.setParamNameFormatPair(new Hashtable());
        // the columns are learnt from a first run of the user's class
        info.initialize();
        db.addDataSource(info);
        assertEquals(2, db.getDataSourceByResourceName("Cities").getColumns().size());

        ResultSetMaker maker = new ResultSetMaker();
        ResultSet rs = maker.makeResultSet(universe, "", "Cities", "", new Date(), null, null);
        List<String> rows = new ArrayList<>();
        while (rs.next())
            rows.add(rs.getString(1) + " " + rs.getInt(2));
        maker.close();
        assertEquals(List.of("Bergen 290", "Oslo 700"), rows);
    }

    /** A catalog's data source whose class is no data source is refused when run, as when it is added. */
    @Test
    void refusesToRunAClassThatIsNoDataSource(@TempDir Path dir) throws Exception {
        jet.ReportEnv.temporaryPath = dir.toString() + File.separator;
        JetUUniverse universe = JetUUniverse.BuildDefaultUniverse(new File(dir.toFile(), "none.cat").getPath());
        Vector columns = new Vector();
        columns.add(new ColumnInfo("NAME", 1, Types.VARCHAR, "", 20, 0, 0, 10, 1, ""));
        DataSourceInfo info = new DataSourceInfo("Text", StringBuilder.class.getName(), "", columns);
        info.setParamNameFormatPair(new Hashtable());
        universe.getDatabase().addDataSource(info);

        ResultSetMaker maker = new ResultSetMaker();
        Throwable e = assertThrows(Exception.class, () -> maker.makeResultSet(universe, "", "Text", "", new Date(), null, null));
        maker.close();
        while (e != null && !(e instanceof LoadUserDataSourceException))
            e = e.getCause();
        assertEquals(6, ((LoadUserDataSourceException) e).getCode());
    }

    @Test
    void refusesAClassThatGivesNoRows() {
        LoadUserDataSourceException missing = assertThrows(LoadUserDataSourceException.class,
                () -> new DataSourceInfo("A", "no.such.Source", "").initialize());
        assertEquals(1, missing.getCode());
        LoadUserDataSourceException other = assertThrows(LoadUserDataSourceException.class,
                () -> new DataSourceInfo("B", StringBuilder.class.getName(), "").initialize());
        assertEquals(6, other.getCode());
    }

    /**
     * The Oracle procedure source reads its login from the parameter string, where '&' parts the
     * settings: a formatted parameter's value holding '&' is escaped, so the password reaches it
     * whole and the source logs in (it then stops at the procedure, which needs an Oracle server).
     */
    @Test
    void escapesAFormattedParameterForTheOracleProcedureSource() throws Exception {
        Vector variables = new Vector();
        variables.add(new JetUParameter("URL", "", "String", "", null, new Vector(List.of("jdbc:hsqldb:mem:oracleuds")), null, -1, 0));
        variables.add(new JetUParameter("PW", "", "String", "", null, new Vector(List.of("pa&ss")), null, -1, 0));
        JRUDSHostVariableContainer container = new JRUDSHostVariableContainer() {
            public JRParameter getHostVariable(String name) {
                return null;
            }

            public Vector getHostVariables() {
                return variables;
            }
        };
        DataSourceInfo info = new DataSourceInfo(null, "", "Orders", "jet.datasource.oracle.OracleProcedureUDS",
                "DRIVER=org.hsqldb.jdbc.JDBCDriver&URL=@URL&USER=SA&PSWD=@PW", container);
        Hashtable formats = new Hashtable();
        formats.put("URL", "");
        formats.put("PW", "");
        info.setParamNameFormatPair(formats);
        try (Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:oracleuds", "SA", "pa&ss")) {
            assertThrows(LoadUserDataSourceException.class, info::initialize);
            ResultSet sessions = c.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SYSTEM_SESSIONS");
            sessions.next();
            assertEquals(2, sessions.getInt(1));
        }
    }
}
