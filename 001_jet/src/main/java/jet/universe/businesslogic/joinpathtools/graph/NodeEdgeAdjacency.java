/*
 * Graph element pairing a vertex key with an edge key; the vertex key is also passed to the
 * GraphElement constructor.
 */
package jet.universe.businesslogic.joinpathtools.graph;

public class NodeEdgeAdjacency extends GraphElement {
	private String vertexKey = "";
	private String edgeKey = "";

	public NodeEdgeAdjacency(String nodeKey, String edgeKey) {
		super(nodeKey);
		this.vertexKey = nodeKey;
		this.edgeKey = edgeKey;
	}
	
	public String getVertexKey() {
		return vertexKey;
	}
	
	public String getEdgeKey() {
		return edgeKey;
	}
}
