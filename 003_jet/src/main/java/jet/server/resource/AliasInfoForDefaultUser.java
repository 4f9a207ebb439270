/*
 * Builds the default user's alias tree from a properties table, and writes the tree back to tables
 * of the same shape. The table maps alias paths to report resource names. The constructor stores
 * the realm, the user and the resource managers, then calls build. build sorts the alias keys and
 * adds each alias by climbing from the previously added node. It checks each alias against the
 * resource tree and records rejected aliases in invalidAliases, each with an error kind. export
 * walks the tree in pre-order and writes one alias entry and one hidden flag for each node.
 */
package jet.server.resource;

import guitools.toolkit.StringSorter;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.ExProperties;

public class AliasInfoForDefaultUser extends GenericAliasInfo
{
	public AliasInfoForDefaultUser(ResourceInfo rscInfo,
					String realm,
					String user,
					ResourceTreeMan rsctreeMan,
					ExProperties aliasProp,
					ExProperties hiddenProp)
		throws AliasTableError
	{
		this.realm = realm;
		this.user = user;
		this.rscInfo = rscInfo;
		this.rsctreeMan = rsctreeMan;
		build(aliasProp, hiddenProp);
	}


	private void build(ExProperties aliasProp,
					ExProperties hiddenProp)
		throws AliasTableError
	{
		// Drops any errors collected earlier, so the list holds only this build's results.
		if (invalidAliases != null)
		{
			invalidAliases.clear();
			invalidAliases = null;
		}
		// Add all given aliases to alias tree

		if (aliasProp == null || aliasProp.size() == 0)
		{
			// With no aliases the tree is just the root: "/" yields no tokens, so append creates
			// the root and returns it.
			append(null, "/");
			return;
		}

		int n = aliasProp.size();
		String[] aliases = new String[n];
		Enumeration en = aliasProp.propertyNames();

		for (int i=0; i<n; i++)
		{
			aliases[i] = (String)en.nextElement();
		}

		// The loop below looks for each alias's ancestor by climbing from the previously added
		// node, so related paths must sit next to each other in this sorted order.
		StringSorter.sortString(aliases);

		AliasNode lastAlias = null;
		boolean hasError = false;
		// Error kinds: 1 means the alias fits under no added node or lacks a leading "/". 2 means
		// the resource is not a direct child of the parent alias's category resource. 3 means the
		// resource is no longer found. 4 means the ancestor's parent refers to a category node. -1
		// means no error.
		short errKind = -1;
		for(int i=0; i<n; i++)
		{
			// adjust tree aliases in advance
			// examples:

			//  assume the pair of (alias, resource) in properties is
			//		/alias/sales/east	sales/east
			//		/alias/sales/west	sales/west
			//		/alias/sales		sales
			//  the alias nodes are appended to tree in an unqualified order
			//  leading to an invalid tree stuctures if we don't adjust alias
			//  names in advance

			String aliasName = aliases[i];
			if (lastAlias != null)
			{
				AliasNode node = lastAlias;
				String fn = node.getFullName();
				// A full name of "/" is already a complete prefix; any other gets a trailing
				// slash, so a node /alias/sale is not taken as the ancestor of /alias/sales/x.
				String s  = fn.equals("/") ? fn : fn + "/";

				// Climb until a node's path prefixes the new name. E.g. after /alias/sales/east,
				// the name /alias/sales/west fails /alias/sales/east/ but matches /alias/sales/,
				// so west is appended under sales with the remainder /west.
				while (!aliasName.startsWith(s))
				{
					node = (AliasNode)node.getParent();
					if (node == null)
						break;
					fn = node.getFullName();
					s  = fn.equals("/") ? fn : fn + "/";
				}

				if (node != null)
				{
					AliasNode parent = (AliasNode)node.getParent();
					// Nothing may be placed below a node whose parent refers to a category node;
					// this is recorded as kind 4 and nothing is appended.
					if (parent != null && JRptUtil.refersToCatNode(rsctreeMan, parent))
					{
						errKind = 4;
						hasError	= true;
					}
					else
						lastAlias = append(node, aliasName.substring(fn.length()));
				}
				else
				{
					errKind	 = 1;
					hasError	 = true;
				}
			}
			else if (aliasName.startsWith("/"))
				lastAlias = append(null, aliasName);
			else
			{
				// Before any alias is placed, a name without a leading "/" cannot be placed
				// anywhere.
				errKind	 = 1;
				hasError	 = true;
			}

			if (hasError)
			{
				if (invalidAliases == null)
					invalidAliases = new InvalidAliases();
				// A placement error skips the resource and hidden steps, and lastAlias stays on
				// the node from the previous alias.
				invalidAliases.add(aliases[i], errKind);
				errKind  = -1;
				hasError = false;
				continue;
			}

			// now aliases[i] refers to a valid report resource ?
			String rscName = aliasProp.getProperty(aliases[i]);
			// An empty value means the alias has no resource.
			if (rscName.length() == 0)
				rscName = null;
			if (rscName != null)
			{
				RptResourceNode rscNode;

				rscNode = rsctreeMan.getResourceNode(rscName);
				// If the parent alias refers to a category resource, this resource must be that
				// category's direct child, or kind 2 is recorded. A missing resource here also
				// counts as kind 2, so the kind 3 check below is skipped.
				AliasNode parent = (AliasNode)lastAlias.getParent();
				if (parent != null && parent.getResourceName() != null)
				{
					String parentRsc = parent.getResourceName();
					RptResourceNode parentRscNode = rsctreeMan.getResourceNode(parentRsc);
					if (parentRscNode != null && parentRscNode.isCatNode())
					{
						if (rscNode == null || parentRscNode != rscNode.getParent() )
						{
							errKind = 2;
							hasError = true;
						}
					}
				}

				if (rscNode == null && errKind == -1)
				{
					// the resource doesn't exist anymore ?
					if (invalidAliases == null)
						invalidAliases = new InvalidAliases();
					invalidAliases.add(aliases[i], (short)3);
					// A resource that no longer exists leaves the alias node in the tree with no
					// resource, recorded as kind 3.
					lastAlias.setResourceName(null);
					rscName = null;
					hasError = false;
					errKind	 = -1;
				}

			}

			if (hasError)
			{
				if (invalidAliases == null)
					invalidAliases = new InvalidAliases();
				invalidAliases.add(aliases[i], errKind);
				// On kind 2 the node also stays in the tree but loses its resource.
				lastAlias.setResourceName(null);
				hasError = false;
				errKind	 = -1;
			}
			else
				lastAlias.setResourceName(rscName);

			// updated latest hidden property
			if (hiddenProp.getProperty(getHiddenPropName(lastAlias.getFullName()), false))
				lastAlias.hide(true);
		}

		// root is set once an alias starting with "/" has been placed; if none was, building fails
		// with error 620004 for this user.
		if (root == null)
			throw new AliasTableError(620004, new Object[]{user}, null);
	}


	/**
	 * Walks each "/"-separated segment of alias below parent, reusing a child with the same text
	 * or inserting a new one at the end, and returns the last node. A null parent replaces root
	 * with a new AliasRoot. E.g. parent sales with "/west" returns the existing or new west child.
	 */
	private AliasNode append(AliasNode parent, String alias)
	{
		StringTokenizer tok = new StringTokenizer(alias, "/");

		if (parent == null)
		{
			root	= new AliasRoot(null);
			parent	= root;
		}

		while (tok.hasMoreElements())
		{
			String text = (String)tok.nextElement();
			AliasNode an = parent.getSubNode(text);
			if (an == null)
			{
				an = new AliasNode(text, null);
				parent.insert(an, -1);
			}
			parent = an;
		}

		return parent;
	}

	public void export(ExProperties aliasProp, ExProperties hiddenProp)
	{
		export(aliasProp, hiddenProp, root);
		// The root is written first, then every descendant in pre-order.
		exportSubNodes(aliasProp, hiddenProp, root);
	}

	private void exportSubNodes(ExProperties aliasProp, ExProperties hiddenProp, AliasNode node)
	{
		Vector chlds = node.getSubNodes();
		int n = chlds == null ? 0 : chlds.size();

		for (int i=0; i<n; i++)
		{
			node = (AliasNode)chlds.elementAt(i);
			export(aliasProp, hiddenProp, node);
			exportSubNodes(aliasProp, hiddenProp, node);
		}
	}

	private void export(ExProperties aliasProp, ExProperties hiddenProp, AliasNode node)
	{
		String name = node.getFullName();
		// A node without a resource is written with an empty value, which build reads back as no
		// resource; every node's hidden flag is written, whether set or not.
		String rsc = node.getResourceName() == null ? "" : node.getResourceName();
		aliasProp.setProperty(name, rsc);
		hiddenProp.setProperty(getHiddenPropName(name), node.isHidden());
	}
}
