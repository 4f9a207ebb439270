/*
 * Tests ExpressionKit, which turns the filter form's rows into one filter expression. wrapString
 * quotes each raw value. collectFilterInfo joins the logic, operator, field and value arrays into
 * an expression, and parseExpression splits that expression back into operators and operand
 * groups. validateValueWithOperator checks how many values an operator gets.
 * validateValueWithFormat checks each quoted value against a java.sql.Types code.
 */
package jet.portlet.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The portlet's filter action: the form's logic/operator/field/value rows are checked, quoted and
 * joined into one filter expression with these rules.
 */
class ExpressionKitTest {
    /**
     * The opening and closing quote that wrapString and the validators use around each value.
     */
    private static final String[] QUOTES = {"'", "'"};

    @Test
    void joinsTheFormRowsIntoOneFilterExpression() {
        // Traced through wrapString: "1" becomes "'1'", the blank " " becomes "''", and "a,'b'" is
        // split at the comma with each part quoted once, giving "'a','b'".
        String[] values = {"1", " ", "a,'b'"};
        String[] quoted = new String[values.length];
        for (int i = 0; i < values.length; i++)
            quoted[i] = ExpressionKit.wrapString(values[i], '\'', ',', QUOTES);
        assertEquals(Arrays.asList("'1'", "''", "'a','b'"), Arrays.asList(quoted));

        // "END" closes the last row. Parsing the joined expression gives back the same three logic
        // words in order and one operand group per row.
        String[] logic = {"AND", "OR", "END"};
        String exp = ExpressionKit.collectFilterInfo(logic, new String[] {"EQUALS", "ISNULL", "IN"},
                new String[] {"f1", "f2", "f3"}, quoted);
        List operators = new ArrayList(), operands = new ArrayList();
        ExpressionKit.parseExpression(exp, operators, operands);
        assertEquals(Arrays.asList(logic), operators);
        assertEquals(3, operands.size());

        // A single ISNULL row whose value is '' yields just the operator and field in a bracketed,
        // double-quoted list, with no value entry.
        assertEquals("[\"ISNULL\",\"f2\"]", ExpressionKit.collectFilterInfo(new String[] {"END"},
                new String[] {"ISNULL"}, new String[] {"f2"}, new String[] {"''"}));
        // A null logic array gives an empty string, not an exception.
        assertEquals("", ExpressionKit.collectFilterInfo(null, new String[] {"EQUALS"}, null, null));
    }

    @Test
    void readsAConditionWrittenWithoutQuotes() {
        List operators = new ArrayList(), operands = new ArrayList();
        // Quotes are left off the operator and field names here. Each operand comes back as a
        // parenthesised, double-quoted list, with the ISNULL condition listed before the EQUALS
        // one, and END follows AND in the operators.
        ExpressionKit.parseExpression("[AND,[EQUALS,f1,'1'],[ISNULL,f2]]", operators, operands);
        assertEquals(Arrays.asList("AND", "END"), operators);
        assertEquals(Arrays.asList("(\"ISNULL\" \"f2\")", "(\"EQUALS\" \"f1\" \"'1'\")"), operands);
    }

    @Test
    void checksTheValueCountOfEachOperator() {
        // The operator is matched without regard to case ("between" is named 'BETWEEN' in the
        // message). One value fails BETWEEN, while two values pass NOT BETWEEN, because the quoted
        // 'a,b' counts as a single value despite its comma.
        assertEquals("invalid value for 'BETWEEN' operator.", ExpressionKit.validateValueWithOperator("between", "'1'", ',', QUOTES));
        assertNull(ExpressionKit.validateValueWithOperator("NOT BETWEEN", "'1','a,b'", ',', QUOTES));
        // An empty value fails IN but passes EQUALS, which shows the count check applies only to
        // operators that take a list.
        assertEquals("invalid value for 'IN' operator.", ExpressionKit.validateValueWithOperator("IN", "", ',', QUOTES));
        assertNull(ExpressionKit.validateValueWithOperator("EQUALS", "", ',', QUOTES));
    }

    @Test
    void checksEveryValueAgainstTheFieldType() {
        // An empty string means every value fits the type. "x1" fails INTEGER while "-3" passes,
        // and "soon" fails DATE even though the first date is valid. VARCHAR accepts "x1".
        assertEquals("", ExpressionKit.validateValueWithFormat("'12','-3'", Types.INTEGER, ',', '\'', QUOTES));
        assertEquals("invalid integer.", ExpressionKit.validateValueWithFormat("'12','x1'", Types.INTEGER, ',', '\'', QUOTES));
        assertEquals("invalid date.", ExpressionKit.validateValueWithFormat("'2024-01-02','soon'", Types.DATE, ',', '\'', QUOTES));
        assertEquals("", ExpressionKit.validateValueWithFormat("'x1'", Types.VARCHAR, ',', '\'', QUOTES));
    }
}
