/*
 * Role, group and user tables that begin empty and that no method here fills, so the three getters
 * give empty vectors and confirmLoading hands empty copies to the PrincipalManager.
 */
package com.mirevo.security.loader;

import com.mirevo.security.api.PrincipalLoader;
import com.mirevo.security.api.PrincipalManager;
import com.mirevo.security.api.SecurityService;
import com.mirevo.security.control.JRGroup;
import com.mirevo.security.control.JRRole;
import com.mirevo.security.control.JRUser;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class LDAPPrincipalLoader implements PrincipalLoader {
    private Hashtable roles = new Hashtable();
    private Hashtable groups = new Hashtable();
    private Hashtable users = new Hashtable();

    public LDAPPrincipalLoader() {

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

    @Override
    public void preLoad(Properties properties) throws Exception {
        SecurityService.getInstance().getPrincipalManager().setLoaderProperties(properties);
    }


    @Override
    public void confirmLoading() {
        PrincipalManager pm = SecurityService.getInstance().getPrincipalManager();
        pm.setRoles((Hashtable) roles.clone());
        pm.setGroups((Hashtable) groups.clone());
        pm.setUsers((Hashtable) users.clone());

    }

    @Override
    public void recoverPreloadedPrincipals() {

    }

}
