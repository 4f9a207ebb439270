/*
 * Numeric property that keeps a string containing a dot as a Double and anything else as a
 * truncated Integer.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;

public class JetDoubleNumber extends JetNumber
{
	public JetDoubleNumber()
	{
	}

	public JetDoubleNumber(JetObject owner, String propName)
	{
		super(owner, propName);
	}

	public JetDoubleNumber(JetObject owner, String propName, int number)
	{
		super(owner, propName, number);
	}

	public JetDoubleNumber(JetObject owner, String propName, double number)
	{
		super(owner, propName);
		this.defaultValue = new Double(number);
		set(String.valueOf(number));
	}

	public void set(String v)
	{
		Object oldValue = this.value;
		// Example: 2.5 gives Double 2.5, 7 gives Integer 7, and 1e3 parses to 1000.0 and truncates
		// to Integer 1000; an unparsable string throws NumberFormatException.
		if (v != null && v.length() != 0)
            if (v.indexOf(".")!=-1)
                this.value=new Double(v);
            else
			    this.value = new Integer((int)new Double(v).doubleValue());
		isnull = false;
		propertyChanged(new PropertyChangeEvent(this, propName, oldValue, this.value));
		propertyChanged();
	}

	public int getPropType()
	{
		return 11;
	}

}
