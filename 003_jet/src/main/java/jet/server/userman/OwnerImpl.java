package jet.server.userman;

import java.security.Principal;
import java.security.acl.LastOwnerException;
import java.security.acl.NotOwnerException;
import java.security.acl.Owner;
import java.util.Vector;

/**
 * Keeps an ACL's owners as principal names, so two Principal objects with the same name count as
 * one owner; addOwner, deleteOwner and isOwner synchronize on the instance.
 */
public class OwnerImpl implements Owner {
    Vector owners = new Vector();

    public OwnerImpl() {  }

    public OwnerImpl(Principal p) {
    }

    public synchronized boolean addOwner(Principal caller, Principal user)
		throws NotOwnerException {

	// The caller must already be an owner; adding a user who is one already returns false.
	if (!owners.contains(caller.getName()))
	    throw new NotOwnerException();
	if (owners.contains(user.getName()))
	    return false;
	else {
	    owners.addElement(user.getName());
	    return true;
	}
    }

    public synchronized boolean deleteOwner(Principal caller, Principal user)
		throws NotOwnerException, LastOwnerException {

	// Checks run in order: a non-owner caller fails first, then removal is refused while one owner
	// remains, even if the user is not an owner.
	if (!owners.contains(caller.getName()))
	    throw new NotOwnerException();
	else if (owners.size()==1)
	    throw new LastOwnerException();
	else if (!owners.contains(user.getName()))
	    return false;
	else {
	    owners.removeElement(user.getName());
	    return true;
	}
    }

    public synchronized boolean isOwner(Principal p) {
		return owners.contains(p.getName());
    }

    public int getCount() {
		return owners.size();
    }
}
