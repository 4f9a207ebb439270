/*
 * Mirrors a chart background between report properties and the chart library's ChartBackground.
 * The constructor creates one property per setting under a shared name prefix, and addToGroup
 * lists those names under a group of the owner. getChartBackground and setChartBackground convert
 * in each direction. Margins are stored as whole percentages and handed to the chart as fractions.
 */
package jet.report.chart;

import chart.graphics.ChartBackground;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.datastream.JetChartPropertyValues;
import jet.report.JetRptChartBorderStyle;

public class JetChartBackground extends JetChartElement {
	public JetRptChartBorderStyle borderStyle;
	public JetChartPenStyle borderPen;
	public JetChartFillPattern fillPattern;
	public JetNumber top;
	public JetNumber left;
	public JetNumber right;
	public JetNumber bottom;
	
	public JetChartBackground(JetObject parent, String prefix) {
		super(parent, prefix + "Background");
		// Child property names are built from this.prefix, the element's own prefix, rather than
		// the raw argument, so they carry the added "Background" part.
		prefix = this.prefix;
		
		borderStyle = new JetRptChartBorderStyle(parent, prefix + "BorderStyle");
		borderPen = new JetChartPenStyle(parent, prefix + "Border");
		fillPattern = new JetChartFillPattern(parent, prefix + "Fill", true);
		top = new JetNumber(parent, prefix + "Top");
		left = new JetNumber(parent, prefix + "Left");
		right = new JetNumber(parent, prefix + "Right");
		bottom = new JetNumber(parent, prefix + "Bottom");
	}
	
	public String getGroupName() {
		return "Background";
	}
	
	public void addToGroup(String group) {
		owner.addPropertyToGroup(borderStyle.getName(), group);
		borderPen.addToGroup(group);
		fillPattern.addToGroup(group);
		owner.addPropertyToGroup(top.getName(), group);
		owner.addPropertyToGroup(left.getName(), group);
		owner.addPropertyToGroup(right.getName(), group);
		owner.addPropertyToGroup(bottom.getName(), group);
	}
	
	public ChartBackground getChartBackground() {
		ChartBackground cb = new ChartBackground();
		cb.setBorderStyle(borderStyle.intValue());
		cb.setPen(borderPen.getChartPenStyle());
		cb.setPattern(fillPattern.getChartFillPattern());
		// Casting before dividing keeps the division in float, so a stored 25 becomes 0.25f rather
		// than 0.
		cb.setTop((float)top.intValue()/100);
		cb.setLeft((float)left.intValue()/100);
		cb.setRight((float)right.intValue()/100);
		cb.setBottom((float)bottom.intValue()/100);
		return cb;
	}
	
	public void setChartBackground(ChartBackground cb) {
		// The chart gives the border style as an integer code, and the lookup table turns it back
		// into the name the enumeration property holds.
		borderStyle.set(
			(String)JetChartPropertyValues.BACKGROUND_BORDERSTYLE_INTEGERS.
				get(new Integer(cb.getBorderStyle())));
		borderPen.setChartPenStyle(cb.getPen());
		fillPattern.setChartFillPattern(cb.getPattern());
		// Reverses the division in getChartBackground, e.g. 0.25 is stored as 25.
		top.set(cb.getTop()*100);
		left.set(cb.getLeft()*100);
		right.set(cb.getRight()*100);
		bottom.set(cb.getBottom()*100);
	}
}
