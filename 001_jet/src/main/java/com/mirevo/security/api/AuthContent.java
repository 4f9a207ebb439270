/*
 * A read-only view of a catalog's saved security: the permission table keyed by resource path,
 * plus the loader type and properties needed to rebuild the principals those permissions name.
 */
package com.mirevo.security.api;

import java.util.Hashtable;
import java.util.Properties;

/**
 * The stored security of a catalog: the permissions by resource path (each an array of tables
 * for users, roles and groups) and the principal loader they were made with.
 */
public interface AuthContent {
	public Hashtable getPermissions();

	public int getLoaderType();

	public Properties getLoaderProperties();
}
