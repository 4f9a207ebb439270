package jet.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jet.ReportFixture;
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
	static int adminPort;

	@BeforeAll
	static void startBehindTheLicenceCheck() throws Exception {
		Path home = dir.resolve("home");
		ReportFixture.copy(Paths.get("server-home"), home);
		Path dbconfig = home.resolve("bin").resolve("dbconfig.xml");
		Files.write(dbconfig, new String(Files.readAllBytes(dbconfig), "UTF-8")
				.replace("jdbc:hsqldb:file:db/", "jdbc:hsqldb:file:" + dir.resolve("db").toString() + "/").getBytes("UTF-8"));
		// the JSP servlet compiles the pages into a folder of this test
		Path servlets = home.resolve("bin").resolve("servlet.properties");
		Path scratch = Files.createDirectories(dir.resolve("jsp"));
		Files.write(servlets, new String(Files.readAllBytes(servlets), "UTF-8")
				.replace("servlet.jspservlet.initArgs=", "servlet.jspservlet.initArgs=scratchdir=" + scratch + ",").getBytes("UTF-8"));
		reportHome = System.setProperty("reporthome", home.toString());
		int port = ReportFixture.freePort();
		adminPort = ReportFixture.freePort();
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
	void theAdminPortServesPagesAndHelp() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + adminPort + "/dhtmljsp/actionjsp/expire.jsp").openConnection();
		assertEquals(200, c.getResponseCode());
		assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("has expired"));
		c = (HttpURLConnection) new URL("http://127.0.0.1:" + adminPort + "/help/en/userguide/rmguide.htm").openConnection();
		assertEquals(200, c.getResponseCode());
	}

	@Test
	void anImageWhoseNameHasCapitalsIsServedAsItIsNamed() throws Exception {
		Path images = dir.resolve("home").resolve("images");
		Files.copy(images.resolve("menu_bar.gif"), images.resolve("Menu_Bar_Copy.gif"));
		Browser browser = new Browser();
		browser.get("/jrserver/images/Menu_Bar_Copy.gif");
		// a name not found answers an empty page
		assertEquals(200, browser.status, browser.body);
		assertFalse(browser.body.isEmpty());
	}

	@Test
	void aPageNamesTheTagLibraryByItsUri() throws Exception {
		Files.write(dir.resolve("home").resolve("public_html").resolve("tags.jsp"),
				"<%@ taglib uri=\"/dhtml-taglib\" prefix=\"d\" %>ok".getBytes("UTF-8"));
		Browser browser = new Browser();
		browser.get("/tags.jsp");
		assertEquals("ok", browser.body);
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
		// in this JVM the engine refuses the run under its own licence check: the page says so, and only that (the rows
		// of a run behind that check too: RemoteJobsTest.theBrowsersRunPageShowsTheReportsRows)
		assertTrue(browser.body.contains("STATUS_LICENSE_EXPIRATION") && !browser.body.contains("Cannot invoke"), browser.body);

		browser.get("/jrserver?jrs.cmd=jrs.logout");
		assertEquals(200, browser.status);
		assertTrue(browser.body.contains("You are logged out.") && !browser.body.contains("rror"), browser.body);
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

	@Test
	void foldersAreMadeRenamedAndDeletedThroughTheCommandsThePagesSend() throws Exception {
		Browser admin = new Browser();
		admin.post("/jrserver", "jrs.cmd=jrs.login&jrs.auth_uid=admin&jrs.auth_pwd=admin");
		try {
			for (String folder : new String[] { "%2F:Team", "%2FTeam:Old", "%2FTeam:Keep" }) {
				admin.post("/jrserver", "jrs.cmd=jrs.import_resource&jrs.is_plain=true&FileSeparator=%2F&jrs.deploy_type=2&jrs.path="
						+ folder.split(":")[0] + "&jrs.node_prop%24%2F=" + enc("jrs.node_name=" + folder.split(":")[1]));
				assertEquals(200, admin.status, folder);
			}
			admin.post("/jrserver", "jrs.cmd=jrs.save_node_prop&jrs.is_plain=true&jrs.path=%2FTeam%2FOld&jrs.node_name=New&jrs.node_desc=renamed");
			assertEquals(200, admin.status);
			admin.get("/jrserver?jrs.cmd=jrs.get_subnodes&jrs.path=%2FTeam");
			admin.follow();
			assertTrue(admin.body.contains(">New</a></td><td>folder</td><td>renamed</td>") && admin.body.contains(">Keep</a>")
					&& !admin.body.contains(">Old</a>"), admin.body);

			admin.post("/jrserver", "jrs.cmd=jrs.delete_resource&jrs.is_plain=true&jrs.path=%2FTeam%2FNew");
			assertEquals(200, admin.status);
			admin.post("/jrserver", "jrs.cmd=jrs.delete_resource&jrs.is_plain=true&jrs.path=%2FTeam%2FNosuch");
			assertEquals(500, admin.status, "an unknown resource is not deleted");
			admin.get("/jrserver?jrs.cmd=jrs.get_subnodes&jrs.path=%2FTeam");
			admin.follow();
			assertTrue(!admin.body.contains(">New</a>") && admin.body.contains(">Keep</a>"), admin.body);
			admin.post("/jrserver", "jrs.cmd=jrs.delete_resource&jrs.is_plain=true&jrs.path=%2FTeam");
		} finally {
			admin.get("/jrserver?jrs.cmd=jrs.logout");
		}
	}

	@Test
	void aSecondPublishIntoAFolderAddsAReportAndAVersionThatIsDeletedAgain() throws Exception {
		Path second = Files.createDirectories(dir.resolve("shop2"));
		Files.copy(shopFiles().resolve("sales.cls"), second.resolve("sales.cls"));
		Files.copy(shopFiles().resolve("sales.cls"), second.resolve("extra.cls"));
		Browser admin = new Browser();
		admin.post("/jrserver", "jrs.cmd=jrs.login&jrs.auth_uid=admin&jrs.auth_pwd=admin");
		try {
			publishFolder(admin, "Shop");
			// into the folder: a new report and a new version of one there
			admin.post("/jrserver", "jrs.cmd=jrs.import_resource&jrs.is_plain=true&jrs.is_deploy_locally=true&FileSeparator=%2F"
					+ "&jrs.path=%2FShop&jrs.deploy_type=1&jrs.deploy_from_file=" + enc(second.toString()) + files("sales.cls", "extra.cls"));
			assertEquals(200, admin.status);
			admin.get("/jrserver?jrs.cmd=jrs.get_subnodes&jrs.path=%2FShop");
			admin.follow();
			for (String report : new String[] { "sales.cls", "extra.cls" })
				assertTrue(admin.body.contains("jrs.report=%2FShop%2F" + report + "\">" + report + "</a>"), admin.body);

			admin.get("/jrserver?jrs.cmd=jrs.get_rpt_vers&jrs.is_plain=true&jrs.report=%2FShop%2Fsales.cls");
			String[] versions = admin.body.split("\\r?\\n");
			assertEquals("2", versions[0], admin.body);
			String id = versions[1].substring("/?vEriD?/".length(), versions[1].indexOf("/?vERrT?/"));
			admin.get("/jrserver?jrs.cmd=jrs.del_rpt_ver&jrs.is_plain=true&jrs.report=%2FShop%2Fsales.cls&jrs.version_id=" + id);
			assertEquals(200, admin.status);
			admin.get("/jrserver?jrs.cmd=jrs.get_rpt_vers&jrs.is_plain=true&jrs.report=%2FShop%2Fsales.cls");
			assertTrue(admin.body.startsWith("1") && !admin.body.contains("/?vEriD?/" + id + "/") && admin.body.contains("jrs.version_number2"),
					admin.body);
			admin.post("/jrserver", "jrs.cmd=jrs.delete_resource&jrs.is_plain=true&jrs.path=%2FShop");
		} finally {
			admin.get("/jrserver?jrs.cmd=jrs.logout");
		}
	}

	@Test
	void aUserKeptFromAFolderByTheConsoleDoesNotSeeItAndIsRefusedItsListing() throws Exception {
		Browser admin = new Browser();
		admin.post("/jrserver", "jrs.cmd=jrs.login&jrs.auth_uid=admin&jrs.auth_pwd=admin");
		for (String folder : new String[] { "%2F:Area", "%2FArea:Open", "%2FArea:Closed" })
			admin.post("/jrserver", "jrs.cmd=jrs.import_resource&jrs.is_plain=true&FileSeparator=%2F&jrs.deploy_type=2&jrs.path="
					+ folder.split(":")[0] + "&jrs.node_prop%24%2F=" + enc("jrs.node_name=" + folder.split(":")[1]));
		admin.get("/jrserver?jrs.cmd=jrs.logout");
		assertTrue(console("buttonNewUser= OK &user=dora&password=dora123").contains("dora"));
		try {
			// dora may read from the root down, but the ACL of /Area/Closed names only the administrator
			console("buttonSetAcl= OK &path=/&type=user&name=dora&perm0=on&perm1=on");
			assertTrue(console("buttonSetAcl= OK &path=/Area/Closed&type=user&name=admin&perm0=on&perm1=on").contains("Visible, Read"));
			Browser dora = new Browser();
			dora.post("/jrserver", "jrs.cmd=jrs.login&jrs.auth_uid=dora&jrs.auth_pwd=dora123");
			dora.get("/jrserver?jrs.cmd=jrs.get_subnodes&jrs.path=%2FArea");
			dora.follow();
			assertTrue(dora.body.contains(">Open</a>") && !dora.body.contains(">Closed</a>"), dora.body);
			dora.get("/jrserver?jrs.cmd=jrs.get_subnodes&jrs.path=%2FArea%2FClosed");
			dora.follow();
			assertTrue(dora.body.contains("The folder cannot be shown: The user dora may not read /Area/Closed."), dora.body);
			dora.get("/jrserver?jrs.cmd=jrs.logout");
		} finally {
			console("buttonRemoveUser= Yes &user=dora");
			admin.post("/jrserver", "jrs.cmd=jrs.login&jrs.auth_uid=admin&jrs.auth_pwd=admin");
			admin.post("/jrserver", "jrs.cmd=jrs.delete_resource&jrs.is_plain=true&jrs.path=%2FArea");
			admin.get("/jrserver?jrs.cmd=jrs.logout");
		}
	}

	@Test
	void aUserChangesHisPasswordAndLogsInWithTheNewOneOnly() throws Exception {
		String url = base + "/jrserver";
		console("buttonNewUser= OK &user=eric&password=eric123");
		jet.client.api.JRClient.setNoLoginDialog(true);
		try {
			jet.client.api.JRClient.login(null, url, "eric", "eric123");
			jet.client.api.JRResponseException differ = org.junit.jupiter.api.Assertions.assertThrows(jet.client.api.JRResponseException.class,
					() -> jet.client.api.JRClient.changePassword(null, url, "eric", "eric123", "eric456", "eric457"));
			assertTrue(differ.getMessage().contains("406"), differ.getMessage());
			jet.client.api.JRClient.changePassword(null, url, "eric", "eric123", "eric456", "eric456");
			jet.client.api.JRClient.logout(url);
			org.junit.jupiter.api.Assertions.assertThrows(jet.client.api.JRResponseException.class,
					() -> jet.client.api.JRClient.login(null, url, "eric", "eric123"));
			jet.client.api.JRClient.logout(url);
			jet.client.api.JRClient.login(null, url, "eric", "eric456");
			assertEquals("eric", jet.client.api.JRClient.getCurrentUser(null, url));
		} finally {
			jet.client.api.JRClient.logout(url);
			console("buttonRemoveUser= Yes &user=eric");
		}
	}

	@Test
	void theTasksPageListsScheduledAndCompletedTasksAndAScheduleEndedBeforeNowIsRefused() throws Exception {
		Browser admin = new Browser();
		admin.post("/jrserver", "jrs.cmd=jrs.login&jrs.auth_uid=admin&jrs.auth_pwd=admin");
		try {
			java.util.GregorianCalendar nextYear = new java.util.GregorianCalendar(), tomorrow = new java.util.GregorianCalendar(),
					yesterday = new java.util.GregorianCalendar();
			nextYear.add(java.util.Calendar.YEAR, 1);
			tomorrow.add(java.util.Calendar.DAY_OF_MONTH, 1);
			yesterday.add(java.util.Calendar.DAY_OF_MONTH, -1);
			publishFolder(admin, "Tasks");
			String task = "jrs.cmd=jrs.submit_schedule&jrs.is_plain=true&jrs.task_class=jet.server.schedule.jrtasks.PublishRptTask"
					+ "&jrs.catalog=%2FTasks%2Fsales.cat&jrs.report=%2FTasks%2Fsales.cls&jrs.to_version=true";
			// now; at a time, with a parameter value; every 30 minutes until tomorrow; and until yesterday (a mistake)
			admin.post("/jrserver", task + "&jrs.launch_type=0");
			String now = admin.body.trim();
			admin.post("/jrserver", task + "&jrs.param%24P_Customer=Ann&jrs.launch_type=1"
					+ when("exe", nextYear, "year", "month", "day", "hour", "min", "sec"));
			String once = admin.body.trim();
			admin.post("/jrserver", task + "&jrs.launch_type=8&jrs.is_minutely=true&jrs.minutes=30&jrs.is_before=true"
					+ when("before", tomorrow, "year", "month", "day", "hour", "minute"));
			String repeat = admin.body.trim();
			admin.post("/jrserver", task + "&jrs.launch_type=8&jrs.is_minutely=true&jrs.minutes=30&jrs.is_before=true"
					+ when("before", yesterday, "year", "month", "day", "hour", "minute"));
			assertTrue(admin.status == 500 && admin.body.contains("The task has no valid launch time"), admin.body);
			admin.get("/jrserver?jrs.cmd=jrs.get_schedules");
			admin.follow();
			assertTrue(admin.body.contains("<td>" + once + "</td><td>/Tasks/sales.cls</td><td>admin</td><td>" + nextYear.getTime().toString().substring(0, 10))
					&& admin.body.contains("<td>" + repeat + "</td><td>/Tasks/sales.cls</td>"), admin.body);
			admin.get("/jrserver?jrs.cmd=jrs.get_schedules&jrs.is_plain=true");
			assertTrue(admin.body.contains("jrs.param$P_Customer=Ann"), admin.body);
			for (String id : new String[] { once, repeat })
				admin.get("/jrserver?jrs.cmd=jrs.del_schedule&jrs.is_plain=true&jrs.task_id=" + enc(id));
			// the run ends at the engine's licence check, and the completed list says so
			for (int i = 0; i < 100 && !admin.body.contains("<td>" + now + "</td>"); i++) {
				Thread.sleep(100);
				admin.get("/jrserver?jrs.cmd=jrs.get_completed");
				admin.follow();
			}
			assertTrue(admin.body.contains("<td>" + now + "</td><td>/Tasks/sales.cls</td>") && admin.body.contains("failed: ")
					&& admin.body.contains("STATUS_LICENSE_EXPIRATION") && !admin.body.contains("<td>" + once + "</td>"), admin.body);
			admin.post("/jrserver", "jrs.cmd=jrs.delete_resource&jrs.is_plain=true&jrs.path=%2FTasks");
		} finally {
			admin.get("/jrserver?jrs.cmd=jrs.logout");
		}
	}

	@Test
	void theSchedulePageSubmitsATaskThatTheTasksPageThenListsAndRefusesADateInTheWrongForm() throws Exception {
		Browser admin = new Browser();
		admin.post("/jrserver", "jrs.cmd=jrs.login&jrs.auth_uid=admin&jrs.auth_pwd=admin");
		try {
			publishFolder(admin, "Plan");
			admin.get("/jrserver/Plan/sales.cls");
			admin.follow();
			String form = "/jrserver?jrs.cmd=jrs.submit_schedule_form&amp;jrs.catalog=%2FPlan%2Fsales.cat&amp;jrs.report=%2FPlan%2Fsales.cls";
			assertTrue(admin.body.contains(form + "\">Schedule</a>"), admin.body);
			admin.get(form.replace("&amp;", "&"));
			admin.follow();
			assertTrue(admin.status == 200 && admin.body.contains("name=\"jrs.launch_date\""), admin.body);
			admin.get("/jrserver?jrs.cmd=jrs.get_schedules");
			admin.follow();
			assertFalse(admin.body.contains("/Plan/sales.cls"), admin.body);

			String at = form.replace("&amp;", "&") + "&jrs.param%24P_Customer=Ann&jrs.launch_type=1&jrs.launch_time=08%3A30&jrs.launch_date=";
			admin.get(at + "1.5.2099");
			admin.follow();
			assertTrue(admin.body.contains("The task was not submitted: the date and time 1.5.2099 08:30 are not in the form yyyy-MM-dd HH:mm"),
					admin.body);
			admin.get(at + "2099-05-01");
			admin.follow();
			assertTrue(admin.body.contains(" was submitted. <a href=\"/jrserver?jrs.cmd=jrs.get_schedules\">Tasks</a>"), admin.body);
			String id = admin.body.substring(admin.body.indexOf("The task ") + 9, admin.body.indexOf(" was submitted"));
			admin.get("/jrserver?jrs.cmd=jrs.get_schedules");
			admin.follow();
			assertTrue(admin.body.contains("<td>" + id + "</td><td>/Plan/sales.cls</td><td>admin</td><td>Fri May 01 08:30:00"), admin.body);
			admin.get("/jrserver?jrs.cmd=jrs.get_schedules&jrs.is_plain=true");
			assertTrue(admin.body.contains("jrs.param$P_Customer=Ann"), admin.body);
			admin.get("/jrserver?jrs.cmd=jrs.del_schedule&jrs.is_plain=true&jrs.task_id=" + enc(id));
			admin.post("/jrserver", "jrs.cmd=jrs.delete_resource&jrs.is_plain=true&jrs.path=%2FPlan");
		} finally {
			admin.get("/jrserver?jrs.cmd=jrs.logout");
		}
	}

	@Test
	void eachScheduledTaskGivesBackItsOwnParameterValuesAndAnUnknownTaskIsNotFound() throws Exception {
		Browser admin = new Browser();
		admin.post("/jrserver", "jrs.cmd=jrs.login&jrs.auth_uid=admin&jrs.auth_pwd=admin");
		try {
			java.util.GregorianCalendar nextYear = new java.util.GregorianCalendar();
			nextYear.add(java.util.Calendar.YEAR, 1);
			publishFolder(admin, "Params");
			String task = "jrs.cmd=jrs.submit_schedule&jrs.is_plain=true&jrs.task_class=jet.server.schedule.jrtasks.PublishRptTask"
					+ "&jrs.catalog=%2FParams%2Fsales.cat&jrs.report=%2FParams%2Fsales.cls&jrs.to_version=true&jrs.launch_type=1"
					+ when("exe", nextYear, "year", "month", "day", "hour", "min", "sec");
			admin.post("/jrserver", task + "&jrs.param%24P_Customer=Ann&jrs.param%24P_Region=North");
			String ann = admin.body.trim();
			admin.post("/jrserver", task + "&jrs.param%24P_Customer=Bob");
			String bob = admin.body.trim();
			admin.get("/jrserver?jrs.cmd=jrs.get_schd_param&jrs.is_plain=true&jrs.task_id=" + enc(ann));
			assertTrue(admin.status == 200 && admin.body.contains("P_Customer=Ann") && admin.body.contains("P_Region=North"), admin.body);
			admin.get("/jrserver?jrs.cmd=jrs.get_schd_param&jrs.is_plain=true&jrs.task_id=" + enc(bob));
			assertTrue(admin.status == 200 && admin.body.contains("P_Customer=Bob") && !admin.body.contains("Ann"), admin.body);
			admin.get("/jrserver?jrs.cmd=jrs.get_schd_param&jrs.is_plain=true&jrs.task_id=no-such-task");
			assertEquals(404, admin.status);
			for (String id : new String[] { ann, bob })
				admin.get("/jrserver?jrs.cmd=jrs.del_schedule&jrs.is_plain=true&jrs.task_id=" + enc(id));
			admin.post("/jrserver", "jrs.cmd=jrs.delete_resource&jrs.is_plain=true&jrs.path=%2FParams");
		} finally {
			admin.get("/jrserver?jrs.cmd=jrs.logout");
		}
	}

	@Test
	void theServerLogsItsEventsAtTheLevelItsLogSettingsGive() throws Exception {
		// bin/LogConfig.properties of the report home: events of the outline level go to the server's log file (logs/)
		org.apache.log4j.Logger events = com.mirevo.util.JRLogger.getLogger(jet.server.log.ServiceLogger.LOG_EVENT_NAME);
		assertTrue(events.isEnabledFor(com.mirevo.util.JRLevel.OUTLINE), String.valueOf(events.getEffectiveLevel()));
		assertFalse(events.isEnabledFor(com.mirevo.util.JRLevel.INFO));
	}

	/** A catalog on an HSQLDB database in memory and a report set on it, made once. */
	private static synchronized Path shopFiles() throws Exception {
		Path files = dir.resolve("shop");
		if (!Files.exists(files.resolve("sales.cls"))) {
			Files.createDirectories(files);
			try (Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:shoptest", "SA", ""); Statement s = c.createStatement()) {
				s.execute("CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER VARCHAR(30))");
			}
			RemoteJobsTest.saveReport(files, "jdbc:hsqldb:mem:shoptest");
		}
		return files;
	}

	/** The catalog and report of shopFiles published as the folder /NAME, as the designer publishes a folder. */
	private static void publishFolder(Browser admin, String name) throws Exception {
		admin.post("/jrserver", "jrs.cmd=jrs.import_resource&jrs.is_plain=true&jrs.is_deploy_locally=true&FileSeparator=%2F&jrs.path=%2F"
				+ "&jrs.deploy_type=3&jrs.deploy_from_file=" + enc(shopFiles().toString()) + "&jrs.node_prop%24%2F=" + enc("jrs.node_name=" + name)
				+ files("sales.cat", "sales.cls"));
		assertEquals(200, admin.status);
	}

	/** The form fields that name the published files (jrs.node_prop$/FILE, its name and type, escaped twice). */
	private static String files(String... names) throws Exception {
		String form = "";
		for (String name : names)
			form += "&jrs.node_prop%24%252f" + name + "=" + enc(enc("jrs.node_name=" + name + "&jrs.node_type=" + (name.endsWith(".cat") ? 2 : 0)));
		return form;
	}

	/** The form fields jrs.PREFIX_KEY of the calendar's year, month (from 1), day, hour, minute and second. */
	private static String when(String prefix, java.util.GregorianCalendar at, String... keys) {
		int[] fields = { java.util.Calendar.YEAR, java.util.Calendar.MONTH, java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.HOUR_OF_DAY,
				java.util.Calendar.MINUTE, java.util.Calendar.SECOND };
		String form = "";
		for (int i = 0; i < keys.length; i++)
			form += "&jrs." + prefix + "_" + keys[i] + "=" + (at.get(fields[i]) + (i == 1 ? 1 : 0));
		return form;
	}

	/** The page the admin console (/jradmin on the admin port) answers the administrator's form. */
	private static String console(String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + adminPort + "/jradmin").openConnection();
		c.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString("admin:admin".getBytes("UTF-8")));
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.replace(" ", "+").getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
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
}
