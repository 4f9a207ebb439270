package jet.cs.jacl;

import java.security.Principal;
import java.security.acl.LastOwnerException;
import java.security.acl.NotOwnerException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This Class manages the owner of an ACL.
 */
public class JOwnerImpl implements JOwner{
	/**
	 * Holds the owner principals of the ACL (JAclImpl).
	 */
    private Vector owners;

    /**
	 * Creates the owner list with the given principal as its first owner.
	 * @param principal the first owner
	 */
    public JOwnerImpl(Principal principal){
		owners = new Vector();
		// The first owner is always at index 0 and is added without any check, including a null
		// principal.
		owners.add(principal);
    }

    @Override
    public synchronized boolean addOwner(Principal caller, Principal owner) throws NotOwnerException{
		if( !isOwner( caller) ) throw new NotOwnerException();
		if( !owners.contains(owner)) owners.add(owner);
		// This always returns false, even though the owner is added; a principal already in the
		// list is not added again.
		return false;
    }

    @Override
    public synchronized boolean deleteOwner(Principal caller, Principal owner) throws NotOwnerException, LastOwnerException{
		if( !isOwner( caller) ) throw new NotOwnerException();
	
		Enumeration tmpEnum = owners.elements(); 
		// Skipping the first element tests whether there are at least two owners, so the last
		// remaining owner can never be deleted.
		tmpEnum.nextElement();
		
		if(tmpEnum.hasMoreElements()) {
		    return(owners.remove(owner));
		} else throw new LastOwnerException();
    }

    @Override
    public synchronized boolean isOwner(Principal user){
		return(owners.contains(user));
    }
}
