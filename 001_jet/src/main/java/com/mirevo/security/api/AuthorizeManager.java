/*
 * A single check point that answers yes or no for a user name, resource path and permission, with
 * InvalidResource as its only declared checked failure.
 */
package com.mirevo.security.api;

import com.mirevo.security.api.exception.InvalidResource;

import java.security.acl.Permission;

/**
 * Decides whether a user holds a permission on a resource.
 */
public interface AuthorizeManager {
	public boolean checkPermission(String userName, String resourcePath, Permission permission)
		throws InvalidResource;
}
