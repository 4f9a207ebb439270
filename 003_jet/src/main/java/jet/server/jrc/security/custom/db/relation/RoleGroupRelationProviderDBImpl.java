/*
 * Keeps role-to-group assignments in the role/group profile table of the security database chosen
 * by an environment name. Every method validates the environment, resolves its SecurityDBBasic,
 * and then validates the role and group names, in that order. Listing returns the group names the
 * table holds for a role. Adding is idempotent: an existing pair is only logged. Removal and
 * failed inserts raise JRCustomerException with the role and group as message arguments.
 */
package jet.server.jrc.security.custom.db.relation;

import java.util.Iterator;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.relation.RoleGroupRelationProvider;
import jet.server.api.exception.GroupExistsException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.db.security2.RGProfileTable;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;
import jet.server.log.ServiceLogger;

public class RoleGroupRelationProviderDBImpl implements RoleGroupRelationProvider {

    /**
     * Always true: assignments can be edited through addGroupToRole and removeGroupFromRole.
     */
    @Override
    public boolean isEnableEdit() {
	return true;
    }

    /**
     * Returns the table's group names for the role as an iterator. The role name is checked only
     * after the database is resolved, and no check is made here that the role exists.
     */
    @Override
    public Iterator getGroupsByRole(String env, String roleName)
        throws NoSuchRoleException,
        jet.server.api.custom.JRCustomerException {
    if(env == null || env.length() == 0){
        
        throw new JRCustomerException(630043);
    }
    SecurityDBBasic db = SecurityDBEnv.getSecurityDBBasic(env);
    if(db == null){
        throw new JRCustomerException(630044,new String[]{env}, null);
    }

        if (roleName == null || roleName.length() == 0) {
            
            throw new JRCustomerException(630055);
        }
        return db.getRgProfileTable().getGroupNamesByRole(roleName).iterator();
    }

    @Override
    public void addGroupToRole(String env, String roleName, String groupName)
        throws NoSuchRoleException, NoSuchGroupException, GroupExistsException,
        jet.server.api.custom.JRCustomerException {
    if(env == null || env.length() == 0){
        
        throw new JRCustomerException(630043);
    }
    // A null database means the environment name did not resolve. Nothing below can run without
    // it, so it is reported before the role and group names are examined.
    SecurityDBBasic db = SecurityDBEnv.getSecurityDBBasic(env);
    if(db == null){
        throw new JRCustomerException(630044,new String[]{env}, null);
    }

        if (roleName == null || roleName.length() == 0) {
            
            throw new JRCustomerException(630055);
        }
        if (groupName == null || groupName.length() == 0) {
            
            throw new JRCustomerException(630069);
        }
        RGProfileTable rgTable = db.getRgProfileTable();
        // A non-null record means the group is already under this role. Returning early keeps
        // addRecord from being called twice for one pair.
        if (rgTable.getRecord(roleName, groupName) != null) {
            
            // already assigned: only logged, not treated as an error
            ServiceLogger.logDebug(6630048,new String[]{groupName,roleName}
                   ,6);
            return;
        }
        // addRecord returning null is treated as a failed insert. Unlike the group/user provider,
        // the message arguments here are role first, then group.
        if (rgTable.addRecord(roleName, groupName) == null){
            throw new JRCustomerException(630071,new String[]{roleName ,groupName}, null);
        }
        return;
    }

    @Override
    public void removeGroupFromRole(String env, String roleName,
        String groupName)
        throws NoSuchRoleException, NoSuchGroupException,
        JRCustomerException {
    if(env == null || env.length() == 0){
        
        throw new JRCustomerException(630043);
    }
    SecurityDBBasic db = SecurityDBEnv.getSecurityDBBasic(env);
    if(db == null){
        throw new JRCustomerException(630044,new String[]{env}, null);
    }

        if (roleName == null || roleName.length() == 0) {
            
            throw new JRCustomerException(630055);
        }
        if (groupName == null || groupName.length() == 0) {
            
            throw new JRCustomerException(630069);
        }
        RGProfileTable rgTable = db.getRgProfileTable();
        // The pair is not looked up first, so whether removing an absent pair throws depends
        // entirely on deleteRecord returning false.
        if (!rgTable.deleteRecord(roleName, groupName)) {
            
            throw new JRCustomerException(630070,new String[]{roleName,groupName}, null);
        }
    }

}
