/*
 * Supplies principal loaders by numeric type and answers principal lookups. getPrincipalLoader
 * creates each kind of loader once, caches it in elements and records the type last requested.
 * When that type is 5, the lookup methods forward to the server loader; otherwise they read the
 * user, role and group tables set through the setters. The most recent getPrincipalLoader call
 * therefore decides where later queries go.
 */
package com.mirevo.security.control;

import com.mirevo.security.api.PrincipalLoader;
import com.mirevo.security.api.PrincipalManager;
import com.mirevo.security.loader.DBMSPrincipalLoader;
import com.mirevo.security.loader.InputPrincipalLoader;
import com.mirevo.security.loader.LDAPPrincipalLoader;
import com.mirevo.security.loader.ServerPrincipalLoader;
import com.mirevo.security.loader.SystemPrincipalLoader;

import java.security.Principal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class JRPrincipalManager implements PrincipalManager 
{
    private Hashtable roles = null;
    private Hashtable groups = null;
    private Hashtable users = null;

    /**
     * Keys are "SYSTEM", "LDAP", "DBMS", "INPUT", "SERVER_LOCAL", or "CUSTOMIZE" followed by the
     * custom class name.
     */
    private Hashtable elements = new Hashtable(5);
    private int loaderType = -1;
    private Properties loaderProperties = new Properties();
    private ServerPrincipalLoader serverLoader = null;

    public JRPrincipalManager() {
    }

    public PrincipalLoader getPrincipalLoader(int type) throws Exception {
	// The type is recorded before the switch, so an unknown type such as 7 still sets loaderType
	// to 7 and returns null, and later lookups use the local tables.
	loaderType = type;
	String key = null;
        switch(type) {
        case 1: 
	    key = "SYSTEM";
            Object loader = elements.get(key);
	    if(loader==null) {
		loader = new SystemPrincipalLoader();
		elements.put(key, loader);
	    }
	    return (SystemPrincipalLoader)loader;
        case 2: 
 	    key = "LDAP";
            loader = elements.get(key);
	    if(loader==null) {
		loader = new LDAPPrincipalLoader();
		elements.put(key, loader);
	    }
	    return (LDAPPrincipalLoader)loader;
        case 3: 
  	    key = "DBMS";
            loader = elements.get(key);
	    if(loader==null) {
		loader = new DBMSPrincipalLoader();
		elements.put(key, loader);
	    }
	    return (DBMSPrincipalLoader)loader;
        case 4: 
  	    key = "INPUT";
            loader = elements.get(key);
	    if(loader==null) {
		loader = new InputPrincipalLoader();
		elements.put(key, loader);
	    }
	    return (InputPrincipalLoader)loader;
        case 0:
	    // The class name is read on every call, so a changed property yields a separate loader
	    // cached under its own key.
	    String loaderName = System.getProperty("com.mirevo.principalLoader");
	    key = "CUSTOMIZE" + loaderName;
            loader = elements.get(key);
	    if(loader==null) {
		loader = Class.forName(loaderName).newInstance();
		elements.put(key, loader);
	    }
	    return (PrincipalLoader)loader;
	case 5:
	    key = "SERVER_LOCAL";
	    loader = elements.get(key);
	    if(loader==null) {
		loader = Class.forName("jet.server.jrc.security.cube.ServerPrincipalLoaderImpl").newInstance();
		elements.put(key, loader);
	    }
	    // serverLoader is assigned only here, and the lookup methods depend on it whenever
	    // loaderType is 5.
	    serverLoader = (ServerPrincipalLoader)loader;
	    return  (ServerPrincipalLoader)loader;
	}
        return null;
    }

    public Vector[] getPrincipals() {
	// On the server path the server loader's name vectors are returned, the same result as
	// getPrincipalNames.
	if(loaderType==5) return serverLoader.getPrincipalNames();

        // Index 0 holds users, 1 roles and 2 groups; a table never set gives an empty Vector at
        // its index.
        Vector[] totals = new Vector[3];
        totals[0] = new Vector();
	if(users!=null) {
	    Enumeration ee = users.elements();
	    while(ee.hasMoreElements())
		totals[0].add(ee.nextElement());
	}
	totals[1] = new Vector();
	if(roles!=null) {
	    Enumeration ee = roles.elements();
	    while(ee.hasMoreElements())
		totals[1].add(ee.nextElement());
	}
	totals[2] = new Vector();
	if(groups!=null) {
	    Enumeration ee = groups.elements();
	    while(ee.hasMoreElements())
		totals[2].add(ee.nextElement());
	}
	return totals;
    }

    public Vector[] getPrincipalNames() {
	if(loaderType==5) return serverLoader.getPrincipalNames();

        // Same layout as getPrincipals, but filled with the table keys (names) instead of the
        // principal objects.
        Vector[] names = new Vector[3];

        names[0] = new Vector();
	if(users!=null) {
	    Enumeration ee = users.keys();
	    while(ee.hasMoreElements())
		names[0].add(ee.nextElement());
	}
	names[1] = new Vector();
	if(roles!=null) {
	    Enumeration ee = roles.keys();
	    while(ee.hasMoreElements())
		names[1].add(ee.nextElement());
	}
	names[2] = new Vector();
	if(groups!=null) {
	    Enumeration ee = groups.keys();
	    while(ee.hasMoreElements())
		names[2].add(ee.nextElement());
	}
	return names;
    }

    public Principal getPrincipal(String name,  int principalType)
    {
	if(loaderType==5) return serverLoader.getPrincipal(name, principalType);

    	// A null name returns null only on the local path; on the server path it is passed on to
    	// the server loader.
    	if(name==null) return null;
        switch(principalType)
        {
            case JRPrincipal.ROLE:
                // The table for the requested type must have been set through its setter before a
                // lookup.
                return (JRRole)roles.get(name);
            case JRPrincipal.GROUP:
                return (JRGroup)groups.get(name);
	    case JRPrincipal.USER:
                return (JRUser)users.get(name);
        }
        // A principal type other than ROLE, GROUP or USER returns null.
        return null;
    }

    public void setRoles(Hashtable roles) {
        this.roles = roles;
    }

    public void setGroups(Hashtable groups) {
        this.groups = groups;
    }

    public void setUsers(Hashtable users) {
        this.users = users;
    }

    public int getLoaderType() {
        return loaderType;
    }

    public Properties getLoaderProperties() {
        return loaderProperties;
    }

    public void setLoaderProperties(Properties loaderProperties) {
        this.loaderProperties = loaderProperties;
    }
}
