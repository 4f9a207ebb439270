package jet.dataengine8.core;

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

import com.mirevo.dataservice.expression.set.SortInformationCollectorImpl;
import com.mirevo.dataservice.expression.set.SortInformationImpl;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.DataEngineFactory;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The data engine applies a report's record filter and sort to the rows of a catalog query. */
class QueryFilterSortTest {
    private static final int MORE_THAN = 0x21300040;
    private static final int DESCENDING = 2;

    @Test
    void filtersAndSortsTheRowsOfACatalogQuery(@TempDir Path dir) throws Exception {
        String url = "jdbc:hsqldb:mem:filtersort";
        try (Connection c = DriverManager.getConnection(url, "SA", ""); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER VARCHAR(30), AMOUNT DECIMAL(10,2))");
            s.execute("INSERT INTO ORDERS VALUES (1, 'Bo', 12.50), (2, 'Al', 7.25), (3, 'Cy', 30.00), (4, 'Di', 18.00)");
        }
        jet.ReportEnv.temporaryPath = dir.toString() + File.separator;
        JetUUniverse universe = JetUUniverse.BuildDefaultUniverse(new File(dir.toFile(), "shop.cat").getPath());
        JetUDatabase db = universe.getDatabase();
        db.addConnection("shop", "", url, "SA", "", 0, "org.hsqldb.jdbcDriver");
        JetUJDBCConnection conn = (JetUJDBCConnection) db.getConnection();
        conn.addTableViews(null, "PUBLIC", "ORDERS", 1);
        JetUTableView table = conn.GetTableOrViewByResourceName("ORDERS");
        RptPsqlQuery psql = new RptPsqlQuery();
        psql.setUniverse(universe, "");
        psql.addPsqlTable(RptPsqlTools.UTableToPsqlTable(table, true));
        Vector fields = table.getFields();
        String[] names = new String[fields.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((JetUField) fields.elementAt(i)).getResourceName();
            psql.addUFieldByName(names[i]).setMappingName(names[i]);
        }
        db.addQuery("Orders", psql);

        JDataEngine engine = DataEngineFactory.createDataEngine();
        JDataSourceQuery query = engine.createDataSourceQuery(1);
        query.setCatalog(universe);
        query.setDataSourceName("");
        query.setQueryName("Orders");
        // the default option: the query runs in the engine's own thread
        query.setOption(new RawDataQueryOption());
        query.setMappingNames(names);
        query.setJavaFormula(universe.loadJavaFormula(""));
        SpecialFields special = new SpecialFields();
        long now = System.currentTimeMillis();
        special.setUserName(new DbChar("admin"));
        special.setModifiedDate(new DbDate(new java.sql.Date(now)));
        special.setModifiedTime(new DbTime(new java.sql.Time(now)));
        special.setPrintDate(new DbDate(new java.sql.Date(now)));
        special.setPrintTime(new DbTime(new java.sql.Time(now)));
        query.setSpecialFields(special);

        // AMOUNT > 10, largest amount first
        IExpressionFactory expressions = ExpressionFactoryCreator.getIExpressionFactory();
        IOperatorFactory operators = ExpressionFactoryCreator.getIOperatorFactory();
        query.setFilters(expressions.createBinaryConditionExp(operators.createBinaryConditionOp(MORE_THAN),
                expressions.createReference("AMOUNT"), expressions.createConstant("10")));
        SortInformationCollectorImpl sorts = new SortInformationCollectorImpl();
        sorts.addSortInformation(new SortInformationImpl(expressions.createReference("AMOUNT"), DESCENDING, false));
        query.setSorter(expressions.createSortExp(operators.createSortOp(sorts)));

        engine.prepareQuery(new JQuery[] { query });
        ResultSet rs = engine.getResultSet(1);
        List<String> rows = new ArrayList<>();
        while (rs.next())
            rows.add(rs.getString(2) + " " + rs.getBigDecimal(3));
        query.close();
        engine.close();
        assertEquals(List.of("Cy 30.00", "Di 18.00", "Bo 12.50"), rows);
    }
}
