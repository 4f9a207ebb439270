/*
 * Date property holding epoch milliseconds as a Long, where zero counts as an unknown date.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.text.DateFormat;
import java.util.Date;

import jet.JResource;
import jet.convert.DateInfo;

public class JetDate extends JetProperty implements DateInfo
{

	public JetDate()
	{
	}

	public JetDate(JetObject owner, String propName)
	{
		super(owner, propName);
		value = new Long(0);
		defaultValue = new Long(0);
	}

	public JetDate(JetObject owner, String propName, long date)
	{
		super(owner, propName);

		defaultValue = new Long(date);
		// setValue sends no events, so construction is silent.
		setValue(date);
	}

	public void set(long newDate)
	{
		Object oldValue = this.value;
		setValue(newDate);
		propertyChanged(new PropertyChangeEvent(this, propName, oldValue, this.value));
		propertyChanged();
	}

	public void set(String v)
	{
		Object oldValue = this.value;
		// A null or empty string keeps the old value and an unparsable one becomes 0, yet both
		// clear the null mark, unlike set(0L), which marks the property null.
		if (v != null && v.length() != 0)
			try
			{
				this.value = new Long(v);
			}
			catch (NumberFormatException e)
			{
				this.value = new Long(0);
			}
		isnull = false;
		propertyChanged(new PropertyChangeEvent(this, propName, oldValue, this.value));
		propertyChanged();
	}

	public String toString()
	{
		return isnull ? "0" : ((Long) value).toString();
	}

	public long get()
	{
		return isnull ? 0 : ((Long) value).longValue();
	}

	public void setValue(long date)
	{
		value = new Long(date);
		isnull = (date == 0L);
	}

	public String getInspValue()
	{
		// A zero time shows the localized unknown-date message; any other time uses the default
		// locale's date-time format.
		long ttt = this.get();
		if (ttt == 0)
			return JResource.getMessage("ReportDateUnknown");
		else
			return DateFormat.getDateTimeInstance().format(new Date(ttt));
	}

}
