/*
 * Graph vertex keyed by a string, carrying its adjacent edges plus the working state of a
 * traversal. That state is a color that starts WHITE, descovery and finish counters, a parent
 * reference and parent key, a selected flag, a root key, and a map of children with a separate
 * counter. Adjacent edges can be either marked deleted or removed from the map, while children are
 * only ever marked deleted.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import java.util.Iterator;

public class Vertex extends GraphElement
{
    private String parentKey = "";

    private Vertex parent = null;

    private int color = VertexColor.WHITE;

    public int descovery = 0;

    public int finish = 0;

    private boolean selected = false;

    public NodeEdgeAdjacencyHashMap adjEdges = new NodeEdgeAdjacencyHashMap();

    private ChildHashMap children = new ChildHashMap();

    /**
     * Not derived from the map: addChild raises it and deleteChild lowers it on every call. It
     * equals the live child count only while each deleted key was added and is deleted just once.
     */
    private int childNum = 0;

    public String rootKey = "";

    public Vertex(final String key)
    {
        super(key);
    }

    public int color()
    {
        return color;
    }

    public void setColor(int color)
    {
        this.color = color;
    }

    public String getParentKey()
    {
        return parentKey;
    }

    public Vertex getParent()
    {
        return parent;
    }

    public void setParentKey(final String key)
    {
        this.parentKey = key;
    }

    public void setParent(final Vertex parent)
    {
        this.parent = parent;
    }

    public void addAdjacentEdge(final NodeEdgeAdjacency adj)
    {
        adjEdges.add(adj);
    }

    public void deleteAdjacentEdge(final String key)
    {
        adjEdges.markAsDeleted(key);
    }

    public void removeAdjacentEdge(final String key)
    {
        adjEdges.remove(key);
    }

    /**
     * toKey must be an adjacent vertex's key; the map entry found under it supplies the edge key.
     */
    public String getEdgeKey(final String toKey)
    {
        NodeEdgeAdjacency adj = (NodeEdgeAdjacency) adjEdges.get(toKey);
        return adj.getEdgeKey();
    }

    public int getEdgeCount()
    {
        return adjEdges.size();
    }

    public void addChild(Child child)
    {
        children.add(child);
        childNum++;
    }

    public void deleteChild(final String key)
    {
        children.markAsDeleted(key);
        childNum--;
    }

    public int childCount()
    {
        return childNum;
    }

    public void select()
    {
        this.selected = true;
    }

    public boolean isSelected()
    {
        return this.selected;
    }

    /**
     * 返回第一个未删除子节点的键；若全部已删除，则返回最后遍历到的键
     */
    public String firstChildKey()
    {
        // Follows the key order of the children map; with no children at all it returns null.
        Iterator iter = children.keySet().iterator();
        String childKey = null;
        while (iter.hasNext())
        {
            childKey = (String) iter.next();
            Child child = (Child) children.get(childKey);

            if (!child.isDeleted())
            {
                return child.getKey();
            }

        }
        return childKey;
    }

}
