/*
 * The strategy for the final access decision: from a principal, an ACL and a permission it returns
 * whether access is granted, so the rule for combining entries can be replaced.
 */
package com.mirevo.security.control;

import java.security.acl.Acl;
import java.security.acl.Permission;

/**
 * Decides from an ACL whether a principal holds a permission (a class named by the system
 * property com.mirevo.permission.calculator may replace the default).
 */
public interface PermissionCalculator {
	public boolean checkPermission(JRPrincipal principal, Acl acl, Permission permission);
}
