/*
 * Fills name-keyed role, group and user tables in one of two ways. When load_from_locale is true
 * it reads a local XML file named by system_path; otherwise it asks a server through JRClient for
 * role, group and user names and wraps each in a new principal. confirmLoading publishes copies to
 * the PrincipalManager and keeps a snapshot, and recoverPreloadedPrincipals points the working
 * fields at that snapshot. preLoad also keeps the Properties it was given, which getConfigProp
 * returns.
 */
package com.mirevo.security.loader;

import com.mirevo.security.api.PrincipalLoader;
import com.mirevo.security.api.PrincipalManager;
import com.mirevo.security.api.SecurityService;
import com.mirevo.security.control.JRGroup;
import com.mirevo.security.control.JRPrincipal;
import com.mirevo.security.control.JRRole;
import com.mirevo.security.control.JRUser;
import com.mirevo.security.control.xml.InputPrincipalsXMLReader;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.client.api.JRClient;
import jet.cs.CSUtil;

public class SystemPrincipalLoader implements PrincipalLoader {
    private Hashtable roles = new Hashtable();
    private Hashtable groups = new Hashtable();
    private Hashtable users = new Hashtable();

    private Hashtable savedRoles = new Hashtable();
    private Hashtable savedGroups = new Hashtable();
    private Hashtable savedUsers = new Hashtable();

    public SystemPrincipalLoader() {

    }

    @Override
    public Vector getUsers() {
        Vector v = new Vector();
        Enumeration elements = users.elements();
        while (elements.hasMoreElements()) {
            v.add((JRUser) elements.nextElement());
        }
        return v;
    }

    @Override
    public Vector getRoles() {
        Vector v = new Vector();
        Enumeration elements = roles.elements();
        while (elements.hasMoreElements()) {
            v.add((JRRole) elements.nextElement());
        }
        return v;
    }

    @Override
    public Vector getGroups() {
        Vector v = new Vector();
        Enumeration elements = groups.elements();
        while (elements.hasMoreElements()) {
            v.add((JRGroup) elements.nextElement());
        }
        return v;
    }

    /**
     * Last Properties object passed to preLoad, held by reference, or null before the first call.
     */
    private Properties configProperties = null;

    @Override
    public void preLoad(Properties properties) throws Exception {
        // Emptied before anything is read, so a failing load leaves empty tables rather than the
        // previous ones.
        clearPrincipals();

        // Stored before loading, so it is kept even when the load then throws.
        configProperties = properties;
        String loadFromLocale = properties.getProperty("load_from_locale");
        boolean fromLocale = false;
        // Only the exact, case-sensitive text true selects the local file; a missing value or TRUE
        // takes the server branch.
        if (loadFromLocale != null && loadFromLocale.equals("true")) {
            fromLocale = true;
        }

        if (fromLocale) {
            String systemPath = properties.getProperty("system_path");
            InputPrincipalsXMLReader r = new InputPrincipalsXMLReader(1);
            r.ReaderFile(systemPath);
            loadPrincipals(2, r.users);
            loadPrincipals(0, r.roles);
            loadPrincipals(1, r.groups);
        } else {
            //read the principals from enterprise server
            String userId = (String) properties.get("server_user");
            // Credentials and options are set through JRClient before any request, since the fetch
            // calls below pass no password.
            JRClient.setUser(userId);
            JRClient.setPassword((String) properties.get("server_password"));
            JRClient.setKeepAlive(true);
            boolean isSSL = CSUtil.getBoolean((String) properties.get("server_is_ssl"));
            String connectPrefix = isSSL ? "https://" : "http://";
            if (isSSL)
                JRClient.setSSL(true);
            String host = (String) properties.get("server_host");
            String port = (String) properties.get("server_port");
            String servletPath = (String) properties.get("server_servlet_path");
            StringBuffer buf = new StringBuffer();
            buf.append(connectPrefix).append(host).append(":").append(port).append(servletPath);
            String serverURLString = buf.toString();
            // Each call returns principal names, which addPrincipals turns into principals.
            addPrincipals(0, JRClient.getAllRoles(null, serverURLString, userId));
            addPrincipals(1, JRClient.getReferGroups(null, serverURLString, userId));
            addPrincipals(2, JRClient.getAllUsers(null, serverURLString, userId));
        }
        // Registered with the manager only after principals were read without an exception.
        SecurityService.getInstance().getPrincipalManager().setLoaderProperties(properties);
    }

    // type: 0 = roles, 1 = groups, 2 = users
    private void loadPrincipals(int type, Vector v) {
        if (v == null || v.isEmpty()) {
            return;
        }
        for (int i = 0; i < v.size(); i++) {
            JRPrincipal principal = (JRPrincipal) v.elementAt(i);
            switch (type) {
                case 0:
                    JRRole role = (JRRole) principal;
                    roles.put(role.getName(), role);
                    break;
                case 1:
                    JRGroup group = (JRGroup) principal;
                    groups.put(group.getName(), group);
                    break;
                case 2:
                    JRUser user = (JRUser) principal;
                    users.put(user.getName(), user);
                    break;
                default:
                    break;
            }
        }
    }

    // type: 0 = roles, 1 = groups, 2 = users; entries are principal names
    private void addPrincipals(int type, Vector v) {
        if (v == null || v.isEmpty()) {
            return;
        }
        for (int i = 0; i < v.size(); i++) {
            String name = (String) v.elementAt(i);
            switch (type) {
                case 0:
                    JRRole role = new JRRole(name, "Server");
                    roles.put(name, role);
                    break;
                case 1:
                    JRGroup group = new JRGroup(name, "Server");
                    groups.put(name, group);
                    break;
                case 2:
                    JRUser user = new JRUser(name, "Server");
                    users.put(name, user);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void confirmLoading() {
        PrincipalManager pm = SecurityService.getInstance().getPrincipalManager();
        pm.setRoles((Hashtable) roles.clone());
        pm.setGroups((Hashtable) groups.clone());
        pm.setUsers((Hashtable) users.clone());
        savedRoles = (Hashtable) roles.clone();
        savedGroups = (Hashtable) groups.clone();
        savedUsers = (Hashtable) users.clone();

    }

    @Override
    public void recoverPreloadedPrincipals() {
        roles = savedRoles;
        groups = savedGroups;
        users = savedUsers;

    }

    /**
     * Returns the object given to the last preLoad, not a copy, or null if preLoad was never
     * called.
     */
    public Properties getConfigProp() {
        return configProperties;
    }

    private void clearPrincipals() {
        roles = null;
        groups = null;
        users = null;
        savedRoles = null;
        savedGroups = null;
        savedUsers = null;
        roles = new Hashtable();
        groups = new Hashtable();
        users = new Hashtable();
        savedRoles = new Hashtable();
        savedGroups = new Hashtable();
        savedUsers = new Hashtable();
    }
}
