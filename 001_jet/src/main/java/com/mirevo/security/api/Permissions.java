/*
 * Public constants for users of the security API, aliasing control-layer permissions; the private
 * constructor prevents instances.
 */
package com.mirevo.security.api;

import com.mirevo.security.control.JRPermission;

import java.security.acl.Permission;

/**
 * The permissions of catalog (business view) security.
 */
public final class Permissions {

	public static final Permission P_VISIBLE = JRPermission.VISIBLE;

	private Permissions() {
	}
}
