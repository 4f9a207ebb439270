/*
 * A group principal of type GROUP with a description and an ordered list of parent principals of
 * any kind.
 */
package com.mirevo.security.control;

import java.security.Principal;
import java.util.Vector;

public class JRGroup extends JRPrincipal
{  
    private String desc = null;
    /**
     * Any Principal is accepted and duplicates are kept; removeParent drops the first entry that
     * is equal by name.
     */
    private Vector parents = new Vector();

    public JRGroup(String name, String desc) {
	super(name);
	this.desc = desc;
    }
    public String getDescription() {
        return desc;
    }
    public int getPrincipalType() {
	return JRPrincipal.GROUP;
    }
    public void addParent(Principal parent) {
	parents.add(parent);
    }

    public void removeParent(Principal parent) {
	parents.remove(parent);
    }

    /**
     * Returns a new array, so changing it does not change the stored parents.
     */
    public Principal[] getParents() {
	Principal[] parentArray = new Principal[parents.size()];
	for(int i=0; i<parents.size(); i++)
	    parentArray[i] = (Principal)parents.elementAt(i);
	return parentArray;
    }

}
