/*
 * Keeps a process-wide registry of custom tasks in three static tables: class name to display
 * name, display name back to class name, and class name to editor. Each register, deregister and
 * lookup method first triggers a one-time load. The load merges the jrs.custom.tasks lists from
 * customtasks.properties and from the system property, stores the result back as that property,
 * and initializes each listed class with Class.forName. Register and deregister keep the two name
 * tables in step.
 */
package jet.cs;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import jet.ReportEnv;

/**
 * <p><code>CustomTaskManager</code> manages custom task registration
 * in a centralized location
 * 
 */
public class CustomTaskManager 
{
	private static Hashtable displayNamesByClass	= new Hashtable();
	private static Hashtable classNamesByDisplay	= new Hashtable();
	private static Hashtable editorsByClass			= new Hashtable();
	
	private static boolean	 i_initialized = false;
	
	public static void loadInitialCustomTasks()
	{
		// get custom tasks from configuration file
		// but note that system properties are also considered
		//
		String configFile	= ReportEnv.binPath+"customtasks.properties";
		FileInputStream in	= null; 
		try 
		{
	        Properties props = new Properties();
	        try 
	        {
	        	// A missing file is not an error; then only the system property list is used.
	        	if ( (new File(configFile)).exists() )
	        	{
		            in = new FileInputStream(configFile);
		            props.load(in);
		            in.close();
	        	}
	        } 
	        catch (Throwable t)
        	{
	            	JDebug.WARNING(t);
        	}
	        // the tasks class names are case sensitive
	        //
			String tasks1 = (String) props.get("jrs.custom.tasks");			// class names might be case sensetive
			String tasks2 = System.getProperty("jrs.custom.tasks");
			// The system property list goes first, then the file list, joined by one ':'. Example:
			// file "a.B:c.D" and system "x.Y" give "x.Y:a.B:c.D". A leading ':' in the file value
			// or a trailing ':' in the system value is not doubled.
			if (tasks1 != null && tasks1.trim().length() != 0)
			{
				// tasks1 is not null
				//
				tasks1 = tasks1.trim();
				if ( tasks1.startsWith(":"))		// fix tasks1
					tasks1 = tasks1.substring(1).trim();
				if ( tasks2 != null && tasks2.trim().length() > 0 )
				{
					tasks2 = tasks2.trim();
					if ( tasks2.endsWith(":") )		// fix tasks2
						tasks1 = tasks2+tasks1;
					else
						tasks1 = tasks2+":"+tasks1;
				}
			}
			else if (tasks2 != null && tasks2.trim().length() > 0)
			{
				// only tasks2 is not null
				//
				tasks1 = tasks2.trim();
			}
			else
				tasks1 = null;
			
			if (tasks1 != null) 
			{
				// re-set system property.
				//
				Properties props2 = System.getProperties();
				props2.put("jrs.custom.tasks",tasks1);
				System.setProperties(props2);
				
				// Only one trailing ';' is dropped, and only after the property is stored, so the
				// property keeps it.
				if ( tasks1.endsWith(";") )
					tasks1 = tasks1.substring(0,tasks1.length()-1);
		        //
		        // load all the classes
		        //
		        
		        StringTokenizer st = new StringTokenizer(tasks1,":",false);
		        Class tmp = null;
		        String tk = null;
		        while(st.hasMoreTokens())
		        {
		        	// Each name is tried on its own, so a class that fails is logged and the rest
		        	// still load.
		        	try
		        	{
		            	tk = st.nextToken();
		            	if (tk!=null && tk.trim().length()>0)
		            	{
		            		// first forName to load class
		            		//
		            		tmp = Class.forName(tk.trim());
		            		
		            		
		            	}
	        		}
	        		catch (Throwable t)
	            	{
		            	JDebug.WARNING(t);
	            	}
		        }
			}
		}
		catch (Throwable t)
		{
			JDebug.WARNING(t);
		}
	}
	
	/**
	 * A blank display name falls back to the class name. A null editor leaves any existing editor
	 * in place; registerEditor removes it instead.
	 */
	public static synchronized void registerCustomTask(String displayName, String cls, CustomTaskEditor editor) throws Exception
	{
		if (!i_initialized)
			CustomTaskManager.ensureLoaded();

		if (displayName == null || displayName.trim().length() == 0)
			displayName = cls;
		
		displayNamesByClass.put(cls, displayName);
		classNamesByDisplay.put(displayName, cls);
		
		if (editor != null)
			editorsByClass.put(cls, editor);
	}

	/**
	 * A class with no display name gets its class name as one, so it appears in the name tables.
	 */
	public static synchronized void registerEditor(String cls, CustomTaskEditor editor) throws Exception
	{
		if (!i_initialized)
			CustomTaskManager.ensureLoaded();

		// register the class as display name when the name is empty
		String displayName = getDisplayName(cls);
		if ( displayName == null || displayName.trim().length() == 0)
		{
			displayName = cls;
			displayNamesByClass.put(cls, displayName);
			classNamesByDisplay.put(displayName, cls);
		}
		
		
		if (editor != null)
			editorsByClass.put(cls, editor);
		else
			editorsByClass.remove(cls);
	}
	
	/**
	 * The reverse entry is found through the stored display name, so an unregistered class changes
	 * nothing.
	 */
	public static void deregisterCustomTask(String cls) throws Exception
	{
		if (!i_initialized)
			CustomTaskManager.ensureLoaded();

		Object displayName = displayNamesByClass.remove(cls);
		if (displayName != null)
			classNamesByDisplay.remove(displayName);
		editorsByClass.remove(cls);
	}

	public static Enumeration getDisplayNames() throws Exception
	{
		if (!i_initialized)
			CustomTaskManager.ensureLoaded();

		return displayNamesByClass.elements();
	}
	
	public static Enumeration getClassNames() throws Exception
	{
		if (!i_initialized)
			CustomTaskManager.ensureLoaded();

		return displayNamesByClass.keys();
	}
	
	public static String getDisplayName(String cls) throws Exception
	{
		if (!i_initialized)
			CustomTaskManager.ensureLoaded();

		return (String) displayNamesByClass.get(cls);
	}

	public static String getClassName(String name) throws Exception
	{
		if (!i_initialized)
			CustomTaskManager.ensureLoaded();

		return (String) classNamesByDisplay.get(name);
	}

	public static CustomTaskEditor getEditor(String cls) throws Exception
	{
		if (!i_initialized)
			CustomTaskManager.ensureLoaded();

		return (CustomTaskEditor) editorsByClass.get(cls);
	}

	/**
	 * Loads the initial custom tasks once.
	 */
	static void ensureLoaded()
	{
		if (i_initialized)
			return;

		// The flag is set before loading to stop re-entry. A class initialized during the load
		// that calls a method here sees true and starts no second load.
		i_initialized = true;	// this should be set at top before loadInitialCustomTasks called 
		loadInitialCustomTasks();
	}

	/**
	 * Constructor.  Prevents instantiation of this class.
	 * 
	 *  
	 */
	private CustomTaskManager()
	{
	}
}
