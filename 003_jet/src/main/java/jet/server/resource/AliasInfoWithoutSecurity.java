/*
 * Builds a one-node alias tree when constructed and writes that node out through export. The
 * realm, user and rscInfo fields of the base are never set here, so getUserName returns null.
 */
package jet.server.resource;

import jet.cs.ExProperties;

/**
 * The alias tree used when the server runs without security: one alias "/" standing for the
 * resource root, so every path is the resource path itself and all users share it.
 */
public class AliasInfoWithoutSecurity extends GenericAliasInfo
{
	public AliasInfoWithoutSecurity(ResourceTreeMan rsctreeMan)
	{
		this.rsctreeMan = rsctreeMan;
		this.root = new AliasRoot("/");
	}

	public void export(ExProperties aliasProp, ExProperties hiddenProp)
	{
		// One alias entry maps the root's full name to its resource name. The hidden flag goes
		// under the key from getHiddenPropName, so a full name "/" gives the key "/.hidden".
		aliasProp.setProperty(root.getFullName(), root.getResourceName());
		hiddenProp.setProperty(getHiddenPropName(root.getFullName()), String.valueOf(root.isHidden()));
	}
}
