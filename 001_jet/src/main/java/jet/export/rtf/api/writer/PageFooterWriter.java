/*
 * Extends PageFooter with an integer position and a content string getter.
 */
package jet.export.rtf.api.writer;

import jet.export.rtf.api.PageFooter;

public interface PageFooterWriter extends PageFooter {
	public int getPosition();

	public String getContents();
}
