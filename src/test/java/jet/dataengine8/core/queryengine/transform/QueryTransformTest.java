package jet.dataengine8.core.queryengine.transform;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The predicates that an empty parameter drops are found by the parameters they refer to. */
class QueryTransformTest {
    @Test
    void aConditionIsMatchedAgainstTheEmptyParametersByItsReferences() {
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
            assertTrue(QueryTransform.containsParameterReference("ORDERS.CITY = @City OR ORDERS.OID > @Least", List.of("Least")));
            assertFalse(QueryTransform.containsParameterReference("ORDERS.CITY = @City", List.of("Least")));
        });
    }
}
