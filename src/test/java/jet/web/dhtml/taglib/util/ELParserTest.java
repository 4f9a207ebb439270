/*
 * Checks that parseEL swaps each ${name} for its value in the table and copies the text around the
 * tokens unchanged.
 */
package jet.web.dhtml.taglib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/** The DHTML tags resolve ${name} in their attributes before they ask the service. */
class ELParserTest {
    @Test
    void replacesEveryTokenByItsValueAndKeepsTheTextBetween() {
        Hashtable values = new Hashtable();
        values.put("rpt", "sales.cls");
        values.put("cat", "/demo.cat");
        assertEquals("rptname=sales.cls&catalog=/demo.cat&x=1", ELParser.parseEL("rptname=${rpt}&catalog=${cat}&x=1", values));
        // Two tokens side by side, with no text between them, are each replaced.
        assertEquals("sales.cls/demo.cat", ELParser.parseEL("${rpt}${cat}", values));
        // Text without a token comes back unchanged.
        assertEquals("no token", ELParser.parseEL("no token", values));
    }
}
