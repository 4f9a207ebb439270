package jet.server.jrc.security.custom.db.role;

import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.role.RoleProvider;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.RoleExistsException;
import jet.server.db.security2.AclEntryTable;
import jet.server.db.security2.RGProfileTable;
import jet.server.db.security2.RoleProfileTable;
import jet.server.db.security2.RoleRecord;
import jet.server.db.security2.RoleTable;
import jet.server.db.security2.UserProfileTable;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;
import jet.server.log.ServiceLogger;

/**
 * this class implements RoleProvider
 */

public class RoleProviderDBImpl implements RoleProvider
{
    /**
     * Property key under which getRoleProperties reports the builtin flag as "true" or "false";
     * addRole never reads it, so roles it creates are never builtin.
     */
    public static String TAG_ROLE_DB_BUILDIN = "role_db_buildin";
    /**
     * Property key for the sub-role-only flag: getRoleProperties writes "true" or "false" here,
     * while addRole parses it as an integer, so only "1" gives type 1.
     */
    public static String TAG_ROLE_DB_TYPE = "role_db_type";

    /**
     * get all the roles in database
     * @param 	securityDomain		the name of the security domain you want to get roles from
     * @return 	all roles in database, the type of the objects in the Iterator is String
     */
    @Override
    public Iterator getAllRoles(String securityDomain) throws JRCustomerException
    {
    	// A null or empty domain is rejected before any lookup; every method here checks the
    	// domain this way before touching a table.
    	if( securityDomain == null || securityDomain.length() == 0 )
    		throw new JRCustomerException(630043);

    	// A null result means the domain has no security database, reported with the domain name.
    	SecurityDBBasic dbBasic = SecurityDBEnv.getSecurityDBBasic(securityDomain);
    	if(dbBasic == null)
    		throw new JRCustomerException(630044,
    												new String[] { securityDomain }, null );

    	RoleTable roleTable = dbBasic.getRoleTable();

        Vector roleVector = null;
        Vector roleNames = new Vector();

        roleVector = roleTable.getAllRoles();

        // Only names are returned, in the order the role table gives them; an empty table yields
        // an empty iterator, not null.
        for(int i = 0; i < roleVector.size(); i++)
            roleNames.add( ((RoleRecord)roleVector.elementAt(i)).getName() );

        return roleNames.iterator();
    }

    /**
     * get properties of the given role
     * @param 	securityDomain		the name of the security domain you want to get roles from
     * @param 	roleName	the name of the role you want to get
     * @return 	the properties of the role
     */
    @Override
    public Properties getRoleProperties(String securityDomain, String roleName)
    		throws NoSuchRoleException, JRCustomerException
    {
    	if( securityDomain == null || securityDomain.length() == 0 )
        	throw new JRCustomerException(630043);

    	SecurityDBBasic dbBasic = SecurityDBEnv.getSecurityDBBasic(securityDomain);
    	if(dbBasic == null)
    		throw new JRCustomerException(630044,
    												new String[] { securityDomain }, null );

    	// The role name is checked only after the domain is resolved, so a bad domain is reported
    	// first.
    	if( roleName == null || roleName.length() == 0 )
    		throw new JRCustomerException(630055);

    	RoleTable roleTable = dbBasic.getRoleTable();
        RoleRecord roleRecord = null;
        roleRecord = roleTable.getRole(roleName);

        // A missing role is a NoSuchRoleException, not a null return.
        if(roleRecord == null)
        	throw new NoSuchRoleException(630002,
            																		new String[]{roleName}, null);

        Properties prop = new Properties();
        prop.setProperty( "role_name", roleName );
        prop.setProperty( "role_description",
                roleRecord.getDescription() );
        // Stored as the string "true" or "false" so that every value in the Properties is a
        // String.
        prop.put( TAG_ROLE_DB_BUILDIN, String.valueOf(roleRecord.isBuiltin()) );

    	String usableInSubOnly = "false";
    	// Type 1 is reported as "true" and any other stored type as "false".
    	if( roleRecord.getType() == 1 )
    		usableInSubOnly = "true";
    	prop.put( TAG_ROLE_DB_TYPE, usableInSubOnly );

        return prop;
    }

    /**
     * get all sub roles of the role
     * @param 	securityDomain		the name of the security domain you want to get roles from
     * @param 	roleName	the name of the role you want to get sub roles
     * @return 	all sub roles of the role
     */
    @Override
    public Iterator getSubRoles(String securityDomain, String roleName)
    		throws NoSuchRoleException, JRCustomerException
    {
    	if( securityDomain == null || securityDomain.length() == 0 )
        	throw new JRCustomerException(630043);

    	SecurityDBBasic dbBasic = SecurityDBEnv.getSecurityDBBasic(securityDomain);
    	if(dbBasic == null)
    		throw new JRCustomerException(630044,
    												new String[] { securityDomain }, null );

    	if( roleName == null || roleName.length() == 0 )
    		throw new JRCustomerException(630055);

        RoleTable roleTable = dbBasic.getRoleTable();
        RoleProfileTable roleProfTable = dbBasic.getRoleProfileTable();

        Vector subroleVector = null;

        // The parent must exist; a role that exists but has no sub roles reaches getSubRoles with
        // its name.
        if(roleTable.getRole(roleName) == null)
            throw new NoSuchRoleException(630002,
            																				new String[]{roleName}, null);

        subroleVector = roleProfTable.getSubRoles(roleName);
        return subroleVector.iterator();
    }

    /**
     * add a role into securityDomain
     * @param 	securityDomain		the name of the security domain you want to get roles from
     * @param 	roleProp	a Properties contain attributes of a role
     */
    @Override
    public void addRole(String securityDomain, Properties roleProp) throws RoleExistsException, JRCustomerException
    {
    	if( securityDomain == null || securityDomain.length() == 0 )
        	throw new JRCustomerException(630043);

    	SecurityDBBasic dbBasic = SecurityDBEnv.getSecurityDBBasic(securityDomain);
    	if(dbBasic == null)
    		throw new JRCustomerException(630044,
    												new String[] { securityDomain }, null );

    	// An empty Properties is rejected outright, before role_name is looked for.
    	if( roleProp == null || roleProp.size() == 0 )
    		throw new JRCustomerException(630060);

    	String roleName = roleProp.getProperty( "role_name" );
    	if( roleName == null || roleName.length() == 0 )
    		throw new JRCustomerException(630055);

        RoleTable roleTable = dbBasic.getRoleTable();
        // Duplicate names are refused here, before the insert.
        if(roleTable.getRole(roleName) != null)
            throw new RoleExistsException(630082,
            																				new String[]{roleName}, null);

        boolean isBuiltin = false;
        // A missing description is stored as an empty string.
        String roleDescription = roleProp.getProperty("role_description",
                					"" );

        int roleType = 0;
        // A missing or non-numeric type is logged and left at 0, so the role is still added as an
        // ordinary role; Integer.parseInt throws NumberFormatException for null as well.
        try
        {
        	roleType = Integer.parseInt( roleProp.getProperty(TAG_ROLE_DB_TYPE) );
        }
        catch( NumberFormatException ex )
        {
        	ServiceLogger.logError( ex, 3 );
        }

        // only type 1 (usable as sub role only) is kept, anything else becomes 0
        int type = 0;
        if( roleType == 1 )
        	type = 1;
        // A null record from the insert means the row was not written.
        if(roleTable.addRecord(roleName, isBuiltin, roleDescription, type) == null)
            throw new JRCustomerException(630059,
                new String[] {roleName}, null);
    }

    /**
     * remove a role from securityDomain
     * @param 	securityDomain		the name of the security domain you want to get roles from
     * @param 	roleName	the name of the role you want to remove
     */
    @Override
    public void removeRole(String securityDomain, String roleName)
    		throws NoSuchRoleException, JRCustomerException
    {
    	// Unlike the other methods, the role name is checked before the domain, so with both
    	// missing the role-name error is thrown.
    	if( roleName == null || roleName.length() == 0 )
    		throw new JRCustomerException(630055);

    	if( securityDomain == null || securityDomain.length() == 0 )
        	throw new JRCustomerException(630043);

    	SecurityDBBasic dbBasic = SecurityDBEnv.getSecurityDBBasic(securityDomain);
    	if(dbBasic == null)
    		throw new JRCustomerException(630044,
    												new String[] { securityDomain }, null );

        RoleTable roleTable = dbBasic.getRoleTable();

        UserProfileTable userProfTable = dbBasic.getUserProfileTable();
        RoleProfileTable roleProfTable = dbBasic.getRoleProfileTable();
        RGProfileTable rgProfTable = dbBasic.getRgProfileTable();

        AclEntryTable aclEntryTable = dbBasic.getAclEntryTable();

        RoleRecord roleRec = roleTable.getRole(roleName);
        if(roleRec == null)
            throw new NoSuchRoleException( 630002,
            																				new String[]{roleName}, null);

       // The role row goes first; if this fails nothing else is touched and the caller gets an
       // error.
       boolean result = roleTable.deleteRole(roleName);
       if(result == false)
            throw new JRCustomerException(630058,
            																				new String[]{roleName}, null);

       // Drops the links where the role is the parent, then those where it is a sub role; either
       // failing is only logged because the role row is already gone.
       boolean resultRole = roleProfTable.deleteRecord(roleName);
       boolean resultSubRole = roleProfTable.deleteRecordByRoleName(roleName);

       if( !resultRole || !resultSubRole )
       {
       		ServiceLogger.logError( 3630058, roleName, 3 );
       }

       // The remaining cleanup steps are independent: each failure is logged and the next still
       // runs, so the method can return normally with stray rows left behind.
       if( !userProfTable.deleteRecordByRoleName(roleName) )
       		ServiceLogger.logError(3630059, roleName, 3);

       if( !rgProfTable.deleteRecordByRoleName(roleName) )
       		ServiceLogger.logError(3630060, roleName, 3);

       // principal type 2 marks a role entry
       if( !aclEntryTable.deleteRecord(roleName, (byte) 2) )
       		ServiceLogger.logError( 3630061, roleName, 3 );
    }

    /**
     * add subRole of parentRole in securityDomain
     * @param 	securityDomain		the name of the security domain you want to get roles from
     * @param 	parentRole	the name of the parent role you want to add
     * @param 	subRole	the name of the sub role you want to add
     */
    @Override
    public void addSubRole(String securityDomain, String parentRole, String subRole)
    		throws NoSuchRoleException, RoleExistsException, JRCustomerException
    {
    	if( securityDomain == null || securityDomain.length() == 0 )
        	throw new JRCustomerException(630043);

    	SecurityDBBasic dbBasic = SecurityDBEnv.getSecurityDBBasic(securityDomain);
    	if(dbBasic == null)
    		throw new JRCustomerException(630044,
    												new String[] { securityDomain }, null );

    	if( parentRole == null || parentRole.length() == 0 )
    		throw new JRCustomerException(630055);


        if( subRole == null || subRole.length() == 0 )
    		throw new JRCustomerException(630055);


        RoleTable roleTable = dbBasic.getRoleTable();

        if( roleTable.getRole(parentRole) == null )
            throw new NoSuchRoleException( 630002,
            																					new String[]{parentRole}, null);

        if(roleTable.getRole(subRole) == null)
            throw new NoSuchRoleException( 630002,
            																					new String[]{subRole}, null);
        RoleProfileTable roleProfTable = dbBasic.getRoleProfileTable();
        // Adding a link that already exists is a no-op logged at debug level, not an error.
        if( roleProfTable.getRecord(parentRole, subRole) != null )
        {
            ServiceLogger.logDebug( 6630062, new String[] {parentRole, subRole}, 6 );

            return;
        }

        // Both roles were confirmed to exist above, so a null here means the insert itself failed.
        if(roleProfTable.addRecord(parentRole, subRole) == null)
            throw new JRCustomerException(630057,
                												new String[]{subRole, parentRole}, null);
    }

    /**
     * remove subRole of parentRole in securityDomain
     * @param 	securityDomain		the name of the security domain you want to get roles from
     * @param 	parentRole	the name of the parent role you want to remove
     * @param 	subRole	the name of the sub role you want to remove
     */
    @Override
    public void removeSubRole(String securityDomain, String parentRole, String subRole)
    		throws NoSuchRoleException, JRCustomerException
    {
    	if( securityDomain == null || securityDomain.length() == 0 )
        	throw new JRCustomerException(630043);

    	SecurityDBBasic dbBasic = SecurityDBEnv.getSecurityDBBasic(securityDomain);
    	if(dbBasic == null)
    		throw new JRCustomerException(630044,
    												new String[] { securityDomain }, null );

    	if( parentRole == null || parentRole.length() == 0 )
    		throw new JRCustomerException(630055);


        if( subRole == null || subRole.length() == 0 )
    		throw new JRCustomerException(630055);


        RoleTable roleTable = dbBasic.getRoleTable();
        if(roleTable.getRole(parentRole) == null)
            throw new NoSuchRoleException( 630002,
            																					new String[]{parentRole}, null);

        if(roleTable.getRole(subRole) == null)
            throw new NoSuchRoleException(  630002,
            																				 new String[]{subRole}, null);
        RoleProfileTable roleProfTable = dbBasic.getRoleProfileTable();
        // Removing a link that does not exist fails here and surfaces as an error, unlike
        // addSubRole's quiet handling of duplicates.
        boolean result = roleProfTable.deleteRecord(parentRole, subRole);
        if(result == false)
            throw new JRCustomerException(630056,
                												new String[]{subRole, parentRole}, null);
    }

    
	/**
     * @return true, roles can be edited through this provider
     */
	@Override
	public boolean isEnableEdit()
    {
    	return true;
    }

}
