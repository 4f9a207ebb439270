/*
 * Keeps the owner list of an ACL, starting with the constructor's principal; adding or deleting
 * owners requires the caller to be an owner already, or NotOwnerException is thrown.
 */
package com.mirevo.security.control;

import java.security.Principal;
import java.security.acl.LastOwnerException;
import java.security.acl.NotOwnerException;
import java.security.acl.Owner;
import java.util.Enumeration;
import java.util.Vector;

public class JROwner implements Owner
{
    private Vector ownerList = new Vector();

    public JROwner(Principal ownerPrincipal) 
    {
        ownerList.add(ownerPrincipal);
    }

    public synchronized boolean addOwner(Principal currentPrincipal, Principal ownerPrincipal) throws NotOwnerException 
    {
	if(!isOwner(currentPrincipal))
	    throw new NotOwnerException();

	if(!ownerList.contains(ownerPrincipal))
	    ownerList.add(ownerPrincipal);
	// Always returns false, even when the principal was added; a principal already listed is not added again.
	return false;
    }
     public synchronized boolean deleteOwner(Principal currentPrincipal, Principal ownerPrincipal) throws NotOwnerException, LastOwnerException 
    {
	if(!isOwner(currentPrincipal))
	 throw new NotOwnerException();

	Enumeration owners = ownerList.elements();
	// Skipping the first element and checking for more tests whether there are at least two
	// owners; with one, LastOwnerException is thrown even if ownerPrincipal is not that owner, and
	// with more, remove returns false for an unlisted principal.
	owners.nextElement();
	if(owners.hasMoreElements())
	    return ownerList.remove(ownerPrincipal);
	else
	    throw new LastOwnerException();
    }
    public synchronized boolean isOwner(Principal ownerPrincipal) 
    {      
	// contains compares with the argument's equals, so for a JRPrincipal argument a matching name
	// is enough.
	return ownerList.contains(ownerPrincipal);
    }
}
