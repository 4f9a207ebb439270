/*
 * Builds chart objects for the API. create makes a new jet.report.chart chart platform from a
 * ChartDefinition. addLabels and addLegend work on an existing chart of the other model,
 * jet.report.JetRptChartPlatform. addLabel is the shared step: it creates one label, sets its
 * location, text and font, adds it to the container and names it.
 */
package jet.api;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import chart.ChartDefinition;

import jet.controls.JetContainable;
import jet.datastream.JetChartPropertyValues;
import jet.report.JetRptChartLabel;
import jet.report.JetRptChartLegend;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptDataSource;
import jet.reportLogic.builder.CreateChartActionBuilder;

/**
 * Builds the parts of a chart for the Designer: the chart platform, with
 * its types, category, series and value fields, and its legend and labels.
 */
class ChartHandler
{
	/**
	 * Creates a chart platform as the designer's own chart creation does, the form the engine lays
	 * out; it is not yet added to any container and takes its data from the container it is put in.
	 * @param combo true draws chartStyle as the second type of a combo chart
	 * @param chartKind the (primary) chart type code
	 * @param chartStyle the second type code of a combo chart, -1 for none
	 * @param category the category field
	 * @param series the series field, or null for a chart by one group
	 * @param values the value fields; a combo chart draws the first half by chartKind, the rest by chartStyle
	 * @param fromCube true when the values are the summaries of the groups; whether the chart is on its
	 *            group's own level is set by the caller from the container it is put in
	 */
	jet.report.chart.JetRptChartPlatform create(JetRptDataSource dataSource, String title, boolean combo, int chartKind,
			int chartStyle, String category, String series, String[] values, ChartLegendInfo legendInfo,
			ChartLabelInfo labelInfo, boolean fromCube)
	{
		ChartDefinition definition = new ChartDefinition(category, series);
		// A null values array gives a chart definition with no value fields.
		Vector names = values == null ? new Vector() : toVector(values);
		// A combo counts only when a second type code is given; chartStyle -1 draws every value by
		// chartKind.
		boolean isCombo = combo && chartStyle != -1;
		// The first part is half rounded up: 5 values give part1 = 3, so 3 values are drawn by
		// chartKind and 2 by chartStyle.
		int part1 = isCombo ? (names.size() + 1) / 2 : names.size();
		// Maps the type code to its type name through CHART_TYPE_INTEGERS, and copies the sublist
		// so the definition does not hold a view of names.
		definition.addType((String) JetChartPropertyValues.CHART_TYPE_INTEGERS.get(new Integer(chartKind)),
				new ArrayList(names.subList(0, part1)), false);
		// The second type is added only when values remain for it; a combo with one value draws
		// only chartKind.
		if (isCombo && part1 < names.size())
			definition.addType((String) JetChartPropertyValues.CHART_TYPE_INTEGERS.get(new Integer(chartStyle)),
					new ArrayList(names.subList(part1, names.size())), true);
		// The builder's action returns a list, and its first element is taken as the new chart.
		jet.report.chart.JetRptChartPlatform chart = (jet.report.chart.JetRptChartPlatform) new CreateChartActionBuilder(
				definition).build().doAction().get(0);
		// Resets the paper defaults before the legend and label settings below are applied.
		chart.getPaper().resetDefault(chart);

		if (legendInfo != null)
		{
			chart.showLegend.set(legendInfo.visible);
			// Positions 1 to 4 map to Top, Right, Bottom and Left; any other value keeps the
			// default placement.
			if (legendInfo.position >= 1 && legendInfo.position <= 4)
				chart.getLegend().placement.set(new String[] {"Top", "Right", "Bottom", "Left"}[legendInfo.position - 1]);
			if (legendInfo.name != null && legendInfo.name.length() != 0)
				chart.getLegend().setInstName(legendInfo.name);
		}
		if (labelInfo != null)
		{
			// A title argument takes the place of labelInfo.titleText.
			if (title != null)
				addLabel(chart, "HeadNote", labelInfo.titleName, title, null);
			else
				addLabel(chart, "HeadNote", labelInfo.titleName, labelInfo.titleText, null);
			// addLabel skips a label whose text and name are both empty, so missing parts add
			// nothing.
			addLabel(chart, "LeftNote", labelInfo.leftName, labelInfo.leftText, null);
			addLabel(chart, "FootNote", labelInfo.bottomName, labelInfo.bottomText, null);
		}
		return chart;
	}

	/**
	 * Adds a label for each title of labelInfo: titles go to the head; the category (group) title
	 * goes to the foot of a vertical chart and to the left of a horizontal one, the data titles
	 * the other way round; foot notes and series titles go to the foot.
	 * @return the labels added, in the order of the title types
	 */
	JetRptChartLabel[] addLabels(JetRptChartPlatform chart, CryChartLabelInfo labelInfo)
	{
		// Keys are Integer title types 0 to 6, read in that order; a missing type is skipped.
		Hashtable titles = labelInfo.getHtTable();
		Vector labels = new Vector();
		for (int type = 0; type <= 6; type++)
		{
			TitleInfo ti = (TitleInfo) titles.get(new Integer(type));
			if (ti == null)
				continue;
			String location;
			switch (type)
			{
				case 0:
				case 1:
					location = "HeadNote";
					break;
				case 2:
					location = labelInfo.isHorizontal() ? "LeftNote" : "FootNote";
					break;
				case 4:
				case 5:
					location = labelInfo.isHorizontal() ? "FootNote" : "LeftNote";
					break;
				default:
					// Types 3 and 6 land here and go to the foot.
					location = "FootNote";
					break;
			}
			// ti.name is passed as the label text, not as the instance name; a title with empty
			// text gives a null entry in the returned array.
			labels.add(addLabel(chart, location, null, ti.name, ti.font));
		}
		return (JetRptChartLabel[]) labels.toArray(new JetRptChartLabel[labels.size()]);
	}

	/**
	 * Adds a legend, or sets the one the chart has, from legendInfo.
	 * @param field the field whose values the legend lists (the chart's category or series);
	 *            null lists both
	 */
	JetRptChartLegend addLegend(JetRptChartPlatform chart, ChartLegendInfo legendInfo, String field)
	{
		// Reuses the chart's legend when it has one, so calling this again does not add a second
		// legend.
		JetRptChartLegend legend = chart.getLegend();
		if (legend == null)
		{
			legend = new JetRptChartLegend();
			legend.setEditable();
			chart.add(legend);
		}
		legend.showlegend.set(legendInfo.visible);
		// Positions outside 1 to 4 leave the layout unchanged.
		switch (legendInfo.position)
		{
			case 1:
				legend.layout.set("Top");
				break;
			case 2:
				legend.layout.set("Right");
				break;
			case 3:
				legend.layout.set("Bottom");
				break;
			case 4:
				legend.layout.set("Left");
				break;
		}
		if (field != null)
		{
			// A field in group2 (the series) hides the category and shows the series, and any
			// other field does the reverse; a null field changes neither.
			boolean isSeries = chart.group2.get() != null && chart.group2.get().contains(field);
			legend.hideCategory.set(isSeries);
			legend.hideSeries.set(!isSeries);
		}
		// An empty name keeps the legend's current instance name.
		if (legendInfo.name != null && legendInfo.name.length() != 0)
			legend.setInstName(legendInfo.name);
		return legend;
	}

	/**
	 * Adds a label at the location, unless both its text and its name are empty.
	 */
	private JetRptChartLabel addLabel(JetContainable chart, String location, String name, String text,
			Font font)
	{
		// A label with no text but with a name is still created, named and left without text.
		if ((text == null || text.length() == 0) && (name == null || name.length() == 0))
			return null;
		JetRptChartLabel label = new JetRptChartLabel();
		label.setEditable();
		label.location.set(location);
		if (text != null)
			label.text.set(text);
		if (font != null)
		{
			label.fontName.set(font.getName());
			// The point size is turned into inches and then into units; 12 points become 12/72,
			// about 0.167 inch.
			label.fontSize.setUnitValue(Unit.convertInchToUnit(font.getSize() / 72.0));
			label.fontStyle.setFontStyle(font.isBold(), font.isItalic());
		}
		chart.add(label);
		// The name is set only after the label has been added to the chart.
		if (name != null && name.length() != 0)
			label.setInstName(name);
		return label;
	}

	/**
	 * Copies the array into a Vector so create can take sublists of the value names.
	 */
	private static Vector toVector(String[] names)
	{
		Vector v = new Vector();
		for (int i = 0; i < names.length; i++)
			v.add(names[i]);
		return v;
	}
}
