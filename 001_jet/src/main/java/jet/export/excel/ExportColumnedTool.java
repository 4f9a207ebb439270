/*
 * Both methods return nothing, so any result is kept in the page or subreport passed, or in the
 * tool itself.
 */
package jet.export.excel;

import jet.datastream.DSPage;
import jet.datastream.DSSubReport;

/**
 * Places the columns of a columned (multi-column) report; the text export loads the tool by
 * class name and hands it each page and subreport.
 */
public interface ExportColumnedTool {
	public void setLinkRpCor(DSPage dSPage);

	public void setSubCor(DSSubReport ds);
}
