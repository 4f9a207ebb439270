/*
 * Holds one user's alias tree and walks it by splitting alias paths on "/". getAliasNode follows a
 * path exactly. getResourceName keeps the deepest alias that refers to a resource and hands back
 * the unmatched tail. checkCatAlias walks the whole tree depth first to find the aliases a catalog
 * change would break. Subclasses set root and the other protected fields and write the tree out
 * through export, and every lookup returns null while root is unset.
 */
package jet.server.resource;

import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.ExProperties;

/**
 * The alias tree of one user of a realm: alias paths the user sees, each standing for a node of
 * the resource tree. Resolves alias paths to resource names and reports the aliases a change of a
 * catalog node would break.
 */
public abstract class GenericAliasInfo
{
	protected ResourceInfo rscInfo;
	protected String realm;
	protected String user;
	protected ResourceTreeMan rsctreeMan;
	protected AliasRoot root;
	/** Aliases that could not be placed in the tree, or null. */
	protected InvalidAliases invalidAliases;

	/** Writes the tree: alias path to resource name, and the hidden flags. */
	public abstract void export(ExProperties aliasProp, ExProperties hiddenProp);

	public String getUserName()
	{
		return user;
	}

	public AliasRoot getAliasRoot()
	{
		return root;
	}

	public InvalidAliases getInvalidAliases()
	{
		return invalidAliases;
	}

	/** The key of an alias's hidden flag in the hidden properties. */
	protected String getHiddenPropName(String aliasFullName)
	{
		return aliasFullName + ".hidden";
	}

	/** The alias node of the path, or null when the tree holds none. */
	public AliasNode getAliasNode(String path)
	{
		if (root == null || path == null)
			return null;
		AliasNode node = root;
		// StringTokenizer drops empty tokens, so "/a//b/" and "a/b" walk the same nodes, and "/"
		// or "" gives the root itself.
		StringTokenizer st = new StringTokenizer(path, "/");
		while (st.hasMoreTokens())
		{
			node = node.getSubNode(st.nextToken());
			// Any name missing from the tree makes the whole path unresolved, and no partial match
			// is returned.
			if (node == null)
				return null;
		}
		return node;
	}

	/**
	 * The resource name the path stands for: that of the deepest alias on the path which refers to
	 * a resource. The rest of the path below that alias (such as "/report.cls") goes into rest.
	 * Null when no alias on the path refers to a resource.
	 */
	public String getResourceName(String path, StringBuffer rest)
	{
		// rest is cleared first, so it is empty on every null return.
		rest.setLength(0);
		if (root == null || path == null)
			return null;
		Vector parts = new Vector();
		StringTokenizer st = new StringTokenizer(path, "/");
		while (st.hasMoreTokens())
			parts.addElement(st.nextToken());

		AliasNode node = root;
		// The root's own resource counts. A path with no resource-bearing alias below the root
		// still resolves to the root's resource, with the whole path as rest.
		String rscName = root.getResourceName();
		int restFrom = 0;
		for (int i = 0; i < parts.size(); i++)
		{
			node = node.getSubNode((String) parts.elementAt(i));
			// The walk stops at the first name the tree lacks, and that name and all after it end
			// up in rest.
			if (node == null)
				break;
			// Aliases without a resource are passed through without moving restFrom, so their
			// names stay in rest.
			if (node.getResourceName() != null)
			{
				rscName = node.getResourceName();
				restFrom = i + 1;
			}
		}
		if (rscName == null)
			return null;
		// Example: with alias "a" referring to "R", "b" under it referring to nothing and "x.cls"
		// unknown, the path "/a/b/x.cls" gives "R" with rest "/b/x.cls".
		for (int i = restFrom; i < parts.size(); i++)
			rest.append('/').append((String) parts.elementAt(i));
		return rscName;
	}

	/**
	 * Looks for an alias of this user that a new content of the catalog node resourceName would
	 * break. fmask holds the report names the catalog will hold (null: none). An alias referring to
	 * the catalog itself breaks when the catalog will hold no reports: {"0", alias, resourceName,
	 * "", user}. With aParent, an alias referring to a report of the catalog that fmask lacks breaks
	 * too: {"1", alias, referred resource, report name, user}. The first break found is returned
	 * (null when none); when found is not null, every break is added to it.
	 */
	public String[] checkCatAlias(String resourceName, Vector fmask, Vector found, boolean aParent)
	{
		if (root == null || resourceName == null)
			return null;
		// Without a found vector, breaks go to a local vector and the search stops at the first
		// break. With one, every break is appended to it, and before marks where this call's
		// breaks begin, so entries already in found are never returned.
		Vector breaks = found != null ? found : new Vector();
		int before = breaks.size();
		collectBreaks(root, resourceName, fmask, breaks, aParent, found != null);
		return breaks.size() > before ? (String[]) breaks.elementAt(before) : null;
	}

	/**
	 * A depth-first walk. While all is false it returns true as soon as a break is added, and that
	 * true unwinds the recursion. With all true it always returns false and visits every node.
	 */
	private boolean collectBreaks(AliasNode node, String rscName, Vector fmask, Vector breaks, boolean aParent,
		boolean all)
	{
		String r = node.getResourceName();
		if (r != null)
		{
			// An alias on the catalog itself breaks only when fmask is null; any non-null fmask,
			// even an empty one, leaves it alone.
			if (r.equals(rscName))
			{
				if (fmask == null)
				{
					breaks.addElement(new String[]{"0", node.getFullName(), r, "", user});
					if (!all)
						return true;
				}
			}
			else if (aParent && r.startsWith(rscName.endsWith("/") ? rscName : rscName + "/"))
			{
				// Reached only for an alias below the catalog, because the prefix test adds a "/"
				// so that "/catX" does not match "/cat". The part after the catalog name, with
				// backslashes turned to slashes and leading slashes dropped, starts with the
				// report name. For example, catalog "/cat" and resource "/cat/r1.cls/x" give
				// "r1.cls".
				String sub = r.substring(rscName.length()).replace('\\', '/');
				while (sub.startsWith("/"))
					sub = sub.substring(1);
				int i = sub.indexOf('/');
				String report = i < 0 ? sub : sub.substring(0, i);
				// A null fmask breaks every alias below the catalog; otherwise only aliases whose
				// report the mask lacks break.
				if (fmask == null || !fmask.contains(report))
				{
					breaks.addElement(new String[]{"1", node.getFullName(), r, report, user});
					if (!all)
						return true;
				}
			}
		}
		// Children are searched below any alias that did not break, and with all true also below
		// one that did.
		Vector chlds = node.getSubNodes();
		for (int i = 0; chlds != null && i < chlds.size(); i++)
		{
			// A true from a child ends the walk only when all is false.
			if (collectBreaks((AliasNode) chlds.elementAt(i), rscName, fmask, breaks, aParent, all) && !all)
				return true;
		}
		return false;
	}
}
