/*
 * Stand-in for the java.security.acl API that the JDK dropped in Java 14; compiled into java.base
 * with --patch-module. Only the members that the code calls.
 */
package java.security.acl;

import java.security.Principal;
import java.util.Enumeration;

public interface Acl extends Owner {
    void setName(Principal caller, String name) throws NotOwnerException;

    String getName();

    boolean addEntry(Principal caller, AclEntry entry) throws NotOwnerException;

    boolean removeEntry(Principal caller, AclEntry entry) throws NotOwnerException;

    /**
     * This stub returns a raw Enumeration here and in entries(), where the JDK interface returned
     * Enumeration<Permission> and Enumeration<AclEntry>.
     */
    Enumeration getPermissions(Principal user);

    Enumeration entries();

    boolean checkPermission(Principal principal, Permission permission);

    String toString();
}
