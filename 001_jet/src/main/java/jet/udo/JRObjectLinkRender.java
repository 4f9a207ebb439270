/*
 * Adds to JRObjectRender a getter that returns the properties of the result being drawn.
 */
package jet.udo;

import jet.util.PropertySetable;

/**
 * A viewer component of an object that carries a link: it gives back the result it draws.
 */
public interface JRObjectLinkRender extends JRObjectRender {

	public PropertySetable getProperties();
}
