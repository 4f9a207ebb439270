/*
 * Represents a node of the name tree built by XMLTree, holding a trimmed element or attribute
 * name, the full dotted leaf paths recorded beneath it, its children and its parent. Nodes are
 * matched by name only, both when checking for duplicates and when replacing a child. dumpTree
 * renders a subtree as indented text for tracing.
 */
package com.mirevo.jdbc.xml;

import java.util.Vector;

public class XMLTreeNode
{
    /**
     * Full dotted paths, trimmed, one for each matching path seen while building; repeats are not
     * filtered here.
     */
    Vector leaves = new Vector(6);
    Vector children = new Vector(6);
    String name = null;
    XMLTreeNode parent = null;
    
    public XMLTreeNode (String name)
    {
        // Trimmed so that comparisons in containsName and replaceChild ignore surrounding
        // whitespace.
        this.name = name.trim();
    }
    
    public String getName ()
    {
        return name;
    }
    
    void setParent ( XMLTreeNode pa)
    {
        parent = pa;
    }
    
    XMLTreeNode getParent ()
    {
        return parent;
    }
    
    void setChildren ( Vector v )
    {
        // Stores a copy, so later changes to v do not reach this node's child list.
        children = (Vector) v.clone();
    }
    
    void addChild ( XMLTreeNode child )
    {
        children.addElement(child);
    }
    
    boolean containsName( Vector parents)
    {
        boolean contains = false;
        int i =0;
        
        // Stops at the first node with an equal name; an empty vector gives false.
        while ( i< parents.size() && !contains)
        {
            XMLTreeNode node = (XMLTreeNode) parents.elementAt(i);
            contains = node.getName().equals(name);
            i++;
        }
        
        return contains;
    }
    
    //replace old by new--named equally
    void replaceChild ( XMLTreeNode nnode )
    {
        String nname = nnode.getName();
        for ( int i =0; i < children.size(); i++)
        {
            XMLTreeNode node = (XMLTreeNode) children.elementAt(i);
            // Only the first child with an equal name is replaced, and if none matches the list is
            // unchanged.
            if (node.getName().equals(nname))
            {
                children.setElementAt(nnode,i);
                break;
            }
        }
    }
    
    public Vector getChild ()
    {
        return children;
    }
    
    void addLeaf( String node )
    {
        leaves.addElement(node.trim());
    }
    
    public Vector getLeaf ()
    {
        return leaves;
    }
    
    public boolean isLeaf ()
    {
        // True only for a node with neither recorded paths nor children, such as the "x" node for
        // attribute path "a.b.x".
        return (leaves.size() == 0) && (children.size() == 0);
    }
    
    
    /**
     * Current indent level for dumpTree, shared by all calls; it is raised before recursing into
     * children and lowered after, so it is back to 1 when a dump completes.
     */
    static int depth =1;
    
    static String  dumpTree( XMLTreeNode node)
    {
        String indent = "\n";
        // Two spaces per level, starting with one level for the node passed in.
        for ( int i=0; i<depth; i++)
            indent += "  ";
        
        String tree = indent + node.getName();
        if ( node.isLeaf())
            tree += " LEAF";
        else
            tree += node.getLeaf();
        
        if ( node.getChild().size() > 0)
        {
            depth++;
            
            Vector children = node.getChild();
            
            for ( int i=0; i< children.size(); i++)
            {
                tree += dumpTree((XMLTreeNode)children.elementAt(i));
            }
            
            depth--;
        }
        return tree;
    }
    
    
    @Override
    public String toString ()
    {
        return name;
    }
    
    public String toStr ()
    {
        // Names the parent and children only, so it does not recurse into the subtree.
        String me  = "\n" + name + "{";
        if (parent != null)
            me += "\tParent:" + parent.getName();
        
        me += "\n\tLeaf:" + leaves + "\n\tChild:[";
        for ( int i =0; i< children.size(); i++)
            me += ((XMLTreeNode)children.elementAt(i)).getName()+ "\t";
        
        return me +"]\n}\n";
        
    }
}
