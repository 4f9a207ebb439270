package jet.datasource.hds;

import java.util.Enumeration;
import java.util.Vector;

import jet.xml.model.AttValuesNode;
import jet.xml.model.ElementNode;

/**
 * connect with 1 XML node.
 */
public class HDSElementNode extends ElementNode
{
    private String fullPathPrefix;

    private boolean haveData = false;
    private boolean ended = false;

    public HDSElementNode( String name )
    {
        super( name );
        value = new Vector();
    }


    /**
     * Sets the back-link that fetchData climbs with and that remove() unlinks from.
     */
    public void appendChild( HDSElementNode child )
    {
        //add
        children.add( child );
        child.parent = this;
    }

    public void setHaveData()
    {
        haveData = true;
    }
    public boolean isHaveData()
    {
        return haveData;
    }

    void setEnded(boolean end)
    {
        ended = end;
    }

    /**
     * whether the element has been closed.
     */
    public boolean isEnd()
    {
        return ended;
    }

    /**
     * Text that was whitespace only comes back as an empty Vector, which setValue then treats as
     * null.
     */
    public Vector getValue()
    {
        if( haveData )
            return value;
        return new Vector(0);
    }

    public boolean setData( String data )
    {
        if(value.size()>0)
            // combine with the previous chunk, the parser may deliver one text in several calls
            value.setElementAt((String)value.lastElement()+data,value.size()-1);
        else
            value.addElement(data);
        return true;
    }

    //Return the first not yet matched node with the given dotted 'name'
    //under 'matchNode'; nodes with that name matched before are removed.

    boolean matched = false;
    /**
     * Returns at once if match already has an entry, so recursion stops after the first hit. On
     * the last segment, a child that was matched before is removed and i steps back, so its next
     * sibling is checked at the same index.
     */
    public static final  Vector findNodesByName(String name, HDSElementNode matchNode, Vector match)
    {
    Vector children = matchNode.getChildren();
        if( !match.isEmpty() )
            return match;

        //search for the exact name of data file, no partial comparing
        for( int i=0; i<children.size(); i++ )
        {
            HDSElementNode child = (HDSElementNode)children.elementAt(i);
            int index = name.indexOf(".");
            if(index>-1)
            {
                if(child.getName().equalsIgnoreCase(name.substring(0,index)))
                    match = findNodesByName( name.substring(index+1), child, match );
            } else {
                if( child.getName().equalsIgnoreCase( name ) )
                {
                    if(!child.matched)
                    {
                        child.matched = true;
                        match.add(child);
                        break;
                    }
                    else {
                        child.remove();
                        i=i-1;
                    }
                }
            }
        }
        return match;
    }

    public void remove()
    {
        // parent must be set; removing the root throws NullPointerException.
        parent.getChildren().removeElement(this);
        parent = null;
    }

    public void removeAtt(AttValuesNode att)
    {
        if(getAttributs().containsKey(att.getName()))
            getAttributs().remove(att.getName());
    }

    // could be AttValuesNode or HDSElementNode
    public void rmvNode(Object node)
    {
        if(node instanceof HDSElementNode)
        {
            ((HDSElementNode)node).remove();
        } else if(node instanceof AttValuesNode )
        {
            removeAtt((AttValuesNode)node);
        }
    }

    /**
     * The 'names' parameters contains all leaf node's fullname of child under current object
     * This method is used to get all child's leaf nodes and store them into 'leafs'
     * @param names full names of the wanted leaves
     * @param leafs collects the found leaves
     * @return leafs
     */
    public Vector getSpecLeaves(Vector names, Vector leafs) {
        // children's possible array type, traverse these children
        Vector children = new Vector();
        // first populate '.' separated name
        if(fullPathPrefix == null)
            this.fullPathPrefix = HDSElementNode.getFullPath(this)+".";
        // first get attribute
        for(Enumeration e=getAttributs().elements();e.hasMoreElements();) {
            AttValuesNode anAtt = (AttValuesNode)e.nextElement();
            String fullPathName = fullPathPrefix+anAtt.getName();
            if(names.contains(fullPathName)) {
                anAtt.setFullName(fullPathName);
                leafs.add(anAtt);
                names.remove(fullPathName);
            }
        }
        Vector children_ = getChildren();
        for(int i=0;i< children_.size();i++)
        {
            HDSElementNode aChild = (HDSElementNode)children_.elementAt(i);
            if(aChild.isLeaf()) {
                // Leaf names stay in names, unlike attribute names, so the same leaf can be found
                // again on a later walk.
                if(names.contains(fullPathPrefix+aChild.getName()))
                    leafs.add(aChild);
                } else {
                    children.add(aChild);
            }
        }
        for (int j=0;j< children.size();j++)
        {
            HDSElementNode aChild = (HDSElementNode)children.elementAt(j);
            String aPathNOSplit = fullPathPrefix+aChild.getName();
            Vector filterList = new Vector();
            for(int k=0;k<names.size();k++) {
                String aName = (String)names.elementAt(k);
                // This is a plain string prefix test, so a child "ab" also takes names meant for a
                // sibling "abc". The extra names are passed down but never match anything there.
                if(aName.startsWith(aPathNOSplit))
                    filterList.add(aName);
            }
            // traverse these leaf nodes which under this child
            if(filterList.size()>0)
                aChild.getSpecLeaves(filterList,leafs);
        }
        return leafs;
    }
}
