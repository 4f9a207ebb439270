/*
 * Single dispatch point for the tag library: getInfo reads the action and the session, report set
 * and report ids from the request table and answers with a new Hashtable. A null answer means the
 * action is unknown, or that the session, report set or tag set it needs was not found. getButton
 * is the exception: it reports trouble inside the table as errorMsg.
 */
package jet.web.dhtml.taglib;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.web.dhtml.DHTMLConfigImpl;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLRptSheet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLSession;
import jet.web.dhtml.DToolkit;
import jet.web.dhtml.RptToolkit;

/**
 * Answers the requests of the tag library ("for" = "taglib"), by their "action":
 * <ul>
 * <li>setTagsetid: binds the report set to the tag set "tagsetID";</li>
 * <li>getThreeIDs: the session, report set and report of the tag set "tagsetID", null when none
 * is bound yet;</li>
 * <li>getButton: the toolbar item "buttonid" with its state ("item": id, disabled, visible);</li>
 * <li>ColumnTag: for the column "bindColumn" of the component "applyto", the subreport key, the
 * sort order (0 ascending, 1 descending, 2 none) and the browser locale ("local").</li>
 * </ul>
 */
public class TaglibLogic {
	public static Hashtable getInfo(Hashtable params) {
		String action = (String) params.get("action");
		String sessionId = (String) params.get("sessionid");
		String rptSetId = (String) params.get("rptsetid");
		String rptName = (String) params.get("rptname");
		DHTMLService service = DHTMLService.getInstance();
		Hashtable result = new Hashtable();

		if ("setTagsetid".equals(action)) {
			DHTMLRptSet rptSet = service.getDHTMLRptSet(sessionId, rptSetId);
			if (rptSet == null)
				return null;
			// The tag set id is stored as given, null included; the empty result only confirms the
			// binding.
			rptSet.setTagsetid((String) params.get("tagsetID"));
			return result;
		}
		if ("getThreeIDs".equals(action)) {
			String tagsetId = (String) params.get("tagsetID");
			DHTMLSession session = service.getDHTMLSession(sessionId);
			if (session == null || tagsetId == null)
				return null;
			// The first report set bound to the tag set that has at least one sheet wins; its
			// first sheet key, in the table's enumeration order, becomes the report name.
			for (Enumeration e = session.getDHTMLRptSets().elements(); e.hasMoreElements();) {
				DHTMLRptSet rptSet = (DHTMLRptSet) e.nextElement();
				Enumeration sheets = rptSet.getDhtmlRptSheets().keys();
				if (tagsetId.equals(rptSet.getTagsetid()) && sheets.hasMoreElements()) {
					result.put("sessionid", sessionId);
					result.put("rptsetid", rptSet.getRptSetId());
					result.put("rptname", sheets.nextElement());
					return result;
				}
			}
			return null;
		}
		if ("getButton".equals(action)) {
			// Slots 1 and 2 start as "false"; the array goes to getToolbarBtnStatus and is then
			// returned as is, so any state written into it reaches the caller.
			String[] item = { (String) params.get("buttonid"), "false", "false" };
			try {
				((DHTMLConfigImpl) service.getDHTMLConfig()).getToolbarBtnStatus(sessionId, rptSetId, rptName, item);
				result.put("item", item);
			} catch (Exception e) {
				result.put("errorMsg", "Unknown button " + item[0] + ": " + e);
			}
			return result;
		}
		if ("ColumnTag".equals(action)) {
			String component = (String) params.get("applyto");
			String column = (String) params.get("bindColumn");
			DHTMLRptSheet sheet = service.getDHTMLRptSheet(sessionId, rptSetId, rptName);
			// With no sheet there is no subreport key, and the sort state is then requested with a
			// null key.
			String subRptKey = sheet == null ? null : DToolkit.getSubReportKey(sheet, component);
			if (subRptKey != null)
				result.put("subRptKey", subRptKey);
			int order = RptToolkit.getSortColState(service.ds, sessionId, rptSetId, rptName, subRptKey, component, column);
			result.put("order", String.valueOf(order));
			result.put("local", service.getDHTMLSession(sessionId).getBrowserLocale());
			return result;
		}
		return null;
	}
}
