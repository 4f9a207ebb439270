/*
 * Getters only; the category comes as a List while each value axis is an Object array, and both
 * indexes are shorts.
 */
package jet.export.excel.chart;

import java.util.List;

/**
 * The fields collected for a chart: the category and the two value axes, for a detail chart or
 * for a summary chart with its category and series indexes.
 */
public interface BindFieldInfo {
	boolean isDetail();

	List getCat();

	Object[] getY1();

	Object[] getY2();

	String getMissDataPostion();

	short getCatIndex();

	short getSerIndex();
}
