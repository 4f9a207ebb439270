/*
 * Holds the element and attribute names of the principals XML format, which
 * InputPrincipalsXMLReader and InputPrincipalsXMLWriter both import statically so that what is
 * written is spelled the way it is read back.
 */
package com.mirevo.security.control.xml;

public class InputPrincipalsConst {
	public static final String SECURITY_INFO = "security-info";
	public static final String ATTRIBUTE_NAME = "name";
	/**
	 * Has the same value as EMAIL below, so either constant produces the attribute name "email".
	 */
	public static final String ATTRIBUTE_EMAIL = "email";	
	public static final String ATTRIBUTE_DESCRIPTION = "description";
	
	public static final String USERS = "users";
	public static final String USER = "user";
	public static final String ROLES = "roles";
	public static final String ROLE = "role";
	public static final String GROUPS = "groups";
	public static final String GROUP = "group";
	
	/**
	 * Root element name; it carries the LOAD_TYPE attribute, and both the reader and the writer
	 * open and close the document with it.
	 */
	public static final String JREPORTUSERS = "jreport-principals";
	
	public static final String LOAD_TYPE = "load-type";
	
	/**
	 * Each principal kind has its own name attribute: USER uses USERNAME, ROLE uses ROLENAME and
	 * GROUP uses GROUPNAME, while all three share ATTRIBUTE_DESCRIPTION.
	 */
	public static final String USERNAME = "username";
	public static final String EMAIL  = "email";
	public static final String ROLENAME = "rolename";
	public static final String GROUPNAME = "groupname";
	
	public static final String PARENTROLES = "parentroles";
	public static final String PARENTGROUPS  = "parentgroups";
	public static final String SUBROLES = "subroles";
	public static final String SUBGROUPS = "subgroups";
	public static final String SUBUSERS = "subusers";
}
