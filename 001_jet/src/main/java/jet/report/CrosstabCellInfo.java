/*
 * Holds the sizes a crosstab cell was measured at; the arrays are stored as given, not copied, so
 * later changes by the caller show through.
 */
package jet.report;

/**
 * The size a crosstab cell needs for its fields: the whole width and height (padding included),
 * and the width of each field column and the height of each field row.
 */
public class CrosstabCellInfo {

	public int width;
	public int height;
	public int[] widths;
	public int[] heights;

	public CrosstabCellInfo(int width, int height, int[] widths, int[] heights) {
		this.width = width;
		this.height = height;
		this.widths = widths;
		this.heights = heights;
	}
}
