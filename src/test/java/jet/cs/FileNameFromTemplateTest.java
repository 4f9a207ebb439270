/*
 * Asks for the next free export file name in a temporary directory; the [cls] tag takes the base
 * name of the class path, here orders.
 */
package jet.cs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A scheduled export to disk names its files by a template whose [z...] tag takes the next free ordinal. */
class FileNameFromTemplateTest {

    @TempDir
    Path dir;

    private String next(String template) {
        return FileNameFromTemplate.getFileNameFromTemplate(dir.toString(), template, "/sales/shop.cat", "/sales/orders.cls", null);
    }

    @Test
    void aNameWithParenthesesTakesTheNextOrdinal() {
        assertEquals("orders (EU) 01.pdf", next("[cls] (EU) [zz].pdf"));
        // The first call already claims 01, since the second call gets 02 without the test writing
        // any file.
        assertEquals("orders (EU) 02.pdf", next("[cls] (EU) [zz].pdf"));
    }

    @Test
    void theOrdinalGoesOnPastTheWidthOfItsTag() throws Exception {
        Files.write(dir.resolve("orders99.pdf"), new byte[] { 1 });
        // Only orders99 exists, yet the result is 100 and not 01: counting goes on after the
        // highest existing ordinal and may exceed the tag's two places.
        assertEquals("orders100.pdf", next("[cls][zz].pdf"));
        Files.write(dir.resolve("orders100.pdf"), new byte[] { 1 });
        assertEquals("orders101.pdf", next("[cls][zz].pdf"));
        assertEquals(1, Files.size(dir.resolve("orders100.pdf")));
    }
}
