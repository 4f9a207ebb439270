/*
 * Element names for the authorization XML: the root, editor, loader type and properties, resource,
 * the user, role and group principal elements, and the name child each of them carries.
 */
package com.mirevo.security.control.xml;

public class PermissionXMLConst {
    public static final String AUTHINFO = "authorization-info";

    public static final String FILE_EDITOR = "editor";

    public static final String RESOURCE = "resource";

    public static final String PRICIPAL_USER = "user";

    public static final String PRICIPAL_ROLE = "role";

    public static final String PRICIPAL_GROUP = "group";

    public static final String ITEM_NAME = "name";

    public static final String LOADER_TYPE = "load-type";
    public static final String LOADER_PROPERTIES = "loader-properties";
}
