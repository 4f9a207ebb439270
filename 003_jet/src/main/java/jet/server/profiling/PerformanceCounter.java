/*
 * Holds one named long value whose meaning depends on its CounterType, and which also tracks the
 * minimum and maximum values seen since the last clear. The name is the full registry key
 * "\\machine\category\counter" that CounterCategory builds, and the getters split it back into its
 * parts. Some types read a base counter when computing nextValue, and the constructor checks that
 * kind of base up front. The mutators, readers and clear are synchronized on the instance.
 */
package jet.server.profiling;

import java.io.Serializable;

public final class PerformanceCounter implements Serializable {

	private String counterName;

	private CounterType counterType;

	private PerformanceCounter base;

	private String counterHelp;

	private long rawValue;

	// max value since you start a category
	private long maxValue;

	// min value since you start a category
	private long minValue;

	private boolean isInit = true;

	protected PerformanceCounter(String counterName, CounterType counterType,
			PerformanceCounter base) throws IllegalArgumentException {
		if (counterType == null) {
			throw new IllegalArgumentException(
					"Must specifies counter's type.");
		}
		// Types 2 to 5 divide by an AverageBase counter and type 7 divides by an ElapsedTimer
		// counter, so a missing or wrong base fails here and not later in nextValue.
		switch (counterType.toInt()) {
		case 2:
		case 3:
		case 4:
		case 5:
			if (base == null
					|| !base.getCounterType().isAverageBase()) {
				throw new IllegalArgumentException(
						counterType.toString()
								+ " counter needs a CounterType.AverageBase counter as base parameter.");
			}

			break;
		case 7:
			if (base == null
					|| !base.getCounterType().isElapsedTimer()) {
				throw new IllegalArgumentException(
						counterType.toString()
								+ " counter needs a CounterType.ElapsedTimer counter as base parameter.");
			}
			break;
		}

		this.counterType = counterType;
		this.counterName = counterName;
		this.base = base;
		clear();
	}

	/**
	 * Also resets the base counter, taking this lock and then the base's lock.
	 */
	public synchronized void clear() {
		this.minValue = 0;
		this.maxValue = 0;
		this.rawValue = 0;
		this.isInit = true;
		if (base != null) {
			base.clear();
		}
	}

	public CounterType getCounterType() {
		return counterType;
	}

	public String getMachineName() {
		// The search starts at index 2 to skip the two leading backslashes; "\\h\cat\c" gives "h".
		int off = counterName.indexOf("\\", 2);
		if (off != -1) {
			return counterName.substring(2, off);
		}

		return "";
	}

	public String getCategoryName() {
		int off1 = counterName.indexOf("\\", 2);
		if (off1 != -1) {
			int off2 = counterName.indexOf("\\", off1 + 1);
			if (off2 != -1) {
				return counterName.substring(off1 + 1, off2);
			}
		}

		return "";
	}

	public String getCounterName() {
		// Everything after the category separator is returned, so a counter name that contains a
		// backslash comes back whole.
		int off1 = counterName.indexOf("\\", 2);
		if (off1 != -1) {
			int off2 = counterName.indexOf("\\", off1 + 1);
			if (off2 != -1) {
				return counterName.substring(off2 + 1);
			}
		}

		return "";
	}

	/**
	 * @return Returns the counterHelp.
	 */
	public String getCounterHelp() {
		return counterHelp;
	}

	/**
	 * @param counterHelp
	 *            The counterHelp to set.
	 */
	public void setCounterHelp(String counterHelp) {
		this.counterHelp = counterHelp == null ? "" : counterHelp;
	}

	public long increment() {
		return incrementBy(1);
	}

	public long decrement() {
		return incrementBy(-1);
	}

	/**
	 * Increase by a special value maybe negative.
	 */
	public synchronized long incrementBy(long value) {
		return setRawValue(rawValue + value);
	}

	public synchronized long getRawValue() {
		return rawValue;
	}

	/**
	 * The first value after clear sets min, max and raw together; later values widen only one
	 * bound. For example, 5 then 8 then 2 leaves min 2, max 8 and raw 2.
	 */
	public synchronized long setRawValue(long value) {
		if (!isInit) {
			if (value > maxValue) {
				maxValue = value;
			} else if (value < minValue) {
				minValue = value;
			}

			rawValue = value;
		} else {
			minValue = value;
			maxValue = value;
			rawValue = value;

			isInit = false;
		}

		return rawValue;
	}

	public synchronized long getMaxValue() {
		return maxValue;
	}

	public synchronized long getMinValue() {
		return minValue;
	}

	public synchronized float nextValue() {
		float nextValue = 0.0f;
		switch (counterType.toInt()) {
		case 0:
		case 1:
			// Long-to-float division gives a fractional ratio: raw 3 with base 4 gives 0.75 here
			// and 75.0 for types 4 and 5.
			nextValue = rawValue;
			break;
		case 2:
		case 3:
			nextValue = base.nextValue() < 0.001 ? 0.0f : rawValue
					/ base.nextValue();
			break;
		case 4:
		case 5:
			nextValue = base.nextValue() < 0.001 ? 0.0f : 100.0f
					* (rawValue / base.nextValue());
			break;
		case 6:
			// Gives the spread of values since clear, for example 8 - 2 = 6.
			nextValue = (maxValue - minValue);
			break;
		case 7:
			// The cutoff is 0.1 here rather than the 0.001 used above.
			nextValue = base.nextValue() < 0.1 ? 0.0f : 100.0f
					* (rawValue / base.nextValue());
			break;
		}

		return nextValue;
	}

	/**
	 * Rebuilds the registry key from the parsed parts. The machine part is never null here, so no
	 * host lookup happens.
	 */
	public void close() {
		CounterCategory.removeCounter(getMachineName(), getCategoryName(),
				getCounterName());
	}

	public String toString() {
		return counterName;
	}

}
