package jet.universe.businesslogic.joinpathtools.graph;

/**
 * The edges of a graph, by key (Edge elements).
 */
public class EdgeHashMap extends GraphElements {
}
