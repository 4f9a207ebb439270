/*
 * A role principal of type ROLE with a description, whose parents may only be other roles;
 * addParent and removeParent ignore any other kind of principal.
 */
package com.mirevo.security.control;

import java.security.Principal;
import java.util.Vector;

public class JRRole extends JRPrincipal 
{
    private String desc = null;
    private Vector parents = new Vector();

    public JRRole(String name, String desc) 
    {
	super(name);
	this.desc = desc;
    }

    public String getDescription() 
    {
        return desc;
    }

    public int getPrincipalType() 
    {
	return JRPrincipal.ROLE;
    }
    public void addParent(Principal parent) 
    {
	// A JRGroup or JRUser passed here is dropped silently, so the parents list holds only roles.
	if(parent instanceof JRRole)
	    parents.add(parent);
    }

    public void removeParent(Principal parent) 
    {
	if(parent instanceof JRRole)
	    parents.remove(parent);
    }

    public Principal[] getParents() 
    {
	// Returns a new array, so changing it does not change the stored parents.
	Principal[] parentArray = new Principal[parents.size()];
	for(int i=0; i<parents.size(); i++)
	    parentArray[i] = (Principal)parents.elementAt(i);
	return parentArray;
    }  
}
