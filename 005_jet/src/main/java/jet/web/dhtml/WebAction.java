/*
 * Declares init, which prepares an action object, and doAction, which runs it for a subreport
 * name, a session, a report set and a report, failing with JDException.
 */
package jet.web.dhtml;

import java.util.Hashtable;

import jet.JDException;

/**
 * A web action of a report (filter, sort, set parameters) as DHTMLWebAction runs it: doAction
 * gets the action and its parameters and returns what the client is to refresh.
 */
public interface WebAction
{
	public void init();

	public Hashtable doAction(String subReportName, DHTMLWebAction.WebActionInfo actionInfo,
			String sessionId, String rptSetId, String rptName) throws JDException;
}
