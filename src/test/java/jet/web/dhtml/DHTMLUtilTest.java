/*
 * Checks DHTMLUtil's escaping for the browser. It decodes a filter value holding %XX and %uXXXX
 * escapes, round-trips escape and unescape, and escapes text for HTML attributes and for quoted
 * script strings.
 */
package jet.web.dhtml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** DHTML pages send text escaped as the browser's escape() does; the server escapes what it sends back the same way. */
class DHTMLUtilTest {
    @Test
    void decodesBrowserEscapedFilterValues() throws Exception {
        // %E9 is a single Latin-1 character and %u20AC a UTF-16 unit. The plus stays a plus, and
        // %25 becomes a percent sign.
        assertEquals("caf\u00e9 \u20ac+x@y%", DHTMLUtil.get_filter_StringValue_fromeUI("caf%E9%20%u20AC+x@y%25", true));
    }

    @Test
    void escapesAllButLettersDigitsAndUnderscoreAndDecodesBack() {
        String text = "a b&c=\u20ac/\u00fc_\t\u0394%41";
        String escaped = DHTMLUtil.escape(text);
        // Characters below 256 become %xx in lower case and the others %uxxxx. The literal %41 is
        // escaped to %2541, so unescape restores it instead of turning it into a letter.
        assertEquals("a%20b%26c%3d%u20ac%2f%fc_%09%u0394%2541", escaped);
        assertEquals(text, DHTMLUtil.unescape(escaped));
    }

    @Test
    void encodesTextForHtmlAttributesAndScripts() {
        assertEquals("&lt;b title=&quot;x&quot;&gt;O&apos;Neil &amp; co&lt;/b&gt;", DHTMLUtil.toHtmlString("<b title=\"x\">O'Neil & co</b>"));
        // With the second argument true, the apostrophe is left as it is.
        assertEquals("O'Neil", DHTMLUtil.toHtmlString("O'Neil", true));
        assertEquals("it\\'s \\\"x\\\"", DHTMLUtil.escapeQuotation("it's \"x\""));
    }
}
