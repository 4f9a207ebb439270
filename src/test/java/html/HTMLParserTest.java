package html;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.net.URL;

import org.junit.jupiter.api.Test;

/** Parses a page as HTMLBrowser.load does and reads the link node the compositor gets. */
class HTMLParserTest {

    /** A link keeps the case of its address and of its anchor name, so "#Intro" finds "Intro". */
    @Test
    void keepsCaseOfLinkAddressAndAnchorName() throws Exception {
        HTMLNode root = new HTMLParser(null).parse(new URL("file:/help/"),
                new ByteArrayInputStream("<a href=\"Guide.html#Intro\" name=\"Intro\"></a>".getBytes()));
        HTMLNode link = root.next;
        assertEquals("Guide.html#Intro", link.getProperty("href"));
        assertEquals("Intro", link.getProperty("name"));
    }
}
