package jet.universe.businesslogic.joinpathtools.graph;

/**
 * The edges adjacent to a vertex, by key (NodeEdgeAdjacency elements).
 */
public class NodeEdgeAdjacencyHashMap extends GraphElements {
}
