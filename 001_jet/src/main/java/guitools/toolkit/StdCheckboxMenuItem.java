package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.CheckboxMenuItem;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jet.log.JRLogger;

/**
 * a standard CheckboxMenuItem.  this MenuItem supports the method which is
 * called when the item state changes.  the method can have arguments.  a basic
 * prompt and error message is also supported.
 */

public class StdCheckboxMenuItem extends CheckboxMenuItem implements ItemListener,StateTrigger
{
/**
 * a reference to the Method associated with this menu item.
 */
	protected Method method;

/**
 * the reference to the object which is the objective object for the Method.
 */
	protected Object obj;

/**
 * arguments which will be passed to the Method.invoke() function.
 */
	protected Object[] args;

/**
 * prompt message for this menu item.
 */
	String prompt;

/**
 * error message for this menu item.
 */
	String error;

    private static JRLogger logger;
    
	static
    {
	    logger = JRLogger.getLogger(StdCheckboxMenuItem.class.getName());
    }

/** create a new StdCheckboxMenuItem with the empty name "".
 */
        
   	public StdCheckboxMenuItem()
    {
    	this("");
    }

/** create a new StdCheckboxMenuItem with the specified name.
 * @param name the name of the StdCheckboxMenuItem.
 */
        
    public StdCheckboxMenuItem(String name)
    {
	    this(name,false);
    }
    
    public StdCheckboxMenuItem(String name,boolean state)
    {
	    super(name,state);
	    
    	// The mask makes processItemEvent run with no listener registered; adding and removing
    	// itself leaves none.
    	enableEvents(AWTEvent.ITEM_EVENT_MASK);
    	addItemListener(this);
    	removeItemListener(this);			//we will not call this method to process this event
    }

/** create a new StdCheckboxMenuItem with the specified name.
 * @param name the name of the StdCheckboxMenuItem.
 * @param obj the objective object which indicates which Class will contain the Method.
 * @param argsObj the arguments associated with the method.
 */
        
    public StdCheckboxMenuItem(String name,Object obj,Object[] argsObj)
    {
	    this(name,false,obj,argsObj);
    }
    
    public StdCheckboxMenuItem(String name,boolean state,Object obj,Object[] argsObj)
    {
    	this(name,state);

		this.obj = obj;
		args = argsObj;
    }

/** find and process the ItemEvent event.
 */

    protected void processItemEvent(ItemEvent evt)
    {
        // Fires only when method, target and arguments are all set. args[0] is always overwritten
        // with a fresh ItemEvent carrying the action command, so args needs length of at least 1
        // and its first slot reserved.
        if (method != null && obj != null && args != null)
        {
        	args[0] = new java.awt.event.ItemEvent(this,evt.getID(),getActionCommand(),evt.getStateChange());
        	try
        	{
		        // Failures are logged, not rethrown; for InvocationTargetException the exception
		        // thrown by the method itself is logged.
		        method.invoke(obj,args);
		    }
		    catch (IllegalAccessException ex)
		    {
			    if (logger.isErrorEnabled())
			    	logger.error("",ex);
		    }
		    catch (IllegalArgumentException ex)
		    {
			    if (logger.isErrorEnabled())
			    	logger.error("",ex);
		    }
		    catch (InvocationTargetException ex)
		    {
			    if (logger.isErrorEnabled())
			    	logger.error("",ex.getTargetException());
		    }
	    }
	    
	    // Runs after the call so any registered ItemListeners still receive the original event.
	    super.processItemEvent(evt);
    }
    
/** does not process this event */

	public void itemStateChanged(ItemEvent evt)
	{
	}
    
	public void setMethod(Method m)
	{
		method = m;
	}
	
	public void setObject(Object o)
	{
		obj = o;
	}
	
	public void setArguments(Object[] a)
	{
		args = a;
	}
  
	public Object[] getArguments()
	{
		return args;
	}
	
	/**
	 * Calls the method directly with args as they stand, with no event placed in args[0];
	 * exceptions go to the caller, and an unset method throws NullPointerException.
	 */
	public Object invoke()
		throws IllegalAccessException,
			   IllegalArgumentException,
			   InvocationTargetException
        
	{
		return method.invoke(obj,args);
	}
	
	public void setPrompt(String p)
	{
		prompt = p;
	}
	
	public String getPrompt()
	{
		return prompt;
	}
	    
	/**
	 * The text is kept in the error field and returned by getMicroHelp.
	 */
	public void setMicroHelp(String e)
	{
		error = e;
	}
	
	public String getMicroHelp()
	{
		return error;
	}
}
