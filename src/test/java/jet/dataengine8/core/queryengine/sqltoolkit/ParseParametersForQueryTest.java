/*
 * Builds a catalog with five formulas and a query named Orders, then asks ParseParametersForQuery
 * to replace each @name in a where clause with that formula's text, expanding references inside
 * formulas in turn. Twice and Next both rest on Base, so Base must be expanded inside each of
 * them. Ping and Pong refer to each other, so expanding either must end rather than run without
 * stop.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import jet.ReportFixture;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A where clause gets the text of the catalog formulas it refers to, each formula in its turn. */
class ParseParametersForQueryTest {
    @Test
    void formulasAreExpandedOnceEachAndACycleEnds(@TempDir Path dir) throws Exception {
        String url = "jdbc:hsqldb:mem:parseparameters";
        ReportFixture.sql(url, "CREATE TABLE IF NOT EXISTS ORDERS (OID INTEGER PRIMARY KEY, AMOUNT DECIMAL(10,2))");
        JetUUniverse universe = ReportFixture.catalog(dir, "shop.cat", "shop", url, "ORDERS");
        JetUDatabase database = universe.getDatabase();
        database.addFormula("Base", "", "2");
        database.addFormula("Twice", "", "@Base * 2");
        database.addFormula("Next", "", "@Base + 1");
        database.addFormula("Ping", "", "@Pong + 1");
        database.addFormula("Pong", "", "@Ping + 1");
        ReportFixture.addQuery(universe, "ORDERS", "Orders", null);
        ParseParametersForQuery parser = new ParseParametersForQuery(universe, database.name.get(), "Orders");
        // Traced: @Twice becomes "@Base * 2" and then "2 * 2", and @Next becomes "@Base + 1" and
        // then "2 + 1". The text is substituted as it stands, with no brackets added and no
        // arithmetic done.
        assertEquals("ORDERS.AMOUNT > 2 * 2 AND ORDERS.OID < 2 + 1",
                parser.getFullString("ORDERS.AMOUNT > @Twice AND ORDERS.OID < @Next"));
        // Ping leads to Pong, which leads back to Ping. Only the absence of an exception is
        // checked, not the text produced.
        assertDoesNotThrow(() -> parser.getFullString("ORDERS.AMOUNT > @Ping"));
    }
}
