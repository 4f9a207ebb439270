/*
 * Checks how prepareText turns one cell value into its delimited form, with quote marks off and on
 * and with a user delimiter, and checks the line end that addLineSeparator appends. Each exporter
 * is built only from a TextParameter.
 */
package jet.export.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import jet.bean.TextParameter;

import org.junit.jupiter.api.Test;

/**
 * Cell escaping and line ends of the CSV/text export, through the columned exporter as it is set
 * up from the user's TextParameter (the cell writer wraps each cell itself when quote marks are on).
 */
class SimpleSDFTextTest {

    private static SimpleSDFText exporter(char delimiter, boolean quoteMarks) {
        TextParameter param = new TextParameter();
        param.setDelimiter(delimiter);
        param.setUseQuoteMark(quoteMarks);
        // With this flag set, the line end checked at the end is CRLF.
        param.setForWinExport(true);
        return new SimpleSDFText(null, param);
    }

    @Test
    void csvCellsAreEnclosedOnlyWhenNeeded() {
        SimpleSDFText csv = exporter(',', false);
        assertEquals("plain", csv.prepareText("plain"));
        assertEquals("", csv.prepareText(null));
        // With quote marks off, a value is enclosed when it holds the delimiter, a quote or a line
        // break. Inner quotes are doubled, so say "hi" becomes "say ""hi""".
        assertEquals("\"north, east\"", csv.prepareText("north, east"));
        assertEquals("\"say \"\"hi\"\"\"", csv.prepareText("say \"hi\""));
        assertEquals("\"line1\nline2\"", csv.prepareText("line1\nline2"));

        // the writer already encloses every cell: only the quotes inside are doubled
        SimpleSDFText quoted = exporter(',', true);
        assertEquals("a,b", quoted.prepareText("a,b"));
        assertEquals("a\"\"b", quoted.prepareText("a\"b"));

        // a user delimiter inside the value also needs enclosing
        assertEquals("\"a;b\"", exporter(';', false).prepareText("a;b"));

        StringBuffer line = new StringBuffer("x");
        // The separator is appended to the given buffer in place.
        csv.addLineSeparator(line);
        assertEquals("x\r\n", line.toString());
    }
}
