/*
 * The print system asks for getNumberOfPages and then, per sheet index, for the format and the
 * printable. Both of those ignore the index, so any mapping from sheet index to report page and
 * tile is left to the viewer's print method.
 */
package jet.export.print;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

import jet.datastream.Communicator;

/**
 * The pages of a report for a Java 2D print job: every sheet uses the one page format and is
 * printed by the viewer. Each report page takes the viewer's grid of sheets for the format (one
 * sheet, or several tiles when the page does not fit), so the job has grid * report pages
 * sheets.
 */
class JReportPrintBook implements Pageable {
	private PageFormat pageFormat;
	private JReportSwingPrintViewer_JDK12 viewer;
	private Communicator communicator;

	JReportPrintBook(PageFormat pageFormat, JReportSwingPrintViewer_JDK12 viewer, Communicator communicator) {
		this.pageFormat = pageFormat;
		this.viewer = viewer;
		this.communicator = communicator;
	}

	public int getNumberOfPages() {
		// counting the grid waits for the engine, so the report's page total is final after it
		int grid = viewer.countPrintPages(communicator, pageFormat);
		// For example, a grid of 4 tiles and 3 report pages gives 12 sheets.
		return grid * viewer.getTotalPageNumber();
	}

	public PageFormat getPageFormat(int pageIndex) {
		return pageFormat;
	}

	public Printable getPrintable(int pageIndex) {
		return viewer;
	}
}
