/*
 * A mutable result holder whose public fields callers fill and read directly. toString shows only
 * the node type, the formatted name and the relative path.
 */
package jet.server.resource;

/**
 * Where a formatted node name leads in the resource tree: the kind of node (nodetype, with an
 * "H" suffix when it is hidden), its name, the resource node it lies under, and the path
 * below that node.
 */
public class NodeInfo
{
	public String nodetype;

	public String name;

	public String fullFmtdName;

	public RptResourceNode rscNode;

	/**
	 * 1 when the node can be reached, 0 when not, -1 when unknown.
	 */
	public int reachable;

	public String relativePath;

	public String toString()
	{
		return "NodeInfo[" + nodetype + ", " + fullFmtdName + ", " + relativePath + "]";
	}
}
