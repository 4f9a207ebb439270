/*
 * Stand-in for the java.security.acl API that the JDK dropped in Java 14; compiled into java.base
 * with --patch-module. Only the members that the code calls.
 */
package java.security.acl;

import java.security.Principal;

public interface Owner {
    boolean addOwner(Principal caller, Principal owner) throws NotOwnerException;

    boolean deleteOwner(Principal caller, Principal owner) throws NotOwnerException, LastOwnerException;

    boolean isOwner(Principal owner);
}
