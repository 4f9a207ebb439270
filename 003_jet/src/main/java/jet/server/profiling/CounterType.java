/*
 * Defines a closed set of counter types as singleton constants, each an int code with a display
 * name. The private constructor keeps any other instances from being made outside the class.
 */
package jet.server.profiling;

import java.io.Serializable;

/**
 * How a performance counter turns its raw value into the value it reports. Base counters
 * (AverageBase, ElapsedTimer) report their raw value; average counters divide by an AverageBase
 * counter and percent counters give the share of it.
 */
public final class CounterType implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final CounterType AverageBase = new CounterType(0, "AverageBase");

	public static final CounterType ElapsedTimer = new CounterType(1, "ElapsedTimer");

	public static final CounterType AverageCount = new CounterType(2, "AverageCount");

	public static final CounterType AverageTimer = new CounterType(3, "AverageTimer");

	public static final CounterType PercentCount = new CounterType(4, "PercentCount");

	private final int type;

	private final String name;

	private CounterType(int type, String name) {
		this.type = type;
		this.name = name;
	}

	public int toInt() {
		return type;
	}

	public boolean isAverageBase() {
		return type == AverageBase.type;
	}

	public boolean isElapsedTimer() {
		return type == ElapsedTimer.type;
	}

	/**
	 * Equality uses only the int code. An instance rebuilt by deserialization is a new object, yet
	 * it still equals its constant, and hashCode returns the same code to match.
	 */
	public boolean equals(Object o) {
		return o instanceof CounterType && ((CounterType) o).type == type;
	}

	public int hashCode() {
		return type;
	}

	public String toString() {
		return name;
	}
}
