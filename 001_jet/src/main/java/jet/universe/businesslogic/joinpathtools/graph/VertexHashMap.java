package jet.universe.businesslogic.joinpathtools.graph;

/**
 * The vertices of a graph, by key (Vertex elements).
 */
public class VertexHashMap extends GraphElements {
}
