package jet.udo;

import java.awt.Dimension;

import jet.util.PropertySetable;

/**
 * The viewer component that draws a user-defined object (or a built-in one) from its result.
 */
public interface JRObjectRender {

	/**
	 * Takes the properties of the result to draw.
	 */
	public void setProperty(PropertySetable properties);

	/**
	 * The size the component needs to show the result.
	 */
	public Dimension getPreferredSize();
}
