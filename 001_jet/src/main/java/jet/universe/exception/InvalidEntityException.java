/*
 * Collects any number of invalid entity names, each tagged with one of three error codes, and
 * joins them into one message on request.
 */
package jet.universe.exception;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.JResource;

public class InvalidEntityException extends Exception implements QueryEngineException
{	
	public static final short CANNOT_BE_FOUND = 1;
	public static final short INVALID_FORMULA = 2;
	public static final short INVALID_DBFIELD = 3;
	private Hashtable<String, Integer> invalidEntities = null;
	
	/**
	 * The table is created on the first add. Adding a name a second time replaces its earlier
	 * code.
	 */
	public void addInvalidEntity(String entityName, short errorCode)
	{
		if (invalidEntities == null)
			invalidEntities = new Hashtable<String, Integer>(1);
		invalidEntities.put(entityName, new Integer(errorCode));
	}
	
	public Hashtable<String, Integer> getInvalidEntities()
	{
		return invalidEntities;
	}

	public String getMessage()
	{
		String message = "";
		// Call this only after at least one addInvalidEntity, because the table is still null
		// before then. Hashtable key order is unspecified, so the message order can differ from
		// the order of adding.
		Enumeration<String> enumeration = invalidEntities.keys();
		while (enumeration.hasMoreElements())
		{
			String entityName = enumeration.nextElement();
			short errorCode = (invalidEntities.get(entityName)).shortValue();
			if (errorCode == CANNOT_BE_FOUND)
				message = message + JResource.getMessage("CAT_75", entityName);
			else if (errorCode == INVALID_FORMULA)
				message = message + JResource.getMessage("CAT_74", entityName);
			else if (errorCode == INVALID_DBFIELD)
				message = message + JResource.getMessage("CAT_76", entityName);
			
			// Entries are separated by a semicolon and newline, and the last one ends with a
			// period, so two entries give "A;\nB.". A code outside the three constants adds no
			// text but still gets its separator.
			if (enumeration.hasMoreElements())
				message = message + ";\n";
			else
				message = message + ".";
		}
		return message;
	}
	
	/**
	 * Returns a short description of this object
	 */
	public String toString()
	{
		return getMessage();
	}

}
