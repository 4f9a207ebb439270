/*
 * Saves typed settings to a properties file, loads them into a new instance and reads them back
 * with typed getters that take a default. The encoded variant is also checked for UTF-8 text on
 * disk.
 */
package jet.cs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The server stores its settings in ExProperties files and its security files in UTF-8 ones. */
class ExPropertiesTest {

    @Test
    void encodedFileRoundTripsInUtf8(@TempDir File dir) throws Exception {
        // The realm directory does not exist yet, so save must create it; the second test does the
        // same with two levels of directories.
        File file = new File(new File(dir, "realm"), "users.properties");
        EncodeExProperties p = new EncodeExProperties();
        p.setProperty("user.\u00fcser", "\u4e2d\u6587 name");
        p.setProperty("count", 3);
        p.save(file, "users");
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The raw bytes are decoded as UTF-8 and must hold the characters themselves, not escape
        // sequences.
        assertTrue(text.contains("\u4e2d\u6587"), "stored as UTF-8 text: " + text);

        EncodeExProperties back = new EncodeExProperties();
        back.load(file);
        assertEquals("\u4e2d\u6587 name", back.getProperty("user.\u00fcser"));
        assertEquals(3, back.getProperty("count", 0));
    }

    @Test
    void typedGettersFallBackToDefault(@TempDir File dir) throws Exception {
        ExProperties p = new ExProperties();
        p.setProperty("n", " 42 ");
        p.setProperty("big", 5000000000L);
        p.setProperty("b", "TRUE");
        p.setProperty("bad", "x");
        File file = new File(dir, "a/b/server.properties");
        p.save(file.getPath(), null);
        ExProperties back = new ExProperties();
        back.load(file.getPath());
        // The spaces around 42 do not stop the int getter from reading it.
        assertEquals(42, back.getProperty("n", 0));
        assertEquals(5000000000L, back.getProperty("big", 0L));
        assertEquals(true, back.getProperty("b", false));
        // A value that parses as neither a number nor a boolean yields the given default, just as
        // a missing key does.
        assertEquals(7, back.getProperty("bad", 7));
        assertEquals(false, back.getProperty("bad", false));
        assertEquals(-1, back.getProperty("missing", -1));
    }
}
