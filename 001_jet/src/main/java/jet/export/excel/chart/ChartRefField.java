/*
 * Works as a set-and-add builder: one category template, and any number of templates per value
 * axis.
 */
package jet.export.excel.chart;

import jet.datastream.DSTemplatible;

/**
 * The templates a chart refers to: its category and the fields of its two value axes.
 */
public interface ChartRefField {
	void setCat(DSTemplatible temp);

	void addToY1(DSTemplatible temp);

	void addToY2(DSTemplatible temp);
}
