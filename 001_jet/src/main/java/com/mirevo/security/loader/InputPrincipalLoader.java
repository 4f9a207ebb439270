/*
 * Loads users, roles and groups from an XML file named by the input_path property into three
 * name-keyed working tables, which the add and remove methods may then edit. confirmLoading
 * publishes copies of the working tables to the PrincipalManager and keeps another copy as a
 * snapshot. recoverPreloadedPrincipals puts the working tables back to that snapshot, discarding
 * edits made since. The intended cycle is preLoad, optional edits, then confirmLoading, with
 * recovery possible at any later point.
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

public class InputPrincipalLoader implements PrincipalLoader {
    /**
     * Working tables keyed by principal name; a later entry with the same name replaces an earlier
     * one.
     */
    private Hashtable roles = new Hashtable();
    private Hashtable groups = new Hashtable();
    private Hashtable users = new Hashtable();

    /**
     * Snapshot of the working tables at the last confirmLoading, emptied by preLoad.
     */
    private Hashtable savedRoles = new Hashtable();
    private Hashtable savedGroups = new Hashtable();
    private Hashtable savedUsers = new Hashtable();

    public InputPrincipalLoader() {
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
     * Replaces any role already stored under the same name; a role whose getName returns null
     * makes Hashtable.put throw NullPointerException.
     */
    public void addRole(JRRole role) throws Exception {
        String name = role.getName();
        roles.put(name, role);
    }

    /**
     * Removing an absent name does nothing; a null name throws NullPointerException from
     * containsKey.
     */
    public void removeRole(String name) {
        if (roles.containsKey(name)) {
            roles.remove(name);
        }
    }

    /**
     * Returns null when no role has that name.
     */
    public JRRole getRole(String name) {
        return (JRRole) roles.get(name);
    }

    public void addGroup(JRGroup group) throws Exception {
        String name = group.getName();
        groups.put(name, group);
    }

    public void removeGroup(String name) {
        if (groups.containsKey(name)) {
            groups.remove(name);
        }
    }

    public JRGroup getGroup(String name) {
        return (JRGroup) groups.get(name);
    }

    public void addUser(JRUser user) throws Exception {
        String name = user.getName();
        users.put(name, user);
    }

    public void removeUser(String name) {
        if (users.containsKey(name)) {
            users.remove(name);
        }
    }

    public JRUser getUser(String name) {
        return (JRUser) users.get(name);
    }

    @Override
    public void preLoad(Properties properties) throws Exception {
        // Working tables and snapshot are emptied first, so if reading the file then throws, the
        // loader holds nothing while the manager keeps what it had.
        clearPrincipals();
        String inputPath = properties.getProperty("input_path");
        InputPrincipalsXMLReader r = new InputPrincipalsXMLReader(4);
        r.ReaderFile(inputPath);
        loadPrincipals(2, r.users);
        loadPrincipals(0, r.roles);
        loadPrincipals(1, r.groups);

        // Reached only when reading succeeded; an exception from the reader skips registering the
        // properties.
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
        roles = (Hashtable) savedRoles.clone();
        groups = (Hashtable) savedGroups.clone();
        users = (Hashtable) savedUsers.clone();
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
