/*
 * Defines the two edge type codes stored by Edge.setType, tree as 0 and back as 1, with a test for
 * each.
 */
package jet.universe.businesslogic.joinpathtools.graph;

public class EdgeType {
    public static final int treeEdge = 0;
    public static final int backEdge = 1;

    public static boolean isTreeEdge(int edgeType) {
        if (edgeType == EdgeType.treeEdge)
            return true;
        else
            return false;
    }

    public static boolean isbackEdge(int edgeType) {
        if (edgeType == EdgeType.backEdge)
            return true;
        else
            return false;
    }
}
