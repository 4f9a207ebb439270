/*
 * A node in an alias tree: it maps one path segment to an optional report resource name and
 * carries a hidden flag. Children are kept in a Vector for order and in a Hashtable keyed by text
 * for lookup, and insert, remove and rehash keep the two in step. A node linked to a default-tree
 * node through setDefaultAlias counts as a default node. That changes its icon, blocks renaming
 * and turns deletion into hiding. The node also implements the guitools TreeNode interface for
 * display.
 */
package jet.server.resource;

import guitools.GuiUtil;
import guitools.UIResource;
import guitools.tree.TreeNode;

import java.awt.Color;
import java.awt.Image;
import java.util.Hashtable;
import java.util.Vector;

import jet.JSvrResource;

public class AliasNode implements guitools.tree.TreeNode
{
	protected AliasNode	parent		= null;
	protected Vector	subNodes	= null;
	protected Hashtable	subNodeHash = null;
	protected String	rscName		= null;
	protected String	name		= null;
	/**
	 * Bit 0 holds the hidden flag; hide and isHidden touch only that bit.
	 */
	protected int		status		= 0;
	/**
	 * Source node in the default user's tree; a non-null value marks this node as a default node.
	 */
	protected AliasNode dfltAlias	= null;

	public AliasNode(String name, String rscName)
	{
		this.name = name;
		this.rscName = rscName;
	}

	public void setResourceName(String rscName)
	{
		this.rscName = rscName;
	}

	public String getResourceName()
	{
		return rscName;
	}

	public boolean isHidden()
	{
		return (status & 1) != 0;
	}

	public void hide(boolean v)
	{
		if (v)
		{
			status |= 1;
		}
		else
		{
			status &= ~1;
		}
	}

	/**
	 * Compares only the resource names, via GuiUtil.areEqual, and the hidden flags; name and
	 * children are not compared.
	 */
	public boolean contentEquals(AliasNode node)
	{
		String resourceName = node.getResourceName();
		boolean hidden = node.isHidden();
		return GuiUtil.areEqual(resourceName, this.rscName) && hidden == this.isHidden();
	}

	public void setDefaultAlias(AliasNode node)
	{
		dfltAlias = node;
	}

	public boolean isDefaultNode()
	{
		return dfltAlias != null;
	}

	public AliasNode getDefaultAliasNode()
	{
		return dfltAlias;
	}

	/**
	 * Inserting the same node object twice returns it unchanged, and an index outside 0..size-1
	 * appends. The child is keyed by its current text, so a rename must go through setText to keep
	 * lookup right.
	 */
	public AliasNode insert(AliasNode node, int index)
	{
		if (subNodes != null && subNodes.contains(node))
			return node;

		if (subNodes == null)
		{
			// Both collections are created together, so getSubNode can test subNodes and then read
			// subNodeHash.
			subNodes = new Vector(1);
			subNodeHash = new Hashtable(1);
		}


		if (index >= 0 && index < subNodes.size())
			subNodes.insertElementAt(node, index);
		else
			subNodes.addElement(node);

		node.parent = this;
		subNodeHash.put(node.getText(), node);

		return node;
	}


	public boolean remove(AliasNode node)
	{
		if (subNodes == null)
			return false;

		if (!subNodes.contains(node))
			return false;

		subNodes.removeElement(node);
		node.parent = null;
		subNodeHash.remove(node.getText());
		return true;
	}


	public AliasNode getSubNode(String text)
	{
		if (subNodes == null)
			return null;
		else
			return (AliasNode)subNodeHash.get(text);
	}


	public boolean hasNode(String text)
	{
		return getSubNode(text) != null;
	}

	public boolean hasSubNodes()
	{
		return subNodes != null && subNodes.size() > 0;
	}


	/**
	 * Prepends each ancestor's text, with a "/" before the segment below it except under the root,
	 * so the root's own text leads with no separator. E.g. east under sales under a root with text
	 * R gives R + "sales/east".
	 */
	public String getFullName()
	{
		StringBuffer fullName = new StringBuffer(name);

		for (AliasNode parentNode = parent;
				parentNode != null;
				parentNode = parentNode.parent)
		{
			if (parentNode.getParent() != null)
				fullName.insert(0, '/');
			fullName.insert(0, parentNode.getText());
		}

		return fullName.toString();
	}


	public void refreshSubNodes()
	{
	}


	public Vector getSubNodes()
	{
		return subNodes;
	}


	/**
	 * Called after a child's text changed: finds the child under its old key and stores it again
	 * under its new text.
	 */
	public void rehash(String text)
	{
		AliasNode an = (AliasNode)subNodeHash.get(text);

		if (an != null)
		{
			subNodeHash.remove(text);
			subNodeHash.put(an.getText(), an);
		}
	}


	// TreeNode interface implementation
	public int numberOfSubNodes()
	{
		return subNodes == null ? 0 : subNodes.size();
	}


	public int indexOfSubNode(guitools.tree.TreeNode node)
	{
		return subNodes == null ? -1 : subNodes.indexOf(node);
	}


	public guitools.tree.TreeNode getSubNode(int index)
	{
		return subNodes == null ? null : (guitools.tree.TreeNode)subNodes.elementAt(index);
	}


	public String getText()
	{
		return name;
	}


	public Color getFontColor()
	{
		if (isHidden())
			return UIResource.getColor("Inactive Text");
		else
			return UIResource.getColor("Text Color");
	}


	public Image getImage()
	{
		Image img = null;

		if (isDefaultNode())
		{
			if (isHidden())
				img = JSvrResource.getImage("DfltRptRsc_Disabled");
			else
				img = JSvrResource.getImage("DfltRptRsc");
		}
		else
		{
			if (isHidden())
				img = JSvrResource.getImage("RptRsc_Disabled");
			else
				img = JSvrResource.getImage("RptRsc");
		}

		return img;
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
		return true;
	}


	public boolean isEditable()
	{
		return !isDefaultNode();
	}


	public boolean needSort()
	{
		return true;
	}


	/**
	 * Compares the upper-cased texts, so the order ignores case.
	 */
	public int compare(TreeNode node1, TreeNode node2)
	{
		return node1.getText().toUpperCase().compareTo(node2.getText().toUpperCase());
	}


	/**
	 * A default node cannot be renamed; other nodes accept text that no sibling already uses.
	 */
	public boolean isTextValid(String text)
	{
		if (!isDefaultNode())
			return !this.parent.hasNode(text);
		else
			return false;
	}


	/**
	 * The new name must be set before rehash, which reads the child's current text to re-key it.
	 */
	public void setText(String text)
	{
		String oldText = this.name;

		this.name = text;

		this.parent.rehash(oldText);
	}


	/**
	 * Default nodes are hidden instead of removed, so the copied tree keeps its shape.
	 */
	public void deleted()
	{
		if (!isDefaultNode())
			parent.remove(this);
		else
			hide(true);
	}
}
