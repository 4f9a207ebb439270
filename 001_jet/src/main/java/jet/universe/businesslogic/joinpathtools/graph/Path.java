/*
 * Represents an ordered chain of vertex keys and answers questions about it: its end vertices and
 * end edges, whether its edges exist in a graph, whether it is a loop, and whether it equals
 * another path regardless of direction or, for loops, starting point. It can be built from a
 * vertex list, a key array, or an unordered set of edges. A path whose first and last keys match
 * is a loop, and every other key must appear only once; each constructor enforces this through
 * checkNoRepeatedVertices. The path's own edges are not stored: getEdges derives them from
 * consecutive vertices on every call. use records sub-paths in usedEdges, so getUnusedSubPathes
 * can later return the leftover edges, regrouped into paths by the static getPathsFromEdgeList,
 * which getIntersection also uses.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import java.util.Iterator;

/**
 * 路径：一个或多个节点组成，各节点按顺序排列，
 * 一个路径必须有至少一个节点。
 */
public class Path
{
    /**
     * Ordered vertices; every constructor rejects an empty input, so getStartVertex and
     * getEndVertex can index the list without checks.
     */
    private VertexList vertices = new VertexList();

    /**
     * Edges recorded by use; only getUnusedSubPathes reads them, and clone does not carry them
     * over.
     */
    private EdgeList usedEdges = new EdgeList();

    /**
     * 由节点列表创建路径，节点会被复制
     */
    public Path(final VertexList vertexs) throws GraphLogicalException
    {
        // An empty list is rejected with error 10 before the repeat check, so a path always has a
        // start vertex.
        if (vertexs.size() < 1)
        {
            throw new GraphLogicalException(10);
        }
        this.checkNoRepeatedVertices(vertexs);

        for (int i = 0; i < vertexs.size(); i++)
        {
            // Only the key goes into a fresh Vertex, so traversal state such as color or parent on
            // the caller's vertices is not shared with the path.
            this.vertices.add(new Vertex(((Vertex) vertexs.get(i)).getKey()));
        }
    }

    /**
     * Chains edges that may arrive in any order and direction. The first edge seeds the path; each
     * pass then attaches the first remaining edge that touches the current start or end, and
     * restarts the scan. For example, (B,C),(A,B),(C,D) seeds [B,C], prepends A because B ends
     * (A,B), then appends D because C starts (C,D), giving [A,B,C,D].
     */
    public Path(EdgeList paths) throws GraphLogicalException
    {
        if (paths.size() < 1)
        {
            throw new GraphLogicalException(11);
        }

        // Edges are removed from tmp, not from paths, as they are attached.
        EdgeList tmp = (EdgeList) paths.clone();
        Edge edge = (Edge) tmp.remove(0);
        // A point edge contributes one vertex; any other edge contributes both of its ends in
        // their given order.
        if (edge.isPoint())
        {
            vertices.add(new Vertex(edge.startKey()));
        }
        else
        {
            vertices.add(new Vertex(edge.startKey()));
            vertices.add(new Vertex(edge.endKey()));
        }

        TOP: while (true)
        {
            for (int i = 0; i < tmp.size(); i++)
            {
                Edge currentEdge = (Edge) tmp.get(i);
                // Start and end are re-read on every check because each attachment moves them; a
                // matching point edge is consumed without adding a vertex.
                if (this.getStartVertex().getKey().equals(
                    currentEdge.startKey()))
                {
                    if (!currentEdge.isPoint())
                    {
                        this.vertices.add(0, new Vertex(currentEdge.endKey()));
                    }

                    tmp.remove(i);
                    // Restarting from index 0 lets an edge skipped earlier in this pass attach to
                    // the new start or end.
                    continue TOP;
                }
                else if (this.getStartVertex().getKey().equals(
                    currentEdge.endKey()))
                {
                    if (!currentEdge.isPoint())
                    {
                        this.vertices.add(0,
                            new Vertex(currentEdge.startKey()));
                    }

                    tmp.remove(i);
                    continue TOP;
                }
                else if (this.getEndVertex().getKey()
                    .equals(currentEdge.startKey()))
                {
                    if (!currentEdge.isPoint())
                    {
                        this.vertices.add(new Vertex(currentEdge.endKey()));
                    }

                    tmp.remove(i);
                    continue TOP;
                }
                else if (this.getEndVertex().getKey().equals(
                    currentEdge.endKey()))
                {
                    if (!currentEdge.isPoint())
                    {
                        this.vertices.add(new Vertex(currentEdge.startKey()));
                    }

                    tmp.remove(i);
                    continue TOP;
                }
            }

            // Reached only when a full pass attaches nothing. A closed loop passes because start
            // and end may share a key, but any other repeated key is reported as error 12.
            try
            {
                this.checkNoRepeatedVertices(vertices);
            }
            catch (GraphLogicalException logicExp)
            {
                throw new GraphLogicalException(12);
            }

            // Edges still left touch neither end, for example a third edge at a middle vertex or a
            // separate piece, so the input is not one simple path and error 13 is thrown.
            if (tmp.size() > 0)
            {
                throw new GraphLogicalException(13);
            }

            break;
        }
    }

    /**
     * Builds and checks the list in a local that shadows the field, and assigns the field only
     * after the keys pass; an empty array throws error 14.
     */
    public Path(String[] vertexKeys) throws GraphLogicalException
    {
        VertexList vertices = new VertexList();
        if (vertexKeys.length < 1)
        {
            throw new GraphLogicalException(14);
        }

        for (int i = 0; i < vertexKeys.length; i++)
        {
            vertices.add(new Vertex(vertexKeys[i]));
        }
        this.checkNoRepeatedVertices(vertices);
        this.vertices = vertices;
    }

    /**
     * 首尾节点相同（回路）时允许，其余重复节点抛出异常
     */
    private void checkNoRepeatedVertices(final VertexList vertices)
        throws GraphLogicalException
    {
        // Each key is compared with all earlier keys, and a duplicate is tolerated only when it is
        // the last element and matches element 0. For example, in [A,B,C,A] the final A matches
        // index 0 and passes, while [A,B,A,C] fails at index 2 with error 15 carrying the list's
        // text. A two-element [A,A] also passes.
        int length = vertices.size();
        String[] vertexKeyList = new String[length];

        for (int i = 0; i < length; i++)
        {
            String targetKey = ((Vertex) vertices.get(i)).getKey();
            boolean isRepeated = false;

            for (int j = 0; j < i; j++)
            {
                if (vertexKeyList[j].equals(targetKey))
                {
                    if ((j == 0) && (i == (length - 1)))
                    {
                    }
                    else
                    {
                        throw new GraphLogicalException(15,
                            new Object[]{vertices.toString()});
                    }

                    isRepeated = true;
                    break;
                }
            }

            if (isRepeated)
            {
                // The tolerated repeat is always the last element, so nothing remains to check.
                return;
            }

            vertexKeyList[i] = targetKey;
        }
    }

    public VertexList getVertexList()
    {
        // Returns a shallow copy: adding or removing entries does not affect this path, but the
        // Vertex objects are shared.
        return (VertexList) vertices.clone();
    }

    public Vertex getStartVertex()
    {
        return (Vertex) vertices.get(0);
    }

    public Vertex getEndVertex()
    {
        return (Vertex) vertices.get(vertices.size() - 1);
    }

    /**
     * Returns null for a single-vertex path, since getLength counts vertices, not edges; otherwise
     * returns a new Edge from the first key to the second.
     */
    public Edge getStartEdge()
    {
        int length = this.getLength();

        if (length <= 1)
        {
            return null;
        }

        return new Edge(((Vertex) vertices.get(0)).getKey(),
            ((Vertex) vertices.get(1)).getKey());
    }

    public Edge getEndEdge()
    {
        int length = this.getLength();
        if (length <= 1)
        {
            return null;
        }

        // For [A,B,C], length 3 gives the edge from index 1 to index 2, that is B to C.
        return new Edge(((Vertex) vertices.get(length - 2)).getKey(),
            ((Vertex) vertices.get(length - 1)).getKey());
    }

    /**
     * Rebuilds from the vertex list, so the copy has fresh Vertex objects holding only the keys
     * and an empty usedEdges; it returns null if the constructor rejects the list.
     */
    public Object clone()
    {
        try
        {
            Path result = new Path(vertices);
            return result;
        }
        catch (GraphLogicalException e)
        {
            return null;
        }
    }

    /**
     * Each consecutive pair is accepted if the graph's edge map holds its key in either direction;
     * a single-vertex path has no pairs and returns true.
     */
    public boolean isInGraph(final Graph graph)
    {
        EdgeHashMap allEdges = graph.getEdgeList();
        for (int i = 0; i < (vertices.size() - 1); i++)
        {
            String edgeKey = Edge
                .key(((Vertex) vertices.get(i)).getKey(),
                    ((Vertex) vertices.get(i + 1)).getKey());
            String reversedEdgeKey = Edge.key(((Vertex) vertices.get(i + 1))
                .getKey(), ((Vertex) vertices.get(i)).getKey());
            if (!(allEdges.containsKey(edgeKey))
                && !(allEdges.containsKey(reversedEdgeKey)))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Despite the name, returns a boolean: true when both paths have the same number of edges and
     * every edge here equals some edge of other, in any order. Both paths need at least two
     * vertices, because getEdges returns null otherwise.
     */
    public boolean compareTo(final Path other)
    {
        EdgeList list = other.getEdges();
        EdgeList myEdgeList = this.getEdges();

        if (myEdgeList.size() != list.size())
        {
            return false;
        }

        for (int i = 0; i < myEdgeList.size(); i++)
        {

            Edge edge = (Edge) myEdgeList.get(i);
            boolean found = false;

            for (int i2 = 0; i2 < list.size(); i2++)
            {
                if (edge.equals((Edge) list.get(i2)))
                {
                    found = true;
                    break;
                }
            }
            if (!found)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Collects this path's edges that equal an edge of other and hands them to
     * getPathsFromEdgeList, which joins the ones that touch. For example, [A,B,C,D] and [B,C,D,E]
     * share B-C and C-D, which come back as one path [B,C,D].
     */
    public PathList getIntersection(final Path other)
    {
        VertexList tmp = other.getVertexList();
        EdgeList myEdgeList = this.getEdges();
        EdgeList list = other.getEdges();
        EdgeList result = new EdgeList();

        // A single-vertex path has no edges, so the result is empty; returning here also keeps the
        // null lists from getEdges from being used below.
        if ((vertices.size() == 1) || (tmp.size() == 1))
        {
            return new PathList();
        }

        for (int i = 0, length = myEdgeList.size(); i < length; i++)
        {
            Edge edge = (Edge) myEdgeList.get(i);
            for (int i2 = 0, length2 = list.size(); i2 < length2; i2++)
            {
                if (edge.equals(((Edge) list.get(i2))))
                {
                    result.add(edge);
                    break;
                }
            }
        }

        return ((result.size() == 0) ? new PathList() : getPathsFromEdgeList(result));
    }

    /**
     * Each edge runs from vertex i to vertex i+1, so n vertices give n-1 edges; a single vertex
     * gives null rather than an empty list.
     */
    public EdgeList getEdges()
    {
        EdgeList result = new EdgeList();
        if (vertices.size() == 1)
        {
            return null;
        }

        for (int i = 0; i < (vertices.size() - 1); i++)
        {
            result.add(new Edge(((Vertex) vertices.get(i)).getKey(),
                ((Vertex) vertices.get(i + 1)).getKey()));
        }

        return result;
    }

    /**
     * Appends subPath's edges to usedEdges without removing duplicates; subPath needs at least two
     * vertices for getEdges to return a list.
     */
    public void use(final Path subPath)
    {
        EdgeList list = subPath.getEdges();

        for (int i = 0; i < list.size(); i++)
        {
            usedEdges.add(list.get(i));
        }
    }

    /**
     * Drops every edge of this path that equals a used edge and regroups the rest. For example,
     * [A,B,C,D] after use of [B,C] leaves A-B and C-D; they do not touch, so the two paths [A,B]
     * and [C,D] are returned.
     */
    public PathList getUnusedSubPathes()
    {
        if (vertices.size() == 1)
        {
            return new PathList();
        }

        EdgeList myEdgeList = this.getEdges();
        int myEdgeListSize = myEdgeList.size();
        EdgeList result = new EdgeList();

        TOP: for (int i = 0; i < myEdgeListSize; i++)
        {
            int usedEdgeListSize = usedEdges.size();
            Edge edge = (Edge) myEdgeList.get(i);

            for (int i2 = 0; i2 < usedEdgeListSize; i2++)
            {
                if (edge.equals(((Edge) usedEdges.get(i2))))
                {
                    continue TOP;
                }
            }

            result.add(edge);
        }

        return getPathsFromEdgeList(result);
    }

    /**
     * A loop needs two or more vertices whose first and last keys match, which is the one repeat
     * checkNoRepeatedVertices allows.
     */
    public boolean isContainsLoop()
    {
        if (vertices.size() == 1)
        {
            return false;
        }

        return ((Vertex) vertices.get(0)).getKey().equals(
            ((Vertex) vertices.get(vertices.size() - 1)).getKey());
    }

    /**
     * Returns the first position with a matching key, so the closing vertex of a loop reports 0;
     * -1 means the key is absent.
     */
    public int getIndex(final Vertex vertex)
    {
        int size = vertices.size();

        for (int i = 0; i < size; i++)
        {
            if (((Vertex) vertices.get(i)).getKey().equals(vertex.getKey()))
            {
                return i;
            }
        }

        return -1;
    }

    public int getLength()
    {
        int length = vertices.size();
        return length;
    }

    /**
     * Overloads rather than overrides Object.equals, so only callers whose argument has static
     * type Path reach it, such as PathList.contains. Paths with the same vertex count and the same
     * loop status are equal when one reads the same as the other forwards or backwards. Loops also
     * ignore which vertex comes first.
     */
    public boolean equals(final Path other)
    {
        if ((this.getLength() != other.getLength())
            || (this.isContainsLoop() != other.isContainsLoop()))
        {
            return false;
        }

        VertexList tmp = other.getVertexList();
        int compareRange = other.getLength();
        boolean equals = true;

        if (isContainsLoop())
        {
            // a stores, for each of other's m distinct loop vertices, its position in this path; m
            // is the length minus one because the closing vertex repeats the first.
            int a[] = new int[this.getLength() - 1];

            for (int i = 0; i < a.length; i++)
            {
                int index = getIndex((Vertex) tmp.get(i));
                if (index == -1)
                {
                    return false;
                }

                a[i] = index;
            }

            // Positions must step +1 modulo m for the same direction. For example, this [A,B,C,A]
            // and other [B,C,A,B] give a = [1,2,0], each step wraps forward, and the paths are
            // equal.
            for (int i = 0; i < a.length - 1; i++)
            {

                if (((a[i] + 1) % a.length) != a[i + 1])
                {
                    equals = false;
                    break;
                }
            }

            if (equals)
            {
                return true;
            }

            // Otherwise positions must step -1 modulo m: other [C,B,A,C] gives [2,1,0], which
            // passes this test.
            for (int i = 0; i < a.length - 1; i++)
            {

                if (((a[i] - 1 + a.length) % a.length) != a[i + 1])
                {
                    return false;
                }
            }

            return true;
        }
        else
        {
            // Open paths must match position by position, or else against other reversed, so
            // [A,B,C] equals [C,B,A].
            for (int i = 0; i < compareRange; i++)
            {
                if (!((Vertex) vertices.get(i)).getKey().equals(
                    ((Vertex) tmp.get(i)).getKey()))
                {
                    equals = false;
                    break;
                }
            }

            if (equals)
            {
                return true;
            }

            for (int i = 0; i < compareRange; i++)
            {
                if (!((Vertex) vertices.get(i)).getKey().equals(
                    ((Vertex) tmp.get(compareRange - i - 1)).getKey()))
                {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns false for a single-vertex path, which has no edges; otherwise uses Edge.equals
     * against each consecutive pair.
     */
    public boolean isContainsEdge(final Edge edge)
    {
        EdgeList thisEdges = this.getEdges();
        if (thisEdges == null)
            return false;
        for(int i=0; i<thisEdges.size(); i++)
            if(((Edge) thisEdges.get(i)).equals(edge))
                return true;
        return false;
    }
    
    /**
     * Matches by key, not by Vertex identity.
     */
    public boolean isContainsVertex(final Vertex vertex)
    {
        Iterator iterator = this.getVertexList().iterator();

        while (iterator.hasNext())
        {

            Vertex next = (Vertex) iterator.next();
            if (next.getKey().equals(vertex.getKey()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Only a loop yields neighbours; for an open path the list is empty. For example, in
     * [A,B,C,A], B gives [A,C], and the shared start and end A gives B and C, the vertices at
     * index 1 and size-2.
     */
    public VertexList getNeighbourVertex(final Vertex vertex)
    {
        VertexList allVertices = this.getVertexList();
        VertexList result = new VertexList();

        for (int i = 0; i < allVertices.size(); i++)
        {
            if (((Vertex) allVertices.get(i)).getKey().equals(vertex.getKey())
                && this.isContainsLoop())
            {
                if (i == 0)
                {
                    result.add((Vertex) allVertices.get(1));
                    result.add((Vertex) allVertices.get(allVertices.size() - 2));
                    return result;
                }
                else if (i == (allVertices.size() - 1))
                {
                    result.add((Vertex) allVertices.get(i - 1));
                    result.add((Vertex) allVertices.get(1));
                    return result;
                }

                // Middle keys are unique, so at most one middle position matches.
                result.add((Vertex) allVertices.get(i - 1));
                result.add((Vertex) allVertices.get(i + 1));
            }
        }

        return result;
    }

    /**
     * 先逐个取出边集中的回路，再把剩余的边连接成路径
     */
    public static PathList getPathsFromEdgeList(final EdgeList edgeList)
    {
        // Repeated edges are dropped first, using EdgeList.contains, so each edge is considered
        // only once.
        EdgeList list = new EdgeList();
        int size = edgeList.size();
        PathList result = new PathList();
        PathList loops = null;

        for (int i = 0; i < size; i++)
        {
            Edge edge = (Edge) edgeList.get(i);
            if (!(list.contains(edge)))
            {
                list.add(edge);
            }
        }

        // No edges gives an empty list.
        if (list.size() == 0)
        {
            return result;
        }

        // Each round builds a Graph from the remaining edges and takes the first loop it reports.
        // That loop is stored, and one matching entry per loop edge is removed from list. This
        // repeats until no loop is left.
        while (true)
        {
            try
            {
                Graph gh = new Graph(list.toTwoDimensionArray());
                loops = gh.getLoop();
            }
            catch (GraphLogicalException e)
            {
                loops = null;
            }

            if (loops.size() == 0)
            {
                break;
            }

            Path p = (Path) loops.get(0);
            result.add(p);

            EdgeList currentEdgeList = p.getEdges();
            int s1 = currentEdgeList.size();

            for (int i = 0; i < s1; i++)
            {

                Edge edge = (Edge) currentEdgeList.get(i);
                int s2 = list.size();
                for (int i2 = 0; i2 < s2; i2++)
                {

                    if (edge.equals((Edge) list.get(i2)))
                    {
                        list.remove(i2);
                        break;
                    }
                }
            }
        }

        if (list.size() == 0)
        {
            return result;
        }

        // Remaining edges are grouped the same way as in the EdgeList constructor: seed with the
        // first edge, grow at either end until nothing attaches, store the path, and start again
        // while edges remain. For example, (A,B),(C,D) yields [A,B] and then [C,D].
        while (true)
        {
            VertexList vertices = new VertexList();
            Edge currentEdge = (Edge) list.remove(0);
            if (currentEdge.isPoint())
            {
                vertices.add(new Vertex(currentEdge.startKey()));
            }
            else
            {
                vertices.add(new Vertex(currentEdge.startKey()));
                vertices.add(new Vertex(currentEdge.endKey()));
            }

            TOP: while (true)
            {
                for (int i = 0; i < list.size(); i++)
                {
                    Vertex first = (Vertex) vertices.get(0);
                    Vertex last = (Vertex) vertices.get(vertices.size() - 1);
                    Edge edge = (Edge) list.get(i);

                    if (first.getKey().equals(edge.startKey()))
                    {
                        if (!edge.isPoint())
                        {
                            vertices.add(0, new Vertex(edge.endKey()));
                        }
                        list.remove(i);
                        continue TOP;
                    }
                    else if (first.getKey().equals(edge.endKey()))
                    {
                        if (!edge.isPoint())
                        {
                            vertices.add(0, new Vertex(edge.startKey()));
                        }
                        list.remove(i);
                        continue TOP;
                    }
                    else if (last.getKey().equals(edge.startKey()))
                    {
                        if (!edge.isPoint())
                        {
                            vertices.add(new Vertex(edge.endKey()));
                        }
                        list.remove(i);
                        continue TOP;
                    }
                    else if (last.getKey().equals(edge.endKey()))
                    {
                        if (!edge.isPoint())
                        {
                            vertices.add(new Vertex(edge.startKey()));
                        }
                        list.remove(i);
                        continue TOP;
                    }
                }
                break;
            }

            // A group with repeated vertices is rejected by the constructor. Its stack trace is
            // printed and its edges are not returned, since they were already removed from list.
            try
            {
                result.add(new Path(vertices));
            }
            catch (GraphLogicalException logicExp)
            {
                logicExp.printStackTrace();
            }

            if (list.size() > 0)
            {
                continue;
            }
            break;
        }

        return result;
    }

    /**
     * Each key is followed by " - ", so [A,B] renders as "[A - B - ]".
     */
    public String toString()
    {
        StringBuffer result = new StringBuffer();
        int length = vertices.size();

        result.append("[");
        for (int i = 0; i < length; i++)
        {
            result.append(((Vertex) vertices.get(i)).getKey() + " - ");
        }
        result.append("]");

        return result.toString();
    }
}
