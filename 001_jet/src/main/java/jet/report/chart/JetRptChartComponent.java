package jet.report.chart;

import jet.report.JetRptDataContainer;

/**
 * Base of the parts of a chart (platform, paper, label, legend): each is a data container that
 * may take the data of its parent chart.
 */
public abstract class JetRptChartComponent extends JetRptDataContainer {

	public JetRptChartComponent() {
		super();
	}
}
