package jet.thinviewer;

/**
 * Shows the viewer's page number, e.g. in a status line.
 */
public interface JetRptShowPageLabel {
	/** @param reportEnd whether the last page is known (the report has ended) */
	void setCurrentPageNumber(int currentPage, int totalPages, boolean reportEnd);
}
