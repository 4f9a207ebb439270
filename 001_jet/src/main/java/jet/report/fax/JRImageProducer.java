/*
 * Interface through which fax code obtains report pages as images, one per zero-based page index.
 */
package jet.report.fax;

import java.awt.Image;

/**
 * Gives the pages of a report as images, for faxing.
 */
public interface JRImageProducer {

	public int getPageNumber();

	/**
	 * The image of the page (counted from 0), or null when it cannot be made.
	 */
	public Image getImage(int page);
}
