/*
 * Carries the access controller, the names and the permission that ActionValidator checks
 * together; a null name array makes that check pass. The constructor keeps the given references
 * and the getters return them unchanged.
 */
package jet.rptservice.design.validation;

import com.mirevo.validation.ValidationContext;

import java.security.acl.Permission;

import jet.rptservice.security.AccessController;

public class BLSecurityValidationContext implements ValidationContext {

	private AccessController accessController;
	private String[] blNames;
	private Permission permission;
	
	public BLSecurityValidationContext(AccessController accessController, String[] blNames, Permission permission) {
		this.accessController = accessController;
		this.blNames = blNames;
		this.permission = permission;
	}
	
	public AccessController getAccessController() {
		return accessController;
	}

	public String[] getBlNames() {
		return blNames;	
	}

	public Permission getPermission() {
		return permission;
	}
}
