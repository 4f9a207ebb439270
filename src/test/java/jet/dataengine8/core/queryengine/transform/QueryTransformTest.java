/*
 * Checks two parts of how conditions that name parameters are handled.
 * QueryTransform.containsParameterReference tells whether a condition string refers to any
 * parameter in a list. RptPsqlQuery.getStringOfSearchConditionGroups renders grouped predicates
 * given a list of parameter names.
 */
package jet.dataengine8.core.queryengine.transform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.List;
import java.util.Vector;

import jet.universe.psql.RptPsqlQuery;

import org.junit.jupiter.api.Test;

/** The predicates that an empty parameter drops are found by the parameters they refer to. */
class QueryTransformTest {
    @Test
    void aConditionIsMatchedAgainstTheEmptyParametersByItsReferences() {
        // A preemptive five-second limit makes a match that never ends fail the test instead of
        // hanging it.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
            // Only Least is listed, and the second predicate refers to @Least, so a match is
            // expected even though @City is not listed.
            assertTrue(QueryTransform.containsParameterReference("ORDERS.CITY = @City OR ORDERS.OID > @Least", List.of("Least")));
            // A condition that names only @City must not match the list holding Least.
            assertFalse(QueryTransform.containsParameterReference("ORDERS.CITY = @City", List.of("Least")));
        });
    }

    @Test
    void aBracketedGroupStaysWhenAnotherParameterIsEmpty() {
        // Each row holds a column, an operator, a value and the connector to the next row; a
        // nested Vector forms a bracketed group.
        Vector inner = new Vector();
        inner.add(new String[] { "ORDERS.CITY", "=", "@City", "OR" });
        inner.add(new String[] { "ORDERS.OID", ">", "@Least", "AND" });
        Vector lines = new Vector();
        lines.add(inner);
        lines.add(new String[] { "ORDERS.AMOUNT", ">", "1", "AND" });
        // The last row's connector is empty because nothing follows it.
        lines.add(new String[] { "ORDERS.AMOUNT", "<", "9", "" });
        RptPsqlQuery psql = new RptPsqlQuery();
        psql.setSearchConditionGroups(RptPsqlQuery.scGroup2scExpression(lines));
        // No predicate refers to CUSTOMER, so every predicate stays. The whole condition is
        // wrapped in brackets, and the inner group keeps its own.
        assertEquals("((ORDERS.CITY = @City OR ORDERS.OID > @Least) AND ORDERS.AMOUNT > 1 AND ORDERS.AMOUNT < 9)",
                psql.getStringOfSearchConditionGroups(new Vector(List.of("CUSTOMER"))));
    }
}
