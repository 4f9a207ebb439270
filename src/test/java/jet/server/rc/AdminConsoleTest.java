package jet.server.rc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jet.Env;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.servlets.RcServlet;
import jet.util.Base64;

/**
 * The admin console (/jradmin) as the admin server joins it: the server's environment is built
 * from a copy of server-home behind the licence check (what ServerEnv.check() does before reading
 * the licence file and after its comparison), then RcServlet is started with rc.properties and
 * sent the console's requests with Basic authentication, as CommandSender sends them.
 */
class AdminConsoleTest {

    @TempDir
    static Path home;
    static RcServlet console;

    @BeforeAll
    static void startBehindTheLicenceCheck() throws Exception {
        jet.ReportFixture.copy(Paths.get("server-home"), home);
        // the system tables in the temp home, not under the working directory
        Path dbconfig = home.resolve("bin").resolve("dbconfig.xml");
        Files.writeString(dbconfig, Files.readString(dbconfig).replace("jdbc:hsqldb:file:db/systables",
                "jdbc:hsqldb:file:" + home.resolve("db").resolve("systables")));
        System.setProperty("reporthome", home.toString());
        // the servlet environment as a fresh JVM has it
        jet.server.ServerEnvBuilder.servEnv = new java.util.Properties(System.getProperties());

        // the page folder is the one of this home (an earlier start in this JVM may have set another)
        ServerEnv.htmlPath = null;
        jet.server.RemoteJobsTest.BehindCheck.prepare();

        // the console runs inside the standalone server that JREntServer.main starts
        jet.server.ServerEnvBuilder.servEnv.put("jreport.standalone", Boolean.TRUE);
        console = new RcServlet();
        Map<String, Object> attributes = new HashMap<>();
        ServletContext context = proxy(ServletContext.class, (m, a) -> {
            if (m.equals("getAttribute")) return attributes.get(a[0]);
            if (m.equals("setAttribute")) return attributes.put((String) a[0], a[1]);
            if (m.equals("getAttributeNames")) return Collections.enumeration(attributes.keySet());
            return null;
        });
        console.init(proxy(ServletConfig.class, (m, a) -> {
            if (m.equals("getServletContext")) return context;
            if (m.equals("getInitParameterNames")) return Collections.emptyEnumeration();
            if (m.equals("getServletName")) return "rcservlet";
            return null;
        }));
    }

    @AfterAll
    static void stop() {
        if (console != null)
            console.destroy();
        // the report server RcServlet.init started (HttpUtil.initEnv) stops as the server's shutdown stops it: its sessions,
        // resource tree and security caches are not handed to a later start in this JVM
        try {
            jet.server.api.http.HttpUtil.shutdownServer();
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        // a later start in this JVM checks the licence again, reads its own settings and looks for its own report home
        // (the flags ServerEnv.clearMem clears)
        try {
            set("encode", Boolean.FALSE);
            set("getAdminMember", Boolean.FALSE);
            set("getClass", Boolean.FALSE);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        jet.server.ServerEnvBuilder.servEnv = new java.util.Properties(System.getProperties());
        Env.homePath = null;
        Env.originalHomePath = null;
        System.clearProperty("reporthome");
    }

    /** The page the console answers to a POST of the given form (a "buttonX" field names the action X). */
    private static String post(String user, String password, String... form) throws Exception {
        String uri = "/jradmin";
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < form.length; i += 2)
            params.put(form[i], form[i + 1]);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Basic " + new String(Base64.encode(user + ":" + password)));
        Map<String, Object> values = new HashMap<>();
        long created = System.currentTimeMillis();
        HttpSession session = proxy(HttpSession.class, (m, a) -> {
            if (m.equals("getValue") || m.equals("getAttribute")) return values.get(a[0]);
            if (m.equals("putValue") || m.equals("setAttribute")) return values.put((String) a[0], a[1]);
            if (m.equals("getLastAccessedTime") || m.equals("getCreationTime")) return created;
            return null;
        });
        HttpServletRequest request = proxy(HttpServletRequest.class, (m, a) -> {
            switch (m) {
            case "getMethod": return "POST";
            case "getRequestURI": return uri;
            case "getRequestURL": return new StringBuffer("http://127.0.0.1" + uri);
            case "getParameterNames": return Collections.enumeration(params.keySet());
            case "getParameter": return params.get(a[0]);
            case "getHeader": return headers.get(a[0]);
            case "getHeaderNames": return Collections.enumeration(headers.keySet());
            case "getSession": return session;
            case "getRemoteAddr": case "getRemoteHost": return "127.0.0.1";
            case "getProtocol": return "HTTP/1.1";
            case "getScheme": return "http";
            case "getServerName": return "127.0.0.1";
            case "getServerPort": return 80;
            case "getContentLength": case "getIntHeader": return -1;
            case "getDateHeader": return -1L;
            default: return null;
            }
        });
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        PrintWriter writer = new PrintWriter(body, true);
        int[] status = {200};
        ServletOutputStream out = new ServletOutputStream() {
            public void write(int b) { body.write(b); }
        };
        HttpServletResponse response = proxy(HttpServletResponse.class, (m, a) -> {
            if (m.equals("getWriter")) return writer;
            if (m.equals("getOutputStream")) return out;
            if (m.equals("setStatus") || m.equals("sendError")) status[0] = (Integer) a[0];
            return null;
        });
        console.service(request, response);
        writer.flush();
        return status[0] == 200 ? body.toString(StandardCharsets.ISO_8859_1) : "status " + status[0];
    }

    @Test
    void theBuiltInAdministratorLogsInAndOthersAreRefused() throws Exception {
        String page = post("admin", "admin", "buttonListRealm", "x");
        assertTrue(page.contains("defaultRealm"), page);
        assertFalse(page.contains("login again"), "no logout page before the page asked for");
        assertEquals("status 401", post("admin", "wrong", "buttonListRealm", "x"));
        assertEquals("status 401", post("nobody", "admin", "buttonListRealm", "x"));
        // the user's folder holds a copy of the default public catalog
        assertTrue(Files.exists(Paths.get(ServerEnv.realmsPath, "defaultRealm", "admin", "my", "SampleReports.cat")));
    }

    @Test
    void aSessionIdleLongerThanTheTimeoutIsGone() throws Exception {
        jet.server.api.UserSessionManager sessions = jet.server.api.http.HttpUtil.getHttpRptServer().getUserSessionManager();
        int timeout = sessions.getDefaultMaxInactiveInterval();
        assertEquals(30 * 60 * 1000, timeout, "the default, 30 minutes, in ms");
        jet.server.api.UserSession session = sessions.login("defaultRealm", "admin", "admin", null);
        sessions.setDefaultMaxInactiveInterval(1000); // server.session.timeout=1, as the monitor sets it
        try {
            Thread.sleep(1100);
            jet.server.api.http.HttpUtil.getHttpRptServer().getHttpUserSessionManager()
                    .removeExpiredUserSessions(proxy(HttpServletRequest.class, (m, a) -> null));
            assertEquals(null, sessions.getUserSession(session.getID()));
        } finally {
            sessions.setDefaultMaxInactiveInterval(timeout);
        }
    }

    @Test
    void addsListsAndRemovesUsersOfTheSecurityService() throws Exception {
        String page = post("admin", "admin", "buttonNewUser", " OK ", "user", "alice", "password", "secret1",
                "fullname", "Alice Smith", "email", "alice@example.com");
        assertTrue(page.contains("alice@example.com"), page);
        // the password rules the console gives reach the stored user in their own places
        jet.server.intf.security.User alice = jet.server.jrc.security.UserDataToolkit.getSecurityProvider("defaultRealm").getUser("alice");
        assertFalse(alice.isAccountDisable());
        assertEquals(6, alice.getMinPSLength());
        assertTrue(alice.isNeverExpire() && alice.isEnableNullPS());
        page = post("admin", "admin", "buttonNewUser", " OK ", "user", "", "password", "x");
        assertTrue(page.contains("user name is empty"), page);
        page = post("admin", "admin", "buttonNewUser", " OK ", "user", "alice", "password", "x");
        assertTrue(page.contains("User alice already exists"), page);
        // a user of the console is no administrator of it
        assertEquals("status 401", post("alice", "secret1", "buttonListUser", "x"));
        assertTrue(post("admin", "admin", "buttonListUser", "x").contains("Alice Smith"));

        page = post("admin", "admin", "buttonRemoveUser", " Yes ", "user", "alice");
        assertFalse(page.contains("alice"), page);
        // the server's admin API adds users through the same security service
        assertEquals(null, jet.server.api.http.HttpUtil.getHttpRptServer().getAdminService().getSecurityAdminService()
                .addUser("defaultRealm", "bob", "bob@example.com", "secret22", "Bob Brown", "Sales", false, 60, false, 8, false, "admin"));
        jet.server.intf.security.User bob = jet.server.jrc.security.UserDataToolkit.getSecurityProvider("defaultRealm").getUser("bob");
        assertEquals("Bob Brown", bob.getFullName());
        assertEquals("bob@example.com", bob.getEmail());
        assertEquals("secret22", bob.getPassword());
        assertFalse(bob.isAccountDisable() || bob.isNeverExpire() || bob.isEnableNullPS());
        assertEquals(8, bob.getMinPSLength());
        assertEquals(60, bob.getExpireTime());
        // an edit through the admin API keeps the full name and email in their places and the description as it was
        assertEquals(null, jet.server.api.http.HttpUtil.getHttpRptServer().getAdminService().getSecurityAdminService()
                .editUser("defaultRealm", "bob", "rob@example.com", "secret22", "Rob Brown", true, 60, false, 8, false, "admin"));
        bob = jet.server.jrc.security.UserDataToolkit.getSecurityProvider("defaultRealm").getUser("bob");
        assertEquals("Rob Brown|rob@example.com|Sales", bob.getFullName() + "|" + bob.getEmail() + "|" + bob.getDescription());
        // bob, no administrator, changes his own password through the admin API with his old one
        assertEquals(null, jet.server.api.http.HttpUtil.getHttpRptServer().getAdminService().getSecurityAdminService()
                .changePassword("defaultRealm", "bob", "secret22", "secret23", "bob"));
        assertEquals("secret23", jet.server.jrc.security.UserDataToolkit.getSecurityProvider("defaultRealm").getUser("bob").getPassword());
        assertFalse(post("admin", "admin", "buttonRemoveUser", " Yes ", "user", "bob").contains("bob@example.com"));
        page = post("admin", "admin", "buttonRemoveUser", " Yes ", "user", "admin");
        assertTrue(page.contains("administrator user cannot be removed"), page);
    }

    @Test
    void aMemberOfAGroupUnderTheAdministratorsRoleAdministersTheConsole() throws Exception {
        jet.server.api.admin.SecurityAdminService admin = jet.server.api.http.HttpUtil.getHttpRptServer().getAdminService()
                .getSecurityAdminService();
        assertEquals(null, admin.addUser("defaultRealm", "carol", "", "secret33", "", "", true, 0, false, 6, false, "admin"));
        admin.addGroup("defaultRealm", "ops", "", "admin");
        admin.addGroup("defaultRealm", "staff", "", "admin");
        assertEquals(null, admin.addSubGroupIntoGroup("defaultRealm", "admin", "ops", "staff"));
        assertEquals(null, admin.addUserIntoGroup("defaultRealm", "admin", "carol", "ops"));
        assertEquals("status 401", post("carol", "secret33", "buttonListRealm", "x"));
        assertEquals(null, admin.addGroupIntoRole("defaultRealm", "admin", "staff", "administrators"));
        assertTrue(post("carol", "secret33", "buttonListRealm", "x").contains("defaultRealm"));
        // the role reaches carol through ops' parent group staff
        admin.removeUserFromGroup("defaultRealm", "admin", "carol", "ops");
        assertEquals("status 401", post("carol", "secret33", "buttonListRealm", "x"));
        admin.removeUser("defaultRealm", "carol", "admin");
        admin.removeSubGroupFromGroup("defaultRealm", "admin", "ops", "staff");
        admin.removeGroupFromRole("defaultRealm", "admin", "staff", "administrators");
        assertEquals(null, admin.removeGroup("defaultRealm", "ops", "admin"));
        assertEquals(null, admin.removeGroup("defaultRealm", "staff", "admin"));
    }

    @Test
    void aGroupMadeInTheConsoleTakesAMemberWhoThenSeesTheFolderTheGroupMayRead() throws Exception {
        jet.server.api.RptServer server = jet.server.api.http.HttpUtil.getHttpRptServer();
        server.getResourceManager().createFolder("admin", "/", "Deals", new java.util.Hashtable(), null);
        post("admin", "admin", "buttonNewUser", " OK ", "user", "carl", "password", "carl123");
        try {
            post("admin", "admin", "buttonSetAcl", " OK ", "path", "/", "type", "user", "name", "carl", "perm0", "on", "perm1", "on");
            post("admin", "admin", "buttonSetAcl", " OK ", "path", "/Deals", "type", "user", "name", "admin", "perm0", "on", "perm1", "on");
            // the new-group page is a form that posts its fields
            String page = post("admin", "admin", "buttonRequestNewGroup", "x", "realm", "defaultRealm");
            assertTrue(page.contains("<form method=\"POST\">") && page.contains("name=\"buttonNewGroup\"") && page.contains("</form>"), page);
            page = post("admin", "admin", "buttonNewGroup", " OK ", "realm", "defaultRealm", "group", "sales", "description", "Sales");
            assertTrue(page.contains("&nbsp;sales<"), page);
            assertTrue(post("admin", "admin", "buttonNewGroup", " OK ", "realm", "defaultRealm", "group", " ")
                    .contains("Group name cannot be blank"));
            assertTrue(post("admin", "admin", "buttonListMember", "x", "realm", "defaultRealm", "group", "sales").contains("add_User_carl"));
            page = post("admin", "admin", "buttonAddMember", "Add", "realm", "defaultRealm", "group", "sales", "add_User_carl", "ON",
                    "add_User_nobody", "ON");
            assertTrue(page.contains("User nobody does not exist!") && page.contains("delete_User_carl"), page);

            assertFalse(folderNamesCarlSees(server).contains("Deals"));
            page = post("admin", "admin", "buttonSetAcl", " OK ", "path", "/Deals", "type", "group", "name", "sales", "perm0", "on", "perm1", "on");
            assertTrue(page.contains("sales") && page.contains("Visible, Read"), page);
            assertTrue(folderNamesCarlSees(server).contains("Deals"));

            // a group is not deleted while it has a member
            assertTrue(post("admin", "admin", "buttonRemoveGroup", " Yes ", "realm", "defaultRealm", "group", "sales")
                    .contains("still in use: The group sales has users."));
            post("admin", "admin", "buttonDeleteMember", "Delete", "realm", "defaultRealm", "group", "sales", "delete_User_carl", "ON");
            assertFalse(folderNamesCarlSees(server).contains("Deals"));
            page = post("admin", "admin", "buttonRemoveGroup", " Yes ", "realm", "defaultRealm", "group", "sales");
            assertFalse(page.contains("sales"), page);
        } finally {
            post("admin", "admin", "buttonRemoveAcl", "x", "path", "/", "type", "user", "name", "carl");
            post("admin", "admin", "buttonRemoveUser", " Yes ", "user", "carl");
            server.getResourceManager().removeNode("admin", "/Deals");
        }
    }

    /** The names in the root listing that carl gets after his login, as the listing page asks the server for them. */
    private static String folderNamesCarlSees(jet.server.api.RptServer server) throws Exception {
        return folderNames(server, "carl", "carl123");
    }

    private static String folderNames(jet.server.api.RptServer server, String user, String password) throws Exception {
        jet.server.api.UserSession session = server.getUserSessionManager().login("defaultRealm", user, password, null);
        try {
            String names = "";
            for (Object node : server.getResourceManager().getSubnodes(session.getUserID(), "/"))
                names += ((jet.server.api.PathInfo) node).getName() + " ";
            return names;
        } finally {
            server.getUserSessionManager().logout(session);
        }
    }

    @Test
    void givesAndTakesAPermissionOnAResource() throws Exception {
        post("admin", "admin", "buttonNewUser", " OK ", "user", "fay", "password", "fay123");
        String page = post("admin", "admin", "buttonSetAcl", " OK ", "path", "/", "type", "role", "name", "everyone",
                "perm0", "on", "perm1", "on");
        assertTrue(page.contains("everyone") && page.contains("Visible, Read"), page);
        // a new user holds the role everyone, so its permissions reach her
        assertTrue(folderNames(jet.server.api.http.HttpUtil.getHttpRptServer(), "fay", "fay123").contains("SampleReports"));
        assertFalse(post("admin", "admin", "buttonRemoveUser", " Yes ", "user", "fay").contains("fay"));
        assertTrue(post("admin", "admin", "buttonListAcl", "x").contains("Visible, Read"));
        assertTrue(post("admin", "admin", "buttonSetAcl", " OK ", "path", "/", "type", "user", "name", "nobody",
                "perm0", "on").contains("There is no user nobody"));
        page = post("admin", "admin", "buttonRemoveAcl", "x", "path", "/", "type", "role", "name", "everyone");
        assertFalse(page.contains("Visible, Read"), page);
        // the new-protection page is a form that posts its fields
        page = post("admin", "admin", "buttonRequestNewProtect", "x", "realm", "defaultRealm");
        assertTrue(page.contains("<form method=\"POST\">") && page.contains("name=\"buttonNewProtect\"") && page.contains("</form>"), page);
    }

    @Test
    void listsTheResourceTreeOfTheRealmAndKeepsAFileSetReachable() throws Exception {
        Files.createDirectories(home.resolve("jreports").resolve("Ledgers"));
        String[] list = {"realm", "defaultRealm", "user", "admin", "listtype", "all"};
        String page = post("admin", "admin", concat(list, "buttonListResource", "x", "parentpath", "none", "subnodes", "(R)/",
                "gototype", "gotoselnode"));
        // the listing is a form that posts its fields
        assertTrue(page.contains("(D)Ledgers") && page.contains("<form method=\"POST\"><input type=\"hidden\" name=\"realm\"")
                && page.contains("</form>"), page);
        page = post("admin", "admin", concat(list, "buttonListResource", "x", "parentpath", "none", "gototype", "gotospcnode",
                "gotonode", " "));
        assertTrue(page.contains("Please input the full name of the node"), page);

        Path saved = Paths.get(ServerEnv.realmsPath, "defaultRealm", "resource.properties");
        post("admin", "admin", concat(list, "buttonConfirmEditingKnownVrNode", "Apply", "node", "(R)/(D)Ledgers",
                "reachable", "notreachable"));
        assertTrue(Files.readString(saved).contains("ExcpFiles=Ledgers"));
        page = post("admin", "admin", concat(list, "buttonConfirmOnAddReachablePage", "Set", "node", "(R)/", "filename", "",
                "reachables", "Ledgers"));
        assertFalse(Files.readString(saved).contains("ExcpFiles=Ledgers"), page);
    }

    @Test
    void theLdapImportListsTheUsersAndGroupsThatAlreadyExist() throws Exception {
        String[] settings = {"txLdapUrl", "ldap://127.0.0.1", "txPort", "1", "txEncryptedPort", "", "txRoot", "o=Example Corp",
                "txManagerName", "cn=Manager", "txPassword", "pw1", "cbbEncryptionType", "simple", "txUserID", "uid",
                "txUserCN", "cn", "txUserPassword", "userPassword", "txUserDN", "ou=people", "txUserFilter", "(uid=*)",
                "txGroupCN", "cn", "txGroupMemberType", "uniquemember", "txGroupDN", "ou=groups", "txGroupFilter", "(cn=*)",
                "txAdminGroup", "admins"};
        try {
            assertTrue(post("admin", "admin", concat(settings, "buttonConfigLdap", "Save", "chbEnableSupport", "on"))
                    .contains("Configuration has been changed!"));
            // the saved root shows whole in its field (a value with a space is quoted)
            assertTrue(post("admin", "admin", "buttonRequestConfigLdap", "x").contains("name=\"txRoot\" size=\"39\" value=\"o=Example Corp\""));
            String page = post("admin", "admin", "buttonRequestConfigLdapImportConfirm", "Import All", "cbbImportType",
                    "Ask before overwrite");
            assertTrue(page.contains("Following users and groups already exist"), page);
        } finally {
            post("admin", "admin", concat(settings, "buttonConfigLdap", "Save"));
        }
    }

    private static String[] concat(String[] first, String... more) {
        String[] all = java.util.Arrays.copyOf(first, first.length + more.length);
        System.arraycopy(more, 0, all, first.length, more.length);
        return all;
    }

    /** The server settings form as its page posts it, with this timeout and the fields given. */
    private static String[] serviceForm(String timeout, String... more) {
        return concat(new String[] { "buttonConfigService", " OK ", "port", String.valueOf(ServerEnv.getPort()), "maxHandler",
                String.valueOf(ServerEnv.getMaxHandlers()), "maxConnection", String.valueOf(ServerEnv.getMaxConnections()),
                "timeout", timeout, "serviceAddress", "all", "addressValue", "*" }, more);
    }

    @Test
    void savesAServerSettingOfTheActiveRealm() throws Exception {
        String page = post("admin", "admin", serviceForm("777", "activeRealm", "defaultRealm"));
        assertTrue(page.contains("next time"), page);
        ExProperties saved = new ExProperties();
        saved.load(ServerEnv.getServPropName());
        assertEquals("777", saved.getProperty("httpserver.timeout"));
        assertEquals("defaultRealm", saved.getProperty("server.realm.active"));
        assertEquals(home.toRealPath().resolve("bin").resolve("keystore").toString(), saved.getProperty("httpserver.ssl.keystore"));
        // a cluster member that is no admin shows no realm choice, so its form posts none and keeps the active realm
        page = post("admin", "admin", serviceForm("778"));
        assertTrue(page.contains("next time"), page);
        saved.load(ServerEnv.getServPropName());
        assertEquals("778", saved.getProperty("httpserver.timeout"));
        assertEquals("defaultRealm", saved.getProperty("server.realm.active"));
    }

    @Test
    void aSessionTimeoutSetInTheMonitorKeepsAServerSettingSavedSinceTheStart() throws Exception {
        Path file = Paths.get(ServerEnv.getServPropName());
        String before = Files.readString(file);
        jet.server.api.RptServer server = jet.server.api.http.HttpUtil.getHttpRptServer();
        int timeout = server.getUserSessionManager().getDefaultMaxInactiveInterval();
        try {
            String page = post("admin", "admin", serviceForm("778", "activeRealm", "defaultRealm"));
            assertTrue(page.contains("next time"), page);
            server.getMonitorService().getUserSessionMonitor().setSessionTimeout(2400);
            ExProperties saved = new ExProperties();
            saved.load(file.toString());
            assertEquals("778|2400", saved.getProperty("httpserver.timeout") + "|" + saved.getProperty("server.session.timeout"));
        } finally {
            server.getUserSessionManager().setDefaultMaxInactiveInterval(timeout);
            Files.writeString(file, before);
        }
    }

    @Test
    void aRoleGoesToUsersAndStaysWhileTheyHoldIt() throws Exception {
        jet.server.api.admin.SecurityAdminService admin = jet.server.api.http.HttpUtil.getHttpRptServer().getAdminService()
                .getSecurityAdminService();
        assertEquals(null, admin.addUser("defaultRealm", "dave", "", "secret44", "", "", true, 0, false, 6, false, "admin"));
        assertEquals(null, admin.addUser("defaultRealm", "erin", "", "secret55", "", "", true, 0, false, 6, false, "admin"));
        assertEquals(null, admin.addRole("defaultRealm", "auditor", "Audit", "admin"));
        assertEquals(null, admin.addUserIntoRole("defaultRealm", "dave", "auditor", "admin"));
        assertEquals(null, admin.addSubUserToRole("defaultRealm", "admin", "auditor", "erin"));
        assertEquals(java.util.Arrays.asList("dave", "erin"),
                Collections.list(admin.getAllUserNamesByRole("admin", "defaultRealm", "auditor")));
        assertEquals("The role is in use and cannot be removed.", admin.removeRole("defaultRealm", "auditor", "admin"));
        assertEquals(null, admin.removeUserFromRole("defaultRealm", "dave", "auditor", "admin"));
        assertEquals(null, admin.removeUserFromRole("defaultRealm", "erin", "auditor", "admin"));
        assertEquals(null, admin.removeRole("defaultRealm", "auditor", "admin"));
        assertEquals(null, admin.removeUser("defaultRealm", "dave", "admin"));
        assertEquals(null, admin.removeUser("defaultRealm", "erin", "admin"));
    }

    @Test
    void savesTheMailServerForNotificationsAndRefusesAWrongPort() throws Exception {
        Path file = home.resolve("bin").resolve("mailconfig.properties");
        String page = post("admin", "admin", "buttonConfigMail", " OK ", "smtp", "127.0.0.1", "Port", "2525",
                "mailbox", "reports@example.com", "format", "4", "compress", "ON");
        assertTrue(page.contains("Configuration has been changed!"), page);
        ExProperties saved = new ExProperties();
        saved.load(file.toString());
        assertEquals("127.0.0.1|2525|reports@example.com|4|true", saved.getProperty("smtp.server") + "|"
                + saved.getProperty("smtp.server.port") + "|" + saved.getProperty("mailbox") + "|"
                + saved.getProperty("default.format") + "|" + saved.getProperty("compress.mail"));
        page = post("admin", "admin", "buttonRequestConfigMail", "x");
        assertTrue(page.contains("value=\"2525\"") && page.contains("selected value=\"4\""), page);
        String before = Files.readString(file);
        page = post("admin", "admin", "buttonConfigMail", " OK ", "smtp", "mail.example.org", "Port", "abc",
                "mailbox", "x@example.com", "format", "1");
        assertTrue(page.contains("Port value must be a positive integer value"), page);
        assertEquals(before, Files.readString(file));
        post("admin", "admin", "buttonConfigMail", " OK ", "smtp", "", "Port", "25", "mailbox", "", "format", "3");
    }

    @Test
    void savesTheAdvancedSettingsOnceAndNamesAWrongValue() throws Exception {
        Path file = Paths.get(ServerEnv.getServPropName());
        String before = Files.readString(file);
        try {
            String page = post("admin", "admin", "buttonConfigAdvance", " OK ", "sessionTimeout", "1200000",
                    "viewReportTimeout", "200", "adminPort", String.valueOf(ServerEnv.getAdminPort()), "resultLife", "90000",
                    "enginePriority", String.valueOf(ServerEnv.getInternalEnginePriority()));
            assertEquals(1, page.split("next time", -1).length - 1, page);
            ExProperties saved = new ExProperties();
            saved.load(file.toString());
            assertEquals("1200000|90000|200", saved.getProperty("server.session.timeout") + "|"
                    + saved.getProperty("resource.result.life") + "|" + saved.getProperty("web.timeouts.report_wait"));
            page = post("admin", "admin", "buttonConfigAdvance", " OK ", "sessionTimeout", "-5", "viewReportTimeout", "200",
                    "adminPort", String.valueOf(ServerEnv.getAdminPort()), "resultLife", "90000", "enginePriority", "2");
            assertTrue(page.contains("The session timeout must be more than 0."), page);
        } finally {
            Files.writeString(file, before);
        }
    }

    @Test
    void aRefusedServiceSettingIsNotShownAsSaved() throws Exception {
        String page = post("admin", "admin", "buttonConfigService", " OK ", "port", "18990", "maxHandler", "x9",
                "maxConnection", "1000", "timeout", "500", "activeRealm", "defaultRealm", "serviceAddress", "all");
        assertTrue(page.contains("x9"), page);
        page = post("admin", "admin", "buttonRequestConfigService", "x");
        assertTrue(page.contains("name=\"port\" size=\"20\" value=\"" + ServerEnv.getPort() + "\""), page);
    }

    @Test
    void theMenuLinksTheConsolePages() throws Exception {
        String page = post("admin", "admin", "buttonLeftLayout", "x");
        assertTrue(page.contains(UserProcessor.IDS_LIST_USER) && page.contains("RequestConfigMail"), page);
        // the menu's shutdown asks before the console's shutdown action is sent
        page = post("admin", "admin", "buttonRequestShutdown", "x");
        assertTrue(page.contains("shutdown the server?") && page.contains("name=\"buttonShutdown\""), page);
        // each image and the help page the console's pages name is in the home
        for (String action : new String[] {"buttonLeftLayout", "buttonTopLayout", "buttonSetDefaultPreference", "buttonListGroup"}) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("images/[\\w/]+\\.(gif|jpg)|help(/[\\w/]+\\.htm)")
                    .matcher(post("admin", "admin", action, "x", "realm", "defaultRealm"));
            while (m.find())
                assertTrue(Files.exists(home.resolve(m.group(2) == null ? m.group() : "help/en" + m.group(2))), m.group());
        }
    }

    private interface Handler {
        Object handle(String method, Object[] args) throws Exception;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Handler handler) {
        return (T) Proxy.newProxyInstance(AdminConsoleTest.class.getClassLoader(), new Class[] {type},
                (p, m, a) -> {
                    if (m.getName().equals("hashCode")) return System.identityHashCode(p);
                    if (m.getName().equals("equals")) return p == a[0];
                    if (m.getName().equals("toString")) return type.getSimpleName();
                    Object r = handler.handle(m.getName(), a == null ? new Object[0] : a);
                    if (r == null && m.getReturnType() == boolean.class) return false;
                    if (r == null && m.getReturnType() == int.class) return 0;
                    if (r == null && m.getReturnType() == long.class) return 0L;
                    if (r == null && m.getReturnType() == java.util.Enumeration.class) return Collections.emptyEnumeration();
                    return r;
                });
    }

    private static void set(String name, Object value) throws Exception {
        Field f = ServerEnv.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    @Test
    void theRemoteResourceManagerListsTheSubfoldersOfAFolder() throws Exception {
        // as the server makes it for the cluster's members, on the realm's resource tree
        jet.server.jrc.JRRemoteResourceManager remote = new jet.server.jrc.JRRemoteResourceManager("defaultRealm",
                home.resolve("temp").toString(), home.resolve("history").toString(),
                jet.server.jrc.security.UserDataToolkit.getResourceManager("defaultRealm"));
        try {
            java.util.List<String> paths = new java.util.ArrayList<>();
            for (Object info : remote.getSubpaths("admin", "/"))
                paths.add(((jet.server.intf.jrs.RemotePathInfo) info).getPath());
            assertTrue(paths.contains("/SampleReports"), paths.toString());
        } finally {
            java.rmi.server.UnicastRemoteObject.unexportObject(remote, true);
        }
    }
}
