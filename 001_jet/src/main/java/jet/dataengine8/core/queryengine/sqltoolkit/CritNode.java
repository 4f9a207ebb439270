/*
 * Represents a WHERE condition as a tree whose children are joined by their own type: AND leaves
 * carry a predicate, OR children start an OR-joined subtree, and MORE children form a
 * parenthesized group. The tree renders as SQL or formula text, and isLocal marks which predicates
 * the NameFinder reports as local so that getLocalNode and getServerNode can split it into two new
 * MORE-rooted trees. Both split methods mark the tree themselves before reading the flags.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

import jet.log.JRLogger;

/*
 * A node of a condition tree; children are combined with AND, OR or grouped (MORE).
 */
public class CritNode extends TKTreeNode
{
	public static final int NODE_AND = 0;
	public static final int NODE_OR = 1;
	public static final int NODE_MORE = 2;

	public int type = NODE_AND;
	/**
	 * Result of the last isLocal call; a marking pass only ever sets it true, so it stays true
	 * until a non-marking pass finds nothing local.
	 */
	public boolean localId = false;
	public String sInfo = null;
	public Predicate thePrd = null;
	public boolean notId = false; // indicates if this node is negated
	public String truthValue = null;
	/**
	 * Handed to this node's direct leaf predicates during a marking pass; child subtrees use their
	 * own NameFinder.
	 */
	private NameFinder nameFinder = null;
	private static JRLogger logger = JRLogger.getLogger(CritNode.class.getName());

	public CritNode()
	{
		sInfo = null;
	}

	public CritNode(NameFinder nf)
	{
		this();
		nameFinder = nf;
	}

	public CritNode(int nd)
	{
		this();
		type = nd;
	}

	public void setType(int nd)
	{
		type = nd;
	}

	public int getType()
	{
		return type;
	}

	public void setInfo(String s)
	{
		sInfo = s;
	}

	public String getInfo()
	{
		return sInfo;
	}

	public String getConditionString()
	{
		// Example: children AND a, AND b, OR holding c, then MORE holding d render as a AND b OR c
		// AND ( d ).
		String result = ""; //$NON-NLS-1$
		int number = children.size();
		for (int index = 0; index < number; index++ )
		{
			CritNode child = (CritNode) children.elementAt(index);
			String buffer;
			switch (child.getType())
			{
				case NODE_AND:
					buffer = ""; //$NON-NLS-1$
					if (child.notId)
						buffer += " NOT "; //$NON-NLS-1$
					if (child.thePrd != null)
						buffer += child.thePrd.toString();
					if (child.truthValue != null)
						buffer += child.truthValue;
					if (index == 0)
						result = buffer;
					else
						result += " AND " + buffer; //$NON-NLS-1$
					break;

				case NODE_OR:
					result += " OR " + (child.notId ? "NOT " : "") + child.getConditionString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					break;

				case NODE_MORE:
					buffer = " "; //$NON-NLS-1$
					// A negated group gets NOT before its opening parenthesis, and it opens
					// without AND only when nothing precedes it.
					if (child.notId)
						buffer = " NOT "; //$NON-NLS-1$
					if (result.length() == 0)
						result += buffer + "( " + child.getConditionString() + " )"; //$NON-NLS-1$ //$NON-NLS-2$
					else
						result += " AND" + buffer + "( " + child.getConditionString() + " )"; //$NON-NLS-1$ //$NON-NLS-2$
					break;
				default:
					break;
			}
		}
		return result;
	}

	public String getFormulaString()
	{
		// Mirrors getConditionString with formula operators ! && || and toFmlString predicates, so
		// the same example renders as a && b || c && (d).
		String result = ""; //$NON-NLS-1$
		int number = children.size();
		for (int index = 0; index < number; index++ )
		{
			CritNode child = (CritNode) children.elementAt(index);
			String buffer;
			switch (child.getType())
			{
				case NODE_AND:
					buffer = ""; //$NON-NLS-1$
					if (child.notId)
						buffer += " !"; //$NON-NLS-1$
					if (child.thePrd != null)
						buffer += child.thePrd.toFmlString();
					if (child.truthValue != null)
						buffer += child.truthValue;
					if (index == 0)
						result = buffer;
					else
						result += " && " + buffer; //$NON-NLS-1$
					break;

				case NODE_OR:
					result += " || " + (child.notId ? "! " : "") + child.getFormulaString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					break;

				case NODE_MORE:
					buffer = ""; //$NON-NLS-1$
					if (child.notId)
						buffer = " !"; //$NON-NLS-1$
					if (result.length() == 0)
						result += buffer + "(" + child.getFormulaString() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
					else
						result += " && " + buffer + "(" + child.getFormulaString() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
					break;
				default:
					break;
			}
		}
		return result;
	}

	public String toString()
	{
		return sInfo;
	}

	/**
	 * With mark true every child is visited and leaf predicates are asked through this node's
	 * NameFinder; with mark false only the cached predicate flags are read, and the first local
	 * child returns true at once.
	 */
	public boolean isLocal(boolean mark)
	{
		int number = children.size();
		for (int index = 0; index < number; index++ )
		{
			CritNode child = (CritNode) children.elementAt(index);
			switch (child.getType())
			{
				case NODE_AND:
					if (child.thePrd != null)
					{
						if (mark)
						{
							if (child.thePrd.isLocal(nameFinder))
							{
								localId = true;
							}
						}
						else if (child.thePrd.localId)
						{
							localId = true;
							return true; // quit now

						}
					}
					break;

				case NODE_MORE:
				case NODE_OR:
					if (child.isLocal(mark))
					{
						localId = true;
						if (!mark)
							return true; // quit now

					}
					break;
				default:
					break;

			}
		}

		// Only the non-marking pass clears the flag; a marking pass returns whatever localId
		// already held.
		if (!mark)
			localId = false;
		return localId;
	}

	/**
	 * True when any direct child is an OR node; getSTW skips such a node and both split methods
	 * treat its leaves differently.
	 */
	public boolean isSqlorNode()
	{
		int number = children.size();
		for (int index = 0; index < number; index++ )
		{
			CritNode child = (CritNode) children.elementAt(index);
			if (child.getType() == NODE_OR)
			{
				return true;

			}
		}
		return false;
	}

	/**
	 * An empty node gives true, which is how the split methods spot an empty result; otherwise the
	 * first child alone decides, descending through leading MORE children.
	 */
	public boolean isOnlyMore()
	{
		int number = children.size();
		for (int index = 0; index < number; index++ )
		{
			CritNode child = (CritNode) children.elementAt(index);
			switch (child.getType())
			{
				case NODE_AND:
				case NODE_OR:
					return false;
				case NODE_MORE:
					return child.isOnlyMore();
				default:
			}
		}
		return true;
	}

	/**
	 * Example: with AND a local, AND b not local and no OR child, the result holds only a; with
	 * AND a local and an OR child holding b, this node is local and has an OR, so a and the OR
	 * child both go to the local result.
	 */
	public CritNode getLocalNode()
	{

		isLocal(true); // mark the tree

		CritNode result = new CritNode(NODE_MORE);
		result.localId = true;
		boolean sqlorHasOr = isSqlorNode();

		int number = children.size();
		for (int index = 0; index < number; index++ )
		{
			CritNode child = (CritNode) children.elementAt(index);
			switch (child.getType())
			{
				// Copy if predicate is leaf node
				case NODE_AND:
					if (child.thePrd != null)
					{
						if (child.thePrd.localId)
						{
							result.addChild(child);
						}
						else if (localId && sqlorHasOr)
						{ // if this is a local top
							result.addChild(child);
						}
					}
					break;
				case NODE_OR:
					if (localId)
					{
						result.addChild(child);
					}
					break;
				case NODE_MORE:
					// Reads the flags set by the marking pass above; a local group with an OR
					// stays whole, otherwise it is split recursively and kept only when its local
					// part is not empty.
					if (child.isLocal(false))
					{ // if this node is local and contains an OR node
						if (child.isSqlorNode())
						{
							result.addChild(child);
						}
						else
						{ // if this has no OR condition
							CritNode lnode = child.getLocalNode();
							if (!lnode.isOnlyMore())
								// Empty More leaf nodes do not need to be added
							{
								result.addChild(lnode);
							}
						}
					}
					else if (localId && sqlorHasOr)
					{ // if this is a local top
						result.addChild(child);
					}
					break;
			}
		}

		return result;
	}

	// server part is complement of the corresponding node
	// copy all node except the current node is local

	public CritNode getServerNode()
	{
		isLocal(true); // mark the tree

		CritNode result = new CritNode(NODE_MORE);
		result.localId = false;

		boolean sqlorHasOr = isSqlorNode();

		int number = children.size();
		for (int index = 0; index < number; index++ )
		{
			CritNode child = (CritNode) children.elementAt(index);
			switch (child.getType())
			{
				case NODE_AND:
					if (child.thePrd != null)
					{
						if (child.thePrd.localId)
						{
						}
						else if (localId)
						{ // if this is a local top
							if (!sqlorHasOr)
								result.addChild(child);
						}
						else
						{
							result.addChild(child);
						}
					}
					break;
				case NODE_OR:
					if (!localId)
					{
						result.addChild(child);
					}
					break;
				case NODE_MORE:
					if (child.isLocal(false))
					{
						if (child.isSqlorNode())
						{
							// a local node containing OR is not split
						}
						else
						{
							CritNode childSNode = child.getServerNode();
							if (!childSNode.isOnlyMore())
							{ // at least one node is non local
								result.addChild(childSNode);
							}
						}
					}
					else if (localId)
					{ // if this is local top
						if (!sqlorHasOr)
							result.addChild(child);
					}
					else
					{
						result.addChild(child);
					}
					break;
			}
		}

		return result;
	}

	/**
	 * Collects into lst only along AND-joined paths: a node with any OR child adds nothing, OR
	 * children are skipped, and MORE children are searched recursively.
	 */
	public void getSTW(Vector lst)
	{
		if (!isSqlorNode())
		{
			int number = children.size();
			for (int index = 0; index < number; index++ )
			{
				CritNode child = (CritNode) children.elementAt(index);
				switch (child.getType())
				{
					case NODE_AND:
						if (child.thePrd != null)
						{
							child.thePrd.getSTW(lst);
						}
						break;
					case NODE_OR:
						break;
					case NODE_MORE:
						child.getSTW(lst);
						break;
				}
			}
		}
	}

	public void setNameFinder(NameFinder nfind)
	{
		nameFinder = nfind;
	}

	/**
	 * Example: a root labelled r with a child labelled c gives #r->c.
	 */
	public String toPathString()
	{
		if (parent == null)
			return "#" + sInfo; //$NON-NLS-1$

		return parent.toPathString() + "->" + sInfo; //$NON-NLS-1$
	}

	public void printChildren()
	{
		if (logger.isDebugEnabled())
		{
			int number = children.size();
			// Example: children labelled a and b log [ a, b,  ] with the trailing separator kept.
			String outs = "[ "; //$NON-NLS-1$
			for (int index = 0; index < number; index++ )
			{
				CritNode child = (CritNode) children.elementAt(index);
				outs += child.toString() + ", "; //$NON-NLS-1$
			}
			outs += " ]"; //$NON-NLS-1$
			logger.debug(outs);
		}
	}

	/**
	 * Each subtree logs its own lines during recursion, so the parent's line lists its child
	 * labels but not their contents.
	 */
	public void printTree()
	{
		if (logger.isDebugEnabled())
		{
			String outs = toPathString();
			printChildren();
			outs += "\n"; //$NON-NLS-1$
			int number = children.size();

			for (int index = 0; index < number; index++ )
			{
				CritNode child = (CritNode) children.elementAt(index);
				outs += child.toString() + "{ "; //$NON-NLS-1$
				child.printTree();
				outs += child.toString() + " }"; //$NON-NLS-1$
			}
			logger.debug(outs);
		}
	}

}
