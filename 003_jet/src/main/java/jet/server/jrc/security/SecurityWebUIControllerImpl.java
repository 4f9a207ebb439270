/*
 * Answers, for the security web UI, whether a given kind of security data may be edited. The
 * constructor stores the providers manager and at once copies every authentication, authorization,
 * user, role, group, permission, privilege and relation provider from it into fields, so later
 * calls only consult these cached providers. isEditing maps an integer data-type code to one of
 * those providers and returns that provider's isEnableEdit flag. The provider fields are
 * protected, so subclasses share the same cached instances.
 */
package jet.server.jrc.security;

import jet.JSRuntimeException;
import jet.server.api.custom.security.AuthenticationProvider;
import jet.server.api.custom.security.AuthorizationProvider;
import jet.server.api.custom.security.group.GroupPermissionProvider;
import jet.server.api.custom.security.group.GroupPrivilegeProvider;
import jet.server.api.custom.security.group.GroupProvider;
import jet.server.api.custom.security.relation.GroupUserRelationProvider;
import jet.server.api.custom.security.relation.RoleGroupRelationProvider;
import jet.server.api.custom.security.relation.RoleUserRelationProvider;
import jet.server.api.custom.security.role.RolePermissionProvider;
import jet.server.api.custom.security.role.RolePrivilegeProvider;
import jet.server.api.custom.security.role.RoleProvider;
import jet.server.api.custom.security.user.UserPermissionProvider;
import jet.server.api.custom.security.user.UserPrivilegeProvider;
import jet.server.api.custom.security.user.UserProvider;
import jet.server.intf.security.SecurityWebUIController;
import jet.server.jrc.security.config.intf.SecurityProvidersManager;
import jet.server.jrc.security.custom.db.user.UserProviderDBImpl;
import jet.server.log.ServiceLogger;

public class SecurityWebUIControllerImpl implements SecurityWebUIController{
    /**
     * Source of all provider instances; only initProviders reads it, during construction.
     */
    private SecurityProvidersManager providersManager;
    private String getAuthenticationProvider;
    /**
     * The provider fields below are filled once by initProviders and not reassigned in this class;
     * isEditing calls isEnableEdit on them directly, so a null returned by the manager shows up as
     * a NullPointerException when its code is requested.
     */
    protected AuthenticationProvider authenticationProvider;
    protected AuthorizationProvider authorizationProvider;
    protected UserProvider userProvider;
    protected UserPermissionProvider userPermissionProvider;
    protected UserPrivilegeProvider userPrivilegeProvider;
    protected GroupProvider groupProvider;
    protected GroupPermissionProvider groupPermissionProvider;
    protected GroupPrivilegeProvider groupPrivilegeProvider;
    protected RoleProvider roleProvider;
    protected RolePermissionProvider rolePermissionProvider;
    protected RolePrivilegeProvider rolePrivilegeProvider;
    protected RoleGroupRelationProvider roleGroupRelationProvider;
    protected RoleUserRelationProvider roleUserRelationProvider;
    protected GroupUserRelationProvider groupUserRelationProvider;
    
	public SecurityWebUIControllerImpl(
			String getAuthenticationProvider, SecurityProvidersManager manager) {
		// The manager must be stored before initProviders runs, because every lookup there goes
		// through providersManager.
		this.getAuthenticationProvider = getAuthenticationProvider;
		this.providersManager = manager;
		initProviders();
	}
	
	/**
	 * Copies each provider out of the manager. A ClassCastException from any getter is logged and
	 * rethrown as JSRuntimeException, so the constructor fails and no partly filled controller is
	 * returned.
	 */
	private void initProviders() {
		try{
			authenticationProvider = this.providersManager.getAuthenticationProvider();
			authorizationProvider = this.providersManager.getAuthorizationProvider();
			userProvider = this.providersManager.getUserProvider();
			userPermissionProvider = this.providersManager.getUserPermissionProvider();
			userPrivilegeProvider = this.providersManager.getUserPrivilegeProvider();
			roleProvider = this.providersManager.getRoleProvider();
			rolePermissionProvider = this.providersManager.getRolePermissionProvider();
			rolePrivilegeProvider = this.providersManager.getRolePrivilegeProvider();
			groupProvider = this.providersManager.getGroupProvider();
			groupPermissionProvider = this.providersManager.getGroupPermissinProvider();
			groupPrivilegeProvider = this.providersManager.getGroupPrivilegeProvider();
			roleGroupRelationProvider = this.providersManager.getRoleGroupRelationProvider();
			roleUserRelationProvider = this.providersManager.getRoleUserRelationProvider();
			groupUserRelationProvider = this.providersManager.getGroupUserRelationProvider();
		}catch (ClassCastException e){
			ServiceLogger.logError(e);
			throw new JSRuntimeException(e);
		}
	}
	
	
	/**
	 * Several codes share one provider: 1 to 4 consult userProvider, 5 to 7 and 21 roleProvider, 8
	 * to 10 and 20 groupProvider, and 11 to 19 each map to one permission, privilege or relation
	 * provider. A code outside 0 to 21 matches no case, so result keeps its initial false. For
	 * example, with an editable user provider that is not UserProviderDBImpl, code 1 returns true
	 * but code 2 returns false.
	 */
	public boolean isEditing(int i_dataType) {
		boolean result = false;
		switch (i_dataType){
			case 0 :
				result = authenticationProvider.isEnableEdit();
				break;
			case 1 :
				result = userProvider.isEnableEdit();
				break;
			case 2:
				result = userProvider.isEnableEdit();
				// only the database user provider supports creating users here
				if (!(userProvider instanceof UserProviderDBImpl)){
					result = false;
				}
				break;
			case 3:
				result = userProvider.isEnableEdit();
				break;
			case 4:
				result = userProvider.isEnableEdit();
				break;				
			case 5:
				result = roleProvider.isEnableEdit();
				break;
			case 6:
				result = roleProvider.isEnableEdit();
				break;			
			case 7:
				result = roleProvider.isEnableEdit();
				break;				
			case 8:
				result = groupProvider.isEnableEdit();
				break;	
			case 9:
				result = groupProvider.isEnableEdit();
				break;			
			case 10:
				result = groupProvider.isEnableEdit();
				break;		
			case 11:
				result = userPermissionProvider.isEnableEdit();
				break;		
			case 12:
				result = rolePermissionProvider.isEnableEdit();
				break;	
			case 13:
				result = groupPermissionProvider.isEnableEdit();
				break;
			case 14:
				result = userPrivilegeProvider.isEnableEdit();
				break;
			case 15:
				result = rolePrivilegeProvider.isEnableEdit();
				break;
			case 16:
				result = groupPrivilegeProvider.isEnableEdit();
				break;				
			case 17:
				result = roleUserRelationProvider.isEnableEdit();
				break;			
			case 18:
				result = roleGroupRelationProvider.isEnableEdit();
				break;			
			case 19:
				result = groupUserRelationProvider.isEnableEdit();
				break;		
			case 20:
				result = groupProvider.isEnableEdit();
				break;			
			case 21:
				result = roleProvider.isEnableEdit();
				break;				
		}
		return result;
	}
}
