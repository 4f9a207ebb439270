/*
 * Checks that server properties saved by ExProperties, loaded into a SortExProperties, merged with
 * overrides and saved again come out sorted by key, with keys and values escaped. A plain
 * ExProperties must then load them back unchanged. The second test checks that a header containing
 * a line break stays a comment.
 */
package jet.server.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import jet.cs.ExProperties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** HttpServer.loadProperties: load the saved server properties, merge the overrides, save sorted. */
class SortExPropertiesTest {

    @Test
    void mergesOverridesAndSavesSortedFileThatLoadsBack(@TempDir Path dir) throws Exception {
        String file = new File(dir.toFile(), "server.properties").getPath();
        ExProperties first = new ExProperties();
        // Saved as an int. The override below gives the same key as a string, and the value read
        // back must still parse as 8889.
        first.setProperty("httpserver.port", 8888);
        first.setProperty("z.last", "old");
        first.save(file, null);

        ExProperties overrides = new ExProperties();
        overrides.setProperty("httpserver.port", "8889");
        // The value carries a leading blank, '=', ':', '#', '!', non-Latin-1 characters, a
        // backslash and a tab, and all of them must survive the escaped save.
        overrides.setProperty("a first key", " lead=value: #x! \u00e9\u4e2d\\end\ttab");
        overrides.setProperty("httpserver.host.all", false);

        SortExProperties current = new SortExProperties();
        current.load(file);
        current.merge(overrides);
        current.save(file, "");

        List<String> keys = new ArrayList<>();
        // Each key is taken up to the first '='. That '=' is the separator because the escaped key
        // holds none, and the blanks of the first key show as backslash-blank.
        for (String line : Files.readAllLines(dir.resolve("server.properties"), StandardCharsets.ISO_8859_1))
            if (!line.startsWith("#"))
                keys.add(line.substring(0, line.indexOf('=')));
        assertEquals(List.of("a\\ first\\ key", "httpserver.host.all", "httpserver.port", "z.last"), keys);

        ExProperties back = new ExProperties();
        back.load(file);
        assertEquals(8889, back.getProperty("httpserver.port", 0));
        assertEquals(false, back.getProperty("httpserver.host.all", true));
        assertEquals("old", back.getProperty("z.last"));
        assertEquals(" lead=value: #x! \u00e9\u4e2d\\end\ttab", back.getProperty("a first key"));
        // Four, not five: the overridden port replaced the saved one.
        assertEquals(4, back.size());
    }

    @Test
    void headerStaysOneCommentLine(@TempDir Path dir) throws Exception {
        SortExProperties p = new SortExProperties();
        p.setProperty("k", "v");
        String file = dir.resolve("h.properties").toString();
        // The second header line looks like a property line, and only one property may load back.
        p.save(file, "line one\nk2=injected");
        ExProperties back = new ExProperties();
        back.load(file);
        assertEquals(1, back.size(), "the header must not become a property");
        assertTrue(Files.readString(dir.resolve("h.properties")).startsWith("#line one"));
    }
}
