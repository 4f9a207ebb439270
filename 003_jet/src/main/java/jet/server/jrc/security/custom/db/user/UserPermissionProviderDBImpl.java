/*
 * Keeps each user's permissions on one resource as database ACL rows in a security domain. Each
 * method first resolves the domain to its SecurityDBBasic. It then uses the resource table to turn
 * a path and type into an ACL id, and the ACL entry table to reach the rows held per principal
 * under that id. getUserPermissions reads the user entries into a map from name to permission
 * text. setUserPermissions adds, updates or deletes one user's entry, creating the resource ACL
 * row first when none exists, and clearPermissions drops all entries and then the resource row.
 */
package jet.server.jrc.security.custom.db.user;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.user.UserPermissionProvider;
import jet.server.api.exception.NoSuchUserException;
import jet.server.db.security2.AclEntryRecord;
import jet.server.db.security2.AclEntryTable;
import jet.server.db.security2.AclsWithResourceRecord;
import jet.server.db.security2.AclsWithResourceTable;
import jet.server.jrc.security.custom.SecurityUtil;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;

/**
 * This class implements UserPermissionProvider
 */
public class UserPermissionProviderDBImpl implements UserPermissionProvider {


	/**
	 * Returns null when the resource has no ACL row, but an empty table when the row exists and
	 * holds no user entries.
	 */
	@Override
	public Hashtable getUserPermissions(String securityDomain,
			String resourcePath, int resourceType) throws JRCustomerException {

	   	if( securityDomain == null || securityDomain.length() == 0 )
    		throw new JRCustomerException(630043);

    	SecurityDBBasic dbBasic = SecurityDBEnv.getSecurityDBBasic(securityDomain);
    	if(dbBasic == null)
    		throw new JRCustomerException(630044,
    												new String[] { securityDomain }, null );
    	if(resourcePath == null){
    		throw new JRCustomerException(630045);
    	}
		AclsWithResourceTable aclWRTable = dbBasic.getAclsWithResourceTable();
		AclEntryTable aclEntryTable = dbBasic.getAclEntryTable();

		// A negative id means no ACL row matches this path and type.
		int aclid = aclWRTable.getRecordIDByResourcePath(resourcePath, resourceType);
		if(aclid < 0)
			return null;		
		Hashtable ret = new Hashtable();
		// principal type 1 marks a user entry
		byte principalType = 1;
		Vector permsVector = aclEntryTable.getAclEntryRecords(aclid);
		for (int i = 0; i < permsVector.size(); i++) {
			AclEntryRecord aclEntryRecord = (AclEntryRecord) permsVector.elementAt(i);
			String userName = aclEntryRecord.getPrincipalName();
			// Entries for any other principal type are skipped; if one user name occurs twice, the
			// later entry's text overwrites the earlier one in the table.
			if (aclEntryRecord.getPrincipalType() == principalType) {
				ret.put(userName, SecurityUtil
						.getStringFromPermissionCode(aclEntryRecord
								.getPermissions()));
			}
		}

		return ret;
	}

	/**
	 * Being synchronized, calls on this instance run one at a time, so the existence checks below
	 * and the add or update that relies on them are not interleaved with another call on the same
	 * object.
	 */
	@Override
	synchronized public void setUserPermissions(String securityDomain,
			String userName, String resourcePath, int resourceType,
			String permissionText) throws NoSuchUserException,
			JRCustomerException {

		if( securityDomain == null || securityDomain.length() == 0 )
    		throw new JRCustomerException(630043);

    	SecurityDBBasic dbBasic = SecurityDBEnv.getSecurityDBBasic(securityDomain);
    	if(dbBasic == null)
    		throw new JRCustomerException(630044,
    												new String[] { securityDomain }, null );
    	
    	if( userName == null || userName.length() == 0 )
    		throw new JRCustomerException(630046);
    	
		AclsWithResourceTable aclsWithResourceTable = dbBasic.getAclsWithResourceTable();
		AclEntryTable aclEntrytable = dbBasic.getAclEntryTable();

		if(resourcePath == null){
    		throw new JRCustomerException(630045);
    	}
		// The ACL name is used only if a new resource row has to be created below.
		String aclName = SecurityUtil.createAclName(resourcePath, resourceType);

		// principal type 1 marks a user entry
		byte principalType = 1;

		boolean existAcl = false;
		boolean existEntry = false;
		int aclID = aclsWithResourceTable.getRecordIDByResourcePath(
				resourcePath, resourceType);

		// The two flags decide the path taken: delete, create the ACL row and entry, create only
		// the entry, or update the entry.
		if(aclID >= 0){
			existAcl = true;
			AclEntryRecord aclEntryRecord = aclEntrytable.getAclEntryRecord(aclID,
					userName, principalType, true);

			if (aclEntryRecord != null) {
				existEntry = true;
			} 
		}
		
		// an empty permission text removes an existing entry
		if ((permissionText==null || permissionText.length()==0) && existEntry) {
			if (userName != null) {
				 // Only this user's entry is removed; the resource ACL row stays even if no
				 // entries are left under it.
				 if(!aclEntrytable.deleteRecord(aclID, userName, principalType))
		        	throw new JRCustomerException(630065,
		                		new String[]{"JAclEntry[" + userName + ":" + principalType + "]"}, null);
			} else {
				if (!aclEntrytable.deleteRecord(aclID)) {
					throw new JRCustomerException(630066);
				}
				if (!aclsWithResourceTable.deleteRecord(resourcePath,
						resourceType)) {
					throw new JRCustomerException(630066);
				}
			}
			return;
		}

		// Empty text with no existing entry has nothing to remove.
		if (permissionText==null || permissionText.length()==0)
			return;
		// Text that SecurityUtil cannot parse raises 630068 carrying that text, so nothing is
		// written for malformed input.
		int permissionCode = 0;
		try{
			permissionCode = SecurityUtil
			.getPermissionCodeFromString(permissionText);
		}catch(NumberFormatException e){
			throw new JRCustomerException(630068, new String[]{permissionText}, null);
		}
			

		// A new resource row is recorded with creator "System" and the current time, and its
		// generated id is then used for the user's entry.
		if (!existAcl) {
			AclsWithResourceRecord aclsWithResourceRecord = aclsWithResourceTable
					.addRecord(resourcePath, resourceType, aclName, "System",
							new Date(System.currentTimeMillis()));
			if (aclsWithResourceRecord == null) {
				throw new JRCustomerException(630067);
			}
			aclID = aclsWithResourceRecord.getAclID();
		}

		// With no entry yet a new one is added; otherwise the existing entry's positive
		// permissions are replaced with the new code.
		if (!existEntry) {
			if (aclEntrytable.addRecord(aclID,
					principalType, userName, true, permissionCode) == null) {
				throw new JRCustomerException(630067);
			}
		} else {
			if (!aclEntrytable.updatePosPermissions(aclID, userName,
					principalType, permissionCode)) {
				throw new JRCustomerException(630067);
			}
		}

	}

    
	/**
     * @return true, permissions can be edited through this provider
     */
	 @Override
	 public boolean isEnableEdit()
	 {
	       return true;
	 }
	 
    /**
     * Does nothing when the resource has no ACL row. Entries are deleted before the resource row,
     * and either failed delete raises 630066; if the entry delete fails, the resource row is left
     * in place.
     */
    public void clearPermissions(String securityDomain, String resourcePath, int resourceType) throws JRCustomerException{

    	if( securityDomain == null || securityDomain.length() == 0 )
    		throw new JRCustomerException(630043);
    
    	SecurityDBBasic dbBasic = SecurityDBEnv.getSecurityDBBasic(securityDomain);
    	if(dbBasic == null)
    		throw new JRCustomerException(630044,
    												new String[] { securityDomain }, null );
		AclsWithResourceTable aclsWithResourceTable = dbBasic.getAclsWithResourceTable();
		AclEntryTable aclEntrytable = dbBasic.getAclEntryTable();

		int aclID = aclsWithResourceTable.getRecordIDByResourcePath(
				resourcePath, resourceType);

		if(aclID < 0){
			return;
		}
		
		if (!aclEntrytable.deleteRecord(aclID)) {
			throw new JRCustomerException(630066);
		}
		if (!aclsWithResourceTable.deleteRecord(resourcePath,resourceType)) {
			throw new JRCustomerException(630066);
		}
		return;
    }
}
