package jet.datastream;

import java.awt.Graphics;

/**
 * A result object that has no content and paints nothing.
 */
public class DSSelectControlObject extends JRVisiableResult {

/**
 * Intentionally empty.
 */
public void paint (Graphics graphics)
{
}


/**
 * Returns a copy of this object.
 * @return A object which equals this object.
 */

public Object clone() 
{ 
	return dup(new DSSelectControlObject());
}


/**
 * Has no fields of its own, so only the parent state is copied.
 */
public DSSelectControlObject dup(DSSelectControlObject descObject)
{
	super.dup(descObject);

	return descObject;

}

}
