package jet.server.resource;

import guitools.tree.TreeNode;
import java.awt.Color;
import java.awt.Image;
import java.io.File;
import java.util.Vector;

/**
 * Contract of the server's RscNodeInterface, as its implementations (VirtualRscNode, RptResourceNode, VirtualRscNode…) hold it and its callers use it.
 */
public interface RscNodeInterface extends TreeNode
{
	public String getRealPath();

	public File getFile();

	public String getName();

	public String getFullName();

	public boolean isCatNode();

	public boolean isJRptNode();

	public boolean isDirectory();

	public Vector getSubNodes();

	public int numberOfSubNodes();

	public int indexOfSubNode(TreeNode child);

	public TreeNode getSubNode(int index);

	public String getText();

	public Color getFontColor();

	public Image getImage();

	public boolean isVisible();

	public boolean isEditable();

	public void setText(String text);

	public boolean needSort();

	public int compare(TreeNode nd1, TreeNode nd2);

	public void deleted();

	public TreeNode getParent();
}
