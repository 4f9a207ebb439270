package jet.cs.jacl;

import java.security.Principal;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This is the standard implementation of the JAclEntry interface that is used
 * by JAcl (Java ACL) to manage policies for users, roles and groups.  A JAclEntry is
 * a tuple consisting of a (principal, rights) pair.  Each tuple
 * identifies the access rights that a particular user, role or group has.
 *
 * JAclEntryImpl uses a Vector to store the permissions collection.
 */
public class JAclEntryImpl implements JAclEntry
{
    /*
     * Declarations
     */
    protected boolean bNegative = false;
    protected String  name = null;
    protected Vector  vPermission = new Vector();
    protected String realmName;
    private String principalName = "";
    /**
     * 1 user, 2 role, 3 any other principal looked up as a group; -1 until setPrincipal succeeds.
     */
    private byte principalType = -1;
    /**
     * Only the name and type are kept; getPrincipal looks the object up in securityData each time.
     */
    private SecurityData securityData;
    
    /**
     * The only form of the JAclEntryImpl constructor
     */
    public JAclEntryImpl(String name, SecurityData securityData)
    {
        this.name = name;
        this.securityData  = securityData;
    }


    /**
     * Specifies the owner of this JAclEntry object.
     */
    @Override
    public synchronized boolean setPrincipal(Principal user)
    {
        if (user == null)
            return false;

        String name = user.getName();
        // A principal that is neither BaseUser nor BaseRole is stored as type 3.
        if (user instanceof BaseUser) {
            this.principalName = name;
            this.principalType = 1;
            return true;
        }
               
        if (user instanceof BaseRole) {
            this.principalName = name;
            this.principalType = 2;
            return true;
        }
        
        this.principalName = name;
        this.principalType = 3;
        return true;
    }


    /**
     * Returns the User, Role or Group object associated to this JAclEntry object.
     */
    @Override
    public Principal getPrincipal() {
    	// An entry whose principal was never set also takes the group lookup.
    	if (principalType == 2) {
            return securityData.getRole(principalName);
        } else if (principalType == 1) {
            return securityData.getUser(principalName);
        } else {
            return securityData.getGroup(principalName);
        }
    }


    /**
     * Marks this access control entry as negative.
     */
    @Override
    public synchronized void setNegativePermissions()
    {
        bNegative = true;
    }


    /**
     * Returns true if this JAclEntry object is negative.
     */
    @Override
    public boolean isNegative()
    {
        return bNegative;
    }


    /**
     * Adds the specified permission to this JAcl ACE.
     * Returns true if the permission was indeed added, and false
     * if either the permission is null or the permission is already
     * set for this entry.
     */
    @Override
    public synchronized boolean addPermission(Permission p)
    {
        if (p == null)
            return false;

        if (vPermission.contains(p))
            return false;

        if (p instanceof JPermission)
        {
            // JPermissions of type -1 are always appended, so several may coexist.
            if (((JPermission) p).getType() == -1)
            {
                vPermission.add(p);
                return true;
            }

            // Only one JPermission per type is kept; iteration stops right after the swap, so
            // removing during enumeration ends here.
            Enumeration elements = vPermission.elements();

            while (elements.hasMoreElements())
            {
                Object perm = elements.nextElement();

                if (perm instanceof JPermission && ((JPermission) perm).typeEquals(p))
                {   // JPermissions of the same type overwrite themselves
                    // in the ACL!
                    vPermission.remove(perm);
                    vPermission.add(p);
                    return true;
                }
            }

            // This JPermission was not part of the collection...
            vPermission.add(p);
            return true;
        }
        else
        {
            vPermission.add(p);
            return true;
        }
    }


    /**
     * Removes the specified permission from this JAclEntry object.
     * Returns true if the removal was successfull, and false if
     * either the permission is null or it was never added to
     * this JAclEntry object.
     */
    @Override
    public synchronized boolean removePermission(Permission p) {
        if (p == null)
            return false;

        if (vPermission.contains(p)) {
            vPermission.remove(p);
            return true;
        }
        return false;
    }


    /**
     * Checks this JAclEntry object to see if the specified permission is set.
     */
    @Override
    public synchronized boolean checkPermission(Permission p)
    {
        if (p == null)
            return false;

        for (int i = 0; i < vPermission.size(); i++)
        {
            if (vPermission.elementAt(i).equals(p))
                return true;
        }

        return false;
    }


    /**
     * Returns an Enumeration object containing all permissions
     * that have been added to this JAclEntry object.
     */
    @Override
    public synchronized Enumeration permissions()
    {
        // Returns a snapshot, so callers can iterate while the entry changes.
        return ((Vector) vPermission.clone()).elements();
    }


    /**
     * Returns a copy of this object.
     */
    @Override
    public Object clone()
    {
        // The principal is looked up again through securityData; if that lookup yields null,
        // setPrincipal refuses it and the copy keeps type -1.
        JAclEntryImpl impl = new JAclEntryImpl(this.name, securityData);

        if (bNegative)
            impl.setNegativePermissions();

        // Permissions go through addPermission, so the per-type rule applies to the copy too.
        for (int i = 0; i < vPermission.size(); i++)
            impl.addPermission((JPermission)vPermission.elementAt(i));
        
        if (principalType == 2) 
        	impl.setPrincipal(securityData.getRole(principalName));
        else if (principalType == 1)
        	impl.setPrincipal(securityData.getUser(principalName));
        else
        	impl.setPrincipal(securityData.getGroup(principalName));

        return impl;
    }

    public void removeAllPermissions() {
		vPermission.clear();
	}

    /**
     * Calculates this object's hash code
     */
    @Override
    public int hashCode()
    {
    	if (this.principalType == 1){
    		return (principalName + String.valueOf(bNegative) + "User").hashCode();
    	}
    	else if (this.principalType == 2) {
    		return (principalName + String.valueOf(bNegative) + "Role").hashCode();
    	}
    	else {
    		return (principalName + String.valueOf(bNegative) + "Group").hashCode();
    	}
    }
}
