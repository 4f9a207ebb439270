/*
 * The interface of a resource tree node seen as a tree node: its name and full name, the real path
 * and file behind it, whether it is a catalog, report or directory node, and its child nodes.
 */
package jet.server.resource;

import guitools.tree.TreeNode;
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
}
