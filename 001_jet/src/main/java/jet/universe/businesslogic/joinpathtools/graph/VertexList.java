/*
 * List of Vertex objects on an untyped ArrayList, with typed add, addAll and set overloads and
 * lookup by key.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;

public class VertexList extends ArrayList
{
    /**
     * Returns the keys in list order, so [A,B] becomes {"A","B"}.
     */
    public String[] toStringArray()
    {
        int length = this.size();
        String[] result = new String[length];

        for (int i = 0; i < length; i++)
        {
            result[i] = ((Vertex) this.get(i)).getKey();
        }

        return result;
    }

    public boolean add(final Vertex vertex)
    {
        return super.add(vertex);
    }

    /**
     * Membership is by key, not by object: any Vertex with the same key counts, and
     * contains(Vertex) delegates here. A call whose argument has static type Object still reaches
     * ArrayList.contains instead.
     */
    public boolean contains(final String key)
    {
        for (int i = 0, length = this.size(); i < length; i++)
        {
            if (((Vertex) (this.get(i))).getKey().equals(key))
                return true;
        }
        return false;
    }

    public boolean contains(final Vertex v)
    {
        return this.contains(v.getKey());
    }

    public void add(int index, final Vertex vertex)
    {
        super.add(index, vertex);
    }

    public boolean addAll(final VertexList vertexList)
    {
        return super.addAll(vertexList);
    }

    public boolean addAll(int index, final VertexList vertexList)
    {
        return super.addAll(index, vertexList);
    }

    public Vertex set(int index, final Vertex vertex)
    {
        return (Vertex) super.set(index, vertex);
    }

    /**
     * Each key is followed by ", ", so [A,B] renders as "[A, B, ]"; Path.checkNoRepeatedVertices
     * puts this text into its error.
     */
    public String toString()
    {
        StringBuffer result = new StringBuffer();
        int length = super.size();
        
        result.append("[");
        for (int i = 0; i < length; i++)
        {
            result.append(((Vertex) (super.get(i))).getKey() + ", ");
        }
        result.append("]");

        return result.toString();
    }

}
