package jet.export.html;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Escaping of report text and file names by the HTML exporter's helper. */
class HtmlUtilTest {

    @Test
    void escapesMarkupQuotesAndFileNames() {
        assertEquals("a&lt;b&gt;&nbsp;&amp;&nbsp;&quot;c&quot;&nbsp;it&#39;s&nbsp;&copy;",
                HtmlUtil.HTMLEncode("a<b> & \"c\" it's \u00a9"));
        assertEquals("", HtmlUtil.HTMLEncode(null));
        // Each of the characters / : * ? | becomes a hyphen, and other characters stay as they
        // are.
        assertEquals("Q1-2024-sales--draft-", HtmlUtil.escapeFileName("Q1/2024:sales*?draft|"));
        // Only the trailing .HTML is dropped, so the inner dot stays and a .csv name comes back
        // whole.
        assertEquals("report.v2", HtmlUtil.getFilenameHead("/out/report.v2.HTML"));
        assertEquals("data.csv", HtmlUtil.getFilenameHead("/out/data.csv"));
    }
}
