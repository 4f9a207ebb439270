/*
 * Extends Table with getContents, which returns its content as a String.
 */
package jet.export.rtf.api.writer;

import jet.export.rtf.api.Table;

public interface TableWriter extends Table {
	public String getContents();
}
