/*
 * The bridge between the security model and its principal store. The setters fill the role, group
 * and user tables, and the getters return them as Vector arrays by type. getPrincipal looks up one
 * principal by name and type. The loader type and properties record where the principals came
 * from, the same pair that AuthContent carries with the permissions.
 */
package com.mirevo.security.api;

import java.security.Principal;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Holds the users, roles and groups of the security model and the loader they come from.
 * The Vector arrays are indexed by principal type (role, group, user).
 */
public interface PrincipalManager {
	public PrincipalLoader getPrincipalLoader(int type) throws Exception;

	public Vector[] getPrincipals();

	public Vector[] getPrincipalNames();

	public Principal getPrincipal(String name, int principalType);

	public void setRoles(Hashtable roles);

	public void setGroups(Hashtable groups);

	public void setUsers(Hashtable users);

	public int getLoaderType();

	public Properties getLoaderProperties();

	public void setLoaderProperties(Properties loaderProperties);
}
