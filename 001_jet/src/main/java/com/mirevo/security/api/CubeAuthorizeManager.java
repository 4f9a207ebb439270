/*
 * Adds reload, which rereads the ACLs for later checks; any failure is thrown as a plain
 * Exception.
 */
package com.mirevo.security.api;

/**
 * The authorize manager of one catalog (cube): its ACLs are read from the catalog's auth file and
 * can be read again.
 */
public interface CubeAuthorizeManager extends AuthorizeManager {
	public void reload() throws Exception;
}
