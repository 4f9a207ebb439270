/*
 * Keeps process-wide security settings in one lazily created instance. These are whether checks
 * are enabled (on by default), whether permission lookups are role based (off by default), a
 * shared principal manager and a per-path cache of cube authorize managers. Callers reach it
 * through getInstance and then read or replace these settings. CubePermissionCalculator reads
 * isRoleBased on every check.
 */
package com.mirevo.security.api;

import com.mirevo.security.control.JRCubeAuthorizeManager;
import com.mirevo.security.control.JRPrincipalManager;

import java.util.Hashtable;

public class SecurityService {  
    private Hashtable authorizeManagers;
    private boolean securityEnabled ;
    private static SecurityService instance = null;
    /**
     * Static, so one manager is shared by every caller and created on the first
     * getPrincipalManager call.
     */
    private static PrincipalManager principalManager = null;
    private boolean roleBased ;
    private SecurityService(){
        authorizeManagers = new Hashtable();
        roleBased = false;
        securityEnabled = true;
    }
    public static SecurityService getInstance()
    {
        if (instance == null){
            instance = new SecurityService();
        }
        return instance;
    }
    /*
	 * get the implementation of PrincipalManager
	 * @return PrincipalManager
	 */
    public PrincipalManager getPrincipalManager(){
        if(principalManager ==null){
            principalManager = new JRPrincipalManager();
        }
        
        return principalManager ;
    }
    
    /** 
	 * get an instance of JRCubeAuthorizeManager for the datasource specified by the given datasource path;
	 * instances are cached per non-null path
	 * @param path
     */
    public AuthorizeManager getCubeAuthorizeManager(String path){
		AuthorizeManager authMgr=null;
        // A non-null path is looked up first, and a new JRCubeAuthorizeManager is created and
        // cached only on a miss, so repeated calls for "a.b" return the same object. A null path
        // gets a fresh, uncached manager on every call.
        if(path!=null)
		{

			if(authorizeManagers.get(path)!=null)	
				authMgr=	(AuthorizeManager)authorizeManagers.get(path);
			else
			{
				authMgr=new JRCubeAuthorizeManager(path);
				authorizeManagers.put(path, authMgr);
			}
		}
		
		else
		{
			authMgr=new JRCubeAuthorizeManager(path);
		}
		return authMgr;		       
    }

    /** 
	 * set the AuthorizeManager for the datasource specified by the given datasource path 
	 * @param path
	 * @param authMgr
     */

    public void setCubeAuthorizeManager(String path, AuthorizeManager authMgr){
        // A null path or manager is ignored. Otherwise the entry replaces whatever
        // getCubeAuthorizeManager had cached for that path.
        if(path != null && authMgr != null)
		{
			authorizeManagers.put(path, authMgr);
		}
    }
    /*
	 * @return if principal is based on role
	 */
    public boolean isRoleBased(){
        return roleBased;
    }
    /*
	 * set role based 
	 * @param isRoleBased
	 */
    public void setRoleBased(boolean isRoleBased){
        roleBased = isRoleBased;
    }

	
	/**
	 * @return if security need be implemented
	 */

	public boolean needSecurity()
	{
		return securityEnabled;
	}

	/**
	 * set security status
	 * @param securityEnabled
	 */
	public void setNeedSecurity(boolean securityEnabled)
	{
		this.securityEnabled = securityEnabled;
	}
}
