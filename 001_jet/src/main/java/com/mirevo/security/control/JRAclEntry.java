/*
 * Holds the permissions granted to one JRPrincipal as a Vector of JRPermission objects, with at
 * most one per permission type. JRAcl files these entries by principal name and reads them through
 * permissions(). The entry is never negative, so setNegativePermissions does nothing. The mutating
 * and checking methods synchronize on the entry.
 */
package com.mirevo.security.control;

import java.security.Principal;
import java.security.acl.AclEntry;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Vector;

public class JRAclEntry implements AclEntry
{
	/**
	 * Only JRPermission objects whose type is not -1 get in, and each type is present at most
	 * once.
	 */
	private Vector permissions;
	private Principal principal;	
	public JRAclEntry()
	{
		permissions = new Vector();
		principal = null;
	}
	
	/**
	 * Adds the specified permission to this ACL entry. Note: An entry
 	 * can have multiple permissions; a permission of an already present
 	 * type replaces the old one.
	 * @param permission
	 */
	public synchronized boolean addPermission(Permission permission)
	{
		if(permission == null) return false;
		// Checked before the type match, so re-adding an equal permission returns false and leaves
		// the vector unchanged.
		if(permissions.contains(permission))
		{
			return false;
		}
		else
		{
			// Objects that are not JRPermission, and those of type -1, are rejected with false.
			if(permission instanceof JRPermission)
			{
				if(((JRPermission)permission).getType()==-1)
					return false;
				else
				{
					Enumeration ps = permissions.elements();	
					while(ps.hasMoreElements())
					{
						JRPermission p =(JRPermission)ps.nextElement();
						// Suppose the entry holds a type-2 permission A. Adding B of type 2
						// removes A, appends B and returns true. Returning right after the change
						// keeps the enumeration from advancing over the modified vector.
						if(p.getType() ==((JRPermission)permission).getType())
						{
							permissions.remove(p);
							permissions.add(permission);
							return true;
						}
					}	
					permissions.add(permission);
					return true;
				}		
			}
			else
				return false;
		}
	
	}
	
	/**
	 * Checks if the specified permission is part of the
	 * permission set in this entry.
	 * @param permission
	 */
	public synchronized boolean checkPermission(Permission permission)
	{
		if(permission==null)
			return false;
		for(int i=0; i<permissions.size(); i++)
		{
			Permission p = (Permission)permissions.elementAt(i);
			if(p.equals(permission))
				return true;
		}

		return false;
	}
	
	/**
	 * Returns a clone of this AclEntry.
	 * @return Object the clone of this AclEntry.
	 */
	public Object clone()
	{
		JRAclEntry clone = new JRAclEntry();
		for (int i=0;i<permissions.size();i++)
		{
			// Permissions go through addPermission, so the copy keeps the same type rules. The
			// principal object itself is shared, not copied.
			clone.addPermission((Permission)permissions.elementAt(i));
		}
		clone.setPrincipal(principal);
		return clone;
	}
	
	/**
	 * Returns the principal for which permissions are granted or denied
	 * by this ACL entry. Returns null if there is no principal set for
	 * this entry yet.
	 * @return principal is the principal associated with this entry
	 */
	public Principal getPrincipal()
	{
		return principal;
	}
	
	/**
     * Always false: this entry never holds negative permissions.
     */
	public boolean isNegative()
	{
		return false;
	}

	/**
	 * Returns an enumeration of the permissions in this ACL entry.
	 * @return enumeration is the enumeration of the permissions
	 */
	public Enumeration permissions()
	{
		// Enumerates a shallow copy, so later add or remove calls do not affect an enumeration
		// already handed out.
		return ((Vector)permissions.clone()).elements();
	}

	/** 
	 * Removes the specified permission from this ACL entry.
	 * @param permission is the permission to be removed.
	 * @return <code>true</code> if this permission was part of
	 * the permission set in this entry
	 * and can be removed, <code>false</code> if this permission was
	 * not part of the permission set for this entry
	 */
	public synchronized boolean removePermission(Permission permission)
	{
		if(permission == null) return false;
		if(permissions.contains(permission))
		{
			permissions.remove(permission);
			return true;
		}
		else
		{
			return false;
		}
	}	
	
	/** 
	 * Sets this as a negative permissions entry. This has no effect in
	 * JRAcl implementation.
	 */
	public void setNegativePermissions()
	{
		return;
	}

	/**
	 * Specifies the principal for which permissions are granted
	 * or denied by this ACL entry, replacing any principal set before.
	 * @param p is the principal to be set for this entry
	 * @return <code>true</code> if the principal was set,
	 * <code>false</code> if it is null or not a JRPrincipal
	 */
	public synchronized boolean setPrincipal(Principal p)
	{
		if(p==null)
			return false;
		// A principal that is not a JRPrincipal is refused, and any previous principal is kept.
		if(p instanceof JRPrincipal)
		{
			principal = p;
			return true;
		}
		else
			return false;
		
	}

	/**
	 * Returns a string representation of the contents of this entry.
	 * @return string is the string representation of this entry
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer(getClass().getName());
		sb.append(this.hashCode());
		sb.append("  principal : ");
		sb.append(principal);
		return sb.toString();
	}	

}
