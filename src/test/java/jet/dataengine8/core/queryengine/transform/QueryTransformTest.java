package jet.dataengine8.core.queryengine.transform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.time.Duration;
import java.util.List;
import java.util.Vector;

import jet.ReportFixture;
import jet.dataengine.api.DataEngineFactory;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The predicates that an empty parameter drops are found by the parameters they refer to. */
class QueryTransformTest {
    @Test
    void aConditionIsMatchedAgainstTheEmptyParametersByItsReferences() {
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
            assertTrue(QueryTransform.containsParameterReference("ORDERS.CITY = @City OR ORDERS.OID > @Least", List.of("Least")));
            assertFalse(QueryTransform.containsParameterReference("ORDERS.CITY = @City", List.of("Least")));
        });
    }

    @Test
    void aBracketedGroupStaysWhenAnotherParameterIsEmpty() {
        Vector inner = new Vector();
        inner.add(new String[] { "ORDERS.CITY", "=", "@City", "OR" });
        inner.add(new String[] { "ORDERS.OID", ">", "@Least", "AND" });
        Vector lines = new Vector();
        lines.add(inner);
        lines.add(new String[] { "ORDERS.AMOUNT", ">", "1", "AND" });
        lines.add(new String[] { "ORDERS.AMOUNT", "<", "9", "" });
        RptPsqlQuery psql = new RptPsqlQuery();
        psql.setSearchConditionGroups(RptPsqlQuery.scGroup2scExpression(lines));
        assertEquals("((ORDERS.CITY = @City OR ORDERS.OID > @Least) AND ORDERS.AMOUNT > 1 AND ORDERS.AMOUNT < 9)",
                psql.getStringOfSearchConditionGroups(new Vector(List.of("CUSTOMER"))));
    }

    @Test
    void aResultSetOfACatalogQueryTakesTheQuerysRowLimit(@TempDir Path dir) throws Exception {
        String url = "jdbc:hsqldb:mem:dynamicmaxrows";
        ReportFixture.sql(url, "CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY)");
        JetUUniverse universe = ReportFixture.catalog(dir, "shop.cat", "shop", url, "ORDERS");
        ReportFixture.addQuery(universe, "ORDERS", "Orders", null);
        String source = universe.getDatabase().name.get();
        universe.getQueriableByResourceName(source, "Orders").setMaxRows(5);
        try (Connection c = DriverManager.getConnection(url, "SA", "")) {
            DataDescription description = DataDescription.create(c.createStatement().executeQuery("SELECT ID FROM ORDERS"),
                    universe, source, "Orders", new MappingNameBindInfo[0]);
            JDynamicQuery query = DataEngineFactory.createDataEngine().createDynamicQuery(1);
            query.setDataDescription(description);
            QueryOption option = new QueryOption();
            new DynamicQueryInfoToolkit().setMaxRows(option, query, description);
            assertEquals(5, option.getMaxRows());
        }
    }
}
