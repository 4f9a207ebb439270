/*
 * Keeps a process-wide list of named realms, each carrying an authentication scheme and a
 * directory. Static methods add, find, remove and list realms while locking on the Realm class.
 * Lookups match names without regard to case, so add keeps at most one realm per name.
 */
package jet.server.jrc.security;

import java.io.File;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.log.ServiceLogger;

public class Realm
  {
  public static final int SCHEME_BASIC = 0;
  public static final int SCHEME_DIGEST = 1;

  /**
   * Shared by all instances; the static methods reach it while holding the Realm class lock.
   */
  protected static Vector realms = new Vector();
  protected String name;
  protected int scheme = SCHEME_BASIC;	
  protected File realmDir;
	
  public Realm()
    {
    this("");
    }

  public Realm(String name)
    {
    this.name = name;
    }
	
  /**
   * Builds a fresh vector of names, so callers can change it without touching the registry.
   */
  public static Vector list()
    {
    synchronized (Realm.class)
      {
      Vector vector = new Vector();
      for (int i = 0; i < realms.size(); i++)
        {
        vector.addElement(((Realm)realms.elementAt(i)).getName());
        }
      return vector;
      }
    }

  /**
   * Any value other than SCHEME_BASIC or SCHEME_DIGEST is reset to SCHEME_BASIC, so after this
   * call the field holds only 0 or 1.
   */
  public synchronized void setScheme(int scheme)
    {
    this.scheme = scheme;
    if (this.scheme != SCHEME_BASIC && this.scheme != SCHEME_DIGEST)
      this.scheme = SCHEME_BASIC;
    }
  
  public int getScheme()
    {
    return scheme;
    }

  public static void clearAll()
    {
    realms.removeAllElements();
    }
	
  /**
   * Returns the first realm whose name equals the argument ignoring case. When none matches,
   * NoSuchRealmException is thrown with code 620003 and the name.
   */
  public static Realm get(String name) throws NoSuchRealmException, BadRealmException
    {
    synchronized (Realm.class)
      {
      for (int i = 0; i < realms.size(); i++)
        {
        Realm realm = (Realm)realms.elementAt(i);
        if (realm.getName().equalsIgnoreCase(name))
          return realm;
        }
      throw new NoSuchRealmException(620003, new Object[] { name }, null);
      }
    }

  public static void add(Realm realm)
    {
    synchronized (Realm.class)
      {
      //avoid duplicated realms
      try
        {
        get(realm.getName());
        }
      catch (NoSuchRealmException e)
        {
        // Reached only when get found no realm of that name ignoring case. If a realm with that
        // name already exists, it is kept and the new one is dropped without notice.
        realms.addElement(realm);
        }
      catch (BadRealmException e)
        {
        ServiceLogger.logError(e);
        }
      }
    }

  /**
   * A name that is not registered is logged and otherwise ignored.
   */
  public static void remove(String realmName)
    {
    synchronized (Realm.class)
      {
      try
        {
        Realm realm = get(realmName);
        realms.removeElement(realm);
        }
      catch (NoSuchRealmException e)
        {
        ServiceLogger.logError(e, 3);
        }
      catch (BadRealmException e)
	{
	ServiceLogger.logError(e, 3);
	}
      }
    }

  public static Iterator getRealmNames()
    {
    synchronized (Realm.class)
      {
      Vector names = new Vector();
      for (int i = 0; i < realms.size(); i++)
        {
        Realm realm = (Realm)realms.elementAt(i);
        names.addElement(realm.getName());
        }
      return names.iterator();
      }
    }
	
  public final String getName()
    {
    return name;
    }
	
  protected final synchronized void setName(String name)
    {
    this.name = name;
    }
  
  /**
   * Empty here; subclasses can override it to read their settings from props.
   */
  protected synchronized void init(Properties props) throws BadRealmException, NoSuchRealmException
    {
    }

  protected synchronized void setRealmDir(File realmDir)
    {
    this.realmDir = realmDir;
    }
	
  public synchronized File getRealmDir()
    {
    return realmDir;
    }

  @Override
  public String toString()
  {
		return "Realm:" + this.hashCode() + " " + name;
  }

  }
