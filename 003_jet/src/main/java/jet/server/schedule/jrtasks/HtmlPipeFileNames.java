/*
 * Lets a page viewer ask for page files by id while the result is still being written, tells
 * whether to refresh, and records that a refresh happened.
 */
package jet.server.schedule.jrtasks;

/**
 * The page files of an HTML result produced while the report still runs (pipelining), so that the
 * pages already written can be served and refreshed.
 */
public interface HtmlPipeFileNames {
	/** The file of page id, or null when it is not written yet. */
	public String getFilename(int id);

	/** Whether the page viewer should refresh itself while more pages come. */
	public boolean canAutoRefresh();

	public boolean isHtmlPipeLine();

	public void setRefreshed(boolean refreshed);
}
