package jet;

/**
 * The JDHTMLResource class is responsible for retrieving localized resource strings for DHTMLs.
 * It inherits the Resource class.
 */
public class JDHTMLResource extends Resource
{
	 /**
     * Get string via key from resource/JDMessage.properties.
     * @param key key name.
     * @return the string related to the key.
     */
	public static String getMessage(String key)
	{
		// Every method here only picks the bundle name; lookup and formatting are left to
		// Resource.
		return Resource.getMessage(key, "resource/JDMessage");
	}

	 /**
     * Format a message via key.
     * @param key key name.
     * @param arg1 a Object to make up the message.
     * @return the string related to the key.
     */
	public static String getMessage(String key, Object arg1)
	{
		// A single argument is wrapped in a one-element array so it goes through the same
		// formatting path as the array overload.
		return getMessage(key, new Object[]{arg1}, "resource/JDMessage");
	}

	
	 /**
     * Format a message via key.
     * @param key key name.
     * @param arguments a Object array to make up the message.
     * @return the string related to the key.
     */
	public static String getMessage(String key, Object[] arguments)
	{
		return getMessage(key, arguments, "resource/JDMessage");

	}

	
	 /**
     * Format an debug info via key.
     * @param key key name.
     * @return the debug info related to the key.
     */
	public final static String getDebug(int key)
	{
		return Resource.getDebug(key, "resource/JDDebug");
	}

	
	 /**
     * Format an debug info via key and format parameter.
     * @param key key name.
     * @param arg1 a Object to format the message.
     * @return the debug info related to the key.
     */
	public final static String getDebug(int key, Object arg1)
	{
		// Debug keys are ints, so they are turned into strings here; key 42 is looked up as "42"
		// in the debug bundle.
		return getMessage(key + "", new Object[]{arg1}, "resource/JDDebug");
	}

	
	 /**
     * Format an debug info via key and format parameter.
     * @param key key name.
     * @param arg1 a Object array to format the message.
     * @return the debug info related to the key.
     */
	public final static String getDebug(int key, Object[] arg1)
	{
		return getMessage(key + "", arg1, "resource/JDDebug");
	}

	
	 /**
     * Get UI-label from resource.
     * @param key key name.
     * @return the label.
     */
	public final static String getLabel(String key)
	{
		// Labels and dialog texts share the same misc bundle as getDlgText.
		return getLabel(key, "resource/JDMisc");
	}


	
	 /**
     * Get UI-String.
     * @param dialog dialog name.
     * @param key key name.
     * @return the String.
     */
	public final static String getDlgText(String dialog, String key)
	{
		return getDlgText(dialog, key, "resource/JDMisc");
	}

	
	 /**
     * Get UI-String.
     * @param dialog dialog name.
     * @param key key name.
     * @param arg1 a Object array to make up the String.
     * @return the String.
     */
	public final static String getDlgText(String dialog, String key, Object[] arg1)
	{
		// The key is the dialog name and the key joined by a dot, so "Open" and "title" look up
		// "Open.title".
		return getMessage(dialog + '.' + key, arg1, "resource/JDMisc");
	}


	 /**
     * Get resource value from resource/JDValue.
     * @param key key name.
     * @return the value.
     */
	public static final String getValue(String key)
	{
		// Values come from their own bundle but use the plain message lookup.
		return getMessage(key, "resource/JDValue");
	}
}
