/*
 * A string property with a null default that keeps a link to a chart element and is marked
 * transient and not changeable by others.
 */
package jet.report.chart;

import jet.controls.JetObject;
import jet.controls.JetString;

public class JetChartElementIndicator extends JetString {
	JetChartElement element;
	
	public JetChartElementIndicator(JetObject parent, String name, JetChartElement element) {
		super(parent, name, null);
		this.element = element;
		setTransient(true);
		setCanChangeByOthers(false);
	}
}
