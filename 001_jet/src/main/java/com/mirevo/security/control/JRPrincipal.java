/*
 * Base for users, roles and groups: holds the name and the type constants, and bases identity on
 * the name alone, so principals of different kinds with the same name are equal.
 */
package com.mirevo.security.control;

import java.io.Serializable;
import java.security.Principal;

public abstract class JRPrincipal implements Principal, Serializable
{
    public static final int ROLE = 0;
    public static final int GROUP = 1;
    public static final int USER = 2;
    private String name;

    public JRPrincipal(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
    public abstract String getDescription();

    public abstract int getPrincipalType();

    public abstract void addParent(Principal parent);

    public abstract void removeParent(Principal parent);

    public abstract Principal[] getParents();

    public boolean equals(Object object) {
	// Only names are compared, so a JRUser and a JRRole both named "x" are equal; the argument has
	// to be a Principal for the cast.
	return name.equals(((Principal)object).getName());
    }

    public String toString() {
	// The hash comes from the name, so two principals named "a" print the same number.
	return this.getClass().getName() + hashCode() + "[" + name + "]";
    }

    public int hashCode() {
	return name.hashCode();
    }
}
