package jet.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jet.Env;
import jet.server.api.custom.security.AuthenticationProvider;
import jet.server.api.custom.security.AuthorizationProvider;
import jet.server.jrc.security.ExCachedSecurityDataImpl;
import jet.server.jrc.security.JSPermissionImpl;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.custom.db.group.GroupProviderDBImpl;
import jet.server.jrc.security.custom.db.relation.GroupUserRelationProviderDBImpl;
import jet.server.jrc.security.custom.db.relation.RoleGroupRelationProviderDBImpl;
import jet.server.jrc.security.custom.db.user.UserPermissionProviderDBImpl;
import jet.server.jrc.security.custom.db.user.UserPrivilegeProviderDBImpl;
import jet.server.jrc.security.custom.db.user.UserProviderDBImpl;

/**
 * The report server as a browser uses it: started behind its licence check (what ServerEnv.check() does
 * before reading the licence file and after its comparison, then JREntServer.main), on a copy of
 * server-home in a temp folder; the pages come from its public_html through the JSP servlet.
 */
class ServerBrowserTest {

	@TempDir
	static Path dir;
	static String base;
	static String reportHome;

	@BeforeAll
	static void startBehindTheLicenceCheck() throws Exception {
		Path home = dir.resolve("home");
		copy(Paths.get("server-home"), home);
		Path dbconfig = home.resolve("bin").resolve("dbconfig.xml");
		Files.write(dbconfig, new String(Files.readAllBytes(dbconfig), "UTF-8")
				.replace("jdbc:hsqldb:file:db/", "jdbc:hsqldb:file:" + dir.resolve("db").toString() + "/").getBytes("UTF-8"));
		// the JSP servlet compiles the pages into a folder of this test
		Path servlets = home.resolve("bin").resolve("servlet.properties");
		Path scratch = Files.createDirectories(dir.resolve("jsp"));
		Files.write(servlets, new String(Files.readAllBytes(servlets), "UTF-8")
				.replace("servlet.jspservlet.initArgs=", "servlet.jspservlet.initArgs=scratchdir=" + scratch + ",").getBytes("UTF-8"));
		reportHome = System.setProperty("reporthome", home.toString());
		int port = freePort();
		int adminPort = freePort();
		base = "http://127.0.0.1:" + port;

		// the page folder is the one of this home (an earlier start in this JVM may have set another)
		ServerEnv.htmlPath = null;
		RemoteJobsTest.BehindCheck.main(new String[] { "-p", String.valueOf(port), "-ap", String.valueOf(adminPort) });
	}

	@AfterAll
	static void stop() {
		JREntServer.shutdownServer();
		ServerEnv.clearMem();
		// what comes next in this JVM resolves its own report home
		Env.homePath = null;
		Env.originalHomePath = null;
		if (reportHome == null)
			System.clearProperty("reporthome");
		else
			System.setProperty("reporthome", reportHome);
	}

	@Test
	void theFirstRequestLeadsToTheLoginPage() throws Exception {
		Browser browser = new Browser();
		browser.get("/jrserver");
		assertEquals(302, browser.status);
		assertEquals("/mirevo/login.jsp", browser.location);
		browser.get(browser.location);
		assertEquals(200, browser.status);
		assertTrue(browser.body.contains("name=\"jrs.auth_uid\""), browser.body);
	}

	@Test
	void theAdministratorLogsInWithTheRightPasswordOnly() throws Exception {
		Browser browser = new Browser();
		browser.post("/jrserver", "jrs.cmd=jrs.login&jrs.auth_uid=admin&jrs.auth_pwd=wrong");
		assertEquals(401, browser.status);
		browser.get("/jrserver?jrs.cmd=jrs.get_subnodes&jrs.path=%2F");
		assertEquals(401, browser.status, "not logged in");

		browser.post("/jrserver", "jrs.cmd=jrs.login&jrs.auth_uid=admin&jrs.auth_pwd=admin");
		assertEquals(302, browser.status);
		browser.follow();
		assertEquals(200, browser.status);
		assertTrue(browser.body.contains("User admin"), browser.body);
		assertTrue(browser.body.contains("<h1>Folder /</h1>"), browser.body);
		browser.get("/jrserver?jrs.cmd=jrs.logout");

		// Basic authentication: a new session is challenged first; the header sent again with its cookie logs in
		Browser basic = new Browser();
		basic.authorization = "Basic " + java.util.Base64.getEncoder().encodeToString("admin:wrong".getBytes("UTF-8"));
		basic.get("/jrserver?jrs.cmd=jrs.get_subnodes&jrs.path=%2F");
		assertEquals(401, basic.status);
		assertTrue(basic.challenge.startsWith("Basic realm="), basic.challenge);
		basic.get("/jrserver?jrs.cmd=jrs.get_subnodes&jrs.path=%2F");
		assertEquals(401, basic.status, "wrong password");
		basic.authorization = "Basic " + java.util.Base64.getEncoder().encodeToString("admin:admin".getBytes("UTF-8"));
		basic.get("/jrserver?jrs.cmd=jrs.get_subnodes&jrs.path=%2F");
		assertEquals(302, basic.status);
		basic.follow();
		assertTrue(basic.body.contains("User admin"), basic.body);
		basic.get("/jrserver?jrs.cmd=jrs.logout");
	}

	@Test
	void aUserPublishesBrowsesRunsAReportAndLogsOut() throws Exception {
		// a catalog on HSQLDB and a report on it, made with the program's own classes as the designer makes them
		Path files = Files.createDirectories(dir.resolve("publish"));
		makeCatalogAndReport(files);

		Browser browser = new Browser();
		browser.post("/jrserver", "jrs.cmd=jrs.login&jrs.auth_uid=admin&jrs.auth_pwd=admin");
		// published as the designer does (a folder with its files, read on the server's machine)
		browser.post("/jrserver", "jrs.cmd=jrs.import_resource&jrs.is_plain=true&jrs.path=%2F&jrs.is_deploy_locally=true"
				+ "&jrs.deploy_from_file=" + enc(files.toString()) + "&FileSeparator=%2F&jrs.deploy_type=3"
				+ "&jrs.node_prop%24%2F=" + enc("jrs.node_name=Sales")
				+ "&jrs.node_prop%24%252fsales.cat=" + enc(enc("jrs.node_name=sales.cat&jrs.node_type=2"))
				+ "&jrs.node_prop%24%252fsales.cls=" + enc(enc("jrs.node_name=sales.cls&jrs.node_type=0")));
		assertEquals(200, browser.status);

		browser.get("/jrserver?jrs.cmd=jrs.get_subnodes&jrs.path=%2F");
		browser.follow();
		assertTrue(browser.body.contains("jrs.path=%2FSales\">Sales</a>"), browser.body);
		browser.get("/jrserver?jrs.cmd=jrs.get_subnodes&jrs.path=%2FSales");
		browser.follow();
		assertTrue(browser.body.contains("<td>sales.cat</td><td>catalog</td>"), browser.body);
		String run = "/jrserver?jrs.cmd=jrs.run_vw&amp;jrs.catalog=%2FSales%2Fsales.cat&amp;jrs.report=%2FSales%2Fsales.cls";
		assertTrue(browser.body.contains(run), browser.body);

		// the folder named by the path instead of a command
		browser.get("/jrserver/Sales");
		browser.follow();
		assertTrue(browser.body.contains("<h1>Folder /Sales</h1>") && browser.body.contains("<td>sales.cat</td>"), browser.body);
		// a catalog named by the path lists its folder's reports
		browser.get("/jrserver/Sales/sales.cat");
		browser.follow();
		assertTrue(browser.body.contains("<h1>Folder /Sales</h1>") && browser.body.contains(run), browser.body);

		// the report named by the path (the listing's link) shows its description, with its catalog and a run link
		assertTrue(browser.body.contains("<a href=\"/jrserver/Sales/sales.cls\">report</a>"), browser.body);
		browser.get("/jrserver/Sales/sales.cls");
		assertEquals(302, browser.status);
		assertTrue(browser.location.contains("/mirevo/desc.jsp?"), browser.location);
		browser.follow();
		assertEquals(200, browser.status);
		assertTrue(browser.body.contains("<h1>Report /Sales/sales.cls</h1>")
				&& browser.body.contains("<tr><th>Catalog</th><td>/Sales/sales.cat</td></tr>") && browser.body.contains(run), browser.body);
		browser.get("/mirevo/desc.jsp?jrs.report=%2FSales%2Fsales.cat");
		assertTrue(browser.body.contains("The report cannot be shown: /Sales/sales.cat is no report") && !browser.body.contains(run),
				browser.body);

		browser.get(run.replace("&amp;", "&"));
		browser.follow();
		assertEquals(200, browser.status);
		assertTrue(browser.body.contains("<h1>Report /Sales/sales.cls</h1>"), browser.body);
		// the engine inside the server refuses the run under its own licence check: the page says so, and only that
		assertTrue(browser.body.contains("STATUS_LICENSE_EXPIRATION") && !browser.body.contains("Cannot invoke"), browser.body);

		browser.get("/jrserver?jrs.cmd=jrs.logout");
		assertEquals(200, browser.status);
		browser.get("/jrserver?jrs.cmd=jrs.get_subnodes&jrs.path=%2F");
		assertEquals(401, browser.status);
	}

	@Test
	void theDatabaseProvidersDecideByTheRealmsTables() throws Exception {
		String realm = ServerEnv.getActiveRealm();
		ExCachedSecurityDataImpl data = UserDataToolkit.getSecurityCache(realm);
		AuthenticationProvider authentication = data.getAuthenticationProvider();
		AuthorizationProvider authorization = data.getAuthorizationProvider();
		Properties bob = new Properties();
		bob.setProperty("user_name", "bob");
		bob.setProperty("user_password", "pw1234");
		new UserProviderDBImpl().addUser(realm, bob);
		data.process(null);

		assertTrue(authentication.isValidUser(realm, "bob", "pw1234"));
		assertFalse(authentication.isValidUser(realm, "bob", "PW1234"));
		assertFalse(authentication.isValidUser(realm, "nobody", ""));
		assertTrue(authentication.isAdminUser(realm, "admin"));
		assertFalse(authentication.isAdminUser(realm, "bob"));

		// read only on one resource; execute also gives read
		new UserPermissionProviderDBImpl().setUserPermissions(realm, "bob", "/rules", -1, "0100000");
		data.process(null);
		assertTrue(authorization.isPermissionOk(realm, "bob", "/rules", -1, JSPermissionImpl.READ));
		assertFalse(authorization.isPermissionOk(realm, "bob", "/rules", -1, JSPermissionImpl.WRITE));
		assertFalse(authorization.isPermissionOk(realm, "bob", "/other", -1, JSPermissionImpl.READ));
		new UserPermissionProviderDBImpl().setUserPermissions(realm, "bob", "/rules", -1, "0001000");
		data.process(null);
		assertTrue(authorization.isPermissionOk(realm, "bob", "/rules", -1, JSPermissionImpl.READ));

		assertTrue(authorization.checkPrivilege(realm, "admin", "jrs.privilege_publish_report"));
		assertFalse(authorization.checkPrivilege(realm, "bob", "jrs.privilege_publish_report"));
		new UserPrivilegeProviderDBImpl().setUserPrivileges(realm, "bob", new String[] { "jrs.privilege_publish_report" });
		data.process(null);
		assertTrue(authorization.checkPrivilege(realm, "bob", "jrs.privilege_publish_report"));

		// a group in the role "administrators" makes its users administrators
		Properties group = new Properties();
		group.setProperty("group_name", "leads");
		new GroupProviderDBImpl().addGroup(realm, group);
		new RoleGroupRelationProviderDBImpl().addGroupToRole(realm, "administrators", "leads");
		new GroupUserRelationProviderDBImpl().addUserToGroup(realm, "leads", "bob");
		data.process(null);
		assertTrue(authentication.isAdminUser(realm, "bob"));
	}

	private static void makeCatalogAndReport(Path files) throws Exception {
		String url = "jdbc:hsqldb:mem:browsertest";
		try (Connection c = DriverManager.getConnection(url, "SA", ""); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER VARCHAR(30))");
			s.execute("INSERT INTO ORDERS VALUES (1, 'Alice')");
			s.execute("INSERT INTO ORDERS VALUES (2, 'Bob')");
		}
		// the report set and catalog of the server's other tests
		RemoteJobsTest.saveReport(files, url);
	}

	/** A browser of one session: keeps the session cookie, follows redirects when told to. */
	static class Browser {
		String cookie;
		String authorization;
		int status;
		String location;
		String challenge;
		String body;

		void get(String path) throws Exception {
			send(path, null);
		}

		void post(String path, String form) throws Exception {
			send(path, form);
		}

		void follow() throws Exception {
			while (status == 302)
				get(location.startsWith("/") ? location : "/" + location);
		}

		private void send(String path, String form) throws Exception {
			HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
			c.setInstanceFollowRedirects(false);
			if (cookie != null)
				c.setRequestProperty("Cookie", cookie);
			if (authorization != null)
				c.setRequestProperty("Authorization", authorization);
			if (form != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = c.getOutputStream()) {
					out.write(form.getBytes("UTF-8"));
				}
			}
			status = c.getResponseCode();
			location = c.getHeaderField("Location");
			challenge = c.getHeaderField("WWW-Authenticate");
			String setCookie = c.getHeaderField("Set-Cookie");
			if (setCookie != null && cookie == null)
				cookie = setCookie.substring(0, setCookie.indexOf(';'));
			InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				try (InputStream i = in) {
					i.transferTo(bytes);
				}
			}
			body = bytes.toString("UTF-8");
		}
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private static void copy(Path from, Path to) throws Exception {
		try (Stream<Path> all = Files.walk(from)) {
			for (Path p : (Iterable<Path>) all::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(target);
				else
					Files.copy(p, target);
			}
		}
	}
}
