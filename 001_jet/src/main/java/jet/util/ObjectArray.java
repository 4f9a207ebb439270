/*
 * Pools reusable objects as a stack of up to 500 slots guarded by lock: add pushes, dropping the
 * object when full, and get pops the top or, when none is left, builds a fresh instance of
 * objectClass by reflection.
 */
package jet.util;

import jet.log.JRLogger;

/**
 * Title:        ObjectArray class
 * Description:
 * Collection of Obects. This is used as artificial pool manager for objects passed
 * between jobs
 */

public class ObjectArray
{
    /**
     * Top slot in use; -1 means the pool is empty.
     */
    int topIndex = -1;
    Class objectClass;

    Object lock = new Object();
    Object[] elements;

    private static JRLogger logger = JRLogger.getLogger(ObjectArray.class.getName());

    public ObjectArray()
    {
        elements = new Object[500];
    }

    public ObjectArray(Class objClass)
    {
        this.objectClass = objClass;
        elements = new Object[500];
    }

    public boolean isEmpty()
    {
        return topIndex == -1;
    }

    public void add(Object obj)
    {
        synchronized(lock)
        {
            if (topIndex == elements.length - 1)
                return;
            topIndex++;
            elements[topIndex] = obj;
        }
    }

    public Object get()
    {
        synchronized(lock)
        {
            if(topIndex > -1)
            {
                Object obj = elements[topIndex];
                // Clearing the slot drops the pool's reference to the handed-out object.
                elements[topIndex] = null;
                topIndex--;
                return obj;
            }
        }
        // no more elements in pool, create one
         return createObject();
    }

    public Object createObject()
    {
        try
        {
            // Fails when objectClass is null or lacks an accessible no-argument constructor; the
            // error is logged and null returned.
            return objectClass.newInstance();
        }
        catch (Exception e)
        {
            if(logger.isErrorEnabled())
                logger.error("", e);
            return null;
        }
    }

    public int getSize()
    {
        return topIndex;
    }
}
