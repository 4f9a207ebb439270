/*
 * Stand-in for the java.security.acl API that the JDK dropped in Java 14; compiled into java.base
 * with --patch-module. Only the members that the code calls.
 */
package java.security.acl;

import java.security.Principal;
import java.util.Enumeration;

public interface Group extends Principal {
    boolean addMember(Principal user);

    boolean removeMember(Principal user);

    boolean isMember(Principal member);

    Enumeration members();
}
