package jet.web.dhtml;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import jet.ReportFixture;
import jet.server.api.http.HttpUtil;

/**
 * A report server for the web tier's tests, in a JVM of its own and started once per test JVM: behind its licence
 * check (jet.server.RemoteJobsTest.BehindCheck) on a copy of server-home, with /sales.cls (report "Orders", the
 * portlet report of its set, on an HSQLDB database of files) and /sales.cat published to "/", and a page of the
 * home's, /orders.jsp, that uses the tags of WEB-INF/dhtml.tld.
 */
public class ReportServerFixture {
	public static Path dir, home;
	public static Process server;
	public static String base, db;
	public static int port;

	/** Starts the server once per JVM (it is stopped when the JVM ends). */
	public static synchronized void start() throws Exception {
		if (server != null)
			return;
		dir = Files.createTempDirectory("dhtml-server");
		home = dir.resolve("home");
		ReportFixture.copy(Paths.get("server-home"), home);
		Path pub = Files.createDirectories(dir.resolve("pub"));
		db = "jdbc:hsqldb:file:" + dir.resolve("shop").resolve("db");
		try (Connection c = DriverManager.getConnection(db, "SA", ""); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER VARCHAR(30))");
			s.execute("INSERT INTO ORDERS VALUES (1, 'Ann')");
			s.execute("SHUTDOWN");
		}
		jet.server.RemoteJobsTest.saveReport(pub, db);
		// the catalog was made on the database here: close it for the server's JVM
		try (Connection c = DriverManager.getConnection(db, "SA", ""); Statement s = c.createStatement()) {
			s.execute("SHUTDOWN");
		}
		// a page of the home using the tags: the dhtml tag logs in and opens the report, the report tag shows it
		Files.write(home.resolve("public_html/orders.jsp"), ("<%@ taglib uri=\"/WEB-INF/dhtml.tld\" prefix=\"jrs\" %>"
				+ "<html><body><h1>Orders</h1><jrs:dhtml catalog=\"/sales.cat\" report=\"/sales.cls\" user=\"admin\""
				+ " password=\"admin\">shown once the report is open<jrs:report id=\"orders\" height=\"400\"/>"
				+ "</jrs:dhtml></body></html>").getBytes(StandardCharsets.ISO_8859_1));
		port = ReportFixture.freePort();
		base = "http://127.0.0.1:" + port;
		List<String> cmd = new ArrayList<>();
		cmd.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		for (String a : ManagementFactory.getRuntimeMXBean().getInputArguments())
			if (a.startsWith("--patch-module") || a.startsWith("--add-exports"))
				cmd.add(a);
		cmd.addAll(List.of("-Djava.awt.headless=true", "-Dreporthome=" + home, "-cp",
				ReportFixture.engineBehindCheck() + java.io.File.pathSeparator + System.getProperty("java.class.path"),
				ViewerServer.class.getName(), "-p", String.valueOf(port), "-ap", String.valueOf(ReportFixture.freePort()), pub.toString()));
		server = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		StringBuilder seen = new StringBuilder();
		String line;
		while ((line = out.readLine()) != null && !line.contains("published and ready"))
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
		// at the JVM's end: the server stops and its folder goes
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			server.destroy();
			try {
				server.waitFor(10, TimeUnit.SECONDS);
				try (Stream<Path> all = Files.walk(dir)) {
					all.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
				}
			} catch (Exception e) {
			}
		}));
	}

	/** The session cookies of the browser that the tests are: one user session for their requests. */
	static final java.util.Map<String, String> cookies = new java.util.concurrent.ConcurrentHashMap<>();

	/** GET on a connection of its own, with the browser's cookies: status, Location, body. */
	public static String[] get(String path) throws Exception {
		return get(path, true);
	}

	/** GET on a connection of its own, with the browser's cookies or as a new browser: status, Location, body. */
	public static String[] get(String path, boolean withCookies) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setInstanceFollowRedirects(false);
		c.setRequestProperty("Connection", "close");
		if (withCookies && !cookies.isEmpty())
			c.setRequestProperty("Cookie", String.join("; ", cookies.values()));
		int code = c.getResponseCode();
		List<String> set = c.getHeaderFields().get("Set-Cookie");
		if (withCookies && set != null)
			for (String cookie : set) {
				String pair = cookie.split(";", 2)[0];
				cookies.put(pair.split("=", 2)[0], pair);
			}
		InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
		String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		return new String[] { String.valueOf(code), c.getHeaderField("Location"), body };
	}

	/**
	 * The server's JVM: the server started behind its licence check, then the files of a local folder published to
	 * "/" as the administrator.
	 */
	public static class ViewerServer {
		public static void main(String[] args) throws Exception {
			// the start behind the check that the server's tests use (jet.server.RemoteJobsTest.BehindCheck)
			jet.server.RemoteJobsTest.BehindCheck.main(new String[] { args[0], args[1], args[2], args[3] });
			HttpUtil.getHttpRptServer().getResourceManager().addResourcesToFolder("admin", "/", args[4], true, new Hashtable(), null);
			System.out.println("published and ready");
		}
	}
}
