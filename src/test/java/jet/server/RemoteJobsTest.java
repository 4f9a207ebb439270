package jet.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import jet.Env;
import jet.ReportFixture;
import jet.ReportEnv;
import jet.client.api.Completed;
import jet.client.api.JRClient;
import jet.client.api.JRResponseException;
import jet.client.api.NodeInfo;
import jet.client.api.VersionRecord;
import jet.cs.CSMail;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.JRMail;
import jet.report.JetRptPagePanel;
import jet.reportLogic.builder.CreateTableActionBuilder;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteParameterRecorder;
import jet.server.api.rmi.RemoteResourceManager;
import jet.server.api.rmi.RemoteRptServer;
import jet.server.intf.jrs.RemoteFileAccess;
import jet.server.rmi.RemoteObjectFactory;
import jet.universe.JetUUniverse;

/**
 * The report server's remote jobs as their users reach it from another JVM: the server runs in a JVM of its own,
 * started behind its licence check (what ServerEnv.check() does before reading the licence file and after its
 * comparison, then JREntServer.main) and its engines behind theirs (ReportFixture.engineBehindCheck) on a copy of
 * server-home; a report is published to /sched over RMI; then a browser, JRClient, RMI, the SOAP services, the
 * scheduler and the monitor server (MonitorEnv's start) are used, and the report's runs give its rows.
 */
public class RemoteJobsTest {

	@TempDir
	static Path dir;
	static Process server, monitor;
	static String url;
	static int httpPort, rmiPort, adaptorPort;
	static final List<String> mails = new CopyOnWriteArrayList<>();
	static ServerSocket smtp;

	@BeforeAll
	static void startAndPublish() throws Exception {
		Path home = dir.resolve("home");
		ReportFixture.copy(Paths.get("server-home"), home);
		smtp = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread t = new Thread(RemoteJobsTest::smtpListener);
		t.setDaemon(true);
		t.start();
		httpPort = ReportFixture.freePort();
		rmiPort = ReportFixture.freePort();
		write(home.resolve("bin/server.properties"), "server.rmiserver.enable=true\nserver.rmi.port=" + rmiPort
				+ "\nserver.rmi.host=localhost\nserver.rmimonitor.enable=true\n");
		write(home.resolve("bin/mailconfig.properties"), "smtp.server=127.0.0.1\nsmtp.server.port=" + smtp.getLocalPort()
				+ "\nmailbox=reports@example.test\n");
		server = start(dir, "ready for service", BehindCheck.class.getName(), "-Dreporthome=" + home, "-p",
				String.valueOf(httpPort), "-ap", String.valueOf(ReportFixture.freePort()));
		url = "http://localhost:" + httpPort + "/jrserver";
		JRClient.setNoLoginDialog(true);

		// the report and its catalog, on an HSQLDB database in files that the server opens after us
		Path pub = Files.createDirectories(dir.resolve("pub"));
		String db = "jdbc:hsqldb:file:" + dir.resolve("shop").resolve("db");
		try (Connection c = DriverManager.getConnection(db, "SA", ""); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER VARCHAR(30))");
			s.execute("INSERT INTO ORDERS VALUES (1, 'Ann')");
			s.execute("INSERT INTO ORDERS VALUES (2, 'Bea')");
			s.execute("SHUTDOWN");
		}
		saveReport(pub, db);
		ReportFixture.sql(db, "SHUTDOWN");
		// published as a user does it: a folder, then the files of a local folder into it
		RemoteResourceManager rm = rmi().getResourceManager();
		assertEquals("/sched", rm.createFolder("admin", "/", "sched", new Hashtable(), null));
		rm.addResourcesToFolder("admin", "/sched", pub.toString(), false, new Hashtable(), null);
	}

	@AfterAll
	static void stop() throws Exception {
		for (Process p : new Process[] { monitor, server })
			if (p != null) {
				p.destroy();
				p.waitFor(10, TimeUnit.SECONDS);
			}
		smtp.close();
	}

	static RemoteRptServer rmi() throws Exception {
		return (RemoteRptServer) RemoteObjectFactory.getRemoteObject("localhost", rmiPort, "RemoteRptServer");
	}

	@Test
	void theServerIsReachedOverRmiFromAnotherJvm() throws Exception {
		RemoteRptServer rs = rmi();
		assertTrue(rs.isStarted());
		assertEquals(1, rs.getResourceManager().getReportsInPath("admin", "/sched").size());
	}

	@Test
	void theFileServiceDeletesAFileOfTheRealmFolderButNoFileOutsideIt() throws Exception {
		RemoteFileAccess files = (RemoteFileAccess) RemoteObjectFactory.getRemoteObject("localhost", rmiPort, "RemoteFileService");
		Path profile = dir.resolve("home/realm/defaultRealm/old_profile.properties");
		Files.createDirectories(profile.getParent());
		write(profile, "name=old\n");
		Path other = dir.resolve("other.txt");
		write(other, "kept\n");
		assertTrue(files.delete(profile.toString()));
		assertFalse(Files.exists(profile));
		assertFalse(files.delete(other.toString()));
		assertTrue(Files.exists(other));
	}

	@Test
	void aReportRunOverRmiGivesAResultHoldingItsRowsAndAnUnknownReportIsRefused() throws Exception {
		String result = rmi().runReport("/sched/sales.cat", "/sched/sales.cls", "admin", new Properties());
		assertTrue(holdsTheRows(Files.readString(Paths.get(result), StandardCharsets.ISO_8859_1)), result);
		// the result exported to text, the list of files travelling back over RMI
		Properties text = new Properties();
		text.put("jrs.text", "true");
		String exported = rmi().exportResult("admin", result, text).getTEXTFilename();
		assertTrue(holdsTheRows(Files.readString(Paths.get(exported), StandardCharsets.ISO_8859_1)), exported);
		// the web tier's server in remote mode runs it in the server's order: user, catalog, report
		String adapted = new jet.server.jrrmisvr.JRRptServer(rmi()).runReport("admin", "/sched/sales.cat", "/sched/sales.cls", new Properties());
		assertTrue(holdsTheRows(Files.readString(Paths.get(adapted), StandardCharsets.ISO_8859_1)), adapted);
		// a run not waited for is ready under the name it returns
		String later = rmi().runReportNotWaitResult("/sched/sales.cat", "/sched/sales.cls", "admin", new Properties());
		for (int i = 0; i < 100 && !rmi().isTempResultReady(later); i++)
			Thread.sleep(100);
		assertTrue(rmi().isTempResultReady(later) && holdsTheRows(Files.readString(Paths.get(later), StandardCharsets.ISO_8859_1)), later);
		RptServerException unknown = assertThrows(RptServerException.class,
				() -> rmi().runReport("/sched/sales.cat", "/sched/nosuch.cls", "admin", new Properties()));
		assertTrue(unknown.getMessage().contains("UnknownResource"), unknown.getMessage());
	}

	@Test
	void jrClientRunsAReportNamedByItsParametersOrByItsUrlAndGetsAResultHoldingItsRows() throws Exception {
		JRClient.login(null, url, "admin", "admin");
		try {
			Hashtable named = new Hashtable();
			named.put("jrs.catalog", "/sched/sales.cat");
			named.put("jrs.report", "/sched/sales.cls");
			for (String result : new String[] { JRClient.sendCmdRunAndViewEx(null, url, named),
					JRClient.sendCmdRunAndViewEx(null, url + "/sched/sales.cls", new Hashtable()),
					JRClient.sendCmdRunAndView(null, url, (String) null, "/sched/sales.cat", "/sched/sales.cls", null, null,
							null, null, null, false, null, "admin", null, null, null) }) {
				InputStream in = JRClient.getTempResultInputStream(null, url, result.substring(result.lastIndexOf('/') + 1));
				try (InputStream i = in) {
					assertTrue(holdsTheRows(new String(i.readAllBytes(), StandardCharsets.ISO_8859_1)), result);
				}
			}
		} finally {
			JRClient.logout(url);
		}
	}

	@Test
	void aResultNamedByItsFileIsExportedFromTheTempFolderButNotFromAnotherFolder() throws Exception {
		JRClient.login(null, url, "admin", "admin");
		try {
			String result = JRClient.sendCmdRunAndViewEx(null, url, new Hashtable(Map.of("jrs.catalog", "/sched/sales.cat", "jrs.report", "/sched/sales.cls")));
			try (InputStream in = JRClient.getTempResultInputStream(null, url, result)) {
				assertTrue(holdsTheRows(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1)), result);
			}
			// the user's own result in the server's temp folder, exported to text by its file
			Path temp = dir.resolve("home").resolve("temp");
			String[] text = exportToText(temp.resolve(result));
			assertEquals("200", text[0], text[1]);
			String txt = text[1].substring(text[1].indexOf("jrs.text=") + 9, text[1].indexOf('&'));
			assertTrue(holdsTheRows(Files.readString(temp.resolve(txt), StandardCharsets.ISO_8859_1)), txt);
			// the same result kept in another folder of the server's machine is not exported
			Path kept = Files.copy(temp.resolve(result), Files.createDirectories(dir.resolve("kept")).resolve("sales.rst"));
			String[] refused = exportToText(kept);
			assertEquals("403", refused[0], refused[1]);
		} finally {
			JRClient.logout(url);
		}
	}

	/** The result file exported to text as the client asks for it (its User-Agent, its session in this JVM's cookie store): status, body. */
	private static String[] exportToText(Path file) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url + "?jrs.cmd=jrs.exp_rst&jrs.text=true&jrs.file=" + URLEncoder.encode(file.toString(), "UTF-8")).openConnection();
		c.setRequestProperty("User-Agent", "JRViewer/1.00 JRClient-API/1.11");
		int status = c.getResponseCode();
		InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
		return new String[] { String.valueOf(status), in == null ? "" : read(in) };
	}

	@Test
	void theBrowsersRunPageShowsTheReportsRows() throws Exception {
		String[] login = page("/jrserver", "jrs.cmd=jrs.login&jrs.auth_uid=admin&jrs.auth_pwd=admin", null);
		// the session cookie; a cookie store of this JVM (the client API sets one) keeps and sends it itself
		String cookie = login[3] == null ? null : login[3].substring(0, login[3].indexOf(';'));
		try {
			assertEquals("302", login[0], login[2]);
			String[] run = page("/jrserver?jrs.cmd=jrs.run_vw&jrs.catalog=%2Fsched%2Fsales.cat&jrs.report=%2Fsched%2Fsales.cls", null, cookie);
			while (run[0].equals("302"))
				run = page(run[1].startsWith("/") ? run[1] : "/" + run[1], null, cookie);
			assertTrue(run[2].contains("<h1>Report /sched/sales.cls</h1>") && holdsTheRows(run[2]), run[2]);
		} finally {
			page("/jrserver?jrs.cmd=jrs.logout", null, cookie);
		}
	}

	/** A page of the server for the session cookie (or none), posting the form when given: status, Location, body, Set-Cookie. */
	private static String[] page(String path, String form, String cookie) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + httpPort + path).openConnection();
		c.setInstanceFollowRedirects(false);
		if (cookie != null)
			c.setRequestProperty("Cookie", cookie);
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		int status = c.getResponseCode();
		InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
		return new String[] { String.valueOf(status), c.getHeaderField("Location"), in == null ? "" : read(in), c.getHeaderField("Set-Cookie") };
	}

	@Test
	void jrClientLogsInListsTheFoldersAndRefusesAWrongPassword() throws Exception {
		JRResponseException refused = assertThrows(JRResponseException.class,
				() -> JRClient.login(null, url, "admin", "wrong"));
		assertTrue(refused.getMessage().startsWith("HTTP/1.1 401"), refused.getMessage());
		JRClient.login(null, url, "admin", "admin");
		try {
			Vector nodes = JRClient.getSubNodesInfo(null, url, "/");
			assertTrue(nodes.stream().anyMatch(n -> ((NodeInfo) n).getName().equals("sched") && ((NodeInfo) n).isDir()));
			// the node's line and its description line: the report and the time of its file
			NodeInfo report = JRClient.getNodeInfo(null, url, "/sched/sales.cls");
			assertTrue(report.isReport() && report.getLastModifiedTime().getTime() > 0, report.getLastModifiedTime().toString());
			// the users as the client reads them, and the roles of the user it names
			assertEquals(List.of("admin"), JRClient.getAllUsers(null, url, "admin"));
			assertThrows(JRResponseException.class, () -> JRClient.getReferRoles(null, url, "nosuch"));
			// the export's permission on the report: held on it, none on an unknown report
			assertTrue(JRClient.hasPermissionOk(null, url, "/sched/sales.cat", "/sched/sales.cls"));
			assertThrows(JRResponseException.class, () -> JRClient.hasPermissionOk(null, url, "/sched/sales.cat", "/sched/nosuch.cls"));
			// the report version's permissions (set over RMI: visible, read, write), the report named by jrs.report alone
			rmi().getResourceManager().setPermissions("admin", "/sched/sales.cls", 1, new Hashtable[] { new Hashtable(Map.of("admin", "1110000")), null, null });
			Hashtable version = new Hashtable(Map.of("type", "0", "jrs.report", "/sched/sales.cls", "jrs.version_number", "1"));
			assertEquals(Map.of("jrs.user_permission$admin.visible", "true", "jrs.user_permission$admin.read", "true", "jrs.user_permission$admin.write", "true"),
					JRClient.getVersionProperties(null, url, version).get("USER_PERMISSION"));
			// the result version limit set and read back on the report's URL
			JRClient.setResultMaxVersionLimit(null, url + "/sched/sales.cls", true, 50);
			assertEquals(50, JRClient.getResultMaxVersionLimit(null, url + "/sched/sales.cls", "admin"));
		} finally {
			JRClient.logout(url);
		}
	}

	@Test
	void soapServicesGiveTheWsdlAndAnswerACallAndRefuseAnUnknownService() throws Exception {
		String base = "http://localhost:" + httpPort + "/services/";
		HttpURLConnection wsdl = (HttpURLConnection) new URL(base + "jrserver?wsdl").openConnection();
		assertEquals(200, wsdl.getResponseCode());
		String text = read(wsdl.getInputStream());
		assertTrue(text.contains("wsdl:definitions") && text.contains("name=\"getFoldersInPath\""), text);

		String answer = soap("getFoldersInPath", "/");
		assertTrue(answer.contains("getFoldersInPathResponse") && answer.contains(">/sched<"), answer);

		for (String service : new String[] { "ActiveReportService", "FileAccessService" })
			assertEquals(200, ((HttpURLConnection) new URL(base + service + "?wsdl").openConnection()).getResponseCode(), service);
		assertEquals(404, ((HttpURLConnection) new URL(base + "nosuch?wsdl").openConnection()).getResponseCode());
	}

	@Test
	void soapListsThePortletReportsOfAFolderAndFindsTheReport() throws Exception {
		String answer = soap("getReportsInPath", "/sched");
		assertTrue(answer.contains("<absolutePath xmlns=\"http://bean.ws.jet\">/sched/sales.cls</absolutePath>"), answer);
		assertTrue(soap("isNodeExist", "/sched/sales.cls").contains(">true<"));
		assertTrue(soap("isNodeExist", "/sched/nosuch.cls").contains(">false<"));
	}

	@Test
	void soapCopiesAReportOfAFolderWithoutACatalog() throws Exception {
		// the report alone, published to /plain: no linked catalog and none beside it
		Path plain = Files.createDirectories(dir.resolve("plainpub"));
		Files.copy(dir.resolve("pub").resolve("sales.cls"), plain.resolve("sales.cls"));
		RemoteResourceManager rm = rmi().getResourceManager();
		rm.createFolder("admin", "/", "plain", new Hashtable(), null);
		rm.createFolder("admin", "/", "copies", new Hashtable(), null);
		rm.addResourcesToFolder("admin", "/plain", plain.toString(), false, new Hashtable(), null);
		soap("copyReport", "/plain/sales.cls", "/copies");
		assertTrue(rm.isNodeExist("admin", "/copies/sales.cls"));
	}

	/** The answer of the jrserver SOAP service's method called by admin with the paths. */
	private static String soap(String method, String... paths) throws Exception {
		String args = "";
		for (int i = 0; i < paths.length; i++)
			args += "<w:in" + (i + 1) + ">" + paths[i] + "</w:in" + (i + 1) + ">";
		HttpURLConnection call = (HttpURLConnection) new URL("http://localhost:" + httpPort + "/services/jrserver").openConnection();
		call.setDoOutput(true);
		call.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		call.setRequestProperty("SOAPAction", "\"\"");
		try (OutputStream out = call.getOutputStream()) {
			out.write(("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:w=\"http://service.server.xfire.ws.jet\">"
					+ "<s:Body><w:" + method + "><w:in0>admin</w:in0>" + args + "</w:" + method + "></s:Body></s:Envelope>")
					.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, call.getResponseCode());
		return read(call.getInputStream());
	}

	@Test
	void tasksRunAtTheirTimeAreListedDeletedAndAnUnknownReportIsRefused() throws Exception {
		JRClient.login(null, url, "admin", "admin");
		try {
			GregorianCalendar soon = new GregorianCalendar(), nextYear = new GregorianCalendar();
			soon.add(Calendar.SECOND, 3);
			nextYear.add(Calendar.YEAR, 1);
			String now = JRClient.submitTask(null, url, task("/sched/sales.cls", null));
			String timed = JRClient.submitTask(null, url, task("/sched/sales.cls", soon));
			String later = JRClient.submitTask(null, url, task("/sched/sales.cls", nextYear));
			JRResponseException unknown = assertThrows(JRResponseException.class,
					() -> JRClient.submitTask(null, url, task("/sched/nosuch.cls", null)));
			assertTrue(unknown.getMessage().contains("UnknownResource"), unknown.getMessage());

			assertTrue(taskIds(JRClient.getScheduled(null, url)).contains(later));
			List<Completed> done = new ArrayList<>();
			for (int i = 0; i < 100 && done.size() < 2; i++) {
				Thread.sleep(100);
				done.clear();
				for (Object o : JRClient.getCompleted(null, url))
					if (now.equals(((Completed) o).getTaskID()) || timed.equals(((Completed) o).getTaskID()))
						done.add((Completed) o);
			}
			assertEquals(2, done.size(), "both tasks ran");
			// the completed task's record as RMI gives it
			Vector records = rmi().getCompletedTaskTable().getCompletedTaskRecordsByTaskID(now);
			assertTrue(((jet.server.api.CompletedTaskRecord) records.get(0)).isSuccessful(), records.toString());
			// each run leaves a result version of the report in HTML and in text, both holding its rows
			for (Completed c : done)
				assertTrue("true".equals(c.getIsSuccessful()) && c.getErrorMessage().isEmpty(), c.toString());
			for (String type : new String[] { ".html", ".txt" }) {
				List<Path> outputs = outputs(type);
				assertTrue(outputs.size() >= 2, type + ": " + outputs);
				for (Path output : outputs)
					assertTrue(holdsTheRows(Files.readString(output, StandardCharsets.ISO_8859_1)), output.toString());
			}
			// the report's version list gives them with their types and their expiry time (not its delete method)
			List<VersionRecord> versions = new ArrayList<>();
			for (Object o : JRClient.getResultVersions(null, url, "/sched/sales.cls"))
				if (((VersionRecord) o).hasHTML() && ((VersionRecord) o).hasText() && !((VersionRecord) o).hasPDF()
						&& Long.parseLong(((VersionRecord) o).getExpiredTime()) > System.currentTimeMillis())
					versions.add((VersionRecord) o);
			assertTrue(versions.size() >= 2, JRClient.getResultVersions(null, url, "/sched/sales.cls").toString());
			// a result version's HTML as the client downloads it, under its local prefix
			String html = JRClient.downloadResultFiles(null, url, "/sched/sales.cls", versions.get(0).getVersionNumber(), "html",
					Files.createDirectories(dir.resolve("download")).resolve("sales_").toString());
			assertTrue(holdsTheRows(Files.readString(Paths.get(html), StandardCharsets.ISO_8859_1)), html);

			// a result version kept till a date set over RMI
			RemoteResourceManager rm = rmi().getResourceManager();
			int number = Integer.parseInt(versions.get(0).getVersionNumber());
			Hashtable expiry = new Hashtable();
			expiry.put("jrs.need_expire", "true");
			expiry.put("jrs.auto_delete_method", "1");
			expiry.put("jrs.auto_delete_year", "2031");
			expiry.put("jrs.auto_delete_month", "3");
			expiry.put("jrs.auto_delete_date", "5");
			rm.setResultVersionProperties("admin", "/sched/sales.cls", number, expiry);
			assertEquals(new GregorianCalendar(2031, Calendar.MARCH, 5).getTime(), rm.getResultVersion("admin", "/sched/sales.cls", number).getExpirationTime());

			// the scheduled task (of the two named, the one not yet run) saved to a schedule file, listed, and loaded back as a new task
			JRClient.exportTasks(url, "sales", CSUtil.VectorToURLEncodedString(new Vector(List.of(later, now))));
			assertEquals(List.of("sales.sch"), JRClient.getScheduleFiles(null, url));
			List<String> before = taskIds(JRClient.getScheduled(null, url));
			JRClient.importTasks(url, "sales.sch");
			List<String> loaded = taskIds(JRClient.getScheduled(null, url));
			loaded.removeAll(before);
			assertEquals(1, loaded.size(), loaded.toString());
			JRClient.deleteScheduled(null, url, loaded.get(0));

			JRClient.deleteScheduled(null, url, later);
			assertFalse(taskIds(JRClient.getScheduled(null, url)).contains(later));
		} finally {
			JRClient.logout(url);
		}
	}

	@Test
	void aTaskStoppedWhileItRunsIsRecordedAsCancelled() throws Exception {
		// the orders report on 150,000 orders, published to /slow, run to result versions (also in PDF)
		Path pub = Files.createDirectories(dir.resolve("slowpub"));
		String db = "jdbc:hsqldb:file:" + dir.resolve("slow").resolve("db");
		ReportFixture.sql(db, "CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER VARCHAR(30))",
				"INSERT INTO ORDERS SELECT X, 'C' || X FROM UNNEST(SEQUENCE_ARRAY(1, 150000, 1)) AS T(X)", "SHUTDOWN");
		saveReport(pub, db);
		ReportFixture.sql(db, "SHUTDOWN");
		rmi().getResourceManager().createFolder("admin", "/", "slow", new Hashtable(), null);
		rmi().getResourceManager().addResourcesToFolder("admin", "/slow", pub.toString(), false, new Hashtable(), null);
		Hashtable t = task("/slow/sales.cls", null);
		t.put("jrs.catalog", "/slow/sales.cat");
		t.put("jrs.to_version_pdf", "true");
		JRClient.login(null, url, "admin", "admin");
		try {
			String id = JRClient.submitTask(null, url, t);
			Thread.sleep(3000);
			JRClient.stopActive(null, url, id);
			Completed done = null;
			for (int i = 0; i < 600 && done == null; i++, Thread.sleep(100))
				for (Object o : JRClient.getCompleted(null, url))
					if (id.equals(((Completed) o).getTaskID()))
						done = (Completed) o;
			// recorded when the stop is asked, with the stop's message; before it, the code's own cancel message where the
			// task's thread has given it already (and a stop during the export the export's trace after it), never the
			// export that the stop broke off alone
			assertEquals("false", done.getIsSuccessful(), done.toString());
			String message = done.getErrorMessage();
			assertTrue(message.contains("The task was cancelled.") || message.trim().equals("The task stopped on an error!"), done.toString());
		} finally {
			JRClient.logout(url);
		}
	}

	@Test
	void aRunAndATaskWithAnEmptyNumberParameterFailWithTheEnginesReason() throws Exception {
		// the orders over the Number parameter MinAmount (the DHTML fixture's shop.cat and orders.cls), published to /param
		Path pub = Files.createDirectories(dir.resolve("parampub"));
		String db = "jdbc:hsqldb:file:" + dir.resolve("param").resolve("db");
		ReportFixture.sql(db, "CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER VARCHAR(30), AMOUNT DECIMAL(10,2))",
				"INSERT INTO ORDERS VALUES (1, 'Ann', 10.50), (2, 'Bea', 20.50)");
		jet.web.dhtml.ReportServerFixture.saveReport(pub, db);
		ReportFixture.sql(db, "SHUTDOWN");
		rmi().getResourceManager().createFolder("admin", "/", "param", new Hashtable(), null);
		rmi().getResourceManager().addResourcesToFolder("admin", "/param", pub.toString(), false, new Hashtable(), null);
		// the engine cannot resolve a parameter without a value: a task is recorded as failed for that reason, not as done
		Properties t = new Properties();
		t.putAll(task("/param/orders.cls", null));
		t.put("jrs.catalog", "/param/shop.cat");
		t.put("jrs.param$MinAmount", "");
		String id = rmi().submitScheduledTask("admin", t);
		Vector records = new Vector();
		for (int i = 0; i < 100 && records.isEmpty(); i++, Thread.sleep(100))
			records = rmi().getCompletedTaskTable().getCompletedTaskRecordsByTaskID(id);
		jet.server.api.CompletedTaskRecord done = (jet.server.api.CompletedTaskRecord) records.get(0);
		assertTrue(!done.isSuccessful() && done.getErrorMessage().contains("Cannot resolve the parameter: MinAmount"), done.getErrorMessage());
		// and a run tells so, not a result file it could not write
		Properties empty = new Properties();
		empty.put("jrs.param$MinAmount", "");
		RptServerException refused = assertThrows(RptServerException.class,
				() -> rmi().runReport("/param/shop.cat", "/param/orders.cls", "admin", empty));
		assertTrue(refused.getMessage().contains("Cannot resolve the parameter: MinAmount"), refused.getMessage());
	}

	@Test
	void aRunOfAUserWhoMayNotReadTheReportIsRefusedForWantOfPrivilege() throws Exception {
		// a user of her own, made on the admin console, with no permission on /sched
		console("buttonNewUser=+OK+&user=fay&password=fay123");
		try {
			// refused with the server's privilege messages, not as a version that cannot be found
			RptServerException run = assertThrows(RptServerException.class,
					() -> rmi().runReport("/sched/sales.cat", "/sched/sales.cls", "fay", new Properties()));
			assertTrue(run.getMessage().contains("The user fay has no"), run.getMessage());
			jet.server.api.exception.NoPrivilegeException version = assertThrows(jet.server.api.exception.NoPrivilegeException.class,
					() -> rmi().getResourceManager().getReportVersion("fay", "/sched/sales.cls", 1));
			assertTrue(version.getMessage().contains("The user fay may not read /sched/sales.cls"), version.getMessage());
		} finally {
			console("buttonRemoveUser=+Yes+&user=fay");
		}
	}

	@Test
	void usedParametersRemovedOverRmiLeaveNoHistoryAlsoForAUserWhoHadNone() throws Exception {
		Document used = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element report = used.createElement("reportsheet");
		report.setAttribute("report", "/sched/sales.cls");
		report.appendChild(used.createElement("p_customer"));
		used.appendChild(used.createElement("history")).appendChild(report);
		RemoteParameterRecorder recorder = rmi().getParameterRecorder();
		recorder.appendUsedParameter("ann", used);
		assertNotNull(recorder.getUserParameterRecords("ann"));
		recorder.removeUsedParameter("ann", used);
		assertNull(recorder.getUserParameterRecords("ann"));
		// a user with no history yet does not get the removed parameters as his history
		recorder.removeUsedParameter("bea", used);
		assertNull(recorder.getUserParameterRecords("bea"));
	}

	/** Posts the form to the admin console as admin, on the admin port that the server's settings hold. */
	private static void console(String form) throws Exception {
		Properties settings = new Properties();
		try (InputStream in = Files.newInputStream(dir.resolve("home").resolve("bin").resolve("server.properties"))) {
			settings.load(in);
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + settings.getProperty("httpserver.admin.port")
				+ "/jradmin").openConnection();
		c.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString("admin:admin".getBytes()));
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
	}

	@Test
	void aDailyTaskThatMissedItsRunWhileTheServerWasDownRunsOnceAtTheNextStartNotAtEachStart() throws Exception {
		GregorianCalendar at = new GregorianCalendar();
		at.add(Calendar.HOUR_OF_DAY, 12);
		Hashtable t = task("/sched/sales.cls", null);
		t.putAll(Map.of("jrs.launch_type", "8", "jrs.hour", String.valueOf(at.get(Calendar.HOUR_OF_DAY)), "jrs.rerun_missed_task", "true",
				"jrs.submit_time", String.valueOf(System.currentTimeMillis() - 86400000L)));
		JRClient.login(null, url, "admin", "admin");
		String id = JRClient.submitTask(null, url, t);
		JRClient.logout(url);
		int[] runs = new int[3];
		for (int start = 1; start <= 2; start++) {
			server.destroy();
			server.waitFor(10, TimeUnit.SECONDS);
			server = start(dir, "ready for service", BehindCheck.class.getName(), "-Dreporthome=" + dir.resolve("home"), "-p",
					String.valueOf(httpPort), "-ap", String.valueOf(ReportFixture.freePort()));
			JRClient.login(null, url, "admin", "admin");
			for (int i = 0; i < 50 && runs[start] <= runs[start - 1]; i++, Thread.sleep(100))
				runs[start] = (int) JRClient.getCompleted(null, url).stream().filter(c -> id.equals(((Completed) c).getTaskID())).count();
			JRClient.logout(url);
		}
		assertEquals(1, runs[1]);
		assertEquals(1, runs[2], "the missed run is not run again");
	}

	@Test
	void aTaskMailsItsNotificationToTheMailServer() throws Exception {
		JRClient.login(null, url, "admin", "admin");
		try {
			Hashtable t = task("/sched/sales.cls", null);
			t.put("jrs.success_notify", "true");
			t.put("jrs.notification_emails", "To: ann@example.test\r\nCc: \r\nBcc: \r\nSubject: Sales run\r\nComments: \r\n\r\n\r\n");
			String id = JRClient.submitTask(null, url, t);
			for (int i = 0; i < 100 && mails.stream().noneMatch(m -> m.contains(id)); i++)
				Thread.sleep(100);
			String mail = mails.stream().filter(m -> m.contains(id)).findFirst().orElse(null);
			assertNotNull(mail, "mails: " + mails);
			assertTrue(mail.contains("RCPT TO:<ann@example.test>") && mail.contains("Subject: Sales run (Task ID:" + id), mail);
			assertTrue(mail.contains("Report: /sched/sales.cls"), mail);
		} finally {
			JRClient.logout(url);
		}
	}

	@Test
	void aMailTaskMailsTheReportAndABurstingTaskOfAnUnknownSchemaFailsAndMailsItsFailure() throws Exception {
		JRClient.login(null, url, "admin", "admin");
		try {
			Hashtable t = task("/sched/sales.cls", null);
			t.put("jrs.task_class", "jet.server.schedule.jrtasks.SendJRMailTask");
			t.put("jrs.to_mail", "true");
			Vector out = new Vector();
			out.add(new JRMail("bob@example.test", null, null, "reports@example.test", "Sales", 0, false, false, 0, 0));
			t.putAll(CSMail.toProperties(out, null));
			t.put("jrs.fail_notify", "true");
			t.put("jrs.notification_emails", "To: ann@example.test\r\nCc: \r\nBcc: \r\nSubject: Sales mail\r\nComments: \r\n\r\n\r\n");
			String mailTask = JRClient.submitTask(null, url, t);
			t = task("/sched/sales.cls", null);
			t.put("jrs.is_bursting_task", "true");
			t.put("jrs.bursting_schema$S1", "true");
			t.put("jrs.fail_notify", "true");
			t.put("jrs.notification_emails", "To: ann@example.test\r\nCc: \r\nBcc: \r\nSubject: Sales bursting\r\nComments: \r\n\r\n\r\n");
			String burstingTask = JRClient.submitTask(null, url, t);
			List<Completed> done = new ArrayList<>();
			for (int i = 0; i < 100 && done.size() < 2; i++) {
				Thread.sleep(100);
				done.clear();
				for (Object o : JRClient.getCompleted(null, url))
					if (mailTask.equals(((Completed) o).getTaskID()) || burstingTask.equals(((Completed) o).getTaskID()))
						done.add((Completed) o);
			}
			assertEquals(2, done.size(), "both tasks ran");
			// the mail task mails the report, its rows in the attached HTML; the report has no bursting schema S1
			for (Completed c : done)
				assertEquals(c.getTaskID().equals(mailTask) ? "true" : "false", c.getIsSuccessful(), c.toString());
			String report = null, failure = null;
			for (int i = 0; i < 100 && (report == null || failure == null); i++) {
				Thread.sleep(100);
				report = mails.stream().filter(m -> m.contains("RCPT TO:<bob@example.test>")).findFirst().orElse(null);
				failure = mails.stream().filter(m -> m.contains(burstingTask)).findFirst().orElse(null);
			}
			assertTrue(report != null && holdsTheRows(report), "mails: " + mails);
			assertTrue(failure != null && failure.contains("RCPT TO:<ann@example.test>"), "mails: " + mails);
		} finally {
			JRClient.logout(url);
		}
	}

	@Test
	void theMonitorServersMBeansFollowTheReportServersSessionsAndTasks() throws Exception {
		Path monHome = Files.createDirectories(dir.resolve("monitor").resolve("bin"));
		adaptorPort = ReportFixture.freePort();
		write(monHome.resolve("server.properties"), "admin.server.host=127.0.0.1\nadmin.server.port=" + rmiPort
				+ "\nmonitor.rmi.port=" + ReportFixture.freePort() + "\nmonitor.jmx.startup=true\nmonitor.jmx.htmladaptor.startup=true\n"
				+ "monitor.jmx.htmladaptor.port=" + adaptorPort + "\n");
		monitor = start(dir.resolve("monitor"), "HTML adaptor has been successfully started",
				"jet.server.monitor.jrmon.MonitorEnv", "-Dmonitor.home=" + monHome.getParent());
		String mbean = "/ViewObjectRes//JREntServer%5FJREntServer%5FMBeanServerImpl%3Atype%3DServer%2Chost%3D127%2E0%2E0%2E1%2Cport%3D"
				+ rmiPort;
		assertEquals("0", sessions(mbean));
		String id;
		JRClient.login(null, url, "admin", "admin");
		try {
			assertEquals("1", sessions(mbean));
			id = JRClient.submitTask(null, url, task("/sched/sales.cls", null));
		} finally {
			JRClient.logout(url);
		}
		assertEquals("0", sessions(mbean));
		// the task's events reach the monitor: it is listed among the finished tasks
		String finished = "";
		for (int i = 0; i < 100 && !finished.contains("taskID=" + id); i++) {
			Thread.sleep(100);
			HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + adaptorPort + "/ViewProperty/AllFinishedTaskStrings/"
					+ mbean.substring("/ViewObjectRes/".length()).replace("type%3DServer", "type%3DTask")).openConnection();
			finished = c.getResponseCode() == 200 ? read(c.getInputStream()) : "";
		}
		assertTrue(finished.contains("taskID=" + id), finished);
	}

	/** The ValidUserSessionNums attribute of the report server's MBean, as the HTML adaptor shows it. */
	private static String sessions(String mbean) throws Exception {
		String page = "";
		for (int i = 0; i < 100 && !page.contains("<B>ValidUserSessionNums"); i++) {
			HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + adaptorPort + mbean).openConnection();
			try {
				page = c.getResponseCode() == 200 ? read(c.getInputStream()) : "";
			} catch (java.net.ConnectException e) {
				// the adaptor logs its start before its socket listens
			}
			if (!page.contains("<B>ValidUserSessionNums"))
				Thread.sleep(200);
		}
		page = page.substring(page.indexOf("<B>ValidUserSessionNums"));
		return page.substring(page.indexOf("<PRE>") + 5, page.indexOf("</PRE>"));
	}

	private static Hashtable task(String report, GregorianCalendar at) {
		Hashtable t = new Hashtable();
		t.put("jrs.task_class", "jet.server.schedule.jrtasks.PublishRptTask");
		t.put("jrs.catalog", "/sched/sales.cat");
		t.put("jrs.report", report);
		t.put("jrs.to_version", "true");
		t.put("jrs.to_version_html", "true");
		t.put("jrs.to_version_txt", "true");
		t.put("jrs.launch_type", at == null ? "0" : "1");
		if (at != null) {
			int[] fields = { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND };
			String[] keys = { "year", "month", "day", "hour", "min", "sec" };
			for (int i = 0; i < keys.length; i++)
				t.put("jrs.exe_" + keys[i], String.valueOf(at.get(fields[i]) + (i == 1 ? 1 : 0)));
		}
		return t;
	}

	/** Whether the text holds the report's rows: the orders of Ann and Bea. */
	static boolean holdsTheRows(String text) {
		return text.contains("Ann") && text.contains("Bea");
	}

	/** The result versions' files of the type (".html", ".txt") in the server's history folder. */
	private static List<Path> outputs(String type) throws Exception {
		try (java.util.stream.Stream<Path> all = Files.walk(dir.resolve("home").resolve("history"))) {
			return all.filter(p -> p.toString().endsWith(type)).collect(java.util.stream.Collectors.toList());
		}
	}

	private static List<String> taskIds(Vector scheduled) {
		List<String> ids = new ArrayList<>();
		for (Object o : scheduled)
			ids.add((String) ((Hashtable) o).get("jrs.task_id"));
		return ids;
	}

	/**
	 * Report set /sales.cls (report "Orders", the portlet report of its set: a table of the orders' ID and CUSTOMER)
	 * and catalog sales.cat on db, saved in pub.
	 */
	public static void saveReport(Path pub, String db) throws Exception {
		JetUUniverse universe = ReportFixture.catalog(pub, "sales.cat", "shop", db, "ORDERS");
		ReportFixture.addQuery(universe, "ORDERS", "Orders", null);
		universe.Save();
		JetRptReportSet set = ReportFixture.reportSet("Sales", "orders", universe);
		JetRptDataSet ds = ReportFixture.addDataSet(set, universe, universe.getDatabase().getResourceName(), "Orders");
		JetRptReport report = ReportFixture.addReport(set, "Orders", "all orders");
		// shown in portlets (the designer's "portlet report")
		((jet.controls.JetBoolean) report.nameToProperty("PortletReport")).set(true);
		JetRptPagePanel page = ReportFixture.addPage(report);
		Vector details = new Vector();
		details.add(new DisplayFieldInfo(null, "ID", "Id", null, 6000, 1037, 0, 0));
		details.add(new DisplayFieldInfo(null, "CUSTOMER", "Customer", null, 6000, 1037, 6000, 0));
		TableInfo table = new TableInfo(ds, null, new HeaderInfo(new Vector(), 12000, 1037), new FooterInfo(new Vector(), 12000, 1037),
				new Vector(List.of(new DetailInfo(details, 12000, 1037, false, false, false))), 12000, 3000, false);
		table.setInheritDataSet(false);
		ReportFixture.save(set, report, page, pub.resolve("sales.cls").toString(), new CreateTableActionBuilder(table).build().doAction().get(0));
	}

	/** Runs a main class in a JVM of its own on this class path and waits for the line that says it is up. */
	public static Process start(Path workDir, String ready, String... args) throws Exception {
		List<String> cmd = new ArrayList<>();
		cmd.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		for (String a : ManagementFactory.getRuntimeMXBean().getInputArguments())
			if (a.startsWith("--patch-module") || a.startsWith("--add-exports"))
				cmd.add(a);
		cmd.add("-Djava.awt.headless=true");
		cmd.add("-cp");
		cmd.add(ReportFixture.engineBehindCheck() + File.pathSeparator + System.getProperty("java.class.path"));
		List<String> props = new ArrayList<>(), rest = new ArrayList<>();
		for (String a : args)
			(a.startsWith("-D") ? props : rest).add(a);
		cmd.addAll(props);
		cmd.addAll(rest);
		Process p = new ProcessBuilder(cmd).directory(workDir.toFile()).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
		StringBuilder seen = new StringBuilder();
		String line;
		while ((line = out.readLine()) != null && !line.contains(ready))
			seen.append(line).append('\n');
		assertNotNull(line, "did not start: " + seen);
		Thread drain = new Thread(() -> {
			try {
				while (out.readLine() != null);
			} catch (Exception e) {
			}
		});
		drain.setDaemon(true);
		drain.start();
		return p;
	}

	/** Records each mail as its envelope lines and data. */
	private static void smtpListener() {
		try {
			while (true) {
				try (Socket s = smtp.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
					PrintWriter out = new PrintWriter(s.getOutputStream(), true);
					out.print("220 test\r\n");
					out.flush();
					StringBuilder mail = new StringBuilder();
					boolean data = false;
					String l;
					while ((l = in.readLine()) != null) {
						mail.append(l).append('\n');
						if (data) {
							if (l.equals(".")) {
								data = false;
								mails.add(mail.toString());
								out.print("250 ok\r\n");
							}
						} else if (l.toUpperCase().startsWith("DATA")) {
							data = true;
							out.print("354 go on\r\n");
						} else if (l.toUpperCase().startsWith("QUIT")) {
							out.print("221 bye\r\n");
							out.flush();
							break;
						} else
							out.print("250 ok\r\n");
						out.flush();
					}
				}
			}
		} catch (Exception closed) {
		}
	}

	private static String read(InputStream in) throws Exception {
		try (InputStream i = in) {
			return new String(i.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static void write(Path file, String text) throws Exception {
		Files.write(file, text.getBytes(StandardCharsets.ISO_8859_1));
	}

	/**
	 * The server's start behind its licence check, run in the server's JVM: what ServerEnv.check() does before
	 * reading the licence file and once the comparison has passed, then JREntServer.main, whose own check()
	 * returns at once. Nothing of the licence is made.
	 */
	public static class BehindCheck {
		public static void main(String[] args) throws Exception {
			prepare(args);
			JREntServer.main(args);
		}

		/** The server's environment as check() leaves it, on the report home of -Dreporthome; args "-p", port, "-ap", admin port are saved in its settings. */
		public static void prepare(String... args) throws Exception {
			ServerEnv.checkGraphicsEnv();
			String message = Env.checkEnv(System.getProperty("reporthome"));
			if (message != null)
				throw new IllegalStateException(message);
			if (args.length > 3) {
				jet.server.util.SortExProperties current = new jet.server.util.SortExProperties();
				if (new File(ServerEnv.getServPropName()).exists())
					current.load(ServerEnv.getServPropName());
				current.put("httpserver.port", args[1]);
				current.put("httpserver.admin.port", args[3]);
				current.save(ServerEnv.getServPropName(), "");
			}
			call("ID_ADMINSERVER", new Class[0]);
			String root = Env.originalHomePath.endsWith(File.separator) ? Env.originalHomePath : Env.originalHomePath + File.separator;
			ServerEnv.propertiesPath = root + "properties" + File.separator;
			ServerEnv.realmsPath = root + "realm" + File.separator;
			ServerEnv.resourceRootPath = root + "jreports" + File.separator;
			ServerEnv.hyperlinkPath = root + "Hyperlink.txt";
			ServerEnv.logsPath = root + "logs" + File.separator;
			if (ServerEnv.htmlPath == null)
				ServerEnv.htmlPath = root + "public_html" + File.separator;
			com.mirevo.common.impl.DriverConfigFactory.getJdbcDriversConfig();
			ExProperties props = ServerEnv.getServerProps();
			set("serverProps", props);
			call("bQueueID", new Class[] { ExProperties.class }, props);
			ServerEnv.cache(props);
			call("app", new Class[0]);
			set("encode", Boolean.TRUE);
			// the licence file's user id and password, which the passed comparison leaves in ReportEnv: placeholders
			for (String name : new String[] { "uid", "password" }) {
				Field f = ReportEnv.class.getDeclaredField(name);
				f.setAccessible(true);
				f.set(null, "try");
			}
		}

		private static void call(String name, Class[] types, Object... args) throws Exception {
			Method m = ServerEnv.class.getDeclaredMethod(name, types);
			m.setAccessible(true);
			m.invoke(null, args);
		}

		private static void set(String name, Object value) throws Exception {
			Field f = ServerEnv.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, value);
		}
	}
}
