package jet.web.dhtml;

import static jet.web.dhtml.ReportServerFixture.get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The DHTML viewer and the JSP tag library as a browser uses them, on ReportServerFixture's server (behind its
 * licence check): the published report is opened through the DHTML entry (/jrdhtml), commands go to the DHTML
 * servlet (/dhtml), and a page of the home's uses the tags. The engine inside the server makes its own licence
 * check, which refuses the run: the open reaches it and the viewer's error page tells the refusal.
 */
class DhtmlViewerTest {
	@BeforeAll
	static void start() throws Exception {
		ReportServerFixture.start();
	}

	@Test
	void aPublishedReportIsOpenedUpToTheEnginesLicenceCheck() throws Exception {
		String[] open = get("/jrdhtml/sales.cls?jrs.catalog=%2Fsales.cat&jrs.report=%2Fsales.cls&jrs.auth_uid=admin&jrs.auth_pwd=admin");
		// the open ran through the DHTML service to the report's engine (on the catalog's own connection, as no
		// jrs.jdbc_url is given), whose licence check refuses it
		assertEquals("200", open[0]);
		assertTrue(open[2].contains("<h3>Error</h3>") && open[2].contains("JREngineLicenceError"), open[2]);
	}

	@Test
	void anUnknownReportAndAnOpenWhoseSessionCheckFailsAreRefused() throws Exception {
		String[] open = get("/jrdhtml/nosuch.cls?jrs.catalog=%2Fsales.cat&jrs.report=%2Fnosuch.cls&jrs.auth_uid=admin&jrs.auth_pwd=admin");
		assertTrue(open[2].contains("/nosuch.cls cannot be found"), open[0] + " " + open[2]);
		// a report set id that no open prepared: the open has no session or user, so its check fails and nothing opens
		open = get("/jrdhtml/sales.cls?jrs.catalog=%2Fsales.cat&jrs.report=%2Fsales.cls&rptsetid=none&jrs.auth_uid=admin&jrs.auth_pwd=admin");
		assertEquals("The report could not be opened.", open[2], open[0]);
	}

	@Test
	void aCommandSentBeforeTheLoginKeepsItsOpAndFindsNoOpenReport() throws Exception {
		// no session yet: the servlet logs the user in and runs the command, which finds no open report to page
		// (an expired report session, or a report set no longer open); a lost op would answer an empty page
		String[] page = get("/dhtml?op=28&pn=1&rptsetid=none&rptname=Report&jrs.auth_uid=admin&jrs.auth_pwd=admin", false);
		assertTrue(page[2].contains("The report session has expired") || page[2].contains("The report set has timed out"), page[0] + " " + page[2]);
	}

	@Test
	void aCommandOnAReportSetNoLongerOpenIsToldSoInWords() throws Exception {
		// the open makes the user's DHTML session (its run is refused by the engine's licence check)
		get("/jrdhtml/sales.cls?jrs.catalog=%2Fsales.cat&jrs.report=%2Fsales.cls&jrs.auth_uid=admin&jrs.auth_pwd=admin");
		String[] page = get("/dhtml?op=28&pn=1&rptsetid=none&rptname=Report");
		assertTrue(page[2].contains("<p>The report set has timed out. Please open the report again.</p>"), page[0] + " " + page[2]);
	}

	@Test
	void aPageUsingTheTagsRunsTheirHandlers() throws Exception {
		// the JSP engine loads the tags from WEB-INF/dhtml.tld; the dhtml tag logs the user in and opens the report,
		// which the engine's licence check refuses: the tag then leaves out its body
		String[] page = get("/orders.jsp");
		assertEquals("200", page[0], page[2]);
		assertTrue(page[2].contains("<h1>Orders</h1>") && !page[2].contains("shown once the report is open"), page[2]);
	}

}
