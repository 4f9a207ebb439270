package jet.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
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
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jet.Env;
import jet.ReportFixture;
import jet.ReportEnv;
import jet.client.api.Completed;
import jet.client.api.JRClient;
import jet.client.api.JRResponseException;
import jet.client.api.NodeInfo;
import jet.cs.CSMail;
import jet.cs.ExProperties;
import jet.cs.JRMail;
import jet.jetc.ReportLoader;
import jet.report.JetRptDBField;
import jet.report.JetRptPagePanel;
import jet.reportLogic.action.FieldAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.server.api.rmi.RemoteResourceManager;
import jet.server.api.rmi.RemoteRptServer;
import jet.server.rmi.RemoteObjectFactory;
import jet.universe.JetUUniverse;

/**
 * The report server's remote jobs as their users reach it from another JVM: the server runs in a JVM of its own,
 * started behind its licence check (what ServerEnv.check() does before reading the licence file and after its
 * comparison, then JREntServer.main) on a copy of server-home; a report is published to /sched over RMI; then
 * JRClient, the SOAP services, the scheduler and the monitor server (MonitorEnv's start) are used.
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
			s.execute("SHUTDOWN");
		}
		saveReport(pub, db);
		// published as the user does it: a folder, then the files of a local folder into it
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
	void jrClientLogsInListsTheFoldersAndRefusesAWrongPassword() throws Exception {
		JRResponseException refused = assertThrows(JRResponseException.class,
				() -> JRClient.login(null, url, "admin", "wrong"));
		assertTrue(refused.getMessage().startsWith("HTTP/1.1 401"), refused.getMessage());
		JRClient.login(null, url, "admin", "admin");
		try {
			Vector nodes = JRClient.getSubNodesInfo(null, url, "/");
			assertTrue(nodes.stream().anyMatch(n -> ((NodeInfo) n).getName().equals("sched") && ((NodeInfo) n).isDir()));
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

		HttpURLConnection call = (HttpURLConnection) new URL(base + "jrserver").openConnection();
		call.setDoOutput(true);
		call.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		call.setRequestProperty("SOAPAction", "\"\"");
		try (OutputStream out = call.getOutputStream()) {
			out.write(("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:w=\"http://service.server.xfire.ws.jet\">"
					+ "<s:Body><w:getFoldersInPath><w:in0>admin</w:in0><w:in1>/</w:in1></w:getFoldersInPath></s:Body></s:Envelope>")
					.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, call.getResponseCode());
		String answer = read(call.getInputStream());
		assertTrue(answer.contains("getFoldersInPathResponse") && answer.contains(">/sched<"), answer);

		for (String service : new String[] { "ActiveReportService", "FileAccessService" })
			assertEquals(200, ((HttpURLConnection) new URL(base + service + "?wsdl").openConnection()).getResponseCode(), service);
		assertEquals(404, ((HttpURLConnection) new URL(base + "nosuch?wsdl").openConnection()).getResponseCode());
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
			for (Completed c : done) // the report run itself stops at the engine's licence check
				assertTrue(c.getErrorMessage().contains("STATUS_LICENSE_EXPIRATION"), c.getErrorMessage());

			JRClient.deleteScheduled(null, url, later);
			assertFalse(taskIds(JRClient.getScheduled(null, url)).contains(later));
		} finally {
			JRClient.logout(url);
		}
	}

	@Test
	void aTaskMailsItsNotificationToTheMailServer() throws Exception {
		JRClient.login(null, url, "admin", "admin");
		try {
			Hashtable t = task("/sched/sales.cls", null);
			t.put("jrs.fail_notify", "true");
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
	void mailAndBurstingTasksWhoseRunIsRefusedEndWithTheRefusalAndMailItsFailure() throws Exception {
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
			// the run stops at the engine's licence check, and each task says so (no report was mailed)
			for (Completed c : done)
				assertTrue(c.getErrorMessage().contains("STATUS_LICENSE_EXPIRATION")
						&& !c.getErrorMessage().contains("NullPointerException") && !c.getErrorMessage().contains("is null"),
						c.getErrorMessage());
			String mail = null;
			for (int i = 0; i < 100 && mail == null; i++) {
				Thread.sleep(100);
				mail = mails.stream().filter(m -> m.contains(mailTask)).findFirst().orElse(null);
			}
			assertNotNull(mail, "mails: " + mails);
			assertTrue(mail.contains("RCPT TO:<ann@example.test>") && mail.contains("STATUS_LICENSE_EXPIRATION"), mail);
			assertTrue(mails.stream().noneMatch(m -> m.contains("RCPT TO:<bob@example.test>")), "mails: " + mails);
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
		// the task's events reach the monitor: it is listed among the failed tasks (the engine's licence check)
		String failed = "";
		for (int i = 0; i < 100 && !failed.contains("taskID=" + id); i++) {
			Thread.sleep(100);
			HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + adaptorPort + "/ViewProperty/AllFailedTaskStrings/"
					+ mbean.substring("/ViewObjectRes/".length()).replace("type%3DServer", "type%3DTask")).openConnection();
			failed = c.getResponseCode() == 200 ? read(c.getInputStream()) : "";
		}
		assertTrue(failed.contains("taskID=" + id), failed);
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
		t.put("jrs.launch_type", at == null ? "0" : "1");
		if (at != null) {
			int[] fields = { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND };
			String[] keys = { "year", "month", "day", "hour", "min", "sec" };
			for (int i = 0; i < keys.length; i++)
				t.put("jrs.exe_" + keys[i], String.valueOf(at.get(fields[i]) + (i == 1 ? 1 : 0)));
		}
		return t;
	}

	private static List<String> taskIds(Vector scheduled) {
		List<String> ids = new ArrayList<>();
		for (Object o : scheduled)
			ids.add((String) ((Hashtable) o).get("jrs.task_id"));
		return ids;
	}

	/** A report set on the catalog's one table, saved as sales.cls beside sales.cat. */
	/** Report set /sales.cls (report "Orders", the portlet report of its set) and catalog sales.cat on db, saved in pub. */
	public static void saveReport(Path pub, String db) throws Exception {
		ReportEnv.temporaryPath = pub.getParent().toString() + File.separator;
		assertTrue(JetUUniverse.createCatalog(pub.toString(), "sales", ReportFixture.connection(db)));
		JetUUniverse universe = JetUUniverse.LoadNoCache(pub.toString(), "sales.cat");
		JetRptReportSet set = ReportFixture.reportSet("Sales", "orders", universe);
		ReportFixture.addDataSet(set, universe, "shop", "Orders");
		JetRptReport report = ReportFixture.addReport(set, "Orders", "all orders");
		// shown in portlets (the designer's "portlet report")
		((jet.controls.JetBoolean) report.nameToProperty("PortletReport")).set(true);
		JetRptPagePanel page = ReportFixture.addPage(report);
		FieldAction field = new FieldAction();
		field.prepareToCreate(FieldAction.OBJECT_TYPE_DBFIELD, null, "CUSTOMER", 0);
		field.create();
		ObjectLogicFactory.getSimpleComponentLogic().insertField(page, (JetRptDBField) field.getCreation(), 0);
		set.beforeSave();
		ReportLoader.save(set, set.getInstName(), pub.resolve("sales.cls").toString());
	}

	/** Runs a main class in a JVM of its own on this class path and waits for the line that says it is up. */
	private static Process start(Path workDir, String ready, String... args) throws Exception {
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
