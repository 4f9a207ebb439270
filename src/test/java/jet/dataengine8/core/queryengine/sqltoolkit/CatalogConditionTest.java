/*
 * Builds one catalog query over an in-memory ORDERS table with a parameter MinAmount, then feeds
 * the same condition to two parsers and expects the same resolved text from both. query builds the
 * shared fixture: the table, the catalog, the parameter with its value list, and a query with
 * AMOUNT and CITY fields registered as Orders. The data-engine path wraps the catalog's
 * RptPsqlNameFinder in DataEngineV8NameFinder and hands it to IExpressionBuilder4WhereString. The
 * catalog path uses WhereClauseParser directly. A condition ending in AND must fail in both paths:
 * the first throws an exception and the second returns null.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import jet.ReportFixture;
import jet.dataengine.api.DSException;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlNameFinder;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;
import jet.universe.psql.WhereClauseParser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A catalog query's condition is read by both search-condition parsers through the catalog's name
 * finder: the data engine's (as RawDataQueryTools joins it) and the catalog's where-clause parser.
 */
class CatalogConditionTest {
    private static final String CONDITION = "ORDERS.AMOUNT > @MinAmount AND ORDERS.CITY = 'Oslo'";
    private static final String RESOLVED = "ORDERS.AMOUNT > 0 AND ORDERS.CITY = 'Oslo'";

    private static RptPsqlQuery query(Path dir) throws Exception {
        String url = "jdbc:hsqldb:mem:catalogcondition";
        // IF NOT EXISTS lets every test call query against the same named in-memory database
        // without failing on a second create.
        ReportFixture.sql(url, "CREATE TABLE IF NOT EXISTS ORDERS (OID INTEGER PRIMARY KEY, CITY VARCHAR(20), AMOUNT DECIMAL(10,2))");
        JetUUniverse universe = ReportFixture.catalog(dir, "shop.cat", "shop", url, "ORDERS");
        JetUDatabase database = universe.getDatabase();
        JetUJDBCConnection conn = (JetUJDBCConnection) database.getConnection();
        // The value list holds only "0", which RESOLVED shows substituted for @MinAmount.
        database.addParameter(new JetUParameter("MinAmount", "", "Number", "Least amount", new Vector(),
                new Vector(List.of("0")), null, -1, 0));
        RptPsqlQuery psql = new RptPsqlQuery();
        psql.setUniverse(universe, "");
        // The ORDERS table is looked up by resource name on the catalog connection and converted
        // to a query table before its fields are added by name.
        psql.addPsqlTable(RptPsqlTools.UTableToPsqlTable(conn.GetTableOrViewByResourceName("ORDERS"), true));
        psql.addUFieldByName("AMOUNT");
        psql.addUFieldByName("CITY");
        database.addQuery("Orders", psql);
        return psql;
    }

    @Test
    void theDataEngineResolvesColumnsAndParametersThroughTheCatalogFinder(@TempDir Path dir) throws Exception {
        RptPsqlQuery psql = query(dir);
        IExpressionBuilder4WhereString builder = new IExpressionBuilder4WhereString(
                new ResourceContainer(psql.getUniverse(), "shop", null));
        builder.parser(new DataEngineV8NameFinder(new RptPsqlNameFinder(psql)), CONDITION);
        // The whole condition goes into the pushed-down part, and nothing is left for local
        // evaluation.
        assertEquals(RESOLVED, builder.getPushDownExpString());
        assertEquals("", builder.getLocalExpString());

        // A second builder keeps the failing parse apart from the first parse's results.
        IExpressionBuilder4WhereString broken = new IExpressionBuilder4WhereString(
                new ResourceContainer(psql.getUniverse(), "shop", null));
        // A trailing AND with no right operand must be refused with DSException.
        assertThrows(DSException.class,
                () -> broken.parser(new DataEngineV8NameFinder(new RptPsqlNameFinder(psql)), "ORDERS.AMOUNT > 5 AND"));
    }

    @Test
    void anOrWhoseOperandIsABracketedConditionIsBuilt(@TempDir Path dir) throws Exception {
        RptPsqlQuery psql = query(dir);
        // Here the resource container takes its name from the catalog's database object instead of
        // the literal "shop".
        IExpressionBuilder4WhereString builder = new IExpressionBuilder4WhereString(
                new ResourceContainer(psql.getUniverse(), psql.getUniverse().getDatabase().name.get(), null));
        // The middle operand of the OR chain is a bracketed AND. The check on ORDERS.OID shows
        // that the operand after the bracket still reaches the built expression.
        builder.parser(new DataEngineV8NameFinder(new RptPsqlNameFinder(psql)),
                "ORDERS.CITY = 'Oslo' OR (ORDERS.AMOUNT > @MinAmount AND ORDERS.AMOUNT < 5) OR ORDERS.OID = 3");
        assertTrue(builder.getAllExpression().toExpString().contains("ORDERS.OID"));
    }

    @Test
    void theCatalogWhereParserResolvesTheSameCondition(@TempDir Path dir) throws Exception {
        RptPsqlQuery psql = query(dir);
        // WhereClauseParser is given the query itself, so it resolves names and @MinAmount through
        // the same catalog without a separate name finder.
        assertEquals(RESOLVED, new WhereClauseParser(0).parse(psql, CONDITION).getConditionString());
        // On the same incomplete condition this parser returns null instead of throwing.
        assertNull(new WhereClauseParser(0).parse(psql, "ORDERS.AMOUNT > 5 AND"));
    }
}
