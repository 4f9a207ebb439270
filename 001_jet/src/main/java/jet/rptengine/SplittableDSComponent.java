/*
 * Declares a laid-out result that can be cut across pages. split cuts it at a line on a given page
 * and reports the height that adds. The piece on any page, and where the last piece ends, can then
 * be read back.
 */
package jet.rptengine;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * A result that can be split across pages, each page holding the part that fits.
 */
public interface SplittableDSComponent {

	/**
	 * Splits the part that lies below the line on the page off; returns the height the split adds.
	 */
	public int split(int pageIndex, int line, boolean justTest)
			throws UserException, DSException, JRStopEngineException, JRScheduleException;

	public JRVisiableResult getSplittedComponentInPage(int pageIndex) throws JRStopEngineException;

	/**
	 * The bottom of the component on its last page.
	 */
	public int getEndYOfLastPage();
}
