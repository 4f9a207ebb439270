/*
 * Loads an XML document from a URI and reduces it to a tree of the element names under which data
 * is found. parseDocument walks the DOM and collects the dotted path of every non-blank text node
 * and attribute. buildTree then peels these paths one segment per level into XMLTreeNode objects
 * and records under each node the full paths found below it. The constructor opens a log indent
 * that parseDocument closes, so parseDocument is expected to follow construction. fetchData passes
 * a parent path and column paths to FetchXMLData, which reads from the same URI.
 */
package com.mirevo.jdbc.xml;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.util.Vector;

import jet.xml.XMLTools;
import jet.xml.model.FetchXMLData;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLTree
{
    /**
     * Separator of path segments; collectValue joins names with a literal ".", which firstSegment
     * and childSegment then split on this value, so the two must agree.
     */
    public static final String delimer = ".";
    
    //some initialization for datasource
    String sourceName = null;
    Document document = null;
    
    //data structure for document
    private Vector leafNodes = null;
    /**
     * Stays null until parseDocument finds at least one top-level node, and stays null if the
     * document failed to load.
     */
    XMLTreeNode root = null;
    
    private static String logTag = "XMLTree";
    
    public XMLTree ( String uri )
    {
        String message = null;
        
        // Opened here and closed at the end of parseDocument, so log output between the two is
        // nested under this tag.
        JRLog.indent(logTag);
        
        try
        {
            document = XMLTools.getDocument(uri);
            // Set only if getDocument returns without throwing, so fetchData reads a null name as
            // a failed load.
            sourceName = uri;
            
            if (JRLog.isTrace(5))
                JRLog.trace(5,1,uri);
        }
        catch ( IOException e )
        {
            message = e.getMessage();
        }
        
        if (document == null && JRLog.isError(2))
            JRLog.error(2,1,message);
    }
    
    public XMLTreeNode parseDocument ()
    {
        //get all leafnodes
        if (document != null)
        {
            leafNodes = new Vector(6);
            // Fills leafNodes with distinct dotted paths; for example, <a><b x="1">t</b></a> gives
            // "a.b" for the text and "a.b.x" for the attribute.
            collectLeaves(document,leafNodes);
            
            Vector children = buildTree(leafNodes);
            
            // A single top-level name becomes root directly, and several are grouped under a
            // synthetic "#document" node; with none, root keeps its previous value.
            switch (children.size())
            {
                case 0:
                    break;
                case 1:
                    root = (XMLTreeNode)children.elementAt(0);
                    break;
                default:
                    root = new XMLTreeNode("#document");
                    root.setChildren(children);
            }
        }
        
        dump();
        
        JRLog.deIndent(logTag);
        
        return root;
    }
    
    private void  collectLeaves (Node node, Vector leafNodes)
    {
        // Elements contribute only their attributes here, because their text arrives as child
        // TEXT_NODEs in the recursion below; for other node types only the children are visited.
        switch (node.getNodeType())
        {
            case Node.ELEMENT_NODE:
                NamedNodeMap attributes = node.getAttributes();
                for (int i=0; i < attributes.getLength(); i++)
                    this.collectValue(attributes.item(i),leafNodes);
                break;
            case Node.TEXT_NODE:
                this.collectValue(node,leafNodes);
                break;
        }
        
        
        Node child = node.getFirstChild();
        
        while (child != null)
        {
            collectLeaves(child, leafNodes);
            child = child.getNextSibling();
        }
    }
    
    //check and add a value
    private void collectValue (Node n, Vector v)
    {
        String value = n.getNodeValue();
        // Whitespace-only values, such as indentation between tags, are dropped.
        if (value == null || value.length() == 0 || value.trim().length() == 0)
            return;
        
        String attrName = null;
        Node ownerNode = n;
        
        if (n instanceof Attr)
        {
            attrName = ((Attr)n).getName();
            ownerNode = ((Attr)n).getOwnerElement();
            // The element's tag is prefixed because the path built below starts from the element's
            // parent, not from the element itself.
            attrName = ((Element)ownerNode).getTagName()+ "."+attrName;
        }
        
        Node parent = ownerNode.getParentNode();
        
        // For text, the parent is its enclosing element, so the path ends with that element.
        // Attributes of the root element have the Document as parent and are skipped.
        if (parent != null && parent instanceof Element)
        {
            String path = pathOf(parent);
            if (attrName != null)
                path += "." + attrName;
            
            // Repeated paths, for example from sibling elements with the same name, are kept once,
            // in first-seen order.
            if (!v.contains(path))
                v.add(path);
        }
    }
    
    //build XMLTree from paths
    private Vector buildTree ( Vector v )
    {
        // Works on a copy because each pass strips the consumed leading segment from paths, while
        // v keeps the full paths that are stored as leaves.
        Vector paths = (Vector)v.clone();
        Vector parentNodes = new Vector(6);
        Vector childNodes =  new Vector(6);
        
        //find top-level nodes
        for ( int i = 0; i < paths.size(); i++ )
        {
            // A path without a delimiter gives null and starts no top-level node; for example,
            // text directly inside root <a> has path "a".
            String token = firstSegment((String)paths.elementAt(i));
            if (token != null)
            {
                XMLTreeNode node = new XMLTreeNode(token);
                if (!node.containsName(parentNodes))
                    parentNodes.addElement(node);
            }
        }
        
        //get the whole tree
        Vector parents = parentNodes;
        // parents keeps the first-level vector, which later steps leave unchanged because
        // parentNodes is reassigned to clones. Each pass handles one depth and the loop ends when
        // no path has a further segment.
        while (parentNodes.size() > 0)
        {
            childNodes.clear();
            
            for ( int i = 0; i < parentNodes.size(); i++ )
            {
                XMLTreeNode parent = (XMLTreeNode)parentNodes.elementAt(i);
                String parentName = parent.getName();
                
                for ( int j = 0; j < paths.size(); j++ )
                {
                    String path = (String)paths.elementAt(j);
                    // In the example, parent "a" yields child "b" from both "a.b" and "a.b.x"; on
                    // the next level "b.x" yields "x".
                    String childToken = childSegment(path,parentName);
                    if (childToken != null)
                    {
                        XMLTreeNode child = new XMLTreeNode(childToken);
                        // Uniqueness is checked against all children found at this level, not per
                        // parent, so a name already taken by an earlier parent's child is not
                        // added again.
                        if (!child.containsName(childNodes))
                        {
                            childNodes.addElement(child);
                            parent.addChild(child);
                            child.setParent(parent);
                        }
                        
                        //leaf node
                        parent.addLeaf((String)v.elementAt(j));
                        
                        // Strips the parent name and delimiter, so "a.b.x" becomes "b.x" and the
                        // next level matches against its own names; the leaf just recorded is the
                        // full path from v.
                        paths.setElementAt(path.substring(parentName.length() + 1), j);
                    }
                }
                
                //complete this node
                XMLTreeNode up = parent.getParent();
                // Once its children are filled in, this node is put back into its parent's child
                // list by name.
                if (up != null)
                    up.replaceChild(parent);
            }
            parentNodes = (Vector)childNodes.clone();
        }
        
        return parents;
    }
    
    //get child Node's name
    private String childSegment( String path, String parent )
    {
        String seg = null;
        // Requires the delimiter right after the parent name, so parent "a" does not match "ab.c".
        // The segment then runs up to the next delimiter or to the end.
        if (path.startsWith(parent + delimer))
        {
            int begin = parent.length()+1;
            int end = path.indexOf(delimer, begin);
            if ( end > -1 )
                seg = path.substring(begin,end);
            else
                seg = path.substring(begin);
        }
        
        return seg;
    }
    
    // get first segment,top-level node's name
    private String firstSegment (String path)
    {
        String seg = null;
        
        int end = path.indexOf(delimer);
        
        if (end > -1)
            seg = path.substring(0,end);
        
        return seg;
    }
    
    //dotted path of a node from the document root, without the leading #document
    String pathOf (Node node)
    {
        String value = node.getNodeName();
        Node parent = node.getParentNode();
        
        // Walking up to the Document gives, for example, "#document.a.b"; this prefix plus one
        // delimiter is stripped, leaving "a.b".
        int stripLength = "#document".length() + delimer.length();
        
        while ( parent != null)
        {
            String anchor = parent.getNodeName();
            value = anchor + delimer + value;
            
            parent = parent.getParentNode();
        }
        
        //strip root#document
        if (value.startsWith("#document."))
        {
            value = value.substring(stripLength);
        }
        
        return value;
    }
    
    public void dump ()
    {
        String indent = sourceName;
        if (JRLog.isTrace(4))
            JRLog.trace(4,sourceName);
        
        // leafNodes is null before parseDocument, so only the source name can be traced then.
        if (leafNodes != null && JRLog.isTrace(5))
        {
            JRLog.indent("XML LeafNodes");
            JRLog.trace(5,leafNodes);
            JRLog.deIndent("XML LeafNodes");
        }
        
        if (root != null && JRLog.isTrace(6))
        {
            JRLog.trace(6,XMLTreeNode.dumpTree(root));
        }
    }
    
    
    /**
     *fetch XML data for the given columns.
     */
    Vector[] fetchData ( String parent, Vector columns )
    {
        Vector[] result = null;
        
        // A null source name means the constructor's load failed, and callers get null instead of
        // arrays.
        if (sourceName == null)
            return null;
        
        // An empty parent means the document's root element, and the column tag names are then
        // swapped for full dotted paths.
        if (parent.length() == 0)
        {
            parent = document.getDocumentElement().getNodeName();
            columns = resolvePaths(columns);
        }
        
        int length = columns.size();
        
        // The logging below pairs result[i] with columns.elementAt(i), reading the result in
        // column order.
        result = (Vector[]) FetchXMLData.fetch(sourceName, parent, columns);
        
        if (JRLog.isAd())
        {
            JRLog.print(" get Datas:");
            for ( int i=0; i < result.length; i++)
            {
                JRLog.print(columns.elementAt(i)+": "+ result[i].size()+" "+ result[i]);
            }
        }
        return result;
    }
    
    /**
     *resolves the full path of the first element with each given tag name
     */
    Vector resolvePaths( Vector nodes )
    {
        int size = nodes.size();
        Vector paths = new Vector(size);
        
        for ( int i=0; i< size; i++)
        {
            // pathOf includes the element's own name, so a <b> inside root <a> resolves to "a.b";
            // the search covers the whole document in document order.
            NodeList list = document.getElementsByTagName((String)nodes.elementAt(i));
            // Only the first element with each tag name counts; with no such element, the name is
            // kept as given.
            Node first = list.item(0);
            paths.addElement(first != null ? pathOf(first) : nodes.elementAt(i));
        }
        
        return paths;
    }
    
    public static void main ( String[] args)
    {
        // args[0] is the document URI, and parseDocument traces the leaf paths and the tree
        // through dump.
        XMLTree t = new XMLTree(args[0]);
        t.parseDocument();
    }
    
    
}
