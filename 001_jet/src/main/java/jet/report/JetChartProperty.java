/*
 * Adds no fields or behavior; both constructors hand owner and name to JetProperty, and the
 * separate type marks chart-definition properties.
 */
package jet.report;

import jet.controls.JetObject;
import jet.controls.JetProperty;

/**
 * A property whose value (getObject) is the ChartDefine of a chart: the fields it is drawn from.
 */
public class JetChartProperty extends JetProperty {

	public JetChartProperty() {
		super();
	}

	public JetChartProperty(JetObject owner, String name) {
		super(owner, name);
	}
}
