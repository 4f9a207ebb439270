/*
 * Base for chart setting groups that hold no values themselves but name properties of an owner by
 * a shared prefix. Subclasses build their properties from owner and prefix and report which
 * property group shows them.
 */
package jet.report.chart;

import jet.controls.JetObject;

/**
 * A part of the settings of a chart (a pen, a fill pattern, a background, a text style, a group)
 * whose values are properties of the owner object, named with the element's prefix.
 */
public abstract class JetChartElement {

	/**
	 * The object that holds the properties.
	 */
	protected JetObject owner;

	/**
	 * The start of the names of the element's properties.
	 */
	protected String prefix;

	public JetChartElement(JetObject owner, String prefix) {
		this.owner = owner;
		this.prefix = prefix;
	}

	/**
	 * The name of the property group the element's properties are shown in.
	 */
	public abstract String getGroupName();
}
