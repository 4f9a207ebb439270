/*
 * Holds Edge objects in insertion order. Its lookups rely on Edge.equals, so they ignore edge
 * direction. It can turn the edges into key pairs or a list of endpoint vertices. It can also
 * return which of a given set of vertices no edge touches.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;

public class EdgeList extends ArrayList {
    public EdgeList() {
        super();
    }

    /**
     * Produces one row per edge holding {start, end}; an empty list gives a zero-row array.
     */
    public String[][] toTwoDimensionArray() {

        int edgeCount = this.size();

        String[][] keyArr = new String[edgeCount][2];

        for (int i = 0; i < edgeCount; i++) {
            Edge edge = (Edge) this.get(i);

            keyArr[i][0] = edge.startKey();
            keyArr[i][1] = edge.endKey();
        }

        return keyArr;
    }

    public boolean add(Edge edge) {

        return super.add(edge);
    }

    public void add(int position, Edge edge) {

        super.add(position, edge);
    }

    public boolean addAll(EdgeList edges) {

        return super.addAll(edges);
    }

    public boolean addAll(int position, EdgeList edges) {

        return super.addAll(position, edges);
    }

    public Edge set(int index, Edge edge) {

        return (Edge) super.set(index, edge);
    }

    /**
     * Scans linearly with Edge.equals, so a reversed edge counts as present.
     */
    public boolean contains(Edge edge) {

        int size = this.size();
        Edge edge1 = null;
        for (int i = 0; i < size; i++) {
            if (edge.equals((Edge) this.get(i)))
                return true;
        }

        return false;
    }

    /**
     * ArrayList.indexOf calls equals on the argument, so a reversed edge finds the first matching
     * position.
     */
    public int indexOf(Edge edge){
        return super.indexOf(edge);
    }


    /**
     * Requires equal sizes and every edge of obj to be found here in either direction; order is
     * ignored, so [(A,B)] equals [(B,A)].
     */
    @Override
    public boolean equals(Object obj) {

        if (obj == null)
            return false;

        EdgeList edgeList = (EdgeList) obj;

        int size = this.size();
        if (size != edgeList.size())
            return false;

        for (int i = 0; i < size; i++) {
            if (!this.contains((Edge) edgeList.get(i)))
                return false;
        }

        return true;
    }

    /**
     * Keeps, in the order given, the vertices that are not endpoints of any edge in this list.
     */
    public VertexList getUncontainsVertices(VertexList vertices) {

        VertexList uncontainsVertices = new VertexList();
        VertexList containsVertices = this.getVertices();

        int size = vertices.size();
        Vertex vertex = null;
        for (int i = 0; i < size; i++) {
            vertex = (Vertex) vertices.get(i);
            if (!containsVertices.contains(vertex)) {
                uncontainsVertices.add(vertex);
            }
        }

        return uncontainsVertices;
    }

    /**
     * Builds a new Vertex for each start and end key in edge order, skipping any the list already
     * contains.
     */
    public VertexList getVertices() {

        VertexList vertices = new VertexList();
        Vertex vertex1 = null;
        Vertex vertex2 = null;
        int size = this.size();

        for (int i = 0; i < size; i++) {
            Edge edge = (Edge) this.get(i);
            Vertex vertTmp = new Vertex(edge.startKey());
            if (!vertices.contains(vertTmp)) {
                vertices.add(vertTmp);
            }

            vertTmp = new Vertex(edge.endKey());
            if (!vertices.contains(vertTmp)) {
                vertices.add(vertTmp);
            }
        }

        return vertices;
    }


    /**
     * Each edge's getKey is followed by ", ", so the last entry also has a trailing separator
     * before the closing bracket.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        int size = super.size();
        buffer.append("[");
        for (int i = 0; i < size; i++) {
            buffer.append(((Edge) super.get(i)).getKey() + ", ");
        }
        buffer.append("]");

        return buffer.toString();
    }
}
