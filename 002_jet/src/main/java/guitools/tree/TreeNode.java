/*
 * The contract between a tree view and the model of each node it shows. Structure is read through
 * numberOfSubNodes, getSubNode and getParent, and drawing through getText, getFontColor and
 * getImage. The remaining methods answer selection, editing, sorting and deletion.
 */
package guitools.tree;

import java.awt.Color;
import java.awt.Image;

/**
 * A node shown in a tree view: its sub nodes, the text, color and image drawn for it, and
 * whether it may be selected, renamed or deleted.
 */
public interface TreeNode
{
	public int numberOfSubNodes();

	/**
	 * -1 when node is no sub node of this one.
	 */
	public int indexOfSubNode(TreeNode node);

	/**
	 * index runs from 0 to numberOfSubNodes() - 1.
	 */
	public TreeNode getSubNode(int index);

	public String getText();

	public Color getFontColor();

	/**
	 * May be null, as SimpleTreeNode returns, when the node has no image.
	 */
	public Image getImage();

	/**
	 * null for a root.
	 */
	public TreeNode getParent();

	public boolean isVisible();

	public boolean isSelectable();

	public boolean isEditable();

	/**
	 * Whether the sub nodes are shown in the order of compare.
	 */
	public boolean needSort();

	/**
	 * Returns a negative number, zero or a positive number as node1 sorts before, with or after
	 * node2.
	 */
	public int compare(TreeNode node1, TreeNode node2);

	/**
	 * Whether text may become the new text of this node.
	 */
	public boolean isTextValid(String text);

	public void setText(String text);

	/**
	 * Called when the user deletes the node from the tree.
	 */
	public void deleted();
}
