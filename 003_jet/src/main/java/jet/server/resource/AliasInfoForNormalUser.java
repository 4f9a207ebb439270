/*
 * Builds a normal user's alias tree on top of a copy of the default user's tree, then adds the
 * user's own aliases. append copies the default tree with copyTree, linking each copy to its
 * source node. It then places each sorted alias key much as the default-user build does, with the
 * same error kinds recorded in invalidAliases. Placement goes through findOrCreateNode, which adds
 * at most one missing level per call. export walks the tree in pre-order and writes only what
 * differs from each node's linked default node.
 */
package jet.server.resource;

import guitools.GuiUtil;
import guitools.toolkit.StringSorter;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.ExProperties;

public class AliasInfoForNormalUser extends GenericAliasInfo
{
	public AliasInfoForNormalUser(	ResourceInfo rscInfo,
							String realm,
							String user,
							ResourceTreeMan rsctreeMan,
							ExProperties aliasProp,
							ExProperties hiddenProp,
							AliasInfoForDefaultUser defaultAliasInfo
							)
		throws AliasTableError
	{
		this.rscInfo = rscInfo;
		this.realm = realm;
		this.user = user;
		this.rsctreeMan = rsctreeMan;
		append(aliasProp, hiddenProp, defaultAliasInfo);
	}

	/**
	 * Copies src and its whole subtree recursively, keeping text and resource name. Each copy is
	 * linked to its source through setDefaultAlias, which makes it a default node. The hidden flag
	 * comes from this user's hiddenProp when it has a key for the node's full name, and from the
	 * source node otherwise.
	 */
	private AliasNode copyTree(AliasNode src, ExProperties hiddenProp)
	{
		AliasNode d;
		if (src instanceof AliasRoot)
		{
			d = new AliasRoot(src.getResourceName());
		}
		else
		{
			d = new AliasNode(src.getText(), src.getResourceName());
		}
		d.setDefaultAlias(src);

		// the hidden status must be retrieved from file.
		String hiddenPropName = getHiddenPropName(src.getFullName());
		if (hiddenProp.getProperty(hiddenPropName) == null)
			d.hide(src.isHidden());
		else
			d.hide(hiddenProp.getProperty(hiddenPropName, false));
		Vector chlds =  src.getSubNodes();
		int n = chlds == null ? 0 : chlds.size();
		for (int i=0; i<n; i++)
		{
			AliasNode an = copyTree((AliasNode)chlds.elementAt(i), hiddenProp);
			d.insert(an, -1);
		}
		return d;
	}

	private void append(ExProperties aliasProp,
						ExProperties hiddenProp,
						AliasInfoForDefaultUser defaultAliasInfo) throws AliasTableError
	{
		// With a default tree the user's tree starts as its copy; otherwise it starts as a bare
		// root.
		if (defaultAliasInfo != null)
		{
			// make a copy of the default user's alias tree as root of this
			root = (AliasRoot)copyTree(defaultAliasInfo.getAliasRoot(), hiddenProp);
		}
		else
			root = new AliasRoot(null);

		// Add all specified aliases to alias tree
		int n = aliasProp == null ? 0 : aliasProp.size();

		// With no aliases of its own, the user keeps the copied tree, whose hidden flags already
		// reflect hiddenProp.
		if (n == 0)
			return;

		String[] aliases = new String[n];
		Enumeration en = aliasProp.propertyNames();
		for (int i=0; i<n; i++)
			aliases[i] = (String)en.nextElement();

		StringSorter.sortString(aliases);

		AliasNode lastAliasNode = null;
		boolean hasError  = false;
		short errKind = -1;
		final String SPIPC =  "/";

		for(int i=0; i<n; i++)
		{
			// adjust tree aliases in advance
			// examples:

			// assume the pair of (alias, resource) in properties is
			//		/alias/sales/east	sales/east
			//		/alias/sales/west	sales/west
			//		/alias/sales		sales
			// the alias nodes are appended to tree in an unqualified order
			// leading to an invalid tree stuctures if we don't adjust alias
			// names in advance

			String aliasName = aliases[i];

			if (lastAliasNode != null)
			{
				AliasNode aliasNode = lastAliasNode;
				String fn = aliasNode.getFullName();
				// As in the default-user build, "/" is used as is and other names get a trailing
				// slash, so only whole segments match.
				String s  = fn.equals(SPIPC) ? fn : fn + "/";

				// Climb from the previous alias to the nearest node whose path is a prefix;
				// reaching null means no ancestor fits, which is kind 1.
				while (!aliasName.startsWith(s))
				{
					aliasNode = (AliasNode)aliasNode.getParent();
					if (aliasNode == null)
						break;
					fn = aliasNode.getFullName();
					s  = fn.equals(SPIPC) ? fn : fn + "/";
				}

				if (aliasNode != null)
				{
					AliasNode aliasParent = (AliasNode)aliasNode.getParent();
					// Kind 4: the matched ancestor's parent refers to a category node, so nothing
					// is added.
					if (aliasParent != null && JRptUtil.refersToCatNode(rsctreeMan, aliasParent))
					{
						errKind = 4;
						hasError	= true;
					}
					else
						lastAliasNode = findOrCreateNode(
														aliasNode,
														aliasName.substring(
														fn.length()));
				}
				else
				{
					errKind	 = 1;
					hasError	 = true;
				}
			}
			else if (aliasName.startsWith(SPIPC))
			{
				// walk down the existing tree from root, then create the first missing node
				StringTokenizer st = new StringTokenizer(aliasName, "/");

				// smallChild ends null only when a segment is missing, and largeChild tracks the
				// deepest node found. E.g. for /a/b where a exists and b does not, a is found,
				// then findOrCreateNode adds b under a and the loop stops.
				AliasNode smallChild = this.root;
				AliasNode parentNode = this.root;
				AliasNode largeChild = this.root;
				while (st.hasMoreElements())
				{
					String aliasPart = (String)st.nextElement();
					smallChild = parentNode.getSubNode(aliasPart);
					if (smallChild != null)
					{
						parentNode = smallChild;
						largeChild = smallChild;
					}
					else// parentNode is the master of new node.
					{
						// No node may be created below a node whose parent refers to a category
						// node (kind 4).
						AliasNode grandParent = (AliasNode)parentNode.getParent();
						if(grandParent != null && JRptUtil.refersToCatNode(rsctreeMan, grandParent))
						{
							errKind	 = 4;
							hasError	 = true;
						}
						else
						{
							String aliasName2 = aliasName.substring(parentNode.getFullName().length());
							lastAliasNode = findOrCreateNode(parentNode, aliasName2);
						}
						break;
					}
				}
				// An alias of "/" has no segments, so it resolves to the root itself.
				if (smallChild != null) // the whole path already exists
					lastAliasNode = largeChild;
			}
			else
			{
				// Before anything is placed, a name without a leading "/" is kind 1.
				errKind	 = 1;
				hasError	 = true;
			}

			if (hasError)
			{
				if (invalidAliases == null)
					invalidAliases = new InvalidAliases();
				// Placement errors leave lastAliasNode unchanged and skip the resource and hidden
				// steps.
				invalidAliases.add(aliases[i], errKind);

				hasError = false;
				errKind	 = -1;
				continue;
			}

			// now aliases[i] refers to a valid report resource ?
			String rsc = aliasProp.getProperty(aliases[i]);
			// An empty value means the alias carries no resource.
			if (rsc.length() == 0)
				rsc = null;
			if (rsc != null)
			{
				RptResourceNode chld;
				chld = rsctreeMan.getResourceNode(rsc);

				// When the parent alias refers to a category resource, this resource must be that
				// category's direct child. If it is not, or if it is missing, kind 2 is recorded
				// and the kind 3 check below is skipped.
				AliasNode pnddp = (AliasNode)lastAliasNode.getParent();
				if (pnddp != null && pnddp.getResourceName() != null)
				{
					String pnddpResource = pnddp.getResourceName();
					RptResourceNode pnddpNode = rsctreeMan.getResourceNode(pnddpResource);
					if (pnddpNode != null && pnddpNode.isCatNode())
					{
						 if (chld == null ||pnddpNode != chld.getParent())
						 {
							errKind = 2;
							hasError = true;
						 }
					}
				}

				// A resource no longer found is recorded as kind 3 without setting hasError.
				if (chld == null && errKind == -1)
				{
					// the resource doesn't exist anymore ?
					if (invalidAliases == null)
						invalidAliases = new InvalidAliases();
					invalidAliases.add(aliases[i], (short)3);
					lastAliasNode.setResourceName(null);
					hasError = false;
					errKind	 = -1;
				}
			}

			if (hasError)
			{
				if (invalidAliases == null)
					invalidAliases = new InvalidAliases();
				invalidAliases.add(aliases[i], errKind);
				// The node stays in the tree with its resource cleared.
				lastAliasNode.setResourceName(null);
				hasError = false;
				errKind	 = -1;
			}
			else
				lastAliasNode.setResourceName(rsc);

			// update latest hidden property
			lastAliasNode.hide(hiddenProp.getProperty(getHiddenPropName(lastAliasNode.getFullName()), lastAliasNode.isHidden()));
		}

		if (root == null)
			throw new AliasTableError(620004, new Object[]{user}, null);
	}


	// find the node for specified alias; if a level is missing, create only the first missing node.
	private AliasNode findOrCreateNode(AliasNode parent, String alias)
	{
		// E.g. alias "/b/c" under a, where b exists but c does not: b is reused and c is created
		// and returned. If neither existed, only b would be created and returned.
		StringTokenizer tok = new StringTokenizer(alias, "/");

		// A null parent replaces root with a new empty root before the walk.
		if (parent == null)
		{
			root	= new AliasRoot(null);
			parent	= root;
		}

		while (tok.hasMoreElements())
		{
			String text = (String)tok.nextElement();
			AliasNode aliasNode = parent.getSubNode(text);
			if (aliasNode == null)
			{
				aliasNode = new AliasNode(text, null);
				parent.insert(aliasNode, -1);
				parent = aliasNode;
				break;
			}
			else
				parent = aliasNode;
		}

		return parent;
	}


	public void export(ExProperties aliasProp, ExProperties hiddenProp)
	{
		// The root is written first, then all descendants in pre-order.
		export(aliasProp, hiddenProp, root);
		exportSubNodes(aliasProp, hiddenProp, root);
	}


	private void exportSubNodes(ExProperties aliasProp, ExProperties hiddenProp, AliasNode aliasNode)
	{
		Vector chlds = aliasNode.getSubNodes();
		int n = chlds == null ? 0 : chlds.size();

		for (int i=0; i<n; i++)
		{
			aliasNode = (AliasNode)chlds.elementAt(i);
			export(aliasProp, hiddenProp, aliasNode);
			exportSubNodes(aliasProp, hiddenProp, aliasNode);
		}
	}


	private void export(ExProperties aliasProp, ExProperties hiddenProp, AliasNode aliasNode)
	{
		String rsc, orgRsc = null;
		boolean hidden = aliasNode.isHidden();
		boolean orgHidden = false;

		rsc = aliasNode.getResourceName();
		// A node copied from the default tree is compared with its source. The alias is written
		// only when the resource name differs by GuiUtil.areEqual, and the hidden flag only when
		// it differs. Nodes the user added have no source and are written in full, with "" for no
		// resource. E.g. a copied node that the user only hid writes just its hidden key.
		AliasNode orgNode = aliasNode.getDefaultAliasNode();
		if (orgNode != null)
		{
			orgRsc	= orgNode.getResourceName();
			orgHidden = orgNode.isHidden();
		}

		String alias = aliasNode.getFullName();
		// export alias property
		if (orgNode == null || !GuiUtil.areEqual(rsc, orgRsc))
		{
			String value = rsc == null ? "" : rsc;
			aliasProp.setProperty(alias, value);
		}

		if (orgNode == null || hidden != orgHidden)		// export only changed
			hiddenProp.setProperty(getHiddenPropName(alias), hidden);
	}
}
