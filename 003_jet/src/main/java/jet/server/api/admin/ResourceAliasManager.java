/*
 * Keeps per-principal aliases over the resource tree. For each of user, role and group there is a
 * list, set, delete, exists, hidden-sub-alias and refresh operation, plus per-project queries for
 * who has aliases under a sub-path. Results come back as Vectors, Strings or booleans, and no
 * method declares a checked exception, so failures reach callers only through those values or
 * unchecked exceptions.
 */
package jet.server.api.admin;

import java.util.Vector;

/**
 * Contract of the server's ResourceAliasManager, as its implementations (JRResourceAliasManager) hold it and its callers use it.
 */
public interface ResourceAliasManager
{
	/**
	 * The user, role and group variants take identical String arguments (proName, userName,
	 * groupName). Picking the wrong variant, or mixing up the strings, still compiles.
	 */
	public Vector getAliasesOfUser(String proName, String userName, String groupName);

	public Vector getAliasesOfRole(String proName, String userName, String groupName);

	public Vector getAliasesOfGroup(String proName, String userName, String groupName);

	public void deleteAliasOfUser(String proName, String userName, String groupName, String alias);

	public void deleteAliasOfRole(String proName, String userName, String groupName, String alias);

	public void deleteAliasOfGroup(String proName, String userName, String groupName, String alias);

	/**
	 * Maps an alias name to rptName and returns a String; isOverWrite is passed along to say
	 * whether an existing alias of that name may be replaced.
	 */
	public String setAliasForUser(String proName, String userName, String groupName, String alias, String rptName, boolean isOverWrite);

	public String setAliasForRole(String proName, String userName, String groupName, String alias, String rptName, boolean isOverWrite);

	public String setAliasForGroup(String proName, String userName, String groupName, String alias, String rptName, boolean isOverWrite);

	public boolean hasAliasOfUser(String proName, String userName, String groupName);

	public boolean hasAliasOfRole(String proName, String userName, String groupName);

	public boolean hasAliasOfGroup(String proName, String userName, String groupName);

	/**
	 * Works per project and subPath with no principal triple, and returns a Vector of principals
	 * of that kind.
	 */
	public Vector allAssignedUsers(String proName, String subPath);

	public Vector allAssignedRoles(String proName, String subPath);

	public Vector allAssignedGroups(String proName, String subPath);

	/**
	 * Answers, as a boolean, whether one sub-alias of the principal's aliases is hidden.
	 */
	public boolean hiddenSubaliasUser(String proName, String userName, String groupName, String subAlias);

	public boolean hiddenSubaliasRole(String proName, String userName, String groupName, String subAlias);

	public boolean hiddenSubaliasGroup(String proName, String userName, String groupName, String subAlias);

	/**
	 * The refresh methods take groupName before userName, the reverse of every other method here;
	 * both are Strings, so swapping them compiles silently.
	 */
	public String refreshAliasOfUser(String proName, String groupName, String userName);

	public String refreshAliasOfRole(String proName, String groupName, String userName);

	public String refreshAliasOfGroup(String proName, String groupName, String userName);

	/**
	 * Returns the project's resources under subPath as one String rather than a Vector.
	 */
	public String getAllResource(String proName, String subPath);
}
