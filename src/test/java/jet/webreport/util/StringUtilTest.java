/*
 * Each test feeds fixed inputs through one group of StringUtil helpers and compares the exact text
 * or array it returns. The round trips, escape with unescape and toHTMLString with
 * decodeHTMLString, check that the two directions undo each other. unformat is also checked for
 * the inputs it must reject with ParseException.
 */
package jet.webreport.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Types;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * The web tier's text rules: DHTML export reads its page list with parseInt, the filter values
 * of the DHTML and portlet filters are split, escaped and checked against their SQL type with
 * split/escape/unformat, and the pages encode text with toHTMLString.
 */
class StringUtilTest {
    @Test
    void readsTheExportPageListWithRangesBothWays() {
        // Ranges are inclusive and keep their direction: "9-7" gives 9, 8, 7. The values keep
        // their input order and are neither sorted nor de-duplicated.
        assertArrayEquals(new int[] {1, 3, 4, 5, 9, 8, 7}, StringUtil.parseInt(new String[] {"1", "3-5", "9-7"}));
        // Spaces around the text are trimmed, and a range whose two ends are equal gives one
        // value.
        assertArrayEquals(new int[] {2}, StringUtil.parseInt(" 2-2 "));
        assertArrayEquals(new int[0], StringUtil.parseInt(" "));
    }

    @Test
    void splitsFilterValuesKeepingQuotedAndBracketedCommas() {
        // The groups come in open and close pairs: quote to quote, and '[' to ']'. A comma inside
        // a group does not split.
        String[] groups = {"'", "'", "[", "]"};
        // A backslash-escaped quote does not close its group, the group marks stay in the pieces,
        // and the trailing comma adds no empty piece.
        assertEquals(Arrays.asList("'a,b'", "'it\\'s,x'", "[1,2]", "c"),
                StringUtil.split("'a,b','it\\'s,x',[1,2],c,", ',', groups));
        String escaped = StringUtil.escape("it's a\\b", new char[] {'\\', '\''});
        // escape puts a backslash before every listed character, including the backslash itself,
        // so "a\b" becomes "a\\b".
        assertEquals("it\\'s a\\\\b", escaped);
        assertEquals("it's a\\b", StringUtil.unescape(escaped));
    }

    @Test
    void encodesTextForHtmlAndDecodesItBack() {
        String text = "<a href=\"x\">it's & \\ $1\n</a>";
        String html = StringUtil.toHTMLString(text);
        // The five markup characters, the backslash (&#92;) and the newline (&#10;) become
        // entities, and "$" is left as it is.
        assertEquals("&lt;a href=&quot;x&quot;&gt;it&#39;s &amp; &#92; $1&#10;&lt;/a&gt;", html);
        assertEquals(text, StringUtil.decodeHTMLString(html));
    }

    @Test
    void unformatsValuesByTheirSqlTypeAndRejectsOthers() throws ParseException {
        assertEquals("-12", StringUtil.unformat(Types.INTEGER, "-12", Locale.US));
        // Grouping separators and the currency sign are removed, leaving a plain signed number.
        assertEquals("1234.5", StringUtil.unformat(Types.DOUBLE, "1,234.5", Locale.US));
        assertEquals("-1000.77", StringUtil.unformat(Types.DECIMAL, "-$1000.77", Locale.US));
        // A 12-hour time with PM comes back in 24-hour form, and milliseconds are added.
        assertEquals("2024-01-02 13:04:05.000", StringUtil.unformat(Types.TIMESTAMP, "2024-01-02 1:04:05 PM", Locale.US));
        // A time without seconds gets ":00.000".
        assertEquals("13:04:00.000", StringUtil.unformat(Types.TIME, "13:04", Locale.US));
        // Bit and boolean values become "1" or "0"; "TRUE" is accepted in capitals.
        assertEquals("1", StringUtil.unformat(Types.BIT, "TRUE", Locale.US));
        assertEquals("0", StringUtil.unformat(Types.BOOLEAN, "0", Locale.US));
        assertEquals("any text", StringUtil.unformat(Types.VARCHAR, "any text", Locale.US));
        // Each of these must fail: trailing letters after a number, month 13, a bit of 2, and a
        // word that is no boolean. The array text labels the failing case.
        for (Object[] bad : new Object[][] {{Types.INTEGER, "12abc"}, {Types.DATE, "2024-13"}, {Types.BIT, "2"}, {Types.BIT, "maybe"}})
            assertThrows(ParseException.class, () -> StringUtil.unformat((Integer) bad[0], (String) bad[1], Locale.US), Arrays.toString(bad));
    }
}
