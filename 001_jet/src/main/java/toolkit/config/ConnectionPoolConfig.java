/*
 * Builds connection-pool settings from numbered properties and keeps them in a table keyed by URL
 * value. parseProperties turns each URL-prefixed entry into a PoolConfig and records it under its
 * property key in a label table. It then attaches every numbered setting to the PoolConfig whose
 * URL key carries the same number. Settings met before their URL key are held back and parsed once
 * more after the first pass. getConfig(String) adds a default PoolConfig for an unknown URL, and
 * clearConfig and dispose both empty the table.
 */
package toolkit.config;

import guitools.toolkit.JDebug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class ConnectionPoolConfig
{
    /**
     * Keys are matched with startsWith, so IdleExpire0 does not reach the Expire branch, because
     * "IdleExpire" does not begin with "Expire".
     */
    public final static String URL = "URL";
    public final static String EXPIRE = "Expire";
    public final static String IDLEEXPIRE = "IdleExpire";
    public final static String MAXCOUNT = "MaxCount";
    public final static String MAXSHARE = "MaxShare";
    public final static String ATTEMPT = "Attempt";
    public final static String INTERVAL = "Interval";

    /**
     * url --> PoolConfig
     */
    Hashtable configs = new Hashtable();

    public ConnectionPoolConfig()
    {}

    /**
     * Carefully note the param, as like:
     *<code>

     URL0=jdbc:odbc:ds1
     Expire0=30
     IdleExpire0=5
     MaxCount0=100
     Attempt0=5
     URL1=jdbc:odbc:ds2
     Expire1=30
     IdleExpire1=5
     MaxCount1=100

     </code>
       We can see that the number, like 0 1 etc after the URL, Expire etc and should be mapped one-to-one.<br> If not so, we cannot pair them as expected.
       A value that is not a number is reported as a warning and skipped.
    */
    public void createConfig(Properties prop)
    {
        // Each call gets a fresh label table, so numbers pair only keys from the same Properties
        // object.
        parseProperties(prop,true,new Hashtable());
    }

    /**
     *
     * @param prop Properties
     * @param first boolean True for the first time, otherwise false.
     * @param labelTable Hashtable
     */
    void parseProperties(Properties prop,boolean first,Hashtable labelTable)
    {
        // labelTable maps a URL property key such as URL0 to its PoolConfig, while configs maps
        // the URL value. remnant collects settings whose URL key has not been enumerated yet;
        // Hashtable enumeration follows no file order.
        Enumeration e = prop.keys();
        Properties remnant = new Properties();
        while (e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            String val = ((String) prop.get(key)).trim();
            if (key.startsWith(URL))
            {
                // configs is keyed by URL value, so this lookup by property key finds an entry
                // only if some URL value equals the key. Otherwise a new PoolConfig is stored,
                // replacing any earlier one for the same URL value.
                if (configs.get(key) == null)
                {
                    JDebug.OUTMSG("create connection configuration",this.getClass().getName(),"url is "+val,1);
                    PoolConfig pc = new PoolConfig(val);
                    configs.put(val,pc);
                    labelTable.put(key,pc);
                }
            }
            else
            {
                // The trailing number names the matching URL key, so for Expire0 the lookup uses
                // URL0; keys with no trailing number are ignored.
                int start=key.length();
                while (start>0 && Character.isDigit(key.charAt(start-1)))
                {
                    start--;
                }
                // Example: for IdleExpire12, start ends at 10, so the lookup key is URL12. A key
                // with no trailing digits skips this block and is dropped.
                if (start<key.length())
                {
                    String str = URL + key.substring(start);
                    PoolConfig pc = (PoolConfig) labelTable.get(str);
                    if (pc != null)
                    {
                        try
                        {
                            // Example: Expire0=30 with URL0 already seen becomes an expire of
                            // 30000 ms through setExpire.
                            int value = Integer.parseInt(val);
                            if (key.startsWith(EXPIRE))
                            {
                                pc.setExpire(value);
                                JDebug.OUTMSG("create connection configuration",this.getClass().getName(),"expire is "+value,1);
                            }
                            else if (key.startsWith(IDLEEXPIRE))
                            {
                                pc.setIdleExpire(value);
                                JDebug.OUTMSG("create connection configuration",this.getClass().getName(),"idle expire is "+value,1);
                            }
                            else if (key.startsWith(MAXCOUNT))
                            {
                                pc.setMaxCount(value);
                                JDebug.OUTMSG("create connection configuration",this.getClass().getName(),"max count is "+value,1);
                            }
                            else if (key.startsWith(MAXSHARE))
                            {
                                pc.setShare(value);
                                JDebug.OUTMSG("create connection configuration",this.getClass().getName(),"max share is "+value,1);
                            }
                            else if (key.startsWith(ATTEMPT))
                            {
                                pc.setAttempt(value);
                                JDebug.OUTMSG("create connection configuration",this.getClass().getName(),"attempt count is "+value,1);
                            }
                            else if (key.startsWith(INTERVAL))
                            {
                                pc.setInterval(value);
                                JDebug.OUTMSG("create connection configuration",this.getClass().getName(),"interval is "+value,1);
                            }
                        }
                        catch (NumberFormatException nfe)
                        {
                            JDebug.WARNING(nfe);
                        }
                    }
                    else //put to remnant
                    {
                        // In the second pass every URL key is already in labelTable. A setting
                        // still unmatched there has no URL key with its number, and the remnant it
                        // lands in is never read.
                        remnant.put(key,val);
                    }
                }
            }
        }
        // Recursion goes at most one level deep, because the inner call passes first=false.
        if (first && !remnant.isEmpty())
        {
            parseProperties(remnant,false,labelTable);
        }
    }

    public void clearConfig()
    {
        configs.clear();
    }

    /**
     *
     * @return Hashtable (url-->PoolConfig)
     */
    public Hashtable getConfig()
    {
        // Hashtable.clone is shallow: callers get their own table but share the PoolConfig objects
        // with this one.
        return (Hashtable) configs.clone();
    }

    /**
     * Never returns null. An unknown URL gets a default PoolConfig, which is stored so that later
     * calls return the same object.
     */
    public PoolConfig getConfig(String url)
    {
        PoolConfig pc = (PoolConfig) configs.get(url);
        if (pc == null)
        {
            pc = new PoolConfig(url);
            configs.put(url,pc);
        }
        return pc;
    }

    public void dispose()
    {
        configs.clear();
    }
}
