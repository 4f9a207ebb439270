/*
 * Evaluates formula strings to their text results, with an optional date pattern for date-time
 * values, and checks blank and malformed input.
 */
package jet.cs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import jet.exception.ParseFormulaFailedException;

import org.junit.jupiter.api.Test;

/** A parameter's default-value expression is parsed and evaluated by the formula interpreter, as the server does. */
class CSUtilExpressionTest {
    @Test
    void evaluatesArithmeticAndBuiltInFunctions() throws Exception {
        // The result 14 rather than 20 shows that multiplication binds before addition.
        assertEquals("14", CSUtil.evalExpressionValue("2 + 3 * 4", null));
        assertEquals("2024", CSUtil.evalExpressionValue("Year(ToDate(2024, 5, 17))", null));
        // The second argument is the output pattern; month 5 prints as 05, so ToDate and
        // ToDateTime count months from 1.
        assertEquals("2024-05-17 08:30",
                CSUtil.evalExpressionValue("ToDateTime(2024, 5, 17, 8, 30, 0)", "yyyy-MM-dd HH:mm"));
        assertNull(CSUtil.evalExpressionValue("  ", null));
    }

    @Test
    void rejectsAnExpressionItCannotParse() {
        assertThrows(ParseFormulaFailedException.class, () -> CSUtil.evalExpressionValue("2 + * 3", null));
    }
}
