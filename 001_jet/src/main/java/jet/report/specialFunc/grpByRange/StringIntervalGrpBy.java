/*
 * Settings of a string group-by-range: where the substring starts, how case is treated and how the
 * group name is formatted.
 */
package jet.report.specialFunc.grpByRange;

/**
 * Groups strings by their leading (or trailing) substring of the interval's length.
 */
public interface StringIntervalGrpBy extends GroupByRange
{
	/**
	 * Where the substring starts.
	 */
	public int getStartLineType();

	public boolean isIngoreSubstringCase();

	public boolean getCaseSensitive();

	/**
	 * How the group name is formatted from the substring.
	 */
	public int getFormatOfGrpName();
}
