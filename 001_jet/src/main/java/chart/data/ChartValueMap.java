/*
 * A single-method mapping that each implementation supplies; nothing here fixes how null or
 * unknown values map.
 */
package chart.data;

/**
 * Maps a raw data value of the report to the number the chart plots.
 */
public interface ChartValueMap {
	public Number getValue(Object value);
}
