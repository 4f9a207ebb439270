/*
 * Fixes the alias name of a tree's top node at "/", so callers choose only the resource.
 */
package jet.server.resource;

/**
 * The top of an alias tree: the alias "/" and the resource it stands for.
 */
public class AliasRoot extends AliasNode
{
	public AliasRoot(String rscName)
	{
		super("/", rscName);
	}
}
