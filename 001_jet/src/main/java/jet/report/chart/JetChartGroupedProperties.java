/*
 * Chart element that can additionally add all of its properties to a named property group of the
 * owner through addToGroup.
 */
package jet.report.chart;

import jet.controls.JetObject;

/**
 * A chart element whose properties are put together into a property group of the owner.
 */
public abstract class JetChartGroupedProperties extends JetChartElement {

	public JetChartGroupedProperties(JetObject owner, String prefix) {
		super(owner, prefix);
	}

	public abstract void addToGroup(String group);
}
