/*
 * JCommunicator calls refresh with the number of each page that breakPage closes, and calls fault
 * with the cause when fault(Throwable) ends the run.
 */
package jet.rptengine;

/**
 * Told by the engine about the pages of the result as they change: a page that must be shown
 * again, all such pages at once, a failure of the engine.
 */
public interface EngineRefreshListener {

	/**
	 * The page has changed since it was read.
	 */
	public void refresh(int pageNum);

	/**
	 * Reads again every page reported changed.
	 */
	public void refreshAll();

	public void fault(Throwable e);
}
