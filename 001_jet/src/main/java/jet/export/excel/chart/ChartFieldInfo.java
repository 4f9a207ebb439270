/*
 * Each addField call records one written field together with a label and two int sub-values.
 */
package jet.export.excel.chart;

import jet.datastream.DSDBField;

/**
 * Collects the db fields of a chart as they are written to cells; copy gives a fresh collector
 * with the same templates.
 */
public interface ChartFieldInfo {
	void addField(DSDBField dbField, String label, int subLabel, int subY);

	ChartFieldInfo copy();
}
