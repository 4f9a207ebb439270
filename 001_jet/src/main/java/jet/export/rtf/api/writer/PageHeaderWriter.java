/*
 * Extends PageHeader with an integer position and a content string getter.
 */
package jet.export.rtf.api.writer;

import jet.export.rtf.api.PageHeader;

public interface PageHeaderWriter extends PageHeader {
	public int getPosition();

	public String getContents();
}
