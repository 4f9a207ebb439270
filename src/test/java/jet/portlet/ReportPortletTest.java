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
}
