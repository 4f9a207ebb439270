/*
 * A read-only view of chart data: getX and getZ give the categories and series, and getY or
 * getValues give the values for series index z.
 */
package jet.udo.chart;

/**
 * The data of one chart as the chart renderers read it: the category (x) and series (z) values,
 * and the y values of a series or of a named value column.
 */
public interface SingleChartDataset {

	public boolean is3D();

	public Object[] getX();

	public Object[] getZ();

	public Object[] getY(int z);

	public Object[] getValues(int z, String yname);

	public Object[] getValues(String yname);
}
