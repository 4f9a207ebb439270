/*
 * Checks that MIMETypeTable reads back what it saves and resolves the lookups built on it. The
 * first test saves the default table to bytes, reloads it, and exercises getMimeType and
 * mimeCheck. The second parses hand-written text to pin down the format the reader accepts.
 */
package jet.server.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import jet.server.api.exception.UnknownMIMEType;

import org.junit.jupiter.api.Test;

/**
 * The server writes the built-in table to bin/content-type.properties on its first start and reads
 * that file on later ones; the HTTP engine and the resource tree ask it for types and extensions.
 */
class MIMETypeTableTest {

    @Test
    void theSavedDefaultTableReadsBackAndChecksResourceFiles() throws Exception {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // save writes to any OutputStream, so reloading from these bytes tests the same text
        // format without touching the disk.
        MIMETypeTable.getDefaultMIMETypeTable().save(file);
        MIMETypeTable table = new MIMETypeTable(new ByteArrayInputStream(file.toByteArray()));

        // Lookups ignore case and accept an extension with or without its leading dot: both
        // ".HTML" and "jpe" resolve.
        assertEquals("text/html", table.getMimeType(".HTML"));
        assertEquals("image/jpeg", table.getMimeType("jpe"));
        // An unknown extension yields the generic binary type rather than null.
        assertEquals("application/octet-stream", table.getMimeType(".unknown"));
        // mimeCheck takes a whole path and compares only its extension, case-insensitively, with
        // the extensions listed for the type.
        assertTrue(table.mimeCheck("application/x-jrcatalog", "SampleReports/Sample.CAT"));
        assertFalse(table.mimeCheck("application/x-jrreport", "Sample.cat"));
        // A type the table does not know throws instead of returning false, unlike a known type
        // that simply does not match.
        assertThrows(UnknownMIMEType.class, () -> table.mimeCheck("application/x-none", "a.cat"));
    }

    @Test
    void readsCommentsAndExtensionsWithoutTheirDot() throws Exception {
        // Each line is "type = extensions", separated by commas, with optional spaces and dots. A
        // "#" line is a comment, and a line with no "=" is skipped without failing the read.
        String text = "# types\ntext/x-sql = sql ,.ddl\nnot a line\napplication/x-jrreport=.cls\n";
        MIMETypeTable table = new MIMETypeTable(new ByteArrayInputStream(text.getBytes("ISO-8859-1")));
        assertEquals("text/x-sql", table.getMimeType(".DDL"));
        // Extensions written without a dot are stored with one, so "sql" comes back as ".sql",
        // first, in file order.
        assertEquals(".sql", table.getExts("text/x-sql")[0]);
        // A table read from a stream holds only that stream's entries; the built-in defaults are
        // not merged in.
        assertEquals("application/octet-stream", table.getMimeType(".html"), "only what the file names");
    }
}
