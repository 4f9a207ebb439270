/*
 * One method, which is given the container result whose children need views.
 */
package jet.thinviewer;

import jet.datastream.DSContainer;

/**
 * A view that builds the views of the children of its container result.
 */
public interface JReportContainerable {
	void createChildren(DSContainer container);
}
