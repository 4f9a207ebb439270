package jet.portlet;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.portlet.PortletMode;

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
		return host;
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
}
