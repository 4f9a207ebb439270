/*
 * Declares the paragraph element that gives access to the report object it stands for.
 */
package jet.reportLogic.objectLogic.paragraphLogic;

import jet.report.JetRptObject;

/**
 * An element of a paragraph that stands for a report object (a field) whose value replaces it.
 */
public interface ReplaceElement {

	public JetRptObject getObject();
}
