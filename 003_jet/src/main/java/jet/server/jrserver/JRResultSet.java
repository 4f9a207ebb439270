/*
 * Adapts a JResultSet to Enumeration, turning each row into a JRCompletedTaskRecord.
 * hasMoreElements advances the cursor, so call it once before each nextElement.
 */
package jet.server.jrserver;

import java.util.Enumeration;

import jet.connect.jdbms.JResultSet;

public class JRResultSet implements Enumeration
{
	private JResultSet resultSet = null;

	public JRResultSet(JResultSet src)
	{
		resultSet = src;
	}

	public boolean hasMoreElements()
	{
		return resultSet.nextRecord() != -1;
	}

	public Object nextElement()
	{
		return new JRCompletedTaskRecord(resultSet.getValueArray());
	}
}
