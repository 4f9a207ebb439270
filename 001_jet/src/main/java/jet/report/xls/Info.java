/*
 * Keeps one fill pattern's data as given; the arrays are shared with the caller, not copied.
 */
package jet.report.xls;

/**
 * One fill pattern of PatternInfo as a chart fill writes it (PatternDescribe): its code, the 17
 * bytes of its picture id, its 8 rows of 8 bits and its name.
 */
class Info
{
	int code;
	byte[] width;
	int[] height;
	String bits;

	Info(int code, byte[] width, int[] height, String bits)
	{
		this.code = code;
		this.width = width;
		this.height = height;
		this.bits = bits;
	}
}
