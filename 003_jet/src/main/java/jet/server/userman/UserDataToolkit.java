/*
 * Static helpers that keep the user database as property files under ServerEnv.realmsPath. Each
 * realm has its own folder holding realm.properties, protection.properties, one <group>.grp per
 * group and one <acl>.acl per ACL. Each user has a lower-case subfolder with account.properties,
 * folder.properties and a personal "my" folder. The class also keeps a table of RptResourceManager
 * objects keyed by realm name, each wrapping a ResourceProtector, and the shared UserAuthenticator
 * that ResourceProtector calls. initUserData starts everything: it clears the realms, loads the
 * default realm, registers its manager and creates the built-in users, groups, ACLs and resources
 * before saving. saveUserFolderProperties looks up the realm's manager, so addManager must have
 * run for that realm first.
 */
package jet.server.userman;

import java.io.File;
import java.io.IOException;
import java.security.acl.NotOwnerException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.cs.EncodeExProperties;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.UserMailList;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.log.ServiceLogger;
import jet.server.resource.RptResourceManager;
import jet.universe.ConvertCat;

public class UserDataToolkit
{
    /**
     * Names of the built-in users, groups and ACLs that initRealm creates when they are absent.
     */
    public static final String admin           = "admin";
    public static final String guest           = "guest";
    public static final String adminGroup      = "administrators";
    public static final String worldGroup      = "everyone";
    public static final String adminAcl        = "adminAcl";
    public static final String rootAcl         = "rootAcl";
    public static final String defaultRealm = "defaultRealm";

    public static final String USER_FOLDER_PROP_FILENAME = "folder.properties";

    public static final String PROP_MY = "my";
    public static final String PROP_PUBLIC = "public";

    // maps a manager name to its resource manager
    public static Hashtable htManager = new Hashtable();
    /**
     * Assigned outside this file. ResourceProtector.validateCredentials calls it with no null
     * check, inside a try that turns any exception into a failed login.
     */
    public static UserAuthenticator authenticator = null;
    
    public static void setMailList( UserMailList list )
    {
    	mailList = list;
    }
    
    /**
     * Prefers the authenticator's list when it gives one. Otherwise it falls back to the list set
     * through setMailList, which may be null.
     */
    public static UserMailList getMailList()
    {
    	if( authenticator != null )
    	{
    		UserMailList _list = authenticator.getMailList();
    		if( _list != null )
    			return _list;
    	}
    	return mailList;
    }
    
    public static UserMailList mailList = null;
    
    /**
     * The eight permission names initRealm leaves out of rootAcl and grants only through adminAcl.
     */
    private static Vector schedulePermissions = new Vector( 8 );
    
    
    static
    {
        schedulePermissions.addElement( "POST Schedule" );
        schedulePermissions.addElement( "Delete Schedule" );
        schedulePermissions.addElement( "Enable Schedule" );
        schedulePermissions.addElement( "Disable Schedule" );
        schedulePermissions.addElement( "Stop Schedule" );
        schedulePermissions.addElement( "POST Fonts" );
        schedulePermissions.addElement( "Export Schedule To Script File" );
        schedulePermissions.addElement( "Import Schedule From Script File" );
    }

    /**
     * Accepts only ASCII letters, digits and underscore. "user_1" passes and "user-1" fails. An
     * empty name passes because the loop never runs; null throws.
     */
    public static boolean isValidName(String name)
    {
        for( int i=0; i<name.length(); i++ )
        {
            char b = name.charAt( i );
            if ( b>='0' && b<='9' || b>='a' && b<='z' || b>='A' && b<='Z' || b=='_')
                continue;
            else
                return false;
        }
        return true;
    }

    /**
     * Creates a manager only when none is registered under dir, so repeated calls keep the first
     * one. dir serves as both the table key and the protector's realm name, and the protector uses
     * the server-wide realms path.
     */
    public static void addManager( String dir )
    {
        Object obj = htManager.get( dir );

        if ( obj == null )
        {
            ResourceProtector up = new ResourceProtector( dir );
            Object mgr = null;
            RptResourceManager rm = new RptResourceManager( up.getResourceInfo()
                    , ServerEnv.needSecurity(), ServerEnv.getMimeTypeTable()
                    , dir, up );
            htManager.put( dir, rm );
        }
    }

    public static void removeManager( String dir )
    {
        htManager.remove( dir );
    }

    public static void removeAllManager()
    {
        // Swaps in an empty table instead of clearing the old one.
        htManager = new Hashtable();
    }


    public static RptResourceManager getManager( String dir )
    {
        return (RptResourceManager)htManager.get( dir );
    }
    
    public static Enumeration getRealmNames()
    {
       return Realm.list().elements();
    }

    /**
     * Creates the realm folder if needed and writes realm.properties with an empty header comment.
     */
    public static void saveRealmProperties(ExProperties ep , String realmName)
        throws IOException
    {
        String realmPath = ServerEnv.realmsPath + realmName + File.separator;
    		File chk = new java.io.File(realmPath);
    		if (! chk.exists()) {
    			chk.mkdirs();
    		}
        ep.save( realmPath + "realm.properties" , "" );
    }

    public static void loadRealmProperties( ExProperties ep, String realmName )
        throws IOException
    {
        // Null or empty input, or a missing file, returns quietly and leaves ep unchanged.
        if ( ep == null || realmName == null || realmName.length() == 0 )
            return;

        String realmProperties = ServerEnv.realmsPath + realmName
            + File.separator + "realm.properties";
        File aclFile = new File( realmProperties );
        if ( !aclFile.exists() ) return;
        ep.load( aclFile );
    }

    /**
     * Returns null only for a null or empty name. Otherwise it returns a new object, which is
     * empty when the file does not exist.
     */
    public static EncodeExProperties loadRealmProperties( String realmName ) throws IOException
    {
        if ( realmName == null || realmName.length() == 0 )
            return null;

        EncodeExProperties ep = new EncodeExProperties();
        loadRealmProperties( ep, realmName );
        return ep;
    }

    public static void deleteRealmData( String realmName )
    {
        // Without this guard the path would be realmsPath plus a separator, and the whole realms
        // tree would be deleted. A null name throws here.
        if ( realmName.equals( "" ) )  return;
        deleteFile( ServerEnv.realmsPath + realmName + File.separator );
    }

    public static void saveGroupProperties(GroupImpl group )
        throws IOException
    {
        // LDAP-backed groups are never written to disk.
        if( group.getLdapFlag() )
            return;

        String realmName = group.getRealmName();
        String groupName = group.getName();
        saveGroupProperties( group.getProperties(),realmName,groupName );
    }

    public static void saveGroupProperties(ExProperties ep , String realmName
        ,String groupName ) throws IOException
    {
        String realmPath = ServerEnv.realmsPath + realmName + File.separator;
    		File chk = new java.io.File(realmPath);
    		if (! chk.exists()) {
    			chk.mkdirs();
    		}
        // One file per group, named <group>.grp, inside the realm folder.
        ep.save( realmPath + groupName + ".grp" , "" );
    }

    public static void deleteGroupData( String realmName, String groupName )
    {
        // Removes only that group's file; realm and ACL files are untouched.
        deleteFile( ServerEnv.realmsPath + realmName + File.separator +
        	groupName + ".grp" );
    }

    public static void saveAclProperties(AclImpl acl )
        throws IOException
    {
        String realmName = acl.getRealmName();
        String aclName = acl.getName();
        saveAclProperties( acl.getProperties(),realmName
            ,aclName );
    }

    public static void saveAclProperties(ExProperties ep , String realmName,
    	String aclName ) throws IOException
    {
        String realmPath = ServerEnv.realmsPath + realmName + File.separator;
    		File chk = new java.io.File(realmPath);
    		if (! chk.exists()) {
    			chk.mkdirs();
    		}
        // One file per ACL, named <acl>.acl, inside the realm folder.
        ep.save( realmPath + aclName + ".acl","" );
    }

    //save protection.properties
    public static void saveResourceProperties(SharedPasswordRealm spr )
        throws IOException , BadRealmException
    {
        String realmName = spr.getName();
        saveResourceProperties( spr.getResourceProperties(),realmName );
    }

    //save protection.properties
    public static void saveResourceProperties(ExProperties ep , String realmName
        ) throws IOException
    {
        String realmPath = ServerEnv.realmsPath + realmName + File.separator;
		File chk = new java.io.File(realmPath);
		if (! chk.exists()) {
			chk.mkdirs();
		}
        ep.save( realmPath + "protection.properties","" );
    }

    public static void deleteAclData( String realmName, String aclName )
    {
        // Removes only that ACL's file.
        deleteFile( ServerEnv.realmsPath + realmName + File.separator +
        		aclName + ".acl" );
    }

    public static void saveUserProperties( UserImpl user )
        throws IOException
    {
        // LDAP-backed users are never written to disk.
        if( user.getLdapFlag() )
            return;

        String realmName = user.getRealmName();
        String userName = user.getName();
        saveUserProperties( user.getProperties(),realmName,userName );
    }

    /**
     * Loads the user's folder.properties. If the file is missing, it builds defaults and saves
     * them, which also creates the "my" folder and copies the public catalog into it. The name is
     * lower-cased for the path, so "Bob" and "bob" share a folder.
     */
    public static ExProperties checkUserFolderProperties(String realmName, String userName)
    	throws IOException
    {
    	userName = userName.toLowerCase();
		String userPath = ServerEnv.realmsPath + realmName + File.separator
				+ userName + File.separator;
		
		ExProperties pro = new ExProperties();
		File propFile = new java.io.File(userPath + USER_FOLDER_PROP_FILENAME);
		if( !propFile.exists() )
		{
			pro = getDefaultUserFolderProperties( pro, realmName, userName );
			saveUserFolderProperties(pro, realmName, userName);
		}else
		{
			pro.load( userPath + USER_FOLDER_PROP_FILENAME );
		}
   	
		return pro;
    }
    
    /**
     * Creates the user folder as a side effect. It then sets "public" to the default public
     * catalog and "my" to <realmsPath><realm>/<user lower-case>/my, overwriting any values already
     * in pro. For realm "defaultRealm" and user "Bob", "my" ends with defaultRealm/bob/my.
     */
    public static ExProperties getDefaultUserFolderProperties(ExProperties pro, String realmName, String userName)
    	throws IOException
    {
    	userName = userName.toLowerCase();
		String realmPath = ServerEnv.realmsPath
	        + realmName + File.separator;
    	String userPath = realmPath + userName + File.separator;
    		File chk = new java.io.File(userPath);
    		if (! chk.exists()) {
    			chk.mkdirs();
    		}
    	String publicPath = ServerEnv.getDefaultPublicCatalog();
    	String myPath = userPath + PROP_MY;
    	
    	if( pro == null )
    		pro = new ExProperties();
    	pro.setProperty( PROP_PUBLIC, publicPath );
    	pro.setProperty( PROP_MY, myPath );
    	
    	return pro;
    }
    
    public static void saveUserFolderProperties(ExProperties ep , String realmName
            ,String userName ) throws IOException
    {
        String lowerName = userName.toLowerCase();
        String realmPath = ServerEnv.realmsPath + realmName + File.separator;
        String userPath = realmPath + lowerName + File.separator;
		File chk = new java.io.File(userPath);
		if (! chk.exists()) {
			chk.mkdirs();
		}
		ExProperties pro = ep;
		// The fallback defaults only fill these locals and are not written into the saved file. A
		// file lacking "my" still gets the default folder created.
		String publicPath = pro.getProperty( PROP_PUBLIC, ServerEnv.getDefaultPublicCatalog() );
		String myPath = pro.getProperty( PROP_MY, userPath + PROP_MY );
		pro.save( userPath + USER_FOLDER_PROP_FILENAME, "User Resource" );
		
		//保存个人目录
		chk = new java.io.File(myPath);
		if( !chk.exists() )
		{
			chk.mkdirs();
		}
		// copy the public catalog into the user's "my" folder
		// if it is not there yet
		try
		{
			// Maps the public catalog to a real file through the realm's manager. A realm with no
			// registered manager fails here, and like any failure in this block it is only logged
			// after folder.properties is already saved.
			RptResourceManager rm = getManager( realmName );
			// Here the user name is passed with its original case, unlike the lower-cased folder
			// paths.
			String sname = rm.getRealPath( userName, publicPath );
			if( sname == null )
			{
				ServiceLogger.logError( "Cannot find realpath of the public catalog \""
						+ publicPath + "\" when saving " + USER_FOLDER_PROP_FILENAME
						+ " for the user \"" + userName + "\"!" );
			}
			sname = CSUtil.getStdName( sname );
			File publicFile = new File( sname );
			String serverRepFilename = myPath + File.separator
					+ publicFile.getName();
			File f = new File( serverRepFilename );
			// Copies the public catalog only when <my>/<catalog file name> is absent, so an
			// existing personal copy is never overwritten.
			if( !f.exists() )
			{
				( new ConvertCat( sname, serverRepFilename ) ).convert();
			}
			
		}catch( Throwable t )
		{
			ServiceLogger.logError(t);
		}
    }
    
    public static void saveUserProperties( ExProperties ep , String realmName
        ,String userName ) throws IOException
    {
        String lowerName = userName.toLowerCase();
        String realmPath = ServerEnv.realmsPath + realmName + File.separator;
        String userPath = realmPath + lowerName + File.separator;
		File chk = new java.io.File(userPath);
		if (! chk.exists()) {
			chk.mkdirs();
		}
        // Writes account.properties first, then makes sure folder.properties and the "my" folder
        // exist. For a user with no folder.properties, checkUserFolderProperties saves it once and
        // the next call saves it again.
        ep.save( userPath + "account.properties","" );
        
        // Important!
        // Check Folder properties (保存用户资源目录属性文件)
        UserDataToolkit.saveUserFolderProperties( checkUserFolderProperties( realmName, userName ), realmName, userName );
    }

    public static void loadUserProperties( ExProperties ep, String realmName, String userName )
       throws IOException
    {
        if ( ep == null || realmName == null || realmName.length() == 0
            || userName == null || userName.length() == 0 )
            return;

        // Lower-cased to match the folder names created by the save methods.
        userName = userName.toLowerCase();
        String aclProperties = ServerEnv.realmsPath + realmName
            + File.separator + userName + File.separator + "account.properties";
        File aclFile = new File( aclProperties );
        // A missing account file returns quietly and leaves ep unchanged.
        if ( !aclFile.exists() ) return;
        ep.load( aclFile );
    }

    /**
     * Returns null only for a null or empty realm or user name. Otherwise it returns a new object,
     * which is empty when the file is missing.
     */
    public static EncodeExProperties loadUserProperties( String realmName, String userName )
        throws IOException
    {
        if ( realmName == null || realmName.length() == 0
                || userName == null || userName.length() == 0 )
                return null;

        EncodeExProperties ep = new EncodeExProperties();
        loadUserProperties( ep, realmName, userName );
        return ep;
    }

    /**
     * Removes the whole lower-case user folder, including account.properties, folder.properties
     * and the personal "my" folder.
     */
    public static void deleteUserData(UserImpl user)
    {
        String realmName = user.getRealmName();
        String userName = user.getName().toLowerCase();
        deleteFile( ServerEnv.realmsPath + realmName + File.separator +
        		userName + File.separator );
    }

    /**
     * Recursive delete that also accepts a plain file, going straight to the final delete.
     * File.list gives null on an I/O error, and then only the final delete is tried. Delete
     * results are ignored, so anything that cannot be removed stays without notice.
     */
    public static void deleteFile(String filepath)
    {
        File f = new File( filepath );
        if (f.isDirectory())
        {
            if (!filepath.endsWith( File.separator ))
            {
                filepath = filepath + File.separator;
            }
            String[] files = f.list();
            if (files != null && files.length > 0)
            {
                for (int i = 0; i < files.length; i++)
                {
                    File temp = new File( filepath + files[i] );
                    if (temp.isDirectory())
                    {
                        deleteFile( temp.getPath() );
                    }
                    else
                    {
                        temp.delete();
                    }
                }
            }
        }
        f.delete();
    }

    public static void initUserData()
    {
      try
      {
        // Clears all realms first so a restart does not add a second default realm.
        Realm.clearAll();
        SharedPasswordRealm realm = new SharedPasswordRealm( defaultRealm );
        // what an earlier start saved is kept
        realm.loadOld( ServerEnv.realmsPath, ServerEnv.realmsPath + defaultRealm + File.separator + "realm.properties" );
        Realm.add( realm );
        // Registered before initRealm and save, because saveUserFolderProperties finds the catalog
        // through getManager for this realm.
        addManager( defaultRealm );
        initRealm( realm );
        // Persists whatever initRealm added to the loaded realm.
        realm.save();
      }
      catch (Exception ex)
      {
          ServiceLogger.logError(ex);
          ex.printStackTrace( System.err );
      }
    }

    /**
     * Each step runs only when its item is missing, so the method can run on every start and keeps
     * existing entries. Existing ACLs are not changed, so permissions added to Permissions later
     * are not merged into them. The "/" and "<the server>" resources are always re-bound to
     * rootAcl and adminAcl.
     */
    public static void initRealm( SharedPasswordRealm realm )
        throws NoSuchRealmException, BadRealmException, NoSuchAclException
        , NotOwnerException, NoSuchUserException, InUseException
    {
        if ( !realm.isUserExist( admin ) )
        {
            realm.createUser( admin, admin );
            ( (UserImpl)realm.getUser( admin ) ).setAdministrator();
        }

        if ( !realm.isUserExist( guest ) )
            realm.createUser( guest, "" );

        if ( !realm.isGroupExist( adminGroup ) )
        {
            ( (GroupImpl)realm.makeGroup( adminGroup ))
                .addMember( (UserImpl)realm.getUser( admin ) );
        }

        if ( !realm.isGroupExist( worldGroup ) )
        {
            // The cast requires makeGroup to return a WorldGroupImpl for this name.
            WorldGroupImpl wg = (WorldGroupImpl)realm.makeGroup( worldGroup );
        }

        if ( !realm.isAclExist( rootAcl ) )
        {
        	
        	// rootAcl is owned by admin and gets one entry for everyone, granting every known
        	// permission except the schedule list and "Set Version Amount", which is matched
        	// case-insensitively.
        	AclImpl aclImpl = (AclImpl)realm.makeAcl( rootAcl,
        			realm.getUser( admin ) );

            AclEntryImpl aclEntryImpl = new AclEntryImpl( worldGroup );
            aclEntryImpl.setRealmName( defaultRealm );
            Enumeration enumeration = Permissions.elements();
            PermissionImpl permission;
            String permissionName;
            while ( enumeration.hasMoreElements() )
            {
                permission = (PermissionImpl)enumeration.nextElement();
                permissionName = permission.getName();

                // schedule permissions and "Set Version Amount" are left out of the root ACL
                if ( schedulePermissions.contains( permission.getName() ) || 
                        permissionName.equalsIgnoreCase( "Set Version Amount" ) )
                {
                    continue;
                }
                aclEntryImpl.addPermission( permission );
            }

            aclImpl.addEntry( realm.getUser( admin ), aclEntryImpl );
        }
        if ( !realm.isResourceExist( "/" ) )
            realm.makeResource( "/", 0 );

        // Runs even when "/" already existed, so the root is always bound to rootAcl after this
        // call.
        realm.getResource( "/" ).setAcl( (AclImpl) realm.getAcl( rootAcl ) );

        if ( !realm.isAclExist( adminAcl ) )
        {
            // adminAcl gives everyone only the schedule permissions. A second entry for guest is
            // marked negative and lists "Delete Schedule" and "Delete Version".
            AclImpl aclImpl = (AclImpl)realm.makeAcl( adminAcl,
                    realm.getUser( admin ) );

            AclEntryImpl aclEntryImpl = new AclEntryImpl( worldGroup );
            aclEntryImpl.setRealmName( defaultRealm );
            Enumeration enumeration = Permissions.elements();
            PermissionImpl permission;

            while ( enumeration.hasMoreElements() )
            {
                permission = (PermissionImpl)enumeration.nextElement();
                if ( schedulePermissions.contains( permission.getName() ) )
                    aclEntryImpl.addPermission( permission );
            }

            aclImpl.addEntry( realm.getUser( admin ), aclEntryImpl );

            aclEntryImpl = new AclEntryImpl( guest );
            aclEntryImpl.setNegativePermissions();
            aclEntryImpl.setRealmName( defaultRealm );
            aclEntryImpl.addPermission( Permissions.getPermission( "Delete Schedule" ));
            aclEntryImpl.addPermission( Permissions.getPermission( "Delete Version" ));

            aclImpl.addEntry( realm.getUser( admin ), aclEntryImpl );
        }

        if ( !realm.isResourceExist( "<the server>" ))
            realm.makeResource( "<the server>", 0 );

        // The same text as ResourceProtector.serverName's initial value.
        realm.getResource( "<the server>" ).setAcl( (AclImpl) realm.getAcl( adminAcl ) );
    }

    public static void compatibleChack( SharedPasswordRealm realm )
    {
        try
        {
            initRealm( realm );

            Hashtable resouces = new java.util.Hashtable();
            Vector toRemove = new java.util.Vector();
            Resource src;
            Enumeration enumeration = realm.getResources();
            String name;

            while ( enumeration.hasMoreElements() ){
                src = (Resource)enumeration.nextElement();
                name = src.getName();
                // A suffixed resource is always deleted, even when its bare path already exists
                // and its ACL is therefore dropped.
                if ( name.endsWith( "/*" ) || name.endsWith( "/-" )) {
                    toRemove.addElement( name );
                    name = name.substring( 0, name.length() - 2 );
                }

                if ( name.length() == 0) name = "/";

                if ( realm.isResourceExist( name )) continue;
                if ( resouces.containsKey( name ) ) continue;
                resouces.put( name, src.getAclName() );
            }

            // Deletes happen only after the enumeration is finished, so the realm's resources are
            // not changed while being iterated.
            for( int i=0; i<toRemove.size(); i++ )
                realm.deleteResource((String)toRemove.elementAt( i ));

            enumeration = resouces.keys();
            while (enumeration.hasMoreElements()){
                name = (String)enumeration.nextElement();
                String aclName = (String)resouces.get( name );
                realm.makeResource( name, 0 );
                 realm.getResource( name).setAcl( aclName );
           }
        }
        catch ( Exception e )
        {
            // Any failure is only logged, so the changes may stop part way.
            ServiceLogger.logError( e );
        }
    }
}
