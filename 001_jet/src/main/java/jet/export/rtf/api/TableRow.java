/*
 * A row takes a height and cells that are added one at a time.
 */
package jet.export.rtf.api;

public interface TableRow {
	void setHeight(int height);

	void addCell(TableCell cell);
}
