/*
 * Report-set container that filters its children down to JetRptReport through reports(), and
 * builds the name lists and lookups from that list. It is not browsable and prefixes its instances
 * with Reports.
 */
package jet.reportset;

import java.util.Vector;

import jet.report.JetRptContainer;

/**
 * Holds the reports (JetRptReport) of a report set; a report is known by its instance name.
 */
public class JetRptReports extends JetRptContainer {

	public JetRptReports() {
		super();
	}

	public boolean canBeBrowse() {
		return false;
	}

	public String getInstancePrefix() {
		return "Reports";
	}

	/**
	 * The report of that instance name, or null.
	 */
	public JetRptReport getReport(String rid) {
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			// Exact, case-sensitive match on the instance name; the first match in child order
			// wins.
			if (o instanceof JetRptReport && ((JetRptReport) o).getInstName().equals(rid))
				return (JetRptReport) o;
		}
		return null;
	}

	public String[] getAllReportsName() {
		// Built from the same filtered list as the display names, so index i of both arrays names
		// one report.
		Vector reports = reports();
		String[] names = new String[reports.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((JetRptReport) reports.elementAt(i)).getInstName();
		return names;
	}

	public String[] getAllReportsDisplayName() {
		Vector reports = reports();
		String[] names = new String[reports.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((JetRptReport) reports.elementAt(i)).getDisplayName();
		return names;
	}

	/**
	 * The names of the reports loaded into the set: those this container holds.
	 */
	public String[] getOpenedRptNames() {
		return getAllReportsName();
	}

	public String[] getOpenedRptDisplayNames() {
		return getAllReportsDisplayName();
	}

	/**
	 * A new Vector on each call, so callers may keep or change it without touching the children.
	 */
	private Vector reports() {
		Vector result = new Vector();
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetRptReport)
				result.addElement(children.elementAt(i));
		}
		return result;
	}
}
