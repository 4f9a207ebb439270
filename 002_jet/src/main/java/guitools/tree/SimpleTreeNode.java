/*
 * A plain TreeNode for a tree view. It holds a text, any data object and an ordered Vector of sub
 * nodes. It answers the view with fixed values: always visible, not editable, not sorted and drawn
 * without an image. insert and setParent set the parent link, and deleted clears it and also drops
 * the node from its parent's list.
 */
package guitools.tree;

import guitools.UIResource;

import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

/**
 * A tree node that carries a text and any data object; it keeps its sub nodes in order.
 */
public class SimpleTreeNode implements TreeNode
{
	private SimpleTreeNode parent;
	private String text;
	private Object data;
	/**
	 * getSubNodes returns this same Vector, so changes made through it skip insert and do not set
	 * the parent.
	 */
	private Vector subNodes = new Vector();
	/**
	 * Changes only isSelectable and the font color.
	 */
	private boolean selectable = true;

	public SimpleTreeNode(SimpleTreeNode parent, String text, Object data)
	{
		// Does not add the node to the parent's sub nodes; call insert on the parent to link both
		// ways.
		this.parent = parent;
		this.text = text;
		this.data = data;
	}

	public Object getData()
	{
		return data;
	}

	/**
	 * The sub nodes in order; never null.
	 */
	public Vector getSubNodes()
	{
		return subNodes;
	}

	/**
	 * Inserts node at index, or appends it when index is -1, and makes this node its parent.
	 * A null node (nothing to show) is not inserted.
	 */
	public void insert(SimpleTreeNode node, int index)
	{
		if (node == null)
			return;
		// Any negative index, or one past the end, appends; index 5 with 3 sub nodes appends at
		// position 3.
		if (index < 0 || index > subNodes.size())
			subNodes.addElement(node);
		else
			subNodes.insertElementAt(node, index);
		// A node that already has a parent stays in that parent's list as well; only the parent
		// field moves.
		node.parent = this;
	}

	public void setParent(SimpleTreeNode parent)
	{
		this.parent = parent;
	}

	public void setSelectable(boolean selectable)
	{
		this.selectable = selectable;
	}

	// TreeNode interface implementation
	public int numberOfSubNodes()
	{
		return subNodes.size();
	}

	public int indexOfSubNode(TreeNode node)
	{
		// Vector.indexOf compares with equals, which this class does not override, so the match is
		// by identity.
		return subNodes.indexOf(node);
	}

	public TreeNode getSubNode(int index)
	{
		// An index outside 0 to size-1 throws ArrayIndexOutOfBoundsException from Vector.
		return (TreeNode)subNodes.elementAt(index);
	}

	public String getText()
	{
		return text;
	}

	public Color getFontColor()
	{
		// Looks up the color by key in UIResource, so an unselectable node is drawn in the
		// inactive text color.
		return UIResource.getColor(selectable ? "Text Color" : "Inactive Text");
	}

	/**
	 * A simple node is drawn without an image.
	 */
	public Image getImage()
	{
		return null;
	}

	public TreeNode getParent()
	{
		return parent;
	}

	public boolean isVisible()
	{
		return true;
	}

	public boolean isSelectable()
	{
		return selectable;
	}

	public boolean isEditable()
	{
		return false;
	}

	public boolean needSort()
	{
		return false;
	}

	public int compare(TreeNode node1, TreeNode node2)
	{
		// A plain case-sensitive String comparison, so "B" sorts before "a".
		return node1.getText().compareTo(node2.getText());
	}

	/**
	 * The text of a simple node is not edited in the tree.
	 */
	public boolean isTextValid(String text)
	{
		return false;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public void deleted()
	{
		// removeElement takes out the first equal entry; the node's own sub nodes keep it as their
		// parent.
		if (parent != null)
			parent.subNodes.removeElement(this);
		parent = null;
	}
}
