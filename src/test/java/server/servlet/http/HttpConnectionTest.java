package server.servlet.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.intf.security.SecurityAdapter;
import jet.server.jrc.security.UserDataToolkit;

/**
 * A handler thread of the HTTP engine serves one localhost connection: requests, the servlet's
 * answers, keep-alive, Basic authentication and the session cookie. (The whole HttpServer needs
 * ServerEnv.check, the licence check, so the handler is given a connection directly.)
 */
class HttpConnectionTest {

    /** Counts the requests of one session and echoes the remote user, a parameter and an attribute it sets. */
    private static final HttpServlet COUNTER = new HttpServlet() {
        protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
            HttpSession s = req.getSession();
            Integer n = (Integer) s.getAttribute("n");
            n = Integer.valueOf(n == null ? 1 : n.intValue() + 1);
            s.setAttribute("n", n);
            res.setContentType("text/plain");
            res.getWriter().print(req.getRemoteUser() + "|" + req.getParameter("q") + "|" + n + "|" + req.getAttribute("q")
                    + "|" + req.getRequestURI() + "|" + req.getCharacterEncoding());
            req.setAttribute("q", req.getParameter("q"));
            if ("logout".equals(req.getParameter("q"))) {
                s.invalidate();
            }
        }
    };

    private SecurityAdapter serverAdapter;
    private Object serverProps;

    /**
     * The check of a password in the active realm (the default one, with no server settings), as
     * the server's security adapter answers it: bob's is "secret".
     */
    @BeforeEach
    void realmKnowsBob() throws Exception {
        Field f = ServerEnv.class.getDeclaredField("serverProps");
        f.setAccessible(true);
        serverProps = f.get(null);
        f.set(null, new ExProperties());
        serverAdapter = UserDataToolkit.securityAdapter;
        UserDataToolkit.securityAdapter = (SecurityAdapter) Proxy.newProxyInstance(SecurityAdapter.class.getClassLoader(),
                new Class<?>[] {SecurityAdapter.class}, (proxy, method, args) -> method.getName().equals("isValidUser")
                        ? Boolean.valueOf("defaultRealm".equals(args[0]) && "bob".equals(args[1]) && "secret".equals(args[2])) : null);
    }

    @AfterEach
    void serverRealmAgain() throws Exception {
        UserDataToolkit.securityAdapter = serverAdapter;
        Field f = ServerEnv.class.getDeclaredField("serverProps");
        f.setAccessible(true);
        f.set(null, serverProps);
    }

    /** The engine's base with nothing of its own: its handlers are made by each test. */
    private static HttpServerBase server() {
        return new HttpServerBase(null) {
            public void initLoader() {
            }

            protected int getServicePort() {
                return 0;
            }

            protected int getSecureServicePort() {
                return 0;
            }

            protected String getThreadGroupName() {
                return "test";
            }

            public void startHandler() {
            }
        };
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                b.write(c);
            }
        }
        return b.toString("ISO-8859-1");
    }

    /** Reads one response: "status" and "body" plus the headers, by lower-case name. */
    private static Map<String, String> readResponse(InputStream in) throws IOException {
        Map<String, String> r = new HashMap<String, String>();
        r.put("status", readLine(in));
        for (String h = readLine(in); h.length() > 0; h = readLine(in)) {
            int colon = h.indexOf(':');
            r.put(h.substring(0, colon).toLowerCase(), h.substring(colon + 1).trim());
        }
        byte[] body = new byte[Integer.parseInt(r.get("content-length"))];
        for (int off = 0; off < body.length;) {
            off += in.read(body, off, body.length - off);
        }
        r.put("body", new String(body, "ISO-8859-1"));
        return r;
    }

    @Test
    void servesKeepAliveRequestsAndKeepsTheSessionByCookie() throws Exception {
        final JRequestDispatcherImpl kept = new JRequestDispatcherImpl("/run?q=f");
        final HttpServerHandlerBase handler = new HttpServerHandlerBase(server()) {
            protected void service(HttpRequest req, HttpResponse res) throws ServletException, IOException {
                if (req.getRequestURI().equals("/fwd")) {
                    kept.forward(req, res);
                    return;
                }
                if (req.getRequestURI().equals("/inc")) { // the parameters of an include, as the dispatcher adds and drops them
                    Hashtable<String, String[]> included = new Hashtable<String, String[]>();
                    included.put("q", new String[] {"i"});
                    req.addIncluldeParameters(included);
                    req.resetParametersDictionary();
                }
                COUNTER.service(req, res);
            }
        };
        InetAddress local = InetAddress.getLoopbackAddress();
        try (ServerSocket listen = new ServerSocket(0, 1, local);
                Socket client = new Socket(local, listen.getLocalPort())) {
            client.setSoTimeout(5000);
            final Socket accepted = listen.accept();
            final IOException[] failure = new IOException[1];
            Thread worker = new Thread(() -> {
                handler.socket = accepted;
                try {
                    handler.handleConnection(accepted);
                } catch (IOException e) {
                    failure[0] = e;
                }
            });
            worker.start();
            OutputStream out = client.getOutputStream();
            InputStream in = client.getInputStream();

            out.write(("GET /run?q=a%20b HTTP/1.1\r\nHost: localhost\r\n"
                    + "Authorization: Basic Ym9iOnNlY3JldA==\r\n\r\n").getBytes("ISO-8859-1"));
            Map<String, String> first = readResponse(in);
            assertEquals("HTTP/1.1 200 OK", first.get("status"));
            assertEquals("bob|a b|1|null|/run|ISO-8859-1", first.get("body"), "the request URI ends before the query");
            assertTrue(first.get("content-type").startsWith("text/plain"));
            String cookie = first.get("set-cookie");
            assertNotNull(cookie, "a new session sends its cookie");
            assertTrue(cookie.startsWith("session="));
            assertFalse("close".equalsIgnoreCase(first.get("connection")));

            for (int i = 0; i < 2; i++) {
                out.write("GET /fwd HTTP/1.1\r\nHost: localhost\r\n\r\n".getBytes("ISO-8859-1"));
                assertEquals("null|f|1|null|/run|ISO-8859-1", readResponse(in).get("body"), "a dispatcher forwards again");
            }
            out.write("GET /inc?q=own HTTP/1.1\r\nHost: localhost\r\n\r\n".getBytes("ISO-8859-1"));
            assertEquals("null|own|1|null|/inc|ISO-8859-1", readResponse(in).get("body"), "the request's own parameters after an include");
            // a client that waits to be told before it sends a body (as the portlet's SOAP client) is told to go on
            out.write("GET /run?q=c HTTP/1.1\r\nHost: localhost\r\nExpect: 100-continue\r\n\r\n".getBytes("ISO-8859-1"));
            assertEquals("HTTP/1.1 100 Continue", readLine(in));
            assertEquals("", readLine(in));
            assertEquals("null|c|1|null|/run|ISO-8859-1", readResponse(in).get("body"));

            String id = cookie.split(";")[0];
            out.write(("GET /run?q=logout HTTP/1.1\r\nHost: localhost\r\nCookie: " + id
                    + "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("ISO-8859-1"));
            Map<String, String> second = readResponse(in);
            assertEquals("null|logout|2|null|/run|UTF-8", second.get("body"), "the same session, found by its cookie; no attribute or encoding of the request before");
            assertNull(second.get("set-cookie"));

            out.write(("GET /run HTTP/1.1\r\nHost: localhost\r\nCookie: " + id
                    + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
            Map<String, String> third = readResponse(in);
            assertEquals("null|null|1|null|/run|ISO-8859-1", third.get("body"), "an invalidated session is not found again; no parameter forwarded before");
            assertTrue(third.get("set-cookie").startsWith("session="));
            assertNotEquals(id, third.get("set-cookie").split(";")[0]);
            assertEquals("close", third.get("connection"));

            worker.join(5000);
            assertFalse(worker.isAlive(), "the handler ends the connection after Connection: close");
            assertNull(failure[0]);
            accepted.close();
        }
    }

    /** Sends one request (ending the connection) to a handler and reads its response. */
    private static Map<String, String> exchange(HttpServerHandlerBase handler, byte[] request) throws Exception {
        InetAddress local = InetAddress.getLoopbackAddress();
        try (ServerSocket listen = new ServerSocket(0, 1, local);
                Socket client = new Socket(local, listen.getLocalPort());
                Socket accepted = listen.accept()) {
            client.setSoTimeout(5000);
            handler.socket = accepted;
            client.getOutputStream().write(request);
            handler.handleConnection(accepted);
            return readResponse(client.getInputStream());
        }
    }

    @Test
    void theServletReadsCookiesAndTheBodyAsSent() throws Exception {
        HttpServerHandlerBase handler = new HttpServerHandlerBase(server()) {
            protected void service(HttpRequest req, HttpResponse res) throws IOException {
                req.setCharacterEncoding("UTF-8");
                res.getWriter().print(req.getCookies()[0].getValue() + "|" + req.getReader().readLine());
            }
        };
        byte[] head = ("POST /run HTTP/1.1\r\nHost: localhost\r\nCookie: k=YQ==\r\nContent-Type: text/plain\r\n"
                + "Content-Length: 2\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1");
        byte[] body = "\u00e9".getBytes("UTF-8");
        byte[] request = new byte[head.length + body.length];
        System.arraycopy(head, 0, request, 0, head.length);
        System.arraycopy(body, 0, request, head.length, body.length);
        assertEquals("YQ==|\u00e9", exchange(handler, request).get("body"), "a value with '=' and the encoding the servlet set");
    }

    @Test
    void theRemoteUserIsOnlyOneWhosePasswordTheRealmTakes() throws Exception {
        HttpServerHandlerBase handler = new HttpServerHandlerBase(server()) {
            protected void service(HttpRequest req, HttpResponse res) throws IOException {
                res.getWriter().print(req.getRemoteUser());
            }
        };
        String head = "GET /run HTTP/1.1\r\nHost: localhost\r\nConnection: close\r\nAuthorization: ";
        assertEquals("bob", exchange(handler, (head + "Basic Ym9iOnNlY3JldA==\r\n\r\n").getBytes("ISO-8859-1")).get("body"));
        assertEquals("null", exchange(handler, (head + "Basic Ym9iOndyb25n\r\n\r\n").getBytes("ISO-8859-1")).get("body"), "bob:wrong");
        assertEquals("null", exchange(handler, (head + "Digest username=\"bob\", realm=\"r\", nonce=\"n\", uri=\"/run\", response=\"0\"\r\n\r\n")
                .getBytes("ISO-8859-1")).get("body"), "a digest response is checked by the report server's login, not here");
    }

    @Test
    void aRedirectSendsNoTextWrittenBefore() throws Exception {
        HttpServerHandlerBase handler = new HttpServerHandlerBase(server()) {
            protected void service(HttpRequest req, HttpResponse res) throws IOException {
                res.getWriter().print("stale");
                res.sendRedirect("/there");
            }
        };
        Map<String, String> r = exchange(handler, "GET /run HTTP/1.1\r\nHost: localhost\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
        assertEquals("HTTP/1.1 302 Moved Temporarily", r.get("status"));
        assertEquals("/there", r.get("location"));
        assertEquals("", r.get("body"));
    }

    @Test
    void aConnectionOverTheLimitGetsTheBusyReply() throws Exception {
        HttpServerBase server = server();
        server.maxConnections = 0;
        InetAddress local = InetAddress.getLoopbackAddress();
        try (ServerSocket listen = new ServerSocket(0, 1, local);
                Socket client = new Socket(local, listen.getLocalPort())) {
            client.setSoTimeout(5000);
            Socket accepted = listen.accept();
            server.handleAcceptedSocket(accepted);
            assertTrue(accepted.isClosed());
            Map<String, String> busy = readResponse(client.getInputStream());
            assertEquals("HTTP/1.0 503 Service Unavailable", busy.get("status"));
            assertEquals("close", busy.get("connection"));
            assertTrue(busy.get("body").startsWith("<html>"), "the headers end before the page");
            assertEquals(-1, client.getInputStream().read());
        }
    }

    @Test
    void aStandardForwardToAnAbsoluteAddressRedirectsThere() throws Exception {
        HttpServerHandlerBase handler = new HttpServerHandlerBase(server()) {
            protected void service(HttpRequest req, HttpResponse res) throws ServletException, IOException {
                new JRequestDispatcherImpl("http://example.org/report").forward(req, res);
            }
        };
        JRequestDispatcherImpl.standardApi = true;
        try {
            Map<String, String> r = exchange(handler, "GET /fwd HTTP/1.1\r\nHost: localhost\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
            assertTrue(r.get("status").startsWith("HTTP/1.1 302"));
            assertEquals("http://example.org/report", r.get("location"));
            assertTrue(r.get("body").contains("<A href=\"http://example.org/report\">"));
        } finally {
            JRequestDispatcherImpl.standardApi = false;
        }
    }

    @Test
    void requestPathsStayInsideTheRoot(@TempDir Path dir) throws Exception {
        Path root = Files.createDirectory(dir.resolve("html"));
        Files.write(root.resolve("index.htm"), "hello".getBytes("ISO-8859-1"));
        Files.write(dir.resolve("secret.txt"), new byte[1]);
        HttpServerBase server = server();
        server.htmlPath = root.toString();
        assertEquals(root.resolve("index.htm").toString(), server.getRealPath("/index.htm"));
        assertEquals("hello", new String(server.getResourceAsStream("/index.htm").readAllBytes(), "ISO-8859-1"));
        assertNull(server.getRealPath("/../secret.txt"));
        assertNull(server.getResourceAsStream("/"), "a folder is no resource");

        HttpServerHandlerBase handler = new HttpServerHandlerBase(server) {
            protected void service(HttpRequest req, HttpResponse res) {
            }
        };
        assertEquals("/a/b/c", handler.getValidPath("a\\.//b/./c"));
        assertEquals("/b", handler.getValidPath("/a/../b"));
        assertNull(handler.getValidPath("/a/../../etc/passwd"));
        assertNull(handler.getValidPath("/a%2e%2e/b"), "escaped paths are refused");
    }

    @Test
    void removingOrReplacingOneAttributeOfADictionaryKeepsTheOthers() {
        HttpRequest req = new HttpRequest();
        Hashtable dict = new Hashtable();
        dict.put("report", "sales.cls");
        dict.put("catalog", "sales.cat");
        dict.put("format", "pdf");
        req.addAttributeDictionary(dict);
        req.removeAttribute("report");
        req.setAttribute("format", "html");
        assertNull(req.getAttribute("report"));
        assertEquals("sales.cat", req.getAttribute("catalog"));
        assertEquals("html", req.getAttribute("format"));
    }
}
