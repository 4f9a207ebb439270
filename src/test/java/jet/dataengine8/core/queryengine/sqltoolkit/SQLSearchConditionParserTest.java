/*
 * Parses search conditions from strings with SQLSearchConditionParser, starting at its
 * search_condition rule, and compares the resulting CritNode's getConditionString with the
 * expected text.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;
import toolkit.db.sql.ParseException;

/** The query engine parses a query's search condition before it splits it into server and local parts. */
class SQLSearchConditionParserTest {
    private static CritNode parse(String condition) throws ParseException {
        // The parser reads a byte stream, so the condition is turned into bytes in the platform's
        // default charset; every condition here is plain ASCII.
        return new SQLSearchConditionParser(new ByteArrayInputStream(condition.getBytes())).search_condition();
    }

    @Test
    void parsesPredicatesAndBooleanStructure() throws ParseException {
        // Keywords come back in upper case, while names and literals keep their case.
        assertEquals("a > 5 AND b LIKE 'x%'", parse("a > 5 and b like 'x%'").getConditionString());
        assertEquals("x BETWEEN 1 AND 3", parse("x between 1 and 3").getConditionString());
        // The rebuilt text keeps the exact spacing the parser emits: a space inside each bracket,
        // no spaces around * in price*2, and a double space around NOT in IS NOT NULL. Any change
        // in that spacing breaks this check.
        assertEquals(" ( price*2 >= 10.5 OR name IS  NOT NULL  ) AND id IN (1,2,3)",
                parse("(price * 2 >= 10.5 OR name IS NOT NULL) and id in (1,2,3)").getConditionString());
    }

    @Test
    void refusesAnIncompleteCondition() {
        // A comparison with no right operand must throw ParseException.
        assertThrows(ParseException.class, () -> parse("a = "));
    }
}
