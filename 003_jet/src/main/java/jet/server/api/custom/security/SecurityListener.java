/*
 * Declares callbacks that report changes to security data: principals, parent-to-sub relations
 * between principals, resource permissions and privileges. Each call is scoped by a groupName
 * string, and principals carry an int type code.
 */
package jet.server.api.custom.security;

/**
 * Contract of the server's SecurityListener, as its implementations (SecurityListenerImpl, SecurityListenerSynImpl) hold it and its callers use it.
 */
public interface SecurityListener
{
	public void updateAll(String resourcePath);

	public void addPrincipal(String groupName, String principal, int type);

	public void removePrincipal(String groupName, String principal, int type);

	public void addRelation(String groupName, String parentPrincipal, int pType, String subPrincipal, int sType);

	public void removeRelation(String groupName, String parentPrincipal, int pType, String subPrincipal, int sType);

	/**
	 * All the permissions for the resource arrive together as one int value.
	 */
	public void updatePermissons(String groupName, String resourcePath, int permissions);

	public void updatePrivileges(String groupName, String principal, int pType);
}
