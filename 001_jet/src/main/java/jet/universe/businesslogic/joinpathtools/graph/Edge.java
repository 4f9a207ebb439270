/*
 * Models a graph edge between two keys. It hands the form "(start,end)" to GraphElement as its
 * key. It carries an int type code and a list of attached peer objects. Equality ignores
 * direction, so A to B matches B to A. isPoint flags a self-loop.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;

public class Edge extends GraphElement {
    private String start = "";
    private String end = "";
    /**
     * The default 0 is the same value as EdgeType.treeEdge.
     */
    private int type = 0;

    private ArrayList peerObjects = new ArrayList();

    public void setPeerObjects(ArrayList objects) {
        this.peerObjects = objects;
    }

    public void addPeerObject(Object object) {
        this.peerObjects.add(object);
    }

    /**
     * Returns the live list, not a copy, so callers that add to it change this edge.
     */
    public ArrayList getPeerObjects() {
        return this.peerObjects;
    }

    public String getTable1Name() {
        return this.startKey();
    }

    public String getTable2Name() {
        return this.endKey();
    }


    /**
     * For example, key("A","B") gives "(A,B)".
     */
    public static String key(String from, String to) {
        return "(" + from + "," + to + ")";
    }


    /**
     * Gives the reversed-direction key, so an edge from A to B yields "(B,A)".
     */
    public String getKey2() {
        return key(this.end, this.start);
    }

    public Edge(String start, String end) {
        super(key(start, end));
        this.start = start;
        this.end = end;
    }


    public int type() {
        return this.type;
    }

    public void setType(int newType) {
        this.type = newType;
    }

    public String startKey() {
        return this.start;
    }

    public String endKey() {
        return this.end;
    }


    /**
     * Matches when the two ends agree in either order, so (A,B) equals (B,A); the argument is cast
     * to Edge directly.
     */
    @Override
    public boolean equals(Object edge2) {
        if (((Edge) edge2).start.equals(this.start)) {
            if (((Edge) edge2).end.equals(this.end)) {
                return true;
            }
        } else if (((Edge) edge2).end.equals(this.start)) {
            if (((Edge) edge2).start.equals(this.end)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same direction-free test as equals(Object), applied to a bare pair of keys.
     */
    public boolean equals(String start, String end) {
        if (start.equals(this.start)) {
            if (end.equals(this.end)) {
                return true;
            }
        } else if (end.equals(this.start)) {
            if (start.equals(this.end)) {
                return true;
            }
        }

        return false;
    }

    public boolean isPoint() {
        if (this.startKey().equals(this.endKey()))
            return true;
        else
            return false;
    }
}
