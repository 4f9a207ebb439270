package jet.universe.businesslogic.joinpathtools.graph;

/**
 * The children of a vertex in a search tree, by key (Child elements).
 */
public class ChildHashMap extends GraphElements {
}
