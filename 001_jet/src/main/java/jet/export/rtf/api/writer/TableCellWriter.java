/*
 * Adds getContents to a table cell, giving its RTF text.
 */
package jet.export.rtf.api.writer;

import jet.export.rtf.api.TableCell;

public interface TableCellWriter extends TableCell {
	String getContents();
}
