/*
 * A PropertyChangeEvent that can also carry an integer index, set by the five-argument
 * constructor; the four-argument constructor leaves it at zero.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;

public class ChangeByOtherEvent
	extends PropertyChangeEvent
{
	private int eventIndex;

	public ChangeByOtherEvent(Object source, String propertyName,
							  Object oldValue, Object newValue)
	{
		super(source, propertyName, oldValue, newValue);
	}

	public ChangeByOtherEvent(Object source, String propertyName,
							  Object oldValue, Object newValue, int updateIndex)
	{
		super(source, propertyName, oldValue, newValue);
		eventIndex = updateIndex;
	}

}
