/*
 * Settings of a numeric group-by-range: the start line type, whether groups follow fixed bounds or
 * value changes, and in which direction.
 */
package jet.report.specialFunc.grpByRange;

/**
 * Groups numbers in fixed intervals from the start line, or starts a new group each time the
 * value changes by more than the interval.
 */
public interface NumbericIntervalGrpBy extends GroupByRange
{
	public int getStartLineType();

	/**
	 * Whether a group ends when the value changes rather than at fixed bounds.
	 */
	public boolean isValueChangedInterval();

	/**
	 * For a value-change interval: whether only an increase starts a new group.
	 */
	public boolean isIncreasedInterval();
}
