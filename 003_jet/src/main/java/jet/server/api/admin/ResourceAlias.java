/*
 * Each alias pairs a principal, given by name and type, with an alias path and the real resource
 * path, plus a hidden flag. The accessors use bare names without get prefixes.
 */
package jet.server.api.admin;

/**
 * An alias that shows a resource folder under another path to a user, role or group.
 */
public interface ResourceAlias
{
	public String principalName();

	/**
	 * The kind of principal the alias is assigned to (0 user, 1 role, 2 group).
	 */
	public byte principalType();

	public String aliasPath();

	public String resourcePath();

	public boolean hidden();
}
