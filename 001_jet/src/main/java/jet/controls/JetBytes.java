/*
 * Byte-array property that stores raw bytes and exchanges them as Base64 text through set(String)
 * and toString. Every setter goes through setValue, which fires a change event with the old and
 * new arrays and then the no-argument notification.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.sql.Types;

import jet.convert.BytesInfo;

import org.apache.commons.codec.binary.Base64;

public class JetBytes extends JetProperty implements BytedProperty, BytesInfo
{

	public JetBytes()
	{
	}

	public JetBytes(JetObject owner, String propName)
	{
		super(owner, propName);
		value = new byte[0];
		defaultValue = new byte[0];
	}

	public JetBytes(JetObject owner, String propName, byte[] bytes)
	{
		super(owner, propName);
		defaultValue = (bytes == null) ? new byte[0] : bytes;
		setValue((byte[]) defaultValue);
	}

	/**
	 * if newValue is null the property is marked as null and its
	 * internal value becomes an empty array
	 */
	public void set(byte[] newValue)
	{
		setValue(newValue);
	}

	public void set(String v)
	{
		byte[] newValue;

		if (v == null)
		{
			newValue = null;
		}
		else
		{
			// The string's bytes are taken in the platform's default charset and decoded as
			// Base64, so an empty string gives an empty array.
			newValue = Base64.decodeBase64(v.getBytes());
		}

		setValue(newValue);
	}

	private void setValue(byte[] v)
	{
		Object oldValue = this.value;
		// A null input marks the property null but still stores an empty array, so value is never
		// null after this method; get then returns defaultValue.
		isnull = (v == null);

		this.value = (isnull) ? new byte[0] : v;

		propertyChanged(new PropertyChangeEvent(this, propName, oldValue, this.value));
		propertyChanged();
	}

	public byte[] get()
	{
		return (byte[]) ((isnull) ? defaultValue : value);
	}

	public byte[] toByteArray()
	{
		return get();
	}

	public void setByteArray(byte[] bytes)
	{
		setValue(bytes);
	}

	public String toString()
	{
		return new String(Base64.encodeBase64((byte[])value));
	}

	public int[] getMatchingSqlType()
	{
		return new int[]{Types.LONGVARBINARY};
	}

}
