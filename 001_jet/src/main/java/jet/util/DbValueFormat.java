/*
 * Contract for formatters that turn DbValue objects, single or as arrays joined by a delimiter,
 * into text and parse text back into them, using a changeable pattern.
 */
package jet.util;

import java.sql.SQLException;
import java.text.ParseException;

import jet.connect.DbValue;

public interface DbValueFormat
{

	public String format(DbValue value);

	public String format(DbValue value, String delimiter);

	public String getPattern();

	public String getLocalizedPattern();

	public void applyPattern(String pattern);

	public void applyLocalizedPattern( String pattern );

	public void parse(DbValue value, String str) throws ParseException;

	public void parse(DbValue value, String str, String delimeter) throws ParseException,SQLException;
}
