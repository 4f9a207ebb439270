/*
 * Enumerates every entry of a JRAcl by draining six Hashtable enumerations in a fixed order: user
 * entries, group entries, role negatives, role entries, user negatives and group negatives. The
 * enumerations are taken once at construction.
 */
package com.mirevo.security.control;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

public class JRAclEnumerator implements Enumeration
{

/**
 * Package-private, so only code in this package, such as JRAcl.entries, builds it.
 */
JRAclEnumerator(JRAcl acl, Hashtable userEntries, Hashtable roleEntries, Hashtable groupEntries, Hashtable userNegatives, Hashtable roleNegatives, Hashtable groupNegatives)
{
    this.acl = acl;
    this.userEntries = userEntries.elements();
    this.groupEntries = groupEntries.elements();
    this.roleNegatives = roleNegatives.elements();
    this.roles = roleEntries.elements();
    this.userNegatives = userNegatives.elements();
    this.groupNegatives = groupNegatives.elements();
}

public boolean hasMoreElements()
{
    return userEntries.hasMoreElements() || groupEntries.hasMoreElements() || roleNegatives.hasMoreElements() || roles.hasMoreElements() || userNegatives.hasMoreElements() || groupNegatives.hasMoreElements();
}


public Object nextElement()
{
    // Locks the owning acl while picking the next element, though hasMoreElements runs without
    // that lock.
    synchronized(acl)
    {
        if(userEntries.hasMoreElements())
            return userEntries.nextElement();
        if(groupEntries.hasMoreElements())
            return groupEntries.nextElement();
        if(roleNegatives.hasMoreElements())
            return roleNegatives.nextElement();
        if(roles.hasMoreElements())
            return roles.nextElement();
        if(userNegatives.hasMoreElements())
            return userNegatives.nextElement();
        if(groupNegatives.hasMoreElements())
            return groupNegatives.nextElement();
    }
    // Reached only when all six enumerations are exhausted.
    throw new NoSuchElementException("Acl Enumerator");
}

JRAcl acl;
Enumeration userEntries;
Enumeration groupEntries;
Enumeration roleNegatives;
Enumeration roles;
Enumeration userNegatives;
Enumeration groupNegatives;
}
