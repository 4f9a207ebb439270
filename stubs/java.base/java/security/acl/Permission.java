/*
 * Stand-in for the java.security.acl API that the JDK dropped in Java 14; compiled into java.base
 * with --patch-module. Only the members that the code calls.
 */
package java.security.acl;

public interface Permission {
    boolean equals(Object another);

    String toString();
}
