/*
 * Callbacks for an export: one for each page number exported, and one for a failure.
 */
package jet.bean;

/**
 * Told about the progress of an export.
 */
public interface ExportRefreshListener {

	/**
	 * A page has been exported.
	 */
	public void exportRefreshed(int page);

	public void exportFault(Throwable error);
}
