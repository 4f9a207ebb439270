/*
 * Keeps a chart definition in a string property and rebuilds the definition object on demand.
 */
package jet.report.chart;

import chart.ChartDefinition;

import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * The "ChartDefinition" property of a chart platform: the chart definition kept in its string
 * form (ChartDefinition.writeToString), which readers parse back with readFromString.
 */
public class JetChartDefinition extends JetString {

	public JetChartDefinition() {
		super();
	}

	/**
	 * A null definition leaves the property without a value, which getChartDefinition then turns
	 * into an empty definition.
	 */
	public JetChartDefinition(JetObject owner, ChartDefinition definition) {
		super(owner, "ChartDefinition");
		if (definition != null)
			set(definition.writeToString());
	}

	/**
	 * A new definition parsed from the stored string; empty when nothing is stored.
	 */
	public ChartDefinition getChartDefinition() {
		// A new object is built on each call, so changes made to it are kept only if written back
		// with set.
		ChartDefinition definition = new ChartDefinition();
		String s = get();
		if (s != null && s.length() > 0)
			definition.readFromString(s);
		return definition;
	}
}
