/*
 * Action bound by reflection: invoke calls the method set with setMethod on the object from
 * setObject, with the arguments from setArguments, so all three must be set first.
 */
package guitools.toolkit;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A control of a StdWindow (menu item, button, choice) that calls a method of an object when it
 * is used; the prompt and micro help are shown while the mouse is over it.
 */
public interface Trigger
{
    public void setMethod(Method m);

    public void setObject(Object obj);

    public void setArguments(Object[] args);

    public Object[] getArguments();

    /**
     * Returns the method's result; the reflective exceptions of Method.invoke pass straight to the
     * caller.
     */
    public Object invoke() throws IllegalAccessException, IllegalArgumentException, InvocationTargetException;

    public void setPrompt(String prompt);

    public String getPrompt();

    public void setMicroHelp(String microHelp);

    public String getMicroHelp();
}
