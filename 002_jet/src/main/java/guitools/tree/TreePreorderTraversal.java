/*
 * Yields TreeNode objects in preorder, each node before its subnodes, walking the roots in vector
 * order. current holds the node that the next nextTreeNode call returns, and currentIndex holds
 * its root's position. For root A with subnodes B (having D) and C, calls give A, B, D, C.
 */
package guitools.tree;

import java.util.Vector;

import jet.log.JRLogger;

public class TreePreorderTraversal {

	private  int currentIndex = -1;
	private  TreeNode current = null;
	private  Vector nodes = null;
	private static JRLogger error = JRLogger.getLogger( TreePreorderTraversal.class.getName());

	public TreePreorderTraversal(TreeNode node)
	{

		nodes = new Vector(1,0);
		nodes.addElement(node);
		init();
	}


	public TreePreorderTraversal(Vector nodes)
	{

		this.nodes = nodes;
		init();
	}



	private void init()
	{

		// A null or empty vector leaves current null, so hasMoreNodes is false at once.
		if (nodes != null && nodes.size() > 0)
		{
			currentIndex = 0;
			current = (TreeNode)nodes.elementAt(0);
		}
	}



	public boolean hasMoreNodes()
	{
		return current != null;
	}


	public TreeNode nextTreeNode()
	{

		if (current == null) return null;
		TreeNode result = current;

		// A node with subnodes is followed by its first subnode.
		if (current.numberOfSubNodes() > 0)
		{
			current = current.getSubNode(0);
			return result;
		}

		TreeNode parent = current.getParent();
		TreeNode child = current;

		// Otherwise climb until some ancestor has a next sibling; that sibling comes next.
		while (parent != null)
		{
			int indexOfSubNode = parent.indexOfSubNode(child);
			if (error.isErrorEnabled() && indexOfSubNode == -1)
               error.error("");

			if (indexOfSubNode+1 < parent.numberOfSubNodes())
			{
				current = parent.getSubNode(indexOfSubNode+1);
				return result;
			}
			child = parent;
			parent = parent.getParent();
		}

		// The tree is exhausted, so move to the next root, or else end with current null.
		if (currentIndex+1 < nodes.size())
		{
			current = (TreeNode)nodes.elementAt(++currentIndex);
			return result;
		}

		current = null;
		return result;
	}
}
