/*
 * Holds one report link target: the report set, report and view names parsed from the link's
 * report name, plus the target names, the parent component name and a transfer-style flag. The
 * report and view names can be replaced after construction, but the set name cannot.
 */
package jet.rptservice.pub;

import java.util.Vector;

import jet.report.JetLink;
import jet.report.JetRptField;

public class LinkInfo {

	private String rptSetName;
	private String rptName;
	private String viewName;
	private Vector targetName;

	private JetLink link;
	private boolean transferStyle;

	private String parentComponentName = null;

	public LinkInfo(JetLink link, Vector targetName, String parent, boolean transferStyle) {

		this.parentComponentName = parent;

		this.targetName = targetName;
		this.link = link;
		this.transferStyle = transferStyle;

		// The first three elements of the parsed array are read as set, report and view, in that
		// order.
		String[] ss = JetRptField.parseRptName(link.getReportName());
		rptSetName = ss[0];
		rptName = ss[1];
		viewName = ss[2];
	}

	public String getRptSetName() {
		return rptSetName;
	}

	public void setRptName(String rptName) {
		this.rptName = rptName;
	}

	public String getRptName() {
		return rptName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	public String getViewName() {
		return viewName;
	}

	public Vector getTargetName() {
		return targetName;
	}

	/**
	 * Read from the wrapped link on every call, so later changes to that link show through.
	 */
	public Vector getSubLinks() {
		return this.link.getLink().links;
	}

	public String getParentComponentName() {
		return this.parentComponentName;
	}

	// return transferStyle
	public boolean isTransferStyle() {
		return this.transferStyle;
	} 
}
