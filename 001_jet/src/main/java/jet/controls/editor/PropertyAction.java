/*
 * A property-setting step that holds named values; getPropertiesName lists the names whose values
 * getCurrentValue returns.
 */
package jet.controls.editor;

import java.util.Vector;

/**
 * A step that sets properties of an object.
 */
public interface PropertyAction {

	public Vector getPropertiesName();

	/**
	 * The value the property gets when the step runs.
	 */
	public String getCurrentValue(String name);

	public boolean addProperty(String propName, String value);
}
