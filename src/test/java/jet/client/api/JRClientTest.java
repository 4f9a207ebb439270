package jet.client.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import jet.ReportFixture;
import jet.JCliResource;
import jet.server.RemoteJobsTest;
import jet.server.api.ActiveTaskRecord;
import jet.server.api.ReportVersionRecord;
import jet.server.api.UserSession;
import jet.server.api.rmi.RemoteResourceManager;
import jet.server.api.rmi.RemoteRptServer;
import jet.server.api.rmi.RemoteUserSessionManager;
import jet.server.rmi.RemoteObjectFactory;

/**
 * The client API sends jrs.cmd queries to the report server's servlet and reads its replies; a
 * loopback HTTP server answers as the servlet does. A client program's jobs then run against the report
 * server itself, started in a JVM of its own behind its licence check (RemoteJobsTest.BehindCheck) with its
 * RMI server on, over HTTP (JRClient) and over RMI (RemoteRptServer).
 */
class JRClientTest {
    @TempDir
    static Path dir;
    static Process process;
    static String jrserver;
    static int rmiPort;
    static Path files;

    @BeforeAll
    static void startTheServerBehindItsLicenceCheck() throws Exception {
        Path home = dir.resolve("home");
        ReportFixture.copy(Paths.get("server-home"), home);
        rmiPort = ReportFixture.freePort();
        Files.write(home.resolve("bin/server.properties"), ("server.rmiserver.enable=true\nserver.rmi.port=" + rmiPort
                + "\nserver.rmi.host=localhost\n").getBytes(StandardCharsets.ISO_8859_1));
        // a report and its catalog, on an HSQLDB database in files, in a local folder
        files = Files.createDirectories(dir.resolve("files"));
        String db = "jdbc:hsqldb:file:" + dir.resolve("shop").resolve("db");
        try (Connection c = DriverManager.getConnection(db, "SA", ""); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER VARCHAR(30))");
            s.execute("INSERT INTO ORDERS VALUES (1, 'Ann')");
        }
        RemoteJobsTest.saveReport(files, db);
        try (Connection c = DriverManager.getConnection(db, "SA", ""); Statement s = c.createStatement()) {
            s.execute("SHUTDOWN");
        }
        // the server in a JVM of its own (a start inside this JVM would stay in the way of the other server tests)
        int port = ReportFixture.freePort();
        List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString()));
        for (String a : ManagementFactory.getRuntimeMXBean().getInputArguments())
            if (a.startsWith("--patch-module") || a.startsWith("--add-exports"))
                cmd.add(a);
        cmd.addAll(List.of("-Djava.awt.headless=true", "-Dreporthome=" + home, "-cp", System.getProperty("java.class.path"),
                RemoteJobsTest.BehindCheck.class.getName(), "-p", String.valueOf(port), "-ap", String.valueOf(ReportFixture.freePort())));
        process = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.contains("ready for service"));
        assertNotNull(line, "the server did not start");
        Thread drain = new Thread(() -> out.lines().count());
        drain.setDaemon(true);
        drain.start();
        jrserver = "http://localhost:" + port + "/jrserver";
        JRClient.setNoLoginDialog(true);
    }

    @AfterAll
    static void stopTheServer() throws Exception {
        process.destroy();
        process.waitFor(10, TimeUnit.SECONDS);
    }

    private HttpServer server;
    private String url;
    private volatile String query;
    private volatile int status;
    private volatile String[][] headers;
    private volatile String body;
    private volatile boolean chunked;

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
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : chunked ? 0 : b.length);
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
    void aUserListSentWithoutALengthIsReadToItsEnd() throws Exception {
        chunked = true;
        reply(200, "[ann, bob]\r\n", new String[] {"JRServlet", "1"});
        assertEquals(List.of("ann", "bob"), JRClient.getAllUsers(null, url, "admin"));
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

    @Test
    void permissionsAndTraysAreReadFromTheServersTablesAndAReplyHoldingAnyOtherClassIsRefused() throws Exception {
        Hashtable users = new Hashtable();
        users.put("ann", "rw");
        Hashtable perms = new Hashtable();
        perms.put("jrs.user_permission", users);
        reply(200, serialized(perms), new String[] {"JRServlet", "1"});
        assertEquals(users, JRClient.getPermissions(null, url, "/a.cls", 0)[1]);
        Hashtable trays = new Hashtable();
        trays.put("lp", new Vector(List.of("Tray 1")));
        reply(200, serialized(trays), new String[] {"JRServlet", "1"});
        assertEquals(trays, JRClient.getMediaTray(null, url));
        // an answer from another service than the report server's, e.g. at a wrong URL
        trays.put("lp", new Date(0));
        reply(200, serialized(trays), new String[] {"JRServlet", "1"});
        assertThrows(InvalidClassException.class, () -> JRClient.getMediaTray(null, url));
    }

    private static String serialized(Object o) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(b)) {
            out.writeObject(o);
        }
        return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    @Test
    void publishesAFolderOverHttpReadsItsResourcesPropertiesAndVersionsAndDeletesIt() throws Exception {
        JRClient.login(null, jrserver, "admin", "admin");
        try {
            Hashtable deploy = new Hashtable();
            deploy.put("jrs.path", "/");
            deploy.put("jrs.is_deploy_locally", "true");
            deploy.put("jrs.deploy_from_file", copyOfFiles("http").toString());
            deploy.put("jrs.node_type", "3");
            deploy.put("jrs.node_name", "viaHttp");
            deploy.put("jrs.folder_with_contents", "true");
            JRClient.deploy(null, jrserver, deploy);
            Vector nodes = JRClient.getSubNodesInfo(null, jrserver, "/viaHttp");
            assertEquals(2, nodes.size());
            for (Object o : nodes) {
                NodeInfo n = (NodeInfo) o;
                assertTrue(n.getName().equals("sales.cls") ? n.isReport() : n.getName().equals("sales.cat") && n.isCatalog(), n.getName());
            }
            assertEquals("0", JRClient.getNodeProperties(null, jrserver, "/viaHttp/sales.cls").getType());
            Vector versions = JRClient.getReportVersions(null, jrserver, "/viaHttp/sales.cls");
            assertEquals("1", ((VersionRecord) versions.get(0)).getVersionNumber());
            assertEquals(1, JRClient.getCatalogVersions(null, jrserver, "/viaHttp/sales.cat").size());

            JRClient.removeResource(null, jrserver, "/viaHttp");
            JRResponseException gone = assertThrows(JRResponseException.class,
                    () -> JRClient.removeResource(null, jrserver, "/viaHttp"));
            assertTrue(gone.getMessage().contains("UnknownResource"), gone.getMessage());
        } finally {
            JRClient.logout(jrserver);
        }
    }

    @Test
    void aFolderDeployedByUploadIsPublishedFromTheServersCopyAndTheClientsFilesStay() throws Exception {
        Path local = copyOfFiles("upload");
        JRClient.login(null, jrserver, "admin", "admin");
        try {
            Hashtable deploy = new Hashtable();
            deploy.put("jrs.path", "/");
            deploy.put("jrs.deploy_from_file", local.toString());
            deploy.put("jrs.node_type", "3");
            deploy.put("jrs.node_name", "uploaded");
            deploy.put("jrs.folder_with_contents", "true");
            JRClient.deploy(null, jrserver, deploy);
            assertEquals(2, JRClient.getSubNodesInfo(null, jrserver, "/uploaded").size());
            // the server publishes from, then deletes, the folder the upload went to, not the client's own
            assertTrue(Files.exists(local.resolve("sales.cls")));
            String real = JRClient.getNodeProperties(null, jrserver, "/uploaded/sales.cls").getRealPath();
            assertTrue(real.startsWith(dir.resolve("home").toString()) && !real.startsWith(local.toString()), real);
            JRClient.removeResource(null, jrserver, "/uploaded");
        } finally {
            JRClient.logout(jrserver);
        }
    }

    @Test
    void aClientLogsInOverRmiWithTheRightPasswordOnly() throws Exception {
        RemoteUserSessionManager sessions = rmi().getUserSessionManager();
        assertNull(sessions.login("admin", "wrong", "client"));
        UserSession session = sessions.login("admin", "admin", "client");
        assertEquals("admin", session.getUserID());
        sessions.logout(session.getID());
        assertFalse(sessions.getAllUserSessions().stream().anyMatch(s -> ((UserSession) s).getID().equals(session.getID())));
    }

    @Test
    void overRmiAPublishedReportGivesItsVersionsAndItsRunIsListedAsActiveOrCompletedAndALaterOneIsCancelled()
            throws Exception {
        RemoteRptServer server = rmi();
        RemoteResourceManager resources = server.getResourceManager();
        assertEquals("/viaRmi", resources.createFolder("admin", "/", "viaRmi", new Hashtable(), null));
        try {
            resources.addResourcesToFolder("admin", "/viaRmi", copyOfFiles("rmi").toString(), false, new Hashtable(), null);
            ReportVersionRecord version = (ReportVersionRecord) resources.getReportVersions("admin", "/viaRmi/sales.cls").get(0);
            assertEquals("/viaRmi/sales.cls", version.getResourcePath());
            assertEquals(1, resources.getCatalogVersions("admin", "/viaRmi/sales.cat").size());

            Properties task = new Properties();
            task.put("jrs.task_class", "jet.server.schedule.jrtasks.PublishRptTask");
            task.put("jrs.catalog", "/viaRmi/sales.cat");
            task.put("jrs.report", "/viaRmi/sales.cls");
            task.put("jrs.launch_type", "0");
            String now = server.submitScheduledTask("admin", task);
            // the run is active until the engine refuses it at its licence check, then completed
            boolean seen = false;
            for (int i = 0; i < 100 && !seen; i++) {
                for (Object o : server.getActiveTasks())
                    seen |= now.equals(((ActiveTaskRecord) o).getTaskID());
                seen |= !server.getCompletedTaskTable().getCompletedTaskRecordsByTaskID(now).isEmpty();
                Thread.sleep(50);
            }
            assertTrue(seen, now);

            GregorianCalendar at = new GregorianCalendar();
            at.add(Calendar.YEAR, 1);
            task.put("jrs.launch_type", "1");
            int[] fields = { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND };
            String[] keys = { "year", "month", "day", "hour", "min", "sec" };
            for (int i = 0; i < keys.length; i++)
                task.put("jrs.exe_" + keys[i], String.valueOf(at.get(fields[i]) + (i == 1 ? 1 : 0)));
            String later = server.submitScheduledTask("admin", task);
            assertNotNull(server.getScheduledTask(later));
            assertTrue(server.removeScheduledTask(later));
            assertFalse(server.removeScheduledTask(later));
            assertNull(server.getScheduledTask(later));
        } finally {
            resources.removeNode("admin", "/viaRmi");
        }
    }

    @Test
    void overHttpTheActiveTasksAreListedWithTheirRecordsAndNoneOnceTheyEnded() throws Exception {
        RemoteResourceManager resources = rmi().getResourceManager();
        resources.createFolder("admin", "/", "active", new Hashtable(), null);
        resources.addResourcesToFolder("admin", "/active", copyOfFiles("active").toString(), false, new Hashtable(), null);
        JRClient.login(null, jrserver, "admin", "admin");
        try {
            Hashtable task = new Hashtable();
            task.put("jrs.task_class", "jet.server.schedule.jrtasks.PublishRptTask");
            task.put("jrs.catalog", "/active/sales.cat");
            task.put("jrs.report", "/active/sales.cls");
            task.put("jrs.launch_type", "0");
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < 3; i++)
                ids.add(JRClient.submitTask(null, jrserver, task));
            Active seen = null;
            for (int i = 0; i < 200 && seen == null; i++)
                for (Object o : JRClient.getActive(null, jrserver))
                    if (ids.contains(((Active) o).getTaskID()))
                        seen = (Active) o;
            assertNotNull(seen, "a run listed as active");
            assertEquals("admin", seen.getSubmitter());
            assertEquals("/active/sales.cls", seen.getReport());
            assertEquals("jet.server.schedule.jrtasks.PublishRptTask", seen.getTaskType());
            Vector active = null;
            for (int i = 0; i < 100 && (active == null || !active.isEmpty()); i++, Thread.sleep(50))
                active = JRClient.getActive(null, jrserver);
            assertEquals(0, active.size());
        } finally {
            JRClient.logout(jrserver);
            resources.removeNode("admin", "/active");
        }
    }

    @Test
    void overRmiTheLatestVersionAndTheExistenceOfANodeAreFoundByUserAndPath() throws Exception {
        RemoteResourceManager resources = rmi().getResourceManager();
        resources.createFolder("admin", "/", "latest", new Hashtable(), null);
        try {
            resources.addResourcesToFolder("admin", "/latest", copyOfFiles("latest").toString(), false, new Hashtable(), null);
            assertEquals(1, resources.getLatestVersionNumber("admin", "/latest/sales.cls"));
            assertTrue(resources.isNodeExist("admin", "/latest/sales.cls"));
            assertFalse(resources.isNodeExist("admin", "/latest/nosuch.cls"));
        } finally {
            resources.removeNode("admin", "/latest");
        }
    }

    private static RemoteRptServer rmi() throws Exception {
        return (RemoteRptServer) RemoteObjectFactory.getRemoteObject("localhost", rmiPort, "RemoteRptServer");
    }

    /** The report and catalog in a folder of their own (a publication may take the files away). */
    private static Path copyOfFiles(String name) throws IOException {
        Path copy = Files.createDirectories(dir.resolve(name));
        try (Stream<Path> all = Files.list(files)) {
            for (Path p : (Iterable<Path>) all::iterator)
                Files.copy(p, copy.resolve(p.getFileName()));
        }
        return copy;
    }

}
