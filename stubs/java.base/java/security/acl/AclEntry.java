/*
 * Stand-in for the java.security.acl API that the JDK dropped in Java 14; compiled into java.base
 * with --patch-module. Only the members that the code calls.
 */
package java.security.acl;

import java.security.Principal;
import java.util.Enumeration;

public interface AclEntry extends Cloneable {
    boolean setPrincipal(Principal user);

    Principal getPrincipal();

    void setNegativePermissions();

    boolean isNegative();

    boolean addPermission(Permission permission);

    boolean removePermission(Permission permission);

    boolean checkPermission(Permission permission);

    Enumeration permissions();

    String toString();

    Object clone();
}
