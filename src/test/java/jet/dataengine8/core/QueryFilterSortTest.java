/*
 * Runs catalog queries over an in-memory HSQLDB table through the data engine and collects the
 * rows as text. The fixture creates the table, a catalog pointing at it and a query over it.
 * Filter and sorter are set on the query before the engine prepares it, and rows are read from the
 * engine's result set. The query is closed before the engine.
 */
package jet.dataengine8.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import com.mirevo.dataservice.expression.set.SortInformationCollectorImpl;
import com.mirevo.dataservice.expression.set.SortInformationImpl;

import jet.ReportFixture;
import jet.dataengine.api.DataEngineFactory;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JQuery;
import jet.universe.JetUUniverse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The data engine applies a report's record filter and sort to the rows of a catalog query. */
class QueryFilterSortTest {
    /**
     * These are the operator code for the filter's comparison and the sort direction code, passed
     * as given to the operator factory and to the sort information.
     */
    private static final int MORE_THAN = 0x21300040;
    private static final int DESCENDING = 2;

    @Test
    void filtersAndSortsTheRowsOfACatalogQuery(@TempDir Path dir) throws Exception {
        String url = "jdbc:hsqldb:mem:filtersort";
        ReportFixture.sql(url, "CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER VARCHAR(30), AMOUNT DECIMAL(10,2))",
                "INSERT INTO ORDERS VALUES (1, 'Bo', 12.50), (2, 'Al', 7.25), (3, 'Cy', 30.00), (4, 'Di', 18.00)");
        JetUUniverse universe = ReportFixture.catalog(dir, "shop.cat", "shop", url, "ORDERS");
        // The names returned here are passed on when the engine's data-source query is built.
        String[] names = ReportFixture.addQuery(universe, "ORDERS", "Orders", null);

        JDataEngine engine = DataEngineFactory.createDataEngine();
        JDataSourceQuery query = ReportFixture.dataSourceQuery(engine, universe, "Orders", names);

        // AMOUNT > 10, largest amount first
        IExpressionFactory expressions = ExpressionFactoryCreator.getIExpressionFactory();
        IOperatorFactory operators = ExpressionFactoryCreator.getIOperatorFactory();
        // The condition compares the AMOUNT column with the constant text 10.
        query.setFilters(expressions.createBinaryConditionExp(operators.createBinaryConditionOp(MORE_THAN),
                expressions.createReference("AMOUNT"), expressions.createConstant("10")));
        SortInformationCollectorImpl sorts = new SortInformationCollectorImpl();
        sorts.addSortInformation(new SortInformationImpl(expressions.createReference("AMOUNT"), DESCENDING, false));
        query.setSorter(expressions.createSortExp(operators.createSortOp(sorts)));

        engine.prepareQuery(new JQuery[] { query });
        ResultSet rs = engine.getResultSet(1);
        List<String> rows = new ArrayList<>();
        // Column 2 is CUSTOMER and column 3 is AMOUNT, in table order; getBigDecimal keeps scale
        // 2, so 30 prints as 30.00.
        while (rs.next())
            rows.add(rs.getString(2) + " " + rs.getBigDecimal(3));
        query.close();
        engine.close();
        // The filter drops 7.25, and the rest come largest first: 30.00, then 18.00, then 12.50.
        assertEquals(List.of("Cy 30.00", "Di 18.00", "Bo 12.50"), rows);
    }

    @Test
    void readsANullDateAsNull(@TempDir Path dir) throws Exception {
        String url = "jdbc:hsqldb:mem:nulldate";
        ReportFixture.sql(url, "CREATE TABLE EVENTS (ID INTEGER PRIMARY KEY, DAY DATE)",
                "INSERT INTO EVENTS VALUES (1, DATE '2024-03-01'), (2, NULL)");
        JetUUniverse universe = ReportFixture.catalog(dir, "events.cat", "events", url, "EVENTS");
        String[] names = ReportFixture.addQuery(universe, "EVENTS", "Events", null);

        JDataEngine engine = DataEngineFactory.createDataEngine();
        JDataSourceQuery query = ReportFixture.dataSourceQuery(engine, universe, "Events", names);
        engine.prepareQuery(new JQuery[] { query });
        ResultSet rs = engine.getResultSet(1);
        List<String> rows = new ArrayList<>();
        // getDate gives null for the SQL NULL in row 2, and string concatenation prints it as
        // null.
        while (rs.next())
            rows.add(rs.getInt(1) + " " + rs.getDate(2));
        query.close();
        engine.close();
        assertEquals(List.of("1 2024-03-01", "2 null"), rows);
    }
}
