package jet.portlet;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.portlet.PortletMode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import jet.portlet.container.ActiveReport;
import jet.web.dhtml.ReportServerFixture;

/**
 * The report portlet in the short host of PortletHost (the README's host example), reaching the report server of
 * ReportServerFixture (behind its licence check and the engine's) through its SOAP services at /services, as web.xml's
 * jrs.webservice.* name them.
 */
class ReportPortletTest {
	static ReportPortlet portlet;

	@BeforeAll
	static void start() throws Exception {
		ReportServerFixture.start();
	}

	private static PortletHost host(String user) throws Exception {
		Map<String, String> init = new HashMap<>();
		init.put("jrs.webservice.host", "127.0.0.1");
		init.put("jrs.webservice.port", String.valueOf(ReportServerFixture.port));
		init.put("jrs.webservice.context", "/services");
		PortletHost host = new PortletHost(init, user);
		portlet = new ReportPortlet();
		host.init(portlet);
		hosts.add(host);
		return host;
	}

	/** The hosts of the test, whose shown reports are closed after it: the server keeps only a few reports open at once. */
	private static final List<PortletHost> hosts = new java.util.ArrayList<>();

	@AfterEach
	void closeReports() {
		for (PortletHost host : hosts)
			if (host.attributes.get("active_report") != null)
				try {
					ReportPortlet.getDHTMLService().closeReport(((ActiveReport) host.attributes.get("active_report")).getChannelId());
				} catch (RuntimeException closedAlready) {
				}
		hosts.clear();
	}

	@Test
	void aPortletWithoutAReportOffersTheServersReportsAndItsActionBindsTheChosenOne() throws Exception {
		PortletHost host = host("admin");
		host.render(portlet, new HashMap<>());
		// the report server knows the user, whose own folder holds no report: the edit page offers the server's
		assertEquals("admin", host.attributes.get("user"));
		assertEquals("/pages/customizeReportList.jsp\n", host.included.toString());

		// what that page sends for the chosen report
		Map<String, String[]> choose = new HashMap<>();
		choose.put("portlet_namespace", new String[] { host.namespace });
		choose.put("current_portlet_state", new String[] { "1" });
		choose.put("REPORT_NAME", new String[] { "/sales/orders.cls" });
		host.action(portlet, choose);
		assertArrayEquals(new String[] { "/sales/orders.cls" }, host.preferences.get(host.namespace + "REPORT_NAME"));
		// its query's parameter MinAmount is asked first, in edit mode
		assertEquals(PortletMode.EDIT, host.mode);
		host.render(portlet, host.renderParameters);
		assertEquals("/pages/getParameter.jsp\n", host.included.toString());

		// the edit mode of a bound report, and its parameters that the page of that mode opens
		PortletHost bound = host("admin");
		bound.preferences.put(bound.namespace + "REPORT_NAME", new String[] { "/sales/orders.cls" });
		bound.mode = PortletMode.EDIT;
		bound.render(portlet, new HashMap<>());
		assertEquals("/pages/customizePortletWindow.jsp\n", bound.included.toString());
		Map<String, String[]> parameters = new HashMap<>();
		parameters.put("portlet_namespace", new String[] { bound.namespace });
		parameters.put("current_portlet_state", new String[] { "5" });
		parameters.put("portlet_state", new String[] { "4" });
		bound.action(portlet, parameters);
		bound.render(portlet, bound.renderParameters);
		assertEquals("/pages/getParameter.jsp\n", bound.included.toString());
	}

	@Test
	void theViewOfABoundReportShowsItsRows() throws Exception {
		PortletHost host = host("admin");
		host.preferences.put(host.namespace + "REPORT_NAME", new String[] { "/sales/orders.cls" });
		host.render(portlet, new HashMap<>());
		// the page that the server exported for the portlet, which runReport.jsp writes out
		assertEquals("/pages/runReport.jsp\n", host.included.toString());
		ActiveReport report = (ActiveReport) host.attributes.get("active_report");
		List<String> rows = ReportServerFixture.rows(new String(report.getReportBody()));
		assertTrue(rows.contains("1 Alice 10.50") && rows.contains("119 Alice 1,190.50"), rows.toString());

		// the second page of the result (RunReportAction.setPage)
		Map<String, String[]> page = new HashMap<>();
		page.put("portlet_namespace", new String[] { host.namespace });
		page.put("current_portlet_state", new String[] { "6" });
		page.put("channel_id", new String[] { report.getChannelId() });
		page.put("topage", new String[] { "2" });
		host.action(portlet, page);
		host.render(portlet, host.renderParameters);
		rows = ReportServerFixture.rows(new String(((ActiveReport) host.attributes.get("active_report")).getReportBody()));
		assertTrue(rows.contains("120 Bob 1,200.50") && !rows.contains("1 Alice 10.50"), rows.toString());
	}

	@Test
	void theHelpModeShowsTheHelpPage() throws Exception {
		PortletHost host = host("admin");
		host.mode = PortletMode.HELP;
		host.render(portlet, new HashMap<>());
		assertEquals("/help/prtlt.jsp\n", host.included.toString());
	}

	@Test
	void aPortalUserUnknownToTheReportServerIsToldSo() throws Exception {
		PortletHost host = host("nobody");
		String out = host.render(portlet, new HashMap<>());
		assertTrue(out.contains("not a user of the report server"), out);
	}

	/** The view of the bound report, and its action with these parameters (portlet_state opens a page of the view). */
	private static ActiveReport act(PortletHost host, String state, String... parameters) throws Exception {
		if (host.attributes.get("active_report") == null) {
			host.preferences.put(host.namespace + "REPORT_NAME", new String[] { "/sales/orders.cls" });
			host.render(portlet, new HashMap<>());
		}
		ActiveReport report = (ActiveReport) host.attributes.get("active_report");
		Map<String, String[]> action = new HashMap<>();
		action.put("portlet_namespace", new String[] { host.namespace });
		action.put("current_portlet_state", new String[] { state });
		action.put("channel_id", new String[] { report.getChannelId() });
		for (int i = 0; i < parameters.length; i += 2)
			action.put(parameters[i], new String[] { parameters[i + 1] });
		host.action(portlet, action);
		host.render(portlet, host.renderParameters);
		return report;
	}

	@Test
	void theViewsFilterShowsOnlyTheRowsOfItsCondition() throws Exception {
		PortletHost host = host("admin");
		ActiveReport report = act(host, "6", "portlet_state", "9");
		assertEquals("/pages/getFilter.jsp\n", host.included.toString());
		String component = ((jet.webreport.FilterableInfo) report.getFilterInfo().getComponents().iterator().next()).getName();
		// the values of CUSTOMER for its row
		act(host, "9", "portlet_state", "11", "component_name", component, "current_field", "CUSTOMER", "current_row", "0");
		assertEquals("/pages/getColumnValueList.jsp\n", host.included.toString());
		assertEquals("[Alice, Bob]", report.getColumnValues().toString());
		// an operator that AMOUNT's type does not take comes back to the page with its message
		act(host, "9", "component_name", component, "logic", "END", "operator", "LIKE", "field", "AMOUNT", "field_value", "1");
		assertEquals("['AMOUNT' doesn't support 'LIKE' operator.]", String.valueOf(host.session.get("javax.portlet.p." + host.namespace + "?error")));
		act(host, "9", "component_name", component, "logic", "END", "operator", "EQUALS", "field", "CUSTOMER", "field_value", "Bob");
		List<String> rows = ReportServerFixture.rows(new String(report.getReportBody()));
		assertTrue(rows.contains("120 Bob 1,200.50") && rows.stream().allMatch(r -> r.contains(" Bob ")), rows.toString());
	}

	@Test
	void theViewsSortShowsTheRowsInTheChosenOrder() throws Exception {
		PortletHost host = host("admin");
		ActiveReport report = act(host, "6", "portlet_state", "12");
		assertEquals("/pages/getSort.jsp\n", host.included.toString());
		String component = ((jet.webreport.service.SortableInfoImpl) report.getSortableComponents().iterator().next()).getName();
		for (String order : new String[] { "DESCENDING", "ASCENDING" }) {
			act(host, "12", "component_name", component, "sort_field", "AMOUNT", "sort_order", order, "back", "true",
					"original_id", report.getChannelId());
			List<String> rows = ReportServerFixture.rows(new String(report.getReportBody()));
			assertEquals(order.equals("ASCENDING") ? "1 Alice 10.50" : "119 Alice 1,190.50", rows.get(0));
		}
	}

	@Test
	void theViewsReportIsExportedAsPdfCsvAndXlsThroughTheExportServlet() throws Exception {
		String channel = openedChannel();
		Map<String, String> init = Map.of("jrs.webservice.host", "127.0.0.1", "jrs.webservice.port",
				String.valueOf(ReportServerFixture.port), "jrs.webservice.context", "/services");
		javax.servlet.ServletContext context = PortletHost.proxy(javax.servlet.ServletContext.class, (m, a) -> init.get(a[0]));
		List<String> calls = new java.util.ArrayList<>();
		jet.portlet.servlet.JRPortletExportServlet servlet = new jet.portlet.servlet.JRPortletExportServlet() {
			public Object getService(String name, Class clz, java.util.Properties params) throws Exception {
				Object service = super.getService(name, clz, params);
				if (!name.equals("FileAccessService"))
					return service;
				return java.lang.reflect.Proxy.newProxyInstance(clz.getClassLoader(), new Class[] { clz }, (p, m, a) -> {
					if (m.getName().equals("open") || m.getName().equals("close"))
						calls.add(m.getName());
					return m.invoke(service, a);
				});
			}
		};
		servlet.init(PortletHost.proxy(javax.servlet.ServletConfig.class, (m, a) -> m.equals("getServletContext") ? context : null));
		String[] exports = new String[3];
		for (int i = 0; i < 3; i++) {
			String format = new String[] { "2", "5", "6" }[i];
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			javax.servlet.ServletOutputStream stream = new javax.servlet.ServletOutputStream() {
				public void write(int b) {
					out.write(b);
				}
			};
			servlet.service((javax.servlet.ServletRequest) PortletHost.proxy(javax.servlet.http.HttpServletRequest.class,
					(m, a) -> m.equals("getParameter") ? (a[0].equals("option_format") ? format : channel) : null),
					PortletHost.proxy(javax.servlet.http.HttpServletResponse.class, (m, a) -> m.equals("getOutputStream") ? stream : null));
			exports[i] = out.toString("ISO-8859-1");
		}
		// the report's session ends, as the server keeps a limited number open
		ReportPortlet.getDHTMLService().closeReport(channel);
		assertTrue(exports[0].startsWith("%PDF"), exports[0]);
		assertTrue(exports[1].contains("119,Alice,") && exports[2].contains("A\0l\0i\0c\0e"), exports[1]);
		assertEquals("[open, close, open, close, open, close]", calls.toString(), "each result file it sends is closed");
	}

	/** The channel of the report that a view opens. */
	private static String openedChannel() throws Exception {
		PortletHost host = host("admin");
		host.preferences.put(host.namespace + "REPORT_NAME", new String[] { "/sales/orders.cls" });
		host.render(portlet, new HashMap<>());
		return ((ActiveReport) host.attributes.get("active_report")).getChannelId();
	}

	/** Runs a servlet of the portlet web app with these request parameters; the response's status. */
	private static int serve(javax.servlet.http.HttpServlet servlet, String... parameters) throws Exception {
		Map<String, String> init = Map.of("jrs.webservice.host", "127.0.0.1", "jrs.webservice.port",
				String.valueOf(ReportServerFixture.port), "jrs.webservice.context", "/services");
		javax.servlet.ServletContext context = PortletHost.proxy(javax.servlet.ServletContext.class, (m, a) -> init.get(a[0]));
		servlet.init(PortletHost.proxy(javax.servlet.ServletConfig.class, (m, a) -> m.equals("getServletContext") ? context : null));
		Map<String, String> params = new HashMap<>();
		for (int i = 0; i < parameters.length; i += 2)
			params.put(parameters[i], parameters[i + 1]);
		javax.servlet.ServletOutputStream stream = new javax.servlet.ServletOutputStream() {
			public void write(int b) {
			}
		};
		int[] status = { 200 };
		servlet.service((javax.servlet.ServletRequest) PortletHost.proxy(javax.servlet.http.HttpServletRequest.class,
				(m, a) -> m.equals("getParameter") ? params.get(a[0]) : null),
				PortletHost.proxy(javax.servlet.http.HttpServletResponse.class, (m, a) -> {
					if (m.equals("setStatus"))
						status[0] = (Integer) a[0];
					return m.equals("getOutputStream") ? stream : m.equals("isCommitted") ? Boolean.FALSE : null;
				}));
		return status[0];
	}

	@Test
	void aFileMissingFromTheReportsResultFolderIsAnErrorOfTheFileServlet() throws Exception {
		String channel = openedChannel();
		int status = serve(new jet.portlet.servlet.JRPortletGetFileServlet(), "fileName", "missing.png", "channel_id", channel);
		assertEquals(500, status);
	}

	@Test
	void aReportOfTheUsersListIsRenamed() throws Exception {
		PortletHost host = host("admin");
		ReportPortlet.getReportServer().copyReport("admin", "/sales/orders.cls", "/USERFOLDERPATH/admin");
		host.render(portlet, new HashMap<>());
		assertEquals("/pages/getReportList.jsp\n", host.included.toString());
		String report = ((jet.ws.bean.ResourceNodeBean) ReportPortlet.getReportServer().getFoldersAndReports("admin", "/USERFOLDERPATH/admin").iterator().next()).getAbsolutePath();
		// the list's Rename, then the rename page's new name
		Map<String, String[]> rename = new HashMap<>();
		rename.put("portlet_namespace", new String[] { host.namespace });
		rename.put("current_portlet_state", new String[] { "0" });
		rename.put("portlet_state", new String[] { "2" });
		rename.put("REPORT_NAME", new String[] { report });
		host.action(portlet, rename);
		host.render(portlet, host.renderParameters);
		assertEquals("/pages/renameReport.jsp\n", host.included.toString());
		rename.put("current_portlet_state", new String[] { "2" });
		rename.remove("portlet_state");
		rename.put("reportname", new String[] { "mine.cls" });
		host.action(portlet, rename);
		host.render(portlet, host.renderParameters);
		assertEquals("/pages/getReportList.jsp\n", host.included.toString());
		String renamed = ((jet.ws.bean.ResourceNodeBean) ReportPortlet.getReportServer().getFoldersAndReports("admin", "/USERFOLDERPATH/admin").iterator().next()).getAbsolutePath();
		ReportPortlet.getReportServer().removeReport("admin", renamed);
		assertEquals("/USERFOLDERPATH/admin/mine.cls", renamed);
	}

	@Test
	void theSavedTitleOfTheCustomizedWindowIsTheViewsTitle() throws Exception {
		PortletHost host = host("admin");
		host.preferences.put(host.namespace + "REPORT_NAME", new String[] { "/sales/orders.cls" });
		host.mode = PortletMode.EDIT;
		host.render(portlet, new HashMap<>());
		Map<String, String[]> save = new HashMap<>();
		save.put("portlet_namespace", new String[] { host.namespace });
		save.put("current_portlet_state", new String[] { "5" });
		save.put("portlet_state", new String[] { "5" });
		save.put("title", new String[] { "Orders: %ReportName%" });
		host.action(portlet, save);
		host.render(portlet, host.renderParameters);
		assertEquals("/pages/saveCustomizePortletWindow.jsp\n", host.included.toString());
		host.mode = PortletMode.VIEW;
		host.render(portlet, new HashMap<>());
		assertEquals("Orders: orders", host.title);
	}

	/** A value of a field that turns no white space into HTML is shown as its text: its markup characters as such. */
	@Test
	void theViewShowsTheMarkupOfAFieldsValueAsText() throws Exception {
		PortletHost host = host("admin");
		host.preferences.put(host.namespace + "REPORT_NAME", new String[] { "/sales/tagged.cls" });
		host.render(portlet, new HashMap<>());
		String body = new String(((ActiveReport) host.attributes.get("active_report")).getReportBody());
		assertTrue(body.contains(">&lt;b&gt;Alice &amp; Co&lt;/b&gt;</div>") && !body.contains("<b>Alice"), body);
	}

	@Test
	void aLinkOfTheViewOpensTheCustomersOrders() throws Exception {
		List<String> rows = ReportServerFixture.rows(new String(followLink("customers", "").getReportBody()));
		assertTrue(!rows.isEmpty() && rows.stream().map(r -> r.split(" ")[1]).distinct().count() == 1, rows.toString());
	}

	/**
	 * Opens the report of /sales in the view and follows the first link (linktype 1) of its field whose value starts
	 * with the given text, as the view's <namespace>doLinkTypeAction goes to it, with the link's parameters and these;
	 * the report the view shows then.
	 */
	private ActiveReport followLink(String report, String value, String... parameters) throws Exception {
		PortletHost host = host("admin");
		host.preferences.put(host.namespace + "REPORT_NAME", new String[] { "/sales/" + report + ".cls" });
		host.render(portlet, new HashMap<>());
		ActiveReport shown = (ActiveReport) host.attributes.get("active_report");
		String body = new String(shown.getReportBody());
		java.util.regex.Matcher link = java.util.regex.Pattern.compile("\\?action=w1_&([^\"']*linktype=1[^\"']*)\"[^>]*value=\"" + value).matcher(body);
		assertTrue(link.find(), body);
		Map<String, String[]> params = new HashMap<>();
		for (String kv : link.group(1).split("&"))
			params.put(kv.split("=")[0], new String[] { kv.split("=")[1] });
		for (int i = 0; i < parameters.length; i += 2)
			params.put(parameters[i], new String[] { parameters[i + 1] });
		host.action(portlet, params);
		host.render(portlet, host.renderParameters);
		ActiveReport linked = (ActiveReport) host.attributes.get("active_report");
		ReportPortlet.getDHTMLService().closeReport(shown.getChannelId());
		assertNotNull(linked, "no report shown after the link of " + value + " in " + report);
		if (!linked.getChannelId().equals(shown.getChannelId()))
			ReportPortlet.getDHTMLService().closeReport(linked.getChannelId());
		return linked;
	}

	/** The text of the report that the view shows, without its tags, styles and scripts. */
	private static String text(ActiveReport report) {
		return new String(report.getReportBody()).replaceAll("(?s)<script.*?</script>|<style.*?</style>|<[^>]*>", " ").replaceAll("\\s+", " ");
	}

	@Test
	void aLinkByParameterOpensTheOrdersOfEachCustomerFollowed() throws Exception {
		// the last linked report asks MinAmount too, which the link does not give: it keeps its default
		for (String[] follow : new String[][] { { "custlinks", "Alice" }, { "custlinks", "Bob" }, { "minlinks", "Bob" } }) {
			String customer = follow[1];
			List<String> rows = ReportServerFixture.rows(new String(followLink(follow[0], customer + "\"").getReportBody()));
			// the first page of the customer's orders, and no other customer's (the parameter's default matches none)
			assertTrue(!rows.isEmpty() && rows.stream().allMatch(r -> r.contains(" " + customer + " ")), rows.toString());
		}
	}

	@Test
	void aLinkedReportThatRefusesAValueLeavesTheViewOnTheReportFollowedFrom() throws Exception {
		// custmin.cls asks MinAmount, given as no number: the view shows minlinks.cls (each order's customer) again
		String shown = text(followLink("minlinks", "Bob\"", "jro_|PARAMETNAME|MinAmount", "abc"));
		assertTrue(shown.contains(" Alice Bob Alice Bob ") && ReportServerFixture.rows(shown).isEmpty(), shown);
	}

	@Test
	void aDrillOfACrosstabsHeaderOffersTheOtherDimensionAndShowsTheCrosstabByIt() throws Exception {
		PortletHost host = host("admin");
		host.preferences.put(host.namespace + "REPORT_NAME", new String[] { "/sales/cross.cls" });
		host.render(portlet, new HashMap<>());
		assertTrue(text((ActiveReport) host.attributes.get("active_report")).contains("Customer Alice Bob Total"));
		// to ID (the hierarchy's next level), then back to CUSTOMER from the crosstab that the first drill converted
		for (String[] step : new String[][] { { "Sales.ID ID", "Customer 1 2 3 4 5 6 7 Total Sum 10.50 20.50" },
				{ "Sales.CUSTOMER CUSTOMER", "Customer Alice Bob Total Total Sum 36,030.00" } }) {
			ActiveReport report = (ActiveReport) host.attributes.get("active_report");
			String before = text(report);
			// the drill link of a header cell of the crosstab's field CUSTOMER, as the view's <namespace>DrillToAction goes to it
			java.util.regex.Matcher dsid = java.util.regex.Pattern.compile("dsid=\"([^\"]*)\"[^>]*inst_name=\"CUSTOMER\"")
					.matcher(new String(report.getReportBody()));
			assertTrue(dsid.find(), before);
			Map<String, String[]> drill = new HashMap<>();
			drill.put("portlet_namespace", new String[] { host.namespace });
			drill.put("current_portlet_state", new String[] { "6" });
			drill.put("channel_id", new String[] { report.getChannelId() });
			drill.put("jrd.param.linktype", new String[] { "4" });
			drill.put("dsid", new String[] { dsid.group(1) });
			host.action(portlet, drill);
			host.render(portlet, host.renderParameters);
			assertEquals("/pages/getDrillDimension.jsp\n", host.included.toString());
			// the business view's dimension that the crosstab does not show
			List<?> dimensions = ((jet.webreport.service.DrillableInfoImpl) report.getDrillableComponents().iterator().next()).getDrillToDimensions();
			jet.webreport.beans.Name dimension = (jet.webreport.beans.Name) dimensions.get(0);
			assertEquals("1 " + step[0], dimensions.size() + " " + dimension.getName() + " " + dimension.getDisplayName());
			// sent with no dimension chosen (as a page that offers none sends it): the crosstab is shown again, undrilled
			drill.put("current_portlet_state", new String[] { "13" });
			drill.remove("jrd.param.linktype");
			host.action(portlet, drill);
			host.render(portlet, host.renderParameters);
			assertEquals("/pages/runReport.jsp\n" + before, host.included + text((ActiveReport) host.attributes.get("active_report")));
			// what the drill page sends for it
			drill.put("col", new String[] { dimension.getName() });
			host.action(portlet, drill);
			host.render(portlet, host.renderParameters);
			assertEquals("/pages/runReport.jsp\n", host.included.toString());
			String after = text((ActiveReport) host.attributes.get("active_report"));
			assertTrue(after.contains(step[1]) && !after.equals(before), after);
		}
	}
}
