/*
 * Color property defaulting to light gray, read and written either as a Color or as text converted
 * through MiscTools. The nullEnabled flag decides whether a null color may be stored, and when it
 * may, get returns null rather than the default.
 */
package jet.controls;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.sql.Types;

import jet.convert.ColorInfo;
import jet.util.MiscTools;

public class JetColor extends JetProperty implements ColorInfo
{
	boolean nullEnabled = true;

	public JetColor()
	{
	}

	public JetColor(JetObject owner, String propName)
	{
		this(owner, propName, Color.lightGray, false);
	}

	public JetColor(JetObject owner, String propName, Color number)
	{
		this(owner, propName, number, false);
	}

	public JetColor(JetObject owner, String propName, Color number, boolean nullEnabled)
	{
		super(owner, propName);
		defaultValue = Color.lightGray;
		// Must be assigned before the setValue call below, which consults it.
		this.nullEnabled = nullEnabled;
		setValue(number);
		editorType = COLOR_EDITOR;
	}

	public boolean isNullEnabled()
	{
		return nullEnabled;
	}

	public void set(Color v)
	{
		setValue(v);
	}

	public void set(String v)
	{
		setValue(v);
	}

	public Color get()
	{
		return isnull ? (Color) defaultValue : (Color) value;
	}

	public String toString()
	{
		return MiscTools.mapColorToString(get());
	}

	void setValue(Color v)
	{
		Object oldValue = this.value;

		// a null color is ignored or replaced by the default unless nulls are enabled
		if (v == null && !nullEnabled)
		{
			// With an existing value the call returns without firing any event.
			if (this.value != null)
			{
				return;
			}
			v = (Color) defaultValue;
		}

		this.value = v;
		isnull = false;

		propertyChanged(new PropertyChangeEvent(this, propName, oldValue, this.value));
		propertyChanged();
	}

	void setValue(String v)
	{
		try
		{
			Color color = MiscTools._mapStringToColor(v);
			setValue(color);
		}
		catch (NumberFormatException e)
		{
			// An unparsable string falls back to the default color and logs the rejected text
			// together with the default's name.
			setValue((Color) defaultValue);
			String def = (defaultValue == null) ? "Transparent" : defaultValue.toString();
			JRLog.error(2, 2200015,
						new String[]{v, def});
		}
	}

	public int[] getMatchingSqlType()
	{
		return new int[]{
			Types.CHAR, Types.VARCHAR};
	}

}
