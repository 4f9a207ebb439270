/*
 * Boolean report property whose value and default are Boolean objects; when it is marked null,
 * reads fall back to the default. Every setter goes through setValue, which clears the null mark
 * and notifies listeners twice: once with an explicit change event and once through the
 * no-argument propertyChanged.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.sql.Types;
import java.util.Vector;

import jet.convert.BooleanInfo;

public class JetBoolean extends JetProperty implements Integerable, BooleanInfo
{
	/**
	 * Shared by all instances; getPropertyChoice hands out this same Vector for the choice editor.
	 */
	static Vector choices = new Vector(2);

	static
	{
		choices.addElement("true");
		choices.addElement("false");
	}

	public JetBoolean()
	{
		setEditorType(CHOICE_EDITOR);
	}

	public JetBoolean(JetObject owner, String propName)
	{
		super(owner, propName);
		value = new Boolean(false);
		defaultValue = new Boolean(false);
		setEditorType(CHOICE_EDITOR);
	}

	public JetBoolean(JetObject owner, String propName, boolean b)
	{
		this(owner, propName);
		setEditorType(CHOICE_EDITOR);
        
        if (defaultValue == null)
        {
            setValue(false);
        }
        else
        {
            setValue(b);
        }
	}

	public void set(boolean v)
	{
		setValue(v);
	}

	public void set(String v)
	{
		// Only the exact strings true or 1 give true, and anything else, including TRUE or yes,
		// gives false. v must not be null.
		setValue(v.equals("true") || v.equals("1"));
	}

	private void setValue(boolean v)
	{
		Object oldValue = this.value;
		this.value = new Boolean(v);
		isnull = false;
		propertyChanged(new PropertyChangeEvent(this, propName, oldValue, this.value));
		propertyChanged();
	}

	public boolean get()
	{
		if (isnull)
			return ((Boolean) defaultValue).booleanValue();
		else
			return ((Boolean) value).booleanValue();
	}

	/**
	 Returns this JetBoolean property's boolean value.
	 @return	the boolean primitive wrapped by this JetBoolean object
	 */
	public boolean booleanValue()
	{
		return get();
	}

	public String toString()
	{
		if (isnull)
			return defaultValue.toString();
		else
			return value.toString();
	}

	public int getInt()
	{
		// Unlike get, a null property yields 0 here even when the default is true.
		return (!isnull && booleanValue())
			   ? 1
			   : 0;
	}

	public void setInt(int num)
	{
		setValue(num != 0);
	}

	public Vector getPropertyChoice()
	{
		return choices;
	}

	public int[] getMatchingSqlType()
	{
		return new int[]{Types.BIT};
	}

}
