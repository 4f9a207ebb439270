package jet.export.print;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

import jet.datastream.Communicator;

/**
 * The pages of a report for a Java 2D print job: every sheet uses the one page format and is
 * printed by the viewer, and the number of sheets is the viewer's count for the format (report
 * pages tiled over several sheets when they do not fit).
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
		return viewer.countPrintPages(communicator, pageFormat);
	}

	public PageFormat getPageFormat(int pageIndex) {
		return pageFormat;
	}

	public Printable getPrintable(int pageIndex) {
		return viewer;
	}
}
