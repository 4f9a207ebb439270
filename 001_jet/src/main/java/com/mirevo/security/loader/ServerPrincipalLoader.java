/*
 * Extends PrincipalLoader with listing names as a Vector array and looking up one principal by
 * name and type, the same signatures PrincipalManager uses.
 */
package com.mirevo.security.loader;

import com.mirevo.security.api.PrincipalLoader;

import java.security.Principal;
import java.util.Vector;

/**
 * Loads the principals of the report server.
 */
public interface ServerPrincipalLoader extends PrincipalLoader {
	public Vector[] getPrincipalNames();

	public Principal getPrincipal(String name, int type);
}
