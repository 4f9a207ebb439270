package jet.web.dhtml;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import jet.ReportFixture;
import jet.reportLogic.builder.CreateCrossTabActionBuilder;
import jet.reportLogic.builder.CreateTableActionBuilder;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.server.api.http.HttpUtil;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

/**
 * A report server for the web tier's tests, in a JVM of its own and started once per test JVM: behind its licence
 * check (jet.server.RemoteJobsTest.BehindCheck) and the engine's (ReportFixture.engineBehindCheck) on a copy of
 * server-home, with /sales/orders.cls (report "Report": ORDERS of Alice and Bob in a table grouped by CUSTOMER,
 * 120 rows on two pages; the portlet report of its set), /sales/cross.cls (a crosstab of the sums of AMOUNT by
 * CUSTOMER, on the business view Sales) and their catalog /sales/shop.cat on an HSQLDB database of
 * files, and a page of the home's, /orders.jsp, that uses the tags of WEB-INF/dhtml.tld.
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
		StringBuilder rows = new StringBuilder("INSERT INTO ORDERS VALUES (1, 'Alice', 10.50)");
		for (int i = 2; i <= 120; i++)
			rows.append(", (").append(i).append(i % 2 == 1 ? ", 'Alice', " : ", 'Bob', ").append(i * 10).append(".50)");
		ReportFixture.sql(db, "CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER VARCHAR(30), AMOUNT DECIMAL(10,2))",
				rows.toString());
		saveReport(pub, db);
		// the catalog was made on the database here: close it for the server's JVM
		ReportFixture.sql(db, "SHUTDOWN");
		// a page of the home using the tags: the dhtml tag logs in and opens the report, the report tag shows it
		Files.write(home.resolve("public_html/orders.jsp"), ("<%@ taglib uri=\"/WEB-INF/dhtml.tld\" prefix=\"jrs\" %>"
				+ "<html><body><h1>Orders</h1><jrs:dhtml catalog=\"/sales/shop.cat\" report=\"/sales/orders.cls\" user=\"admin\""
				+ " password=\"admin\">shown once the report is open<jrs:report id=\"orders\" height=\"400\"/>"
				+ "</jrs:dhtml></body></html>").getBytes(StandardCharsets.ISO_8859_1));
		port = ReportFixture.freePort();
		base = "http://127.0.0.1:" + port;
		server = jet.server.RemoteJobsTest.start(dir, "published and ready", "-Dreporthome=" + home, ViewerServer.class.getName(),
				"-p", String.valueOf(port), "-ap", String.valueOf(ReportFixture.freePort()), pub.toString());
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

	/**
	 * Saves to pub the catalog shop.cat on the database db (query Orders of the orders whose AMOUNT is over the
	 * parameter MinAmount, 0 by default; summary SumAmount of AMOUNT by CUSTOMER)
	 * and the set orders.cls: a table grouped by CUSTOMER with the detail ID, CUSTOMER, AMOUNT and the group's sum;
	 * customers.cls: a table of each order's CUSTOMER, linked to the orders of that customer in list.cls;
 * masters.cls: the same, whose detail report is list.cls (its table joined by CUSTOMER);
	 * custlinks.cls and minlinks.cls: the same, linked by the parameter pCustomer to custorders.cls and to custmin.cls
	 * (whose query asks MinAmount too); tagged.cls: the ID and a formula of each order's CUSTOMER in markup, in fields that
	 * turn no white space into HTML.
	 * the set cross.cls: a crosstab with a column of each CUSTOMER's sum of AMOUNT, on Orders' business view Sales (the
	 * dimensions CUSTOMER and ID, the hierarchy CUSTOMER -> ID, the measure AMOUNT); the portlet report of its set.
	 */
	public static void saveReport(Path pub, String db) throws Exception {
		JetUUniverse universe = ReportFixture.catalog(pub, "shop.cat", "shop", db, "ORDERS");
		// the orders over the parameter MinAmount (0 unless the run names another value)
		universe.getDatabase().addParameter(new JetUParameter("MinAmount", "", "Number", "Least amount", new Vector(),
				new Vector(List.of("0")), null, -1, 0));
		ReportFixture.addQuery(universe, "ORDERS", "Orders", "ORDERS.AMOUNT > @MinAmount");
		universe.getDatabase().addSummary("SumAmount", "", "AMOUNT", "Sum", "CUSTOMER");
		universe.Save();
		JetRptReportSet set = ReportFixture.reportSet("Orders", "orders by customer", universe);
		JetRptDataSet ds = ReportFixture.addDataSet(set, universe, universe.getDatabase().getResourceName(), "Orders");
		JetRptReport report = ReportFixture.addReport(set, "Report", "Orders");
		// shown in portlets (the designer's "portlet report")
		((jet.controls.JetBoolean) report.nameToProperty("PortletReport")).set(true);
		Vector details = new Vector(), sums = new Vector(), groups = new Vector();
		for (String column : new String[] { "ID", "CUSTOMER", "AMOUNT" })
			details.add(new DisplayFieldInfo(null, column, column, null, 6000, 1037, 6000 * details.size(), 0));
		sums.add(new DisplayFieldInfo(null, "SumAmount", "Total", null, 6000, 1037, 12000, 0));
		GroupInfo group = new GroupInfo(null, "CUSTOMER", GroupInfo.NORMAL);
		group.addHeaderInfo(new HeaderInfo(new Vector(), 18000, 1037));
		group.addFooterInfo(new FooterInfo(sums, 18000, 1037));
		group.addChild(new DetailInfo(details, 18000, 1037, false, false, false));
		groups.add(group);
		TableInfo table = new TableInfo(ds, null, new HeaderInfo(new Vector(), 18000, 1037),
				new FooterInfo(new Vector(), 18000, 1037), groups, 18000, 3000, false);
		table.setInheritDataSet(false);
		ReportFixture.save(set, report, ReportFixture.addPage(report), pub.resolve("orders.cls").toString(),
				new CreateTableActionBuilder(table).build().doAction().get(0));
		// the business view Sales of Orders
		jet.universe.businesslogic.JBusinessLogic sales = universe.getDatabase().GetQueryByResourceName("Orders").newBL("Sales");
		jet.universe.businesslogic.impl.Measure amount = new jet.universe.businesslogic.impl.Measure();
		amount.setAggFunction("Sum");
		for (String column : new String[] { "CUSTOMER", "ID", "AMOUNT" }) {
			jet.universe.businesslogic.impl.DataElement element = column.equals("AMOUNT") ? amount : new jet.universe.businesslogic.impl.Dimension();
			element.setName(column);
			element.setDisplayName(column);
			element.setRefMappingName(column);
			sales.addNode("Sales", element);
		}
		jet.universe.businesslogic.impl.Hierarchy hierarchy = new jet.universe.businesslogic.impl.Hierarchy();
		hierarchy.setName("CustomerOrders");
		hierarchy.setDimensions(new String[] { "Sales.CUSTOMER", "Sales.ID" });
		sales.getHierarchyContainer().addHierarchy(hierarchy);
		JetRptReportSet cross = ReportFixture.reportSet("Cross", "", universe);
		JetRptReport crossReport = ReportFixture.addReport(cross, "Report", "");
		((jet.controls.JetBoolean) crossReport.nameToProperty("PortletReport")).set(true);
		CrosstableInfo ct = new CrosstableInfo(null, ReportFixture.addDataSet(cross, universe, universe.getDatabase().getResourceName(), "Orders"),
				new Vector(List.of(new CTHdFldInfo("CUSTOMER", true, "Customer"))), new Vector(),
				new Vector(List.of(new CTSumFldInfo("AMOUNT", "Sum", "Sum"))), false);
		ct.setInheritDataSet(false);
		ReportFixture.save(cross, crossReport, ReportFixture.addPage(crossReport), pub.resolve("cross.cls").toString(),
				new CreateCrossTabActionBuilder(ct).build().doAction().get(0));
		// customers.cls: the CUSTOMER of each order, linked to the orders of that customer in list.cls (both on the query
		// AllOrders, which asks no parameter)
		ReportFixture.addQuery(universe, "ORDERS", "AllOrders", null);
		universe.Save();
		Object list = listReport(pub, universe, "list.cls", "AllOrders", null, null, null, "ID", "CUSTOMER", "AMOUNT");
		listReport(pub, universe, "customers.cls", "AllOrders", "list.cls", "CUSTOMER", list, "CUSTOMER");
		// masters.cls: the CUSTOMER of each order, whose detail report (op 31) is list.cls, its table joined by CUSTOMER
		listReport(pub, universe, "masters.cls", "AllOrders", "list.cls", null, list, "CUSTOMER");
		// custorders.cls: the orders of the customer of the parameter pCustomer ("Nobody" unless the run names another),
		// custmin.cls: those over MinAmount too; custlinks.cls and minlinks.cls: the CUSTOMER of each order, linked to
		// custorders.cls and custmin.cls by pCustomer
		universe.getDatabase().addParameter(new JetUParameter("pCustomer", "", "String", "Customer", new Vector(),
				new Vector(List.of("Nobody")), null, -1, 0));
		ReportFixture.addQuery(universe, "ORDERS", "CustOrders", "ORDERS.CUSTOMER = @pCustomer");
		ReportFixture.addQuery(universe, "ORDERS", "CustMin", "ORDERS.CUSTOMER = @pCustomer AND ORDERS.AMOUNT > @MinAmount");
		universe.Save();
		listReport(pub, universe, "custorders.cls", "CustOrders", null, null, null, "ID", "CUSTOMER", "AMOUNT");
		listReport(pub, universe, "custmin.cls", "CustMin", null, null, null, "ID", "CUSTOMER", "AMOUNT");
		listReport(pub, universe, "custlinks.cls", "AllOrders", "custorders.cls", "pCustomer", null, "CUSTOMER");
		listReport(pub, universe, "minlinks.cls", "AllOrders", "custmin.cls", "pCustomer", null, "CUSTOMER");
		// tagged.cls: each order's CUSTOMER in markup (the formula Tagged), its field turning no white space into HTML
		universe.getDatabase().addFormula("Tagged", "", "\"<b>\" + @CUSTOMER + \" & Co</b>\"");
		universe.Save();
		String tagged = pub.resolve("tagged.cls").toString();
		listReport(pub, universe, "tagged.cls", "AllOrders", null, null, null, "ID", "Tagged");
		JetRptReportSet taggedSet = jet.rptservice.util.ReportTools.loadReportSet(tagged, null, true, universe);
		jet.util.TreeIterater fields = new jet.util.TreeIterater(taggedSet, false);
		for (Object field; (field = fields.next()) != null;)
			if (field instanceof jet.report.JetRptField)
				((jet.report.JetRptField) field).transWhileToHtml.set(false);
		taggedSet.beforeSave();
		jet.jetc.ReportLoader.save(taggedSet, taggedSet.getInstName(), tagged);
	}

	/**
	 * Saves pub/file: a table of the columns on the query, whose CUSTOMER field links to the report linked (or to
	 * none) by CUSTOMER = sub, with the table target (or none) as the link's target; with no sub, linked is its
	 * detail report instead, joined by CUSTOMER, with target as the detail's target component.
	 */
	static Object listReport(Path pub, JetUUniverse universe, String file, String query, String linked, String sub, Object target,
			String... columns) throws Exception {
		JetRptReportSet set = ReportFixture.reportSet(file, "", universe);
		JetRptDataSet ds = ReportFixture.addDataSet(set, universe, universe.getDatabase().getResourceName(), query);
		JetRptReport report = ReportFixture.addReport(set, "Report", "");
		((jet.controls.JetBoolean) report.nameToProperty("PortletReport")).set(true);
		Vector details = new Vector();
		for (String column : columns)
			details.add(new DisplayFieldInfo(null, column, column, null, 6000, 1037, 6000 * details.size(), 0));
		TableInfo info = new TableInfo(ds, null, new HeaderInfo(new Vector(), 18000, 1037), new FooterInfo(new Vector(), 18000, 1037),
				new Vector(List.of(new DetailInfo(details, 18000, 1037, false, false, false))), 18000, 3000, false);
		info.setInheritDataSet(false);
		Object table = new CreateTableActionBuilder(info).build().doAction().get(0);
		jet.util.TreeIterater it = new jet.util.TreeIterater(table, false);
		for (Object field; linked != null && (field = it.next()) != null;)
			if (field instanceof jet.report.JetRptDBField && sub == null) {
				jet.report.JetRptDBField detail = (jet.report.JetRptDBField) field;
				detail.detailRpt.set(jet.report.JetRptField.assembleRptName(linked, "", ""));
				detail.masterJoin.set("CUSTOMER");
				detail.joinOp.set("=");
				detail.detailJoin.set("CUSTOMER");
				detail.detailTargetCompInst.add(((jet.report.JetRptObject) target).getInstName());
			} else if (field instanceof jet.report.JetRptDBField) {
				((jet.report.JetRptDBField) field).link.set(jet.report.JetLink.RPTPREFIX + jet.report.JetLink.getString(
						jet.report.JetRptField.assembleRptName(linked, "", ""),
						new Vector(List.of(new jet.report.JetRptSubLink("CUSTOMER", "=", sub)))));
				if (target != null)
					((jet.report.JetRptDBField) field).linkTargetCompInst.add(((jet.report.JetRptObject) target).getInstName());
			}
		ReportFixture.save(set, report, ReportFixture.addPage(report), pub.resolve(file).toString(), table);
		return table;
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

	/** The rows of the report on a page, in page order, as "ID CUSTOMER AMOUNT" (the page's text without tags). */
	public static List<String> rows(String page) {
		java.util.regex.Matcher row = java.util.regex.Pattern.compile("(\\d+) (Alice|Bob) ([\\d,]+\\.\\d\\d)")
				.matcher(page.replaceAll("(?s)<script.*?</script>|<style.*?</style>", "").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " "));
		List<String> rows = new ArrayList<>();
		while (row.find())
			rows.add(row.group());
		return rows;
	}

	/**
	 * The server's JVM: the server started behind its licence check, then the files of a local folder published to
	 * the folder /sales as the administrator.
	 */
	public static class ViewerServer {
		public static void main(String[] args) throws Exception {
			// the start behind the check that the server's tests use (jet.server.RemoteJobsTest.BehindCheck)
			jet.server.RemoteJobsTest.BehindCheck.main(new String[] { args[0], args[1], args[2], args[3] });
			jet.server.api.ResourceManager resources = HttpUtil.getHttpRptServer().getResourceManager();
			resources.createFolder("admin", "/", "sales", new Hashtable(), null);
			resources.addResourcesToFolder("admin", "/sales", args[4], true, new Hashtable(), null);
			System.out.println("published and ready");
		}
	}
}
