/*
 * Stores one privilege code for each user across a whole security domain in the extended ACL entry
 * table, with no resource involved. getUserPrivileges turns every user row's code back into
 * privileges through PermissionUtil. setUserPrivileges checks that the user exists in the domain's
 * security cache, folds the given privilege names into a single code, and then adds, updates or
 * deletes that user's only row.
 */
package jet.server.jrc.security.custom.db.user;

import java.util.Hashtable;
import java.util.Vector;

import jet.cs.jacl.JPrivilege;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.user.UserPrivilegeProvider;
import jet.server.api.exception.NoSuchUserException;
import jet.server.db.security2.ExtendAclEntryRecord;
import jet.server.db.security2.ExtendAclEntryTable;
import jet.server.jrc.security.ExCachedSecurityDataImpl;
import jet.server.jrc.security.PermissionUtil;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;

public class UserPrivilegeProviderDBImpl implements UserPrivilegeProvider
{

    @Override
    public Hashtable getUserPrivileges(String securityDomain) throws JRCustomerException
    {
    	if( securityDomain == null || securityDomain.length() == 0 )
    		throw new JRCustomerException(630043);

    	SecurityDBBasic dbBasic = SecurityDBEnv.getSecurityDBBasic(securityDomain);
    	if(dbBasic == null)
    		throw new JRCustomerException(630044,
    												new String[] { securityDomain }, null );

        Hashtable ret = null;
    	ExtendAclEntryTable exAclEntrTable = dbBasic.getExAclEntrTable();
        // principal type 1 marks a user entry
        Vector exAclEntryRecords = exAclEntrTable
        		.getExtendAclEntryRecordsByPrincipaltype(
        		(byte) 1);

    	// A null result from the table makes the method return null rather than an empty table;
    	// for a duplicate user name, the last row wins.
    	if (exAclEntryRecords != null) {
			ret = new Hashtable();
			for (int i = 0; i < exAclEntryRecords.size(); i++) {
				ExtendAclEntryRecord record = (ExtendAclEntryRecord) exAclEntryRecords
						.elementAt(i);
				String userName = record.getPrincipalName();
				ret.put(userName, PermissionUtil
						.getPrivilegesFromPrivilegesCode(record.getPermissions()));
			}
		}
        return ret;
    }
    
    @Override
    public void setUserPrivileges(String securityDomain, String userName, String privileges[]) throws NoSuchUserException, JRCustomerException
    {
    	if( securityDomain == null || securityDomain.length() == 0 )
    		throw new JRCustomerException(630043);

    	SecurityDBBasic dbBasic = SecurityDBEnv.getSecurityDBBasic(securityDomain);
    	if(dbBasic == null)
    		throw new JRCustomerException(630044,
    												new String[] { securityDomain }, null );

    	if( userName == null || userName.length() == 0 )
    		throw new JRCustomerException(630046);

    	// The user's existence is checked against this cache rather than the privilege table, so a
    	// user with no privilege row can still be given one.
    	ExCachedSecurityDataImpl dataCache = UserDataToolkit.getSecurityCache(securityDomain);
    	ExtendAclEntryTable exAclEntrTable = dbBasic.getExAclEntrTable();

    	// principal type 1 marks a user entry
    	byte principalType = 1;
    	int permissionCode = 0;
    	boolean existEntry = false;

    	if (dataCache.getUser(userName) == null) {
			throw new NoSuchUserException(630003, new String[]{userName}, null);
		}

        ExtendAclEntryRecord exAclRecord = exAclEntrTable.getExtendAclEntryRecord(userName, principalType);

		if(exAclRecord!= null){
			existEntry = true;
		}	
		
        // no privileges given removes an existing entry
        if( (privileges == null || privileges.length == 0) && existEntry )
        {
            if( !exAclEntrTable.deleteRecord(userName, principalType) )
                throw new JRCustomerException(630065,
                    new String[]{"JAclEntry[" + userName + ":" + principalType + "]"}, null);

            return;
        }

        JPrivilege privilege = null;
        if( privileges != null )
        {
            for(int i = 0; i < privileges.length; i++)
            {
                // Names that turnStringToPrivilege cannot map give null and are skipped without
                // error. An array of only unknown names therefore writes code 0 rather than
                // deleting the row.
                privilege = PermissionUtil.turnStringToPrivilege(privileges[i]);
                if( privilege != null )
                    permissionCode = PermissionUtil.addPrivilegeToCode(permissionCode, privilege);
            }
        }

        // The existing row's code is replaced outright, not merged with the privileges it held
        // before.
        if(existEntry){
			if (!exAclEntrTable.updatePermissions(userName, principalType,
					permissionCode))
				throw new JRCustomerException(630067);
		} else {
			if (exAclEntrTable.addRecord(userName, principalType,permissionCode) == null) {
				throw new JRCustomerException(
						630067);
			}
		}
    }
    

    /**
     * @return true, privileges can be edited through this provider
     */
	@Override
	public boolean isEnableEdit()
    {
    	return true;
    }
	
}
