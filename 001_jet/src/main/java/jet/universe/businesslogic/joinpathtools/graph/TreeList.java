/*
 * Collects EdgeList entries through typed add, addAll and set overloads on an untyped ArrayList.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;

public class TreeList extends ArrayList
{
    public boolean add(EdgeList edgeList)
    {
        return super.add(edgeList);
    }

    public void add(int index, EdgeList edgeList)
    {
        super.add(index, edgeList);
    }

    public boolean addAll(TreeList treeList)
    {
        return super.addAll(treeList);
    }

    public boolean addAll(int index, TreeList treeList)
    {
        return super.addAll(index, treeList);
    }

    public EdgeList set(int index, EdgeList edgeList)
    {
        return (EdgeList) super.set(index, edgeList);
    }

    /**
     * Each entry is printed by its own toString and followed by a newline, so an empty list gives
     * an empty string.
     */
    public String toString()
    {
        StringBuffer result = new StringBuffer();
        int length = super.size();

        for (int i = 0; i < length; i++)
        {
            result.append((EdgeList) (super.get(i)) + "\n");
        }

        return result.toString();
    }
}
