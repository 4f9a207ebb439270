/*
 * Wraps a DSChartPlatform for the viewer and passes layout, painting and DHTML map requests on to
 * it. Each method does nothing, or returns null, until setProperty or createChildren has supplied
 * the chart.
 */
package jet.thinviewer;

import java.awt.Graphics;
import java.util.List;

import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.util.PropertySetable;

/**
 * The view of a chart (DSChartPlatform). The chart draws its parts (series, legend, paper)
 * itself, so they get no views of their own.
 */
public class JReportChartPlatform extends JReportContainer {

	private DSChartPlatform chart;

	public JReportChartPlatform() {
	}

	public void setProperty(PropertySetable p) {
		super.setProperty(p);
		// The cast fails with a ClassCastException for any other result type.
		chart = (DSChartPlatform) p;
	}

	public void createChildren(DSContainer container) {
		// Builds no child views; it only keeps the container as the chart.
		chart = (DSChartPlatform) container;
	}

	/** Lays the parts of the chart out again from their results. */
	public void relocate() {
		if (chart != null)
			chart.resetBounds();
	}

	public void paint(Graphics g) {
		if (chart != null)
			chart.paint(g);
	}

	/** The image map areas of the drawn chart, for drilling down in a DHTML page. */
	public List getDHtmlDrilldownMap() {
		return chart == null ? null : chart.getDHtmlDrilldownMap();
	}

	/** Where the platform, paper, labels and legend of the drawn chart lie (see DSChartPlatform). */
	public List getCompInfoForDHTML() {
		return chart == null ? null : chart.getCompInfoForDHTML();
	}
}
