package jet.portlet;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import javax.portlet.PortletMode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import jet.web.dhtml.ReportServerFixture;

/**
 * The report portlet in the short host of PortletHost (the README's host example), reaching the report server of
 * ReportServerFixture (behind its licence check) through its SOAP services at /services, as web.xml's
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
	void aPortletWithoutAReportOffersTheUsersReportsAndItsActionBindsTheChosenOne() throws Exception {
		PortletHost host = host("admin");
		host.render(portlet, new HashMap<>());
		// the report server knows the user: the edit page lists the user's folders and reports
		assertEquals("admin", host.attributes.get("user"));
		assertTrue(host.included.toString().startsWith("/pages/"), host.included.toString());

		Map<String, String[]> choose = new HashMap<>();
		choose.put("portlet_namespace", new String[] { host.namespace });
		choose.put("current_portlet_state", new String[] { "0" });
		choose.put("REPORT_NAME", new String[] { "/sales.cls" });
		host.action(portlet, choose);
		assertArrayEquals(new String[] { "/sales.cls" }, host.preferences.get(host.namespace + "REPORT_NAME"));
		assertEquals(PortletMode.VIEW, host.mode);

		// the view of the bound report: the server's engine refuses the run under its licence, so no report is active
		host.render(portlet, host.renderParameters);
		assertEquals("/pages/runReport.jsp\n", host.included.toString());
		assertNull(host.attributes.get("active_report"));
	}

	@Test
	void aPortalUserUnknownToTheReportServerIsToldSo() throws Exception {
		PortletHost host = host("nobody");
		String out = host.render(portlet, new HashMap<>());
		assertTrue(out.contains("not a user of the report server"), out);
	}
}
