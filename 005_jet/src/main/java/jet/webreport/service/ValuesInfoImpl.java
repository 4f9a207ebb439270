/*
 * Groups the values collected for one column: a FieldName plus an ordered list of FieldValue
 * entries added one at a time.
 */
package jet.webreport.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import jet.webreport.ValuesInfo;
import jet.webreport.beans.FieldName;
import jet.webreport.beans.FieldValue;

public final class ValuesInfoImpl implements ValuesInfo, Serializable
{
    private static final long serialVersionUID = -4682687154119474638L;
    private FieldName			column;
	private ArrayList			values;

	public ValuesInfoImpl()
	{
		values = new ArrayList();
	}

	public ValuesInfoImpl(FieldName column)
	{
		this();
		setFieldName(column);
	}

	public Iterator getAllValues()
	{
		// Values come back in the order addValue received them.
		return values.iterator();
	}

	public void addValue(FieldValue value)
	{
		values.add(value);
	}

	/**
	 * Get the field name of these values.
	 */
	public FieldName getFieldName()
	{
		return this.column;
	}

	/**
	 * Set the field name of these values.
	 */
	public void setFieldName(FieldName column)
	{
		this.column = column;
	}

	protected void finalize() throws Throwable
	{
		// Finalization empties and drops the list before the superclass finalizer runs.
		this.values.clear();
		this.values = null;
		super.finalize();
	}
}
