/*
 * Property holding any object beside a link to another property; the constructor sets owner and
 * name itself and registers with the owner's property manager only when an owner is given.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;

public class JetChangeBy extends JetProperty
{
	JetProperty linkedProperty;

	public JetChangeBy()
	{
	}

	public JetChangeBy(JetObject owner, String propName, JetProperty linkedProperty)
	{
		this.owner = owner;
		this.propName = propName;
		this.linkedProperty = linkedProperty;
		if (owner != null)
			owner.appendToPropManager(propName, this);
	}

	public void set(String v)
	{
		setObject(v);
	}

	public void setObject(Object v)
	{
		Object oldValue = this.value;
		this.value = v;
		isnull = (v == null);

		// Only this explicit change event is fired; the no-argument propertyChanged is not called.
		propertyChanged(new PropertyChangeEvent(this, propName, oldValue, this.value));
	}

	public String toString()
	{
		return isnull ? null : value.toString();
	}

}
