/*
 * Callback for a click on a chart part: it takes one parameter, or a title and a link value, with
 * the chart's section; only the second form may throw JRStopEngineException.
 */
package jet.thinviewer;

import jet.JRStopEngineException;
import jet.datastream.DSSection;

/**
 * Drills down from a clicked part of a chart to the section of the chart's group value.
 */
public interface ChartDrillDownImplementor {
	void drilldownInChart(String param, DSSection section);

	void drilldownInChart(String title, String linkValue, DSSection section) throws JRStopEngineException;
}
