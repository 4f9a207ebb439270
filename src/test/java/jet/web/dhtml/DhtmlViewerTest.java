package jet.web.dhtml;

import static jet.web.dhtml.ReportServerFixture.get;
import static jet.web.dhtml.ReportServerFixture.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The DHTML viewer and the JSP tag library as a browser uses them, on ReportServerFixture's server (behind its
 * licence check and the engine's): the published report is opened through the DHTML entry (/jrdhtml), the main
 * page's links and forms send their commands to the DHTML servlet (/dhtml), and a page of the home's uses the tags;
 * the server's own run page (jrs.run_vw) runs the report with the values of its parameter form.
 */
class DhtmlViewerTest {
	private static final String OPEN = "/jrdhtml/sales/orders.cls?jrs.catalog=%2Fsales%2Fshop.cat&jrs.report=%2Fsales%2Forders.cls";

	@BeforeAll
	static void start() throws Exception {
		ReportServerFixture.start();
	}

	/** Opens the report as the administrator: the entry's redirect followed to the viewer's main page. */
	private static String open() throws Exception {
		return open("");
	}

	/** Opens the report as the administrator with the entry's further query (e.g. "&jrs.param%24NAME=VALUE"). */
	private static String open(String query) throws Exception {
		return open(query, "orders.cls");
	}

	/** Opens the report of the file of /sales as the administrator with the entry's further query. */
	private static String open(String query, String file) throws Exception {
		String[] open = get(OPEN.replace("orders.cls", file) + query + "&jrs.auth_uid=admin&jrs.auth_pwd=admin");
		assertEquals("302", open[0], open[2]);
		URI page = URI.create(OPEN).resolve(open[1]);
		String shown = get(page.getRawPath() + "?" + page.getRawQuery())[2];
		Matcher ids = Pattern.compile("/dhtml\\?op=28&pn=1&([^\"]*)\"").matcher(shown);
		if (ids.find())
			opened.add(ids.group(1));
		return shown;
	}

	/** The ids of the reports that open() opened. */
	private static final List<String> opened = new ArrayList<>();

	/** Cancels (op 106) the reports the test opened: the server keeps only a few reports open at once. */
	@AfterEach
	void closeReports() throws Exception {
		for (String ids : opened)
			get("/dhtml?op=106&" + ids);
		opened.clear();
	}

	/** The page's link with this text. */
	private static String link(String page, String text) {
		Matcher link = Pattern.compile("<a href=\"([^\"]*)\">" + text + "</a>").matcher(page);
		assertTrue(link.find(), page);
		return link.group(1);
	}

	/** What a browser sends for the page's form number form, with the fields typed in or chosen as given. */
	private static String submit(String page, int form, Map<String, String> typed) throws Exception {
		Matcher f = Pattern.compile("(?s)<form action=\"([^\"]*)\".*?</form>").matcher(page);
		for (int i = 0; i <= form; i++)
			assertTrue(f.find(), page);
		StringBuilder query = new StringBuilder();
		Matcher field = Pattern.compile("<select name=\"(\\w+)\"><option value=\"(\\w+)\"|<input([^>]*)>").matcher(f.group());
		while (field.find()) {
			String name = field.group(1), value = field.group(2);
			if (field.group(3) != null) {
				Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(field.group(3)), v = Pattern.compile("value=\"([^\"]*)\"").matcher(field.group(3));
				name = n.find() ? n.group(1) : null;
				value = v.find() ? v.group(1) : "";
			}
			if (name != null)
				query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=')
						.append(URLEncoder.encode(typed.getOrDefault(name, value), StandardCharsets.UTF_8));
		}
		return shown(f.group(1) + "?" + query);
	}

	/** The page at path, its redirects followed. */
	private static String shown(String path) throws Exception {
		String[] page = get(path);
		for (URI at = URI.create(path); page[0].equals("302"); page = get(at.getRawPath() + "?" + at.getRawQuery()))
			at = at.resolve(page[1]);
		return page[2];
	}

	@Test
	void aPublishedReportShowsTheRowsOfItsFirstPageThenOfTheSecondAfterAPageChange() throws Exception {
		String first = open();
		List<String> rows = rows(first);
		assertTrue(first.contains("Page 1 of 2") && rows.contains("1 Alice 10.50") && rows.contains("119 Alice 1,190.50"), first);
		String second = get(link(first, "next"))[2];
		List<String> next = rows(second);
		// the other rows of the 120
		assertTrue(second.contains("Page 2 of 2") && rows.size() + next.size() == 120 && next.stream().noneMatch(rows::contains), second);
	}

	@Test
	void aCrosstabReportShowsItsCells() throws Exception {
		String open = OPEN.replace("orders.cls", "cross.cls");
		URI page = URI.create(open).resolve(get(open + "&jrs.auth_uid=admin&jrs.auth_pwd=admin")[1]);
		String text = get(page.getRawPath() + "?" + page.getRawQuery())[2].replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
		assertTrue(text.contains("Customer Alice Bob Total Total Sum 36,030.00 36,630.00 72,660.00"), text);
	}

	@Test
	void theShippedSortFormReordersTheRows() throws Exception {
		String sorted = submit(open(), 0, Map.of("component", "TableComp", "column", "ID", "order", "false"));
		assertEquals(List.of("119 Alice 1,190.50", "117 Alice 1,170.50"), rows(sorted).subList(0, 2), sorted);
		// a column header's sort (op=96) puts its column before the kept ones: AMOUNT ascending, then ID descending
		String header = link(sorted, "first").replace("op=28&pn=1", "op=96&inst_name=TableComp");
		sorted = get(header + "&col=AMOUNT&order=0")[2];
		assertEquals(0, rows(sorted).indexOf("1 Alice 10.50"), sorted);
		sorted = get(header + "&col=ID&order=1")[2];
		assertEquals(0, rows(sorted).indexOf("119 Alice 1,190.50"), sorted);
	}

	@Test
	void theShortcutMenuOfAColumnsFieldSortsByIt() throws Exception {
		String page = open("", "list.cls");
		Matcher customer = Pattern.compile("dsid=\"([^\"]*)\"[^>]*inst_name=\"CUSTOMER\"").matcher(page);
		assertTrue(customer.find() && rows(page).get(0).equals("1 Alice 10.50"), page);
		List<String> sorted = rows(get(link(submit(page, 2, Map.of("dsid", customer.group(1))), "Descending"))[2]);
		assertTrue(sorted.size() > 2 && sorted.stream().allMatch(r -> r.contains(" Bob ")), sorted.toString());
		// an ID field of orders.cls: more values than the menu lists, in the table's CUSTOMER group
		page = open();
		Matcher id = Pattern.compile("dsid=\"([^\"]*)\"[^>]*inst_name=\"ID\"").matcher(page);
		assertTrue(id.find(), page);
		sorted = rows(get(link(submit(page, 2, Map.of("dsid", id.group(1))), "Descending"))[2]);
		assertEquals("119 Alice 1,190.50", sorted.get(0), sorted.toString());
	}

	@Test
	void theShippedFilterFormKeepsOnlyTheRowsOfTheChosenCustomer() throws Exception {
		String filtered = submit(open(), 1, Map.of("component", "TableComp", "column", "CUSTOMER", "value", "Bob"));
		List<String> rows = rows(filtered);
		assertTrue(filtered.contains("Page 1 of 1") && rows.size() == 60 && rows.stream().allMatch(r -> r.contains(" Bob ")), filtered);
		// a click on a CUSTOMER field of customers.cls (op 30) opens its linked report for that customer
		String[] entry = get(OPEN.replace("orders", "customers") + "&jrs.auth_uid=admin&jrs.auth_pwd=admin");
		String page = get(URI.create(OPEN).resolve(entry[1]).getRawPath() + "?" + URI.create(OPEN).resolve(entry[1]).getRawQuery())[2];
		Matcher bob = Pattern.compile("value=\"Bob\"\\s+jrrender=\"0\"\\s+jrpos=\"([^\"]*)\"").matcher(page);
		assertTrue(bob.find(), page);
		String[] linked = get(link(page, "first").replace("op=28&pn=1", "op=30") + "&dsid=" + bob.group(1));
		assertEquals("302", linked[0], linked[2]);
		String shown = get(URI.create(linked[1]).getRawPath() + "?" + URI.create(linked[1]).getRawQuery())[2];
		rows = rows(shown);
		assertTrue(rows.size() > 0 && rows.stream().allMatch(r -> r.contains(" Bob ")), rows.toString());
		// both closed, as the other tests' reports count against the open reports the server allows
		for (String open : new String[] { shown, page })
			get(link(open, "first").replace("op=28&pn=1", "op=27"));
	}

	@Test
	void aClickOnAMasterValueOpensItsDetailReportForThatValue() throws Exception {
		// masters.cls: Bob's CUSTOMER field opens its detail report list.cls (op 31), its table joined by CUSTOMER
		String page = open("", "masters.cls");
		Matcher bob = Pattern.compile("openDetailReport[^>]*value=\"Bob\"\\s+jrrender=\"0\"\\s+jrpos=\"([^\"]*)\"").matcher(page);
		assertTrue(bob.find(), page);
		String[] detail = get(link(page, "first").replace("op=28&pn=1", "op=31") + "&dsid=" + bob.group(1));
		assertEquals("302", detail[0], detail[2]);
		String shown = get(URI.create(detail[1]).getRawPath() + "?" + URI.create(detail[1]).getRawQuery())[2];
		List<String> rows = rows(shown);
		assertTrue(rows.size() > 2 && rows.stream().allMatch(r -> r.contains(" Bob ")), rows.toString());
		get(link(shown, "first").replace("op=28&pn=1", "op=27"));
	}

	@Test
	void aLinkedReportAskingAParameterTheLinkDoesNotGiveShowsAFormThatRunsItWithTheValueTyped() throws Exception {
		// minlinks.cls links Bob's field to custmin.cls by pCustomer; its query asks MinAmount too
		String page = open("", "minlinks.cls");
		Matcher bob = Pattern.compile("value=\"Bob\"\\s+jrrender=\"0\"\\s+jrpos=\"([^\"]*)\"").matcher(page);
		assertTrue(bob.find(), page);
		String click = link(page, "first").replace("op=28&pn=1", "op=30") + "&dsid=" + bob.group(1);
		String form = get(click)[2];
		assertTrue(form.contains("<td>MinAmount</td><td>Least amount</td><td><input type=\"text\" name=\"jro_|PARAMETNAME|MinAmount\" value=\"0\">"), form);
		String shown = submit(form, 0, Map.of("jro_|PARAMETNAME|MinAmount", "1150"));
		assertEquals(List.of("116 Bob 1,160.50", "118 Bob 1,180.50", "120 Bob 1,200.50"), rows(shown), shown);
		// the same form sent again: its run has resumed, so the click is made anew and asks again
		String resent = submit(form, 0, Map.of("jro_|PARAMETNAME|MinAmount", "1150"));
		assertTrue(resent.contains("name=\"jro_|PARAMETNAME|MinAmount\""), resent);
		// a value that is no number: the engine's refusal is shown
		String refused = submit(resent, 0, Map.of("jro_|PARAMETNAME|MinAmount", "abc"));
		assertTrue(refused.contains("The values abc of the parameter MinAmount cannot be read."), refused);
		// the refused value leaves no link engine behind: the next click asks again
		String again = get(click)[2];
		assertTrue(again.contains("name=\"jro_|PARAMETNAME|MinAmount\""), again);
		get(link(shown, "first").replace("op=28&pn=1", "op=27"));
	}

	@Test
	void theBrowseFilterAndTopNKeepOnlyTheRowsAskedFor() throws Exception {
		String ids = link(open(), "first").replace("/dhtml?op=28&pn=1&", "");
		// op 25 without isdataset: the table's browse filter
		List<String> rows = rows(get("/dhtml?op=25&component=TableComp&column=CUSTOMER&operate=eq&value=Bob&logic=END&isinput=true&" + ids)[2]);
		assertTrue(rows.size() == 60 && rows.stream().allMatch(r -> r.contains(" Bob ")), rows.toString());
		// op 62: the first 3 rows shown keep their AMOUNT values, so once sorted by AMOUNT descending the top 3
		get("/dhtml?op=12&component=TableComp&column=AMOUNT&order=false&" + ids);
		rows = rows(get("/dhtml?op=62&component=TableComp&column=AMOUNT&topnvalue=3&istopn=true&" + ids)[2]);
		assertEquals(List.of("120 Bob 1,200.50", "118 Bob 1,180.50", "116 Bob 1,160.50"), rows);
	}

	@Test
	void theFilterDialogKeepsOnlyTheRowsOfTheValueChosenFromTheColumnsValues() throws Exception {
		String dialog = get(link(get(link(open(), "Filter"))[2], "Add"))[2];
		Matcher customer = Pattern.compile("<option value=\"(\\d+)\">CUSTOMER</option>").matcher(dialog);
		assertTrue(customer.find(), dialog);
		String values = get(link(submit(dialog, 1, Map.of("value", customer.group(1))), "Select values"))[2];
		// the value chosen in the hidden frame (no reply), the value dialog's OK, then the filter dialog's OK
		Matcher bob = Pattern.compile("href=\"([^\"]*)\" target=\"values\">Bob<").matcher(values);
		assertTrue(bob.find() && get(bob.group(1))[2].isEmpty(), values);
		URI ok = URI.create(OPEN).resolve(get(link(get(link(values, "OK"))[2], "OK"))[1]);
		List<String> rows = rows(get(ok.getRawPath() + "?" + ok.getRawQuery())[2]);
		assertTrue(rows.size() == 60 && rows.stream().allMatch(r -> r.contains(" Bob ")), rows.toString());
	}

	@Test
	void aPageBeyondTheLastIsRefusedOnceAndTheNextCommandShowsTheReport() throws Exception {
		String page = open();
		String beyond = get(link(page, "last").replace("pn=2", "pn=3"))[2];
		assertTrue(beyond.contains("There is no such page."), beyond);
		String sorted = submit(page, 0, Map.of("component", "TableComp", "column", "ID", "order", "true"));
		assertTrue(!sorted.contains("There is no such page.") && rows(sorted).get(0).equals("1 Alice 10.50"), sorted);
	}

	@Test
	void anUnknownReportAndAnOpenWhoseSessionCheckFailsAreRefused() throws Exception {
		String[] open = get("/jrdhtml/sales/nosuch.cls?jrs.catalog=%2Fsales%2Fshop.cat&jrs.report=%2Fsales%2Fnosuch.cls&jrs.auth_uid=admin&jrs.auth_pwd=admin");
		assertTrue(open[2].contains("/sales/nosuch.cls cannot be found"), open[0] + " " + open[2]);
		// a report set id that no open prepared: the open has no session or user, so its check fails and nothing opens
		open = get(OPEN + "&rptsetid=none&jrs.auth_uid=admin&jrs.auth_pwd=admin");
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
		// the open makes the user's DHTML session
		open();
		String[] page = get("/dhtml?op=28&pn=1&rptsetid=none&rptname=Report");
		assertTrue(page[2].contains("<p>The report set has timed out. Please open the report again.</p>"), page[0] + " " + page[2]);
	}

	@Test
	void theEntrysParameterValueRunsTheReport() throws Exception {
		// MinAmount 1000 keeps the orders 100 to 120
		List<String> rows = rows(open("&jrs.param%24MinAmount=1000"));
		assertTrue(rows.size() == 21 && rows.contains("100 Bob 1,000.50") && !rows.contains("99 Alice 990.50"), rows.toString());
	}

	@Test
	void theRunPageAsksTheReportsParameterAndRunsWithTheValueTyped() throws Exception {
		get("/jrserver?jrs.cmd=jrs.login&jrs.auth_uid=admin&jrs.auth_pwd=admin");
		String form = shown("/jrserver?jrs.cmd=jrs.run_vw&jrs.catalog=%2Fsales%2Fshop.cat&jrs.report=%2Fsales%2Forders.cls");
		assertTrue(form.contains("<td>MinAmount</td><td>Least amount</td><td><input type=\"text\" name=\"jrs.param$MinAmount\""), form);
		// MinAmount 0 keeps the first order (10.50), 1000 only the orders 100 to 120
		String all = submit(form, 0, Map.of("jrs.param$MinAmount", "0")), over = submit(form, 0, Map.of("jrs.param$MinAmount", "1000"));
		assertTrue(all.contains(">10.50<") && !over.contains(">10.50<") && over.contains(">1,000.50<"), over);
	}

	@Test
	void anExportIsDownloadedThroughTheLinkOfItsReply() throws Exception {
		String ids = link(open(), "first").replace("/dhtml?op=28&pn=1&", "");
		String reply = get("/dhtml?op=51&option_format=2&" + ids)[2];
		Matcher file = Pattern.compile("<a href=\"([^\"]*)\">Report\\d+\\.pdf</a>").matcher(reply);
		assertTrue(file.find(), reply);
		String[] pdf = get(file.group(1));
		assertTrue(pdf[0].equals("200") && pdf[2].startsWith("%PDF-"), pdf[0] + " " + pdf[2]);
	}

	@Test
	void theReportClosesAndItsSetIsGone() throws Exception {
		String page = open();
		String closed = get(link(page, "first").replace("op=28&pn=1", "op=27"))[2];
		assertTrue(closed.contains("<p>The report is closed.</p>"), closed);
		String next = get(link(page, "next"))[2];
		assertTrue(next.contains("The report set has timed out."), next);
	}

	@Test
	void theReplyPagesOfTheViewersActionsShowWhatTheirHandlersHandThem() throws Exception {
		String ids = link(open(), "first").replace("/dhtml?op=28&pn=1&", "");
		// another report of the chain (op 54) or of the set (op 59): the browser is sent to its main page
		String[] moved = get("/dhtml?op=54&index=0&" + ids);
		assertEquals("/dhtmljsp/index.jsp?" + ids, moved[1], moved[0] + " " + moved[2]);
		assertTrue(get(moved[1])[2].contains("Page 1 of 2"));
		assertEquals("/dhtmljsp/index.jsp?" + ids, get("/dhtml?op=59&CurrentRrptSheetName=Report&" + ids)[1]);
		// unlocking the report (op 47) with a wrong password and with the user's own
		assertTrue(get("/dhtml?op=47&username=admin&password=wrong&" + ids)[2].contains("The report stays locked."));
		assertTrue(get("/dhtml?op=47&username=admin&password=admin&" + ids)[2].contains("<p>The report is unlocked.</p>"));
		// a parent's expand outside a detail report (op 105) has nothing to show
		assertEquals("<html><body></body></html>", get("/dhtml?op=105&" + ids)[2].trim());
		// a search by a column's value (op 128) shows the page of its first row with the found field marked
		String found = get("/dhtml?op=128&iscontent=false&columnname=CUSTOMER&valuename=Bob&" + ids)[2];
		assertTrue(Pattern.compile("inst_name=\"CUSTOMER\"[^>]*id=\"jro__target\"[^>]*><div[^>]*value=\"Bob\"").matcher(found).find(), found);
		// and by a number column's value
		found = get("/dhtml?op=128&iscontent=false&columnname=ID&valuename=100&" + ids)[2];
		assertTrue(Pattern.compile("inst_name=\"ID\"[^>]*id=\"jro__target\"[^>]*><div[^>]*value=\"100\"").matcher(found).find(), found);
		// the digital ID check of a form posted for a signed PDF: a file that is no digital ID
		String checked = postDigitalId(ids, "not a key store");
		assertTrue(checked.contains("<p>The digital ID file cannot be read.</p>"), checked);
		assertTrue(get("/dhtml?op=92&is_digitalid_checkok=false&" + ids)[2].contains("<p>The digital ID is not checked.</p>"));
		// a report set with no running report asked to run in the background (op 143), until the user asks not to be told
		String set = ids.replaceAll("rptsetid=[^&]*", "rptsetid=none");
		String told = get("/dhtml?op=143&" + set)[2];
		assertTrue(told.contains("<p>The report is not running.</p>"), told);
		assertEquals("<html><body></body></html>", get(link(told, "Do not show this message again"))[2].trim());
		assertEquals("<html><body></body></html>", get("/dhtml?op=143&" + set)[2].trim());
		get("/dhtml?op=143&promptmsg=true&" + set);
		// a close (op 27) of a sorted report asks first; its Yes closes it without saving
		get("/dhtml?op=12&component=TableComp&column=ID&order=false&" + ids);
		String ask = get("/dhtml?op=27&isSaved=false&" + ids)[2];
		assertTrue(ask.contains("The report has changes that are not saved. Close it without saving?"), ask);
		assertTrue(get(link(ask, "Yes"))[2].contains("<p>The report is closed.</p>"));
		// a cancelled report (op 106) is gone
		ids = link(open(), "first").replace("/dhtml?op=28&pn=1&", "");
		assertTrue(get("/dhtml?op=106&" + ids)[2].contains("<p>The report is cancelled.</p>"));
		assertTrue(get("/dhtml?op=28&pn=1&" + ids)[2].contains("The report set has timed out."));
	}

	@Test
	void theActionsThatForwardToAPageOfTheirOwnAnswerIt() throws Exception {
		String page = open();
		Matcher customer = Pattern.compile("dsid=\"([^\"]*)\"[^>]*inst_name=\"CUSTOMER\"").matcher(page);
		assertTrue(customer.find(), page);
		String ids = link(page, "first").replace("/dhtml?op=28&pn=1&", ""), field = "&dsid=" + customer.group(1) + "&" + ids;
		// the chart type menu as a sub menu (op 160) of a field, which is no chart: no entries
		assertEquals("<html><body>\n<ul>\n</ul>\n</body></html>", get("/dhtml?op=160" + field)[2].trim());
		// the control menu of a field (op 129): its entries, the sorts linked
		assertTrue(get("/dhtml?op=129&inst_name=CUSTOMER" + field)[2].contains(">Descending</a></li>"));
		// a dialog opened through the server (op 111) and one after its component's query is converted (op 118)
		assertTrue(get("/dhtml?op=111&URL=dialogjsp%2Fsort.jsp" + field)[2].contains("<a href=\"/dhtmljsp/dialogjsp/sort.jsp?"));
		String converted = get("/dhtml?op=118&convertURL=dialogjsp%2Fchartformat.jsp&com_inst_name=CUSTOMER" + field)[2];
		assertTrue(converted.contains("<a href=\"/dhtmljsp/dialogjsp/chartformat.jsp?com_inst_name=TableComp&"), converted);
		// the checks of a formula (op 161) and of a measure (op 162) before they are saved
		assertTrue(get("/dhtml?op=161&displayName=Twice&expression=%40AMOUNT*2&oriQName=&rcName=&" + ids)[2].contains(" Twice "));
		assertTrue(get("/dhtml?op=162&displayName=Total&function=Sum&mappingName=AMOUNT&oriQName=&rcName=&" + ids)[2].contains(" Total "));
		// the conditional formats of a field (op 137 with its scene): none yet, and its OK shows the report
		String formats = get("/dhtml?op=137&scene=jet.web.dhtml.scene.fieldConditionFormat.FCFilterScene&comp=CUSTOMER&datasetcomp=TableComp&mappingName=CUSTOMER" + field)[2];
		assertTrue(formats.contains("<input type=\"hidden\" name=\"propObjLength\" value=\"0\">"), formats);
		assertTrue(submit(formats, 0, Map.of()).contains("Page 1 of 2"));
		// the filter of a column at a place (op 95): its form keeps the rows of the value typed in
		String filter = get("/dhtml?op=95&inst_name=TableComp&col=CUSTOMER&x=10&y=20&width=80&height=20" + field)[2];
		List<String> rows = rows(submit(filter, 0, Map.of("value", "Bob")));
		assertTrue(rows.size() == 60 && rows.stream().allMatch(r -> r.contains(" Bob ")), filter + rows);
	}

	@Test
	void aFormulaMadeOnTheFlyTakesItsNameUntilItIsRemoved() throws Exception {
		// on the business view Sales of Orders (in the catalog's unnamed data source): a name is free, taken once the
		// formula is added (op 152), and free again once it is removed (op 158)
		String fly = "&rcName=.Orders.Sales&" + link(open(), "first").replace("/dhtml?op=28&pn=1&", "");
		String check = "/dhtml?op=161&displayName=F1&expression=1%2B1&oriQName=" + fly;
		assertTrue(get(check)[2].contains("The formula F1 is right."), get(check)[2]);
		get("/dhtml?op=152&displayName=F1&expression=1%2B1" + fly);
		assertTrue(get(check)[2].contains("The name F1 cannot be used."), get(check)[2]);
		get("/dhtml?op=158&qName=F1" + fly);
		assertTrue(get(check)[2].contains("The formula F1 is right."), get(check)[2]);
	}

	@Test
	void aBandedObjectOfTheFieldsDroppedOnTheBodyIsAddedGroupedAsDropped() throws Exception {
		// op 116 with comp=section: fields of the business view Sales (of Orders, in the catalog's unnamed data
		// source) dropped on the report body, built with the user's indent preferences (none custom by default:
		// the group's indent is its field's width)
		String page = open();
		Matcher body = Pattern.compile("objtype=\"dsbody\"\\s+componentType=\"\\d+\"\\s+dsid=\"([^\"]*)\"").matcher(page);
		assertTrue(body.find(), page);
		String banded = get(link(page, "first").replace("op=28&pn=1", "op=116&comp=section&dsid=" + body.group(1))
				+ "&x=10&y=10&w=700&query=.Orders.Sales&fts=0&fs=3&F0=Sales.CUSTOMER&F0=G&F0=0&F1=Detail&F1=DR&F1=1&F2=Sales.ID&F2=D&F2=2&F2=ID")[2];
		// a group header for each CUSTOMER, its orders' IDs below: a page more than the table alone
		assertTrue(banded.contains("Page 1 of 3") && Pattern.compile("panel_inst_name=\"GroupHeaderPanel\" ><div[^>]*inst_name=\"GroupName1\"[^>]*><div[^>]*value=\"Alice\"")
				.matcher(banded).find() && banded.contains("inst_name=\"DBField\""), banded);
	}

	/** What a browser posts to the DHTML servlet for a signed PDF: the report's ids, savetype pdf, a digital ID file and its password. */
	private static String postDigitalId(String ids, String file) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(ReportServerFixture.base + "/dhtml").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		c.setRequestProperty("Cookie", String.join("; ", ReportServerFixture.cookies.values()));
		StringBuilder body = new StringBuilder();
		for (String pair : (ids + "&savetype=pdf&digital_id_file_password=secret").split("&"))
			body.append("--XyZ\r\nContent-Disposition: form-data; name=\"").append(pair.split("=")[0]).append("\"\r\n\r\n")
					.append(URLDecoder.decode(pair.split("=")[1], StandardCharsets.UTF_8)).append("\r\n");
		body.append("--XyZ\r\nContent-Disposition: form-data; name=\"digital_id_file\"; filename=\"id.p12\"\r\nContent-Type: application/octet-stream\r\n\r\n").append(file)
				.append("\r\n--XyZ--\r\n");
		c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		return new String((c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream()).readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	void aPageUsingTheTagsShowsTheReportsRows() throws Exception {
		// the JSP engine loads the tags from WEB-INF/dhtml.tld; the dhtml tag logs the user in and opens the report
		// (or takes the session's open one), the report tag shows its page
		String[] page = get("/orders.jsp");
		assertEquals("200", page[0], page[2]);
		assertTrue(page[2].contains("<h1>Orders</h1>") && page[2].contains("shown once the report is open") && rows(page[2]).size() > 0, page[2]);
	}

}
