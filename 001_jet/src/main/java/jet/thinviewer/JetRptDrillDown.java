/*
 * Callback the viewer uses to show a drilled-down page, with its name, its title and the data
 * stream it came from.
 */
package jet.thinviewer;

import jet.datastream.DSPage;
import jet.datastream.DataStream;

/**
 * Shows the page that a drill down in the viewer opened, as a new card (tab) of the window.
 */
public interface JetRptDrillDown {
	void addDrillDownCard(DSPage page, String name, String title, DataStream dataStream);
}
