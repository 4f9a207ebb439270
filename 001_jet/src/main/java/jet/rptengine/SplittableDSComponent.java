package jet.rptengine;

import jet.datastream.JRVisiableResult;

/**
 * A result that can be split across pages, each page holding the part that fits.
 */
public interface SplittableDSComponent {

	/**
	 * Splits the part that lies below the line on the page off; returns the height the split adds.
	 */
	public int split(int pageIndex, int line, boolean justTest);

	public JRVisiableResult getSplittedComponentInPage(int pageIndex);

	/**
	 * The bottom of the component on its last page.
	 */
	public int getEndYOfLastPage();
}
