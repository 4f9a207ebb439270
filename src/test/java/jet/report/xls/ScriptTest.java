/*
 * Tests that Script compiles cell formulas into BIFF8 token bytes. Each test compiles one formula
 * and compares the bytes produced with expected tokens. A formula that cannot be parsed must give
 * null and a non-zero error counter.
 */
package jet.report.xls;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/** The Excel export compiles a cell formula into BIFF8 tokens with Script, as Worksheet.addFormula does. */
class ScriptTest {
    private static byte[] compile(Script script, String text) throws IOException {
        // The Formula is built with zeros and the formula text, so the tests depend only on the
        // text passed to compile.
        return script.compile(text, new Formula(0, 0, 0, 0, (short) 0, text));
    }

    private static byte[] bytes(int... values) {
        // Values such as 0xc0 exceed the byte range, so the cast keeps their low eight bits as a
        // negative byte.
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++)
            b[i] = (byte) values[i];
        return b;
    }

    @Test
    void compilesAFunctionOverARangeTimesANumber() throws IOException {
        // area A1:B3 (relative), SUM with one argument, the integer 2, multiply
        assertArrayEquals(bytes(0x25, 0, 0, 2, 0, 0, 0xc0, 1, 0xc0, 0x42, 1, 4, 0, 0x1e, 2, 0, 0x05),
                compile(new Script(), "SUM(A1:B3)*2"));
    }

    @Test
    void signsAndAbsoluteReferences() throws IOException {
        // $B$2 as a value reference, unary minus, 3.5 as a number, plus
        byte[] out = compile(new Script(), "-$B$2+3.5");
        // Only the first seven bytes and the last one are compared. The bytes in between encode
        // 3.5 and are not checked here.
        assertArrayEquals(bytes(0x44, 1, 0, 1, 0, 0x13, 0x1f), java.util.Arrays.copyOf(out, 7));
        assertArrayEquals(bytes(0x03), java.util.Arrays.copyOfRange(out, out.length - 1, out.length));
    }

    @Test
    void reportsAFormulaItCannotRead() throws IOException {
        Script script = new Script();
        // "SUM(A1:" ends inside a range, so compile returns null and counts an error in the field
        // read on the next line.
        assertNull(compile(script, "SUM(A1:"));
        assertNotEquals(0, script.counter);
    }
}
