/*
 * Command-trigger property holding an integer command code plus an arbitrary data payload; it
 * cannot be changed by other properties and always renders as an empty string.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;

public class JetCommand extends JetProperty
{
	private Object data;

	private static int commandCounter = 0;

	public JetCommand()
	{
		editorType = COMMAND_EDITOR;
		setCanChangeByOthers(false);
	}

	public JetCommand(JetObject owner, String propName)
	{
		super(owner, propName);
		editorType = COMMAND_EDITOR;
		setCanChangeByOthers(false);
	}

	/**
	 * Text input is ignored, so codes are set only through the int setters.
	 */
	public void set(String v)
	{
	}

	public void set(int c)
	{
		setValue(c);
	}

	public void setValue(int c)
	{
		Object oldValue = this.value;
		this.value = new Integer(c);
		isnull = false;
		propertyChanged(new PropertyChangeEvent(this, propName, oldValue, this.value));
	}

	public int get()
	{
		return isnull ? ((Number) defaultValue).intValue() : ((Number) value).intValue();
	}

	public void setData(Object data)
	{
		this.data = data;
	}

	public Object getData()
	{
		return data;
	}

	public static int allocCommand()
	{
		// Returns the counter's value before incrementing: the first call gives 0, the next gives
		// 1.
		return ++commandCounter - 1;
	}

	public String toString()
	{return "";
	}

	public String toUnitString()
	{return "";
	}

}
