/*
 * A single log4j appender that keeps recent events in memory, one bounded list per engine key.
 * append reads the key from the thread's NDC (see JRLoggingUtil.setNDC) and registers keys it has
 * not seen. It stores an event only if setUsedMemoryAppender(true) was called, the event is a
 * JRLoggingEvent and its level is at least minLevel. Callers read a key's events with
 * getErrorsByID or getErrorCount and drop them with releaseEngine. The attached-appender list is
 * kept apart from these buffers and is managed only through the add, get and remove methods.
 */
package jet.log;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Appender;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.NDC;
import org.apache.log4j.helpers.AppenderAttachableImpl;
import org.apache.log4j.spi.LoggingEvent;

public class JRMemoryAppender extends AppenderSkeleton
{
    private static JRMemoryAppender instance;
    /**
     * Static and shared by all buffers; a change affects only later appends, and lists already
     * longer than the new size are not trimmed.
     */
    private static int bufferSize = 10;

    private boolean enabled = true;
    private Hashtable engineErrors = new Hashtable();
    Vector activeEngines;
    AppenderAttachableImpl appenders;
    /**
     * With the default FATAL only fatal events are kept; setLevel(Level.ERROR) would admit ERROR
     * and FATAL, because append compares the toInt() values.
     */
    private Level minLevel = Level.FATAL;
    /**
     * While false, append, registerEngine and releaseEngine all do nothing.
     */
    private boolean usedMemoryAppender = false;

    public static JRMemoryAppender getMemoryAppender()
    {
        if (JRMemoryAppender.instance == null)
        {
            JRMemoryAppender.instance = new JRMemoryAppender();
            JRMemoryAppender.instance.setName(JRMemoryAppender.class.getName());
        }
        return JRMemoryAppender.instance;
    }

    private JRMemoryAppender() {
        activeEngines = new Vector();
        appenders = new AppenderAttachableImpl();
    }

    public void append(LoggingEvent event)
    {
        if (!usedMemoryAppender)
        {
            return;
        }

        if (event.getLevel().toInt() >= minLevel.toInt())
        {
            Vector vector = null;

            if (event instanceof JRLoggingEvent)
            {
                JRLoggingEvent jrEvent = (JRLoggingEvent)event;
                String engineKey = NDC.get();
                if (engineKey != null)
                {
                    if (!activeEngines.contains(engineKey))
                    {
                        registerEngine(engineKey);
                    }
                    vector = (Vector)engineErrors.get(engineKey);
                    // Events past the cap are dropped, not rotated: with bufferSize 10, the 11th
                    // and later events for a key are lost until releaseEngine clears that key.
                    if (vector.size() < bufferSize)
                    {
                        vector.addElement(event);
                    }
                }
            }
        }
    }

    public void setLevel(Level level) {
        minLevel = level;
    }

    /**
     * Calling this for a key that is already registered replaces its list with an empty one and
     * adds the key to activeEngines a second time.
     */
    public synchronized void registerEngine(String engineKey)
    {
        if (usedMemoryAppender)
        {
            activeEngines.add(engineKey);
            engineErrors.put(engineKey, new Vector());
        }
    }

    public synchronized void releaseEngine(String engineKey)
    {
        if (usedMemoryAppender)
        {
            activeEngines.remove(engineKey);
            clear(engineKey);
        }
    }

    public Vector getActiveEngines()
    {
        return activeEngines;
    }

    private void clear(String engineKey)
    {
        Vector vector = (Vector)engineErrors.get(engineKey);
        if (vector != null)
        {
            vector.removeAllElements();
            engineErrors.remove(engineKey);
        }
    }

    /**
     * Returns the stored Vector itself, so later appends show up in it; returns null for a key
     * that is not registered.
     */
    public Vector getErrorsByID(String engineKey)
    {
        Object obj = engineErrors.get(engineKey);
        if (obj != null)
        {
            return (Vector)obj;
        } else
        {
            return null;
        }
    }

    /**
     * Returns 0 both for unknown keys and for registered keys that have no events.
     */
    public int getErrorCount(String engineKey)
    {
        Vector vector = (Vector)engineErrors.get(engineKey);
        if (vector != null)
        {
            return vector.size();
        } else
        {
            return 0;
        }
    }

    public void close()
    {
    }

    public String toString()
    {
        return engineErrors.toString();
    }

    public boolean requiresLayout()
    {
        return false;
    }

    public void setBufferSize(int sz)
    {
        bufferSize = sz;
    }

    public int getBufferSize()
    {
        return bufferSize;
    }


    public void addAppender(Appender newAppender)
    {
        synchronized (appenders)
        {
            appenders.addAppender(newAppender);
        }
    }

    
    public Enumeration getAllAppenders()
    {
        synchronized (appenders)
        {
            return appenders.getAllAppenders();
        }
    }

    
    public Appender getAppender(String name)
    {
        synchronized (appenders)
        {
            return appenders.getAppender(name);
        }
    }

    
    public boolean isAttached(Appender appender)
    {
        return appenders.isAttached(appender);
    }

    
    public void removeAllAppenders()
    {
        synchronized (appenders)
        {
            appenders.removeAllAppenders();
        }
    }

    
    public void removeAppender(Appender appender)
    {
        synchronized (appenders)
        {
            appenders.removeAppender(appender);
        }
    }

   
    public void removeAppender(String name)
    {
        synchronized (appenders)
        {
            appenders.removeAppender(name);
        }
    }

    public void setUsedMemoryAppender(boolean flag)
    {
        usedMemoryAppender = flag;
    }




}
