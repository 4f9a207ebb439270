/*
 * Holds the settings of one chart axis as report properties named from "Axis" plus the axis name,
 * and copies them to and from the chart library's ChartAxisProperties. The constructor creates
 * every property with its default, and addToGroup registers the names under a group of the owner.
 * The public get and set pair wraps protected copy methods that do the field-by-field work.
 * Enumerations travel to the chart as integer codes and come back through tables that map codes to
 * names.
 */
package jet.report.chart;

import chart.properties.ChartAxisProperties;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.datastream.JetChartPropertyValues;
import jet.report.JRObjectTemplate;

public class JetChartCategoryAxisProperties extends JetChartGroupedProperties {
	public JetChartPenStyle axisPen;
	public JetBoolean showGrid;
	public JetChartPenStyle gridPen;
	public JetBoolean showTickMarkLabels;
	public JetChartPenStyle tickMarkPen;
	public JetEnumeration tickMarkType;
	public JetUnitNumber tickMarkLength;
	public JetChartTextStyle labelTextStyle;
	public JetNumber labelEveryNTickMarks;
	public JetNumber numOfLabels;
	public JetBoolean isBestEffort;
	public JetUnitNumber labelAxisGap;
	public JetEnumeration placement;
	public JetEnumeration minorTickMarkType;
	public JetUnitNumber minorTickMarkLength;

	public JetBoolean labelFontAutomaticOrientation;
	
	public JetBoolean showLabelTips;
	public JetEnumeration labelPosition;
	
	JetChartCategoryAxisProperties(JetObject parent, String axisName) {
		super(parent, "Axis" + axisName);
		String prefix = this.prefix;
		
		// The axis line pen takes the bare prefix, so its property names get no extra part, unlike
		// the grid and tick mark pens.
		axisPen = new JetChartPenStyle(parent, prefix);
		showGrid = new JetBoolean(parent, prefix + "ShowGrid", false);
		gridPen = new JetChartPenStyle(parent, prefix + "Grid");
		showTickMarkLabels = new JetBoolean(parent, prefix + "ShowTickMarkLabels", true);
		tickMarkPen = new JetChartPenStyle(parent, prefix + "TickMark");
		tickMarkType = new JetEnumeration(parent, prefix + "TickMarkType", 97);
		tickMarkLength = new JetUnitNumber(parent, prefix + "TickMarkLength", JRObjectTemplate.convertSize(5));
		minorTickMarkType = new JetEnumeration(parent, prefix + "MinorTickMarkType", 97);
		minorTickMarkLength = new JetUnitNumber(parent, prefix + "MinorTickMarkLength", JRObjectTemplate.convertSize(3));
		labelTextStyle = new JetChartTextStyle(parent, prefix + "Label");
		labelEveryNTickMarks = new JetNumber(parent, prefix + "LabelEveryNTickMarks", 1);
		numOfLabels = new JetNumber(parent, prefix + "NumOfLabels", -1);
		isBestEffort = new JetBoolean(parent, prefix + "IsBestEffort", true);
		labelAxisGap = new JetUnitNumber(parent, prefix + "LabelAxisGap", JRObjectTemplate.convertSize(5));
		placement = new JetEnumeration(parent, prefix + "Placement", 19);
		// Defaults are chosen by name after creation, so each of these names must exist in its
		// enumeration's set.
		tickMarkType.set("Outside");
		minorTickMarkType.set("None");
		placement.set("Bottom");
	
		labelFontAutomaticOrientation = new JetBoolean(parent, prefix + "LabelFontAutomaticOrientation", true);	
		showLabelTips = new JetBoolean(parent, prefix + "ShowLabelTips", true);

		// Unlike the other enumerations, label position gets its choices here: "outside" maps to 0
		// and "inside" to 1, and toChartAxisProperties passes that integer straight to the chart.
		labelPosition = new JetEnumeration(parent, prefix + "LabelPosition") ;	
		labelPosition.add("outside", new Integer(0));
		labelPosition.add("inside", new Integer(1));
		labelPosition.set("outside");
	}
	
	public String getGroupName() {
		return "Axis";
	}

	public void addToGroup(String group) {
		// A null group registers nothing.
		if (group == null)
			return;
		axisPen.addToGroup(group);
		// Names are rebuilt as prefix plus suffix, so each suffix must match the one given to the
		// property in the constructor, or the call refers to a different name.
		owner.addPropertyToGroup(prefix + "ShowGrid", group);
		gridPen.addToGroup(group);
		owner.addPropertyToGroup(prefix + "ShowTickMarkLabels", group);
		tickMarkPen.addToGroup(group);
		owner.addPropertyToGroup(prefix + "TickMarkType", group);
		owner.addPropertyToGroup(prefix + "TickMarkLength", group);
		owner.addPropertyToGroup(prefix + "MinorTickMarkType", group);
		owner.addPropertyToGroup(prefix + "MinorTickMarkLength", group);
		labelTextStyle.addToGroup(group);
		owner.addPropertyToGroup(prefix + "LabelEveryNTickMarks", group);
		owner.addPropertyToGroup(prefix + "NumOfLabels", group);
		owner.addPropertyToGroup(prefix + "IsBestEffort", group);
		owner.addPropertyToGroup(prefix + "LabelAxisGap", group);
		owner.addPropertyToGroup(prefix + "Placement", group);
		owner.addPropertyToGroup(prefix + "LabelPosition", group);
		owner.addPropertyToGroup(prefix + "LabelFontAutomaticOrientation", group);
		owner.addPropertyToGroup(prefix + "ShowLabelTips", group);
	}
	
	/**
	 * Returns a fresh object on each call, filled by toChartAxisProperties.
	 */
	public ChartAxisProperties getChartAxisProperties() {
		ChartAxisProperties cap = new ChartAxisProperties();
		toChartAxisProperties(cap);
		return cap;
	}
	
	protected void toChartAxisProperties(ChartAxisProperties cap) {
		cap.setAxisPen(axisPen.getChartPenStyle());
		cap.setShowGrid(showGrid.booleanValue());
		cap.setGridPen(gridPen.getChartPenStyle());
		cap.setShowTickMarkLabels(showTickMarkLabels.booleanValue());
		cap.setTickMarkPen(tickMarkPen.getChartPenStyle());
		// Enumerations hand the chart their integer code, not the display name.
		cap.setTickMarkType(tickMarkType.intValue());
		cap.setTickMarkLength(tickMarkLength.intValue());
		cap.setMinorTickMarkType(minorTickMarkType.intValue());
		cap.setMinorTickMarkLength(minorTickMarkLength.intValue());
		cap.setLabelTextStyle(labelTextStyle.getChartTextStyle());
		cap.setLabelEveryNTickMarks(labelEveryNTickMarks.intValue());
		cap.setNumOfLabels(numOfLabels.intValue());
		cap.setBestEffort(isBestEffort.booleanValue());
		cap.setLabelAxisGap(labelAxisGap.intValue());
		cap.setPlacement(placement.intValue());
		cap.setLabelFontAutomaticOrientation(labelFontAutomaticOrientation.booleanValue());
		cap.setShowLabelTips(showLabelTips.booleanValue());
		cap.setLabelPosition(labelPosition.intValue());
	}
	
	public void setChartAxisProperties(ChartAxisProperties cap) {
		fromChartAxisProperties(cap);
	}
	
	protected void fromChartAxisProperties(ChartAxisProperties cap) {
		axisPen.setChartPenStyle(cap.getAxisPen());
		showGrid.set(cap.isShowGrid());
		gridPen.setChartPenStyle(cap.getGridPen());
		showTickMarkLabels.set(cap.isShowTickMarkLabels());
		tickMarkPen.setChartPenStyle(cap.getTickMarkPen());
		// The table maps the chart's integer code back to the enumeration name, and a code missing
		// from the table yields null.
		tickMarkType.set((String)JetChartPropertyValues.AXIS_TICKMARKTYPE_INTEGERS.
			get(new Integer(cap.getTickMarkType())));
		// The (int) cast drops any fraction the chart length carries, e.g. 4.9 becomes 4.
		tickMarkLength.set((int)cap.getTickMarkLength());
		minorTickMarkType.set((String)JetChartPropertyValues.AXIS_TICKMARKTYPE_INTEGERS.
			get(new Integer(cap.getMinorTickMarkType())));
		minorTickMarkLength.set((int)cap.getMinorTickMarkLength());
		labelTextStyle.setChartTextStyle(cap.getLabelTextStyle());
		labelEveryNTickMarks.set(cap.getLabelEveryNTickMarks());
		numOfLabels.set(cap.getNumOfLabels());
		isBestEffort.set(cap.isBestEffort());
		labelAxisGap.set((int)cap.getLabelAxisGap());
		placement.set((String)JetChartPropertyValues.AXIS_PLACEMENT_INTEGERS.
			get(new Integer(cap.getPlacement())));
		labelFontAutomaticOrientation.set(cap.IsLabelFontAutomaticOrientation());
		showLabelTips.set(cap.IsShowLabelTips());
		// Label position is set from its integer directly, matching the 0 and 1 values added in
		// the constructor rather than going through a shared lookup table.
		labelPosition.set(new Integer(cap.getLabelPosition()));
	}
}
