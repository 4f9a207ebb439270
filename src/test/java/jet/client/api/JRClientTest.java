package jet.client.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import jet.JCliResource;

/**
 * The client API sends jrs.cmd queries to the report server's servlet and reads its replies; a
 * loopback HTTP server answers as the servlet does.
 */
class JRClientTest {
    private HttpServer server;
    private String url;
    private volatile String query;
    private volatile int status;
    private volatile String[][] headers;
    private volatile String body;

    @BeforeEach
    void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        url = "http://localhost:" + server.getAddress().getPort() + "/jrserver";
    }

    @AfterEach
    void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange ex) throws IOException {
        query = ex.getRequestURI().getRawPath() + "?" + ex.getRequestURI().getRawQuery();
        for (String[] h : headers)
            ex.getResponseHeaders().add(h[0], h[1]);
        byte[] b = body.getBytes(StandardCharsets.ISO_8859_1);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private void reply(int code, String text, String[]... hdrs) {
        status = code;
        body = text;
        headers = hdrs;
    }

    @Test
    void asksPageSecurityWithEscapedCatalogAndReadsTheAnswer() throws Exception {
        reply(200, "true\r\n", new String[] {"JRServlet", "1"});
        assertTrue(JRClient.hasPageSecurity(null, url, "sales.cls", "/a b.cat"));
        assertTrue(query.startsWith("/jrserver?") && query.contains("jrs.cmd=jrs.has_page_security&"), query);
        assertTrue(query.contains("jrs.report=sales.cls"), query);
        assertTrue(query.contains("jrs.catalog=%2fa%20b.cat"), query);
    }

    @Test
    void listsTheNodesOfAFolderFromTheServersNodeAndDescriptionLines() throws Exception {
        reply(200, "2\r\n"
                + "jrs.node_name=Sales%20Reports&jrs.node_share=true&jrs.node_type=3&isSelf=false&hasSubnodes=true&lastModifiedTime=1000\r\n"
                + "jrs.node_desc=quarterly\r\n"
                + "jrs.node_name=a.cls&jrs.node_share=false&jrs.node_type=0&isSelf=true&hasSubnodes=false&lastModifiedTime=0\r\n"
                + "jrs.node_desc=\r\n", new String[] {"JRServlet", "1"});
        Vector nodes = JRClient.getSubNodesInfo(null, url, "/demo");
        assertTrue(query.startsWith("/jrserver/demo?jrs.cmd=jrs.get_subnodes&jrs.path="), query);
        assertEquals(2, nodes.size());
        NodeInfo dir = (NodeInfo) nodes.get(0), report = (NodeInfo) nodes.get(1);
        assertEquals("Sales Reports", dir.getName());
        assertEquals("quarterly", dir.getDescription());
        assertTrue(dir.isDir() && dir.hasSubnodes() && dir.isNoMap());
        assertEquals(1000L, dir.getLastModifiedTime().getTime());
        assertTrue(report.isReport() && report.isSelf() && !report.isNoMap());
    }

    @Test
    void anErrorStatusCarriesTheStatusLineAndTheDecodedServerMessage() {
        reply(500, "", new String[] {"JRS-MESSAGE", "Report+not%20found"});
        JRResponseException ex = assertThrows(JRResponseException.class, () -> JRClient.getJDKVersionOfServer(null, url));
        assertEquals("HTTP/1.1 500 Internal Server Error (Report not found)", ex.getMessage());
    }

    @Test
    void aReplyWithoutTheServletHeaderIsNoServerReply() {
        reply(200, "", new String[] {"jrs.jdkverion", "17"});
        JRResponseException ex = assertThrows(JRResponseException.class, () -> JRClient.getJDKVersionOfServer(null, url));
        assertEquals(JCliResource.getError(800001, null), ex.getMessage());
        assertNull(ex.getURLConnection());
    }
}
