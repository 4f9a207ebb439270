/*
 * Each test feeds one request line to a fresh HttpRequestLine through a ServletInputStream over a
 * string. parse reports whether a line was found, and the getters return the pieces it cut.
 */
package server.servlet.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.servlet.ServletInputStream;

import org.junit.jupiter.api.Test;

/** The HTTP engine reads each request's first line through HttpRequestLine. */
class HttpRequestLineTest {
    private static ServletInputStream in(String text) {
        // getBytes uses the platform charset, which is enough for these ASCII lines.
        final ByteArrayInputStream bytes = new ByteArrayInputStream(text.getBytes());
        return new ServletInputStream() {
            public int read() {
                return bytes.read();
            }
        };
    }

    @Test
    void splitsMethodPathQueryAndProtocol() throws IOException {
        HttpRequestLine line = new HttpRequestLine();
        assertTrue(line.parse(in("GET /jrserver/run?name=a%20b HTTP/1.1\r\n")));
        assertEquals("GET", line.getMethod().toString());
        assertEquals("/jrserver/run", line.getRequestPath().toString());
        assertEquals("name=a%20b", line.getQueryString().toString());
        // The URI is the path, then '?', then the raw query; the query is not decoded.
        assertEquals("/jrserver/run?name=a%20b", line.getURI().toString());
        assertEquals("HTTP/1.1", line.getProtocol().toString());
        assertTrue(line.isFullRequest());
    }

    @Test
    void lineWithoutProtocolIsHttp09() throws IOException {
        HttpRequestLine line = new HttpRequestLine();
        assertTrue(line.parse(in("GET /index.html\r\n")));
        assertEquals("/index.html", line.getRequestPath().toString());
        // Without '?' the query object exists, but its text is null.
        assertNull(line.getQueryString().toString());
        // A line with no protocol is taken as HTTP/0.9 and counts as no full request.
        assertEquals("HTTP/0.9", line.getProtocol().toString());
        assertFalse(line.isFullRequest());
    }

    @Test
    void emptyLineIsNoRequestAndBadMethodIsRefused() throws IOException {
        assertFalse(new HttpRequestLine().parse(in("\r\n")));
        // A method that starts with a digit is refused with an exception, not with false.
        assertThrows(IllegalArgumentException.class, () -> new HttpRequestLine().parse(in("1GET / HTTP/1.0\r\n")));
    }
}
