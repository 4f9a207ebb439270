/*
 * Builds three child elements on the parent, each with a property prefix extending this one. It
 * maps them to the border and the two patterns of a ChartWallProperties, in both directions.
 */
package jet.report.chart;

import chart.graphics.ChartFillPattern;
import chart.properties.ChartWallProperties;

import jet.controls.JetObject;

/**
 * Wall (or floor) properties of a 3D chart paper, registered on the parent under this element's
 * prefix: the border pen, the fill pattern and the pattern of the bound fill; converts to and
 * from ChartWallProperties.
 */
public class JetChartWallProperties extends JetChartElement {
	public JetChartPenStyle borderPen;
	public JetChartFillPattern fillPattern;
	public JetChartFillPattern boundFillPattern;

	public JetChartWallProperties(JetObject parent, String prefix) {
		super(parent, prefix);
		// With prefix Wall, the three elements get the prefixes WallBorder, WallFill and
		// WallBoundFill.
		borderPen = new JetChartPenStyle(parent, prefix + "Border");
		fillPattern = new JetChartFillPattern(parent, prefix + "Fill", true);
		boundFillPattern = new JetChartFillPattern(parent, prefix + "BoundFill", false);
	}

	/**
	 * The prefix doubles as the group name.
	 */
	public String getGroupName() {
		return prefix;
	}

	public void addToGroup(String group) {
		borderPen.addToGroup(group);
		fillPattern.addToGroup(group);
		// The bound fill is added without its image properties.
		boundFillPattern.addToGroupExceptImage(group);
	}

	public ChartWallProperties getWallProperties() {
		ChartWallProperties wp = new ChartWallProperties();
		wp.setBorder(borderPen.getChartPenStyle());
		// The main fill maps to pattern1 and the bound fill to pattern2; setWallProperties reads
		// them back in the same pairing.
		wp.setPattern1(fillPattern.getChartFillPattern());
		wp.setPattern2(boundFillPattern.getChartFillPattern());
		return wp;
	}

	public void setWallProperties(ChartWallProperties wp) {
		borderPen.setChartPenStyle(wp.getBorder());
		fillPattern.setChartFillPattern(wp.getPattern1());
		// A null pattern2 leaves the bound fill as it was, while the border and the main fill are
		// always overwritten.
		ChartFillPattern bound = wp.getPattern2();
		if (bound != null)
			boundFillPattern.setChartFillPattern(bound);
	}
}
