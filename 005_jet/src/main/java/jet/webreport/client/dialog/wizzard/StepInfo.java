/*
 * Holds one wizard step's id, label, page file, description and state flags, and writes them out
 * as a script object literal whose string values are passed through DHTMLUtil.toScriptString.
 */
package jet.webreport.client.dialog.wizzard;

import jet.web.dhtml.DHTMLUtil;

/**
 * shared wizzard steps description
 *
 */
public class StepInfo {

	public String id; // script id
	public String label;
	public String jspFile;
	public String description;
	public boolean disabled;
	public boolean isFinished;
	public boolean notDependOn;


	public StepInfo(String id, String label, String jspFile,
			String description, boolean disabled, boolean isFinished ) {
		this.id = id;
		this.label = label;
		this.jspFile = jspFile;
		this.description = description;
		this.disabled = disabled;
		this.isFinished = isFinished;
this.notDependOn = notDependOn;
	}

	public String toJSON() {
		// Keys are unquoted and the booleans are written bare, so the text is a script object
		// literal rather than strict JSON. The id entry comes last, so no trailing comma follows
		// it.
		return "{"+"label:\""+DHTMLUtil.toScriptString(label)+"\"," +
				"jspFile:\""+DHTMLUtil.toScriptString(jspFile)+"\"," +
				"description:\""+DHTMLUtil.toScriptString(description)+"\"," +
				"disabled:"+disabled+"," +
				"isFinished:"+isFinished+"," +
				"notDependOn:"+notDependOn+"," +
				"id:\""+DHTMLUtil.toScriptString(id)+"\"}";
	}
}
