/*
 * Static log helpers. log10 of 0 gives negative infinity and of a negative value gives NaN, and
 * power10 undoes log10, so 2 gives 100.
 */
package chart.util;

/**
 * The logarithms of the chart's log-scale axes.
 */
public class ChartMath {
	private ChartMath() {
	}

	public static double log10(double value) {
		return Math.log10(value);
	}

	/**
	 * A null Number throws NullPointerException.
	 */
	public static Double log10(Number value) {
		return new Double(Math.log10(value.doubleValue()));
	}

	public static double power10(double value) {
		return Math.pow(10, value);
	}
}
