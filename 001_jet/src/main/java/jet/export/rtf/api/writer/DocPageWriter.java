/*
 * Extends DocPage with getContents, which returns the page content as a String.
 */
package jet.export.rtf.api.writer;

import jet.export.rtf.api.DocPage;

public interface DocPageWriter extends DocPage {

	public String getContents();
}
