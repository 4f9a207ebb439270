/*
 * Checked exception carrying a message plus the report set id and report name that toHashtable
 * puts into the alert page's action result.
 */
package jet.web.dhtml.exception;

import java.util.Hashtable;

/**
 * Ends a DHTML action with a message shown to the user in the alert page instead of a result.
 */
public class AlertMessage extends Exception
{
	private String rptSetId;

	private String rptName;

	public AlertMessage(String rptSetId, String rptName, String message)
	{
		super(message);
		this.rptSetId = rptSetId;
		this.rptName = rptName;
	}

	/** The action result that shows the message in the alert page. */
	public Hashtable toHashtable()
	{
		Hashtable result = new Hashtable();
		// Only non-null values become entries, since Hashtable rejects null values; targeturi is
		// always set.
		if (getMessage() != null)
			result.put("alertMsgId", getMessage());
		if (rptSetId != null)
			result.put("rptsetid", rptSetId);
		if (rptName != null)
			result.put("rptname", rptName);
		result.put("targeturi", "actionjsp/alert.jsp");
		return result;
	}
}
