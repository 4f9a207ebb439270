/*
 * Opaque property carrying any object plus the class name of the PropertyEditor used to edit it.
 * Its byte form, written by toByteArray and read back by setByteArray, holds the editor name, a
 * null flag and, when present, the Java-serialized value. Value setters store silently, and only
 * setEditor fires a change event.
 */
package jet.controls;

import com.mirevo.util.JRLog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Types;

import jet.convert.CustomerPropInfo;

public class JetCustomerProperty extends JetProperty implements BytedProperty,CustomerPropInfo
{
	String editorClassName;

	public JetCustomerProperty()
	{
	}

	public JetCustomerProperty(JetObject owner, String propName)
	{
		super(owner, propName);
	}

	public void set(String v)
	{
		this.value = v;
	}

	public String get()
	{
		return value == null ? "" : value.toString();
	}

	public String toString()
	{
		return get();
	}

	public int[] getMatchingSqlType()
	{
		return new int[]{Types.OTHER};
	}

	public byte[] toByteArray()
	{
		try
		{
			ByteArrayOutputStream ostr = new ByteArrayOutputStream();
			ObjectOutputStream oostr = new ObjectOutputStream(ostr);
			// The order of writes is the format: UTF editor name, empty when unset, then the
			// boolean null flag, then the value object; setByteArray reads in the same order.
			oostr.writeUTF(editorClassName == null ? "" : editorClassName);
			boolean isNullValue = (value == null);
			oostr.writeBoolean(isNullValue);
			if (!isNullValue)
			{
				oostr.writeObject(value);
			}
			oostr.close();
			return ostr.toByteArray();
		}
		catch (IOException e)
		{
			JRLog.trace(6, 6200000, e);
		}
		return new byte[0];
	}

	public void setByteArray(byte[] bytes)
	{
		try
		{
			ByteArrayInputStream istr = new ByteArrayInputStream(bytes);
			ObjectInputStream oistr = new ObjectInputStream(istr);
			editorClassName = oistr.readUTF();
			boolean isNullValue = oistr.readBoolean();
			// When the flag marks a null value, the current value is left as it was rather than
			// cleared.
			if (!isNullValue)
			{
				value = oistr.readObject();
			}
			oistr.close();
		}
		catch (Exception e)
		{
			// Any failure is logged and swallowed, and fields read before the failure keep their
			// new contents.
			JRLog.trace(6, 6200000, e);
		}
	}

	public void setValue(Object value)
	{
		this.value = value;
	}

	public Object getValue()
	{
		return value;
	}

	public Object getObject()
	{
		return value;
	}

	// GUI stuff
	public PropertyEditor getEditor()
	{
		try
		{
			// Instantiates the named class through its no-argument constructor; an unset name or
			// any reflection failure is logged and yields null.
			PropertyEditor ped = (PropertyEditor) Class.forName(editorClassName).newInstance();
			return ped;
		}
		catch (Exception e)
		{
			JRLog.trace(6, 6200000, e);
			return null;
		}
	}

	public void setEditor(String editorClassName)
	{
		String oldValue = this.editorClassName;
		this.editorClassName = editorClassName;
		propertyChanged(new PropertyChangeEvent(this, propName, oldValue, this.editorClassName));
	}

}
