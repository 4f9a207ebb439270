/*
 * Writer view of a row: its RTF text, first and last row flags, and top, bottom and side gaps.
 */
package jet.export.rtf.api.writer;

import jet.export.rtf.api.TableRow;

public interface TableRowWriter extends TableRow {
	String getContents();

	void setIsLastRow(boolean isLast);

	void setIsFirstRow(boolean first);

	void setTopGap(int gap);

	void setBottomGap(int gap);

	void setLeftRightGap(int left, int right);
}
