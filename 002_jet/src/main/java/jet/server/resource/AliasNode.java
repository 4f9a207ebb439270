/*
 * Models one node of an alias tree shown in a tree view. Each node holds a display name, the
 * resource path it maps to, a hidden flag and an optional default-alias link. Children are kept
 * both in an ordered Vector and in a Hashtable keyed by display name. insert and remove update
 * both collections and the child's parent pointer together, and setText calls rehash on the parent
 * so the hash key follows a rename. Default nodes, those with dfltAlias set, cannot be renamed and
 * are hidden instead of detached when deleted.
 */
package jet.server.resource;

import guitools.GuiUtil;
import guitools.UIResource;
import guitools.tree.TreeNode;

import java.awt.Color;
import java.awt.Image;
import java.util.Hashtable;
import java.util.Vector;

import jet.JSvrResource;

public class AliasNode implements TreeNode {
    /**
     * Set by the parent's insert and cleared by the parent's remove; getFullName, isTextValid and
     * setText all rely on it.
     */
    protected AliasNode  parent   = null;
    /**
     * Children in display order; stays null until the first insert, which several accessors check
     * for.
     */
    protected Vector     subNodes = null;
    /**
     * The same children keyed by getText(). It is created together with subNodes, so both are null
     * or both are non-null.
     */
    protected Hashtable  subNodeHash = null;
    protected String     rscName  = null;
    protected String     name     = null;
    /**
     * Bit 0 is the hidden flag; no other bit is read or written here.
     */
    protected int        status   = 0;
    
    /**
     * A non-null value marks this node as a default node, which changes its image, its editability
     * and what deleted() does.
     */
    protected AliasNode  dfltAlias = null;
    
    public AliasNode(String name, String rscName){
        this.name = name;
        this.rscName = rscName;
    }

    public void setResourceName(String rscName){
        this.rscName = rscName;
    }
    public String getResourceName(){
        return rscName;
    }
    public boolean isHidden(){
        return (status & 1) != 0;
    }
    
    /**
     * Changes only bit 0, so any other bits in status are kept.
     */
    public void hide(boolean hide){
        if (hide){
            status |= 1;
        }else{
            status &= ~1;
        }
    }
    /**
     * Compares only the mapped resource name and the hidden flag; the display name and the
     * children are not part of the comparison.
     */
    public boolean contentEquals(AliasNode node){
        String rn = node.getResourceName();
        boolean hide = node.isHidden();
        
        return GuiUtil.areEqual(rn, rscName) && hide == isHidden();
    }
//--------------------------- manager methods --------------------------    
    public void setDefaultAlias(AliasNode dfltAlias){
        this.dfltAlias = dfltAlias;
    }
    public boolean isDefaultNode(){
        return dfltAlias != null;
    }
    public AliasNode getDefaultAliasNode(){
        return dfltAlias;
    }
    
    /**
     * If the node is already a child, it is returned unchanged and its position is not moved. A
     * negative or too-large index appends: with three children, index 3 or -1 adds the node
     * fourth, while index 1 makes it second.
     */
    public AliasNode insert(AliasNode subNode, int index){
        if (subNodes != null && subNodes.contains(subNode))
            return subNode;
            
        if (subNodes == null){
            subNodes = new Vector(1); 
            subNodeHash = new Hashtable(1);
        }
        if (index < 0 || index >= subNodes.size())            
            subNodes.addElement(subNode);
        else
            subNodes.insertElementAt(subNode, index);
            
        subNode.parent = this;
        // The hash key is the child's text at insert time; a later rename must go through rehash,
        // or lookups by the new name fail.
        subNodeHash.put(subNode.getText(), subNode);
        return subNode;
    }
    /**
     * Returns false when the node is not a child. The hash entry is removed under the child's
     * current text, which is why setText rehashes.
     */
    public boolean remove(AliasNode subNode){
        if (subNodes == null)
            return false;
        if (!subNodes.contains(subNode))
            return false;
            
        subNodes.removeElement(subNode);
        subNode.parent = null;
        subNodeHash.remove(subNode.getText());
        return true;
    }
    
    /**
     * Exact, case-sensitive lookup through the hash; returns null before any child has been
     * inserted.
     */
    public AliasNode getSubNode(String name){
        if (subNodes == null)
            return null;
        return (AliasNode)subNodeHash.get(name);
    }
    public boolean hasNode(String name){
        return getSubNode(name) != null;
    }
    public boolean hasSubNodes(){
        return subNodes != null && subNodes.size() > 0;
    }
    
    /**
     * Prepends ancestor names, putting '/' after each one except the topmost ancestor. Example:
     * root "R" with child "a" and grandchild "b" gives "b", then "a/b", then "Ra/b".
     */
    public String getFullName(){
        StringBuffer sb = new StringBuffer(name);
        
        AliasNode i = parent;
        while (i != null){
            if (i.getParent() != null)//skip AliasRoot
                sb.insert(0, '/');
            sb.insert(0, i.getText());
            i = i.parent;
        }
        
        return sb.toString();
    }
    
// ------------------------- TreeNode interface methods ------------------------------
    @Override
    public void refreshSubNodes(){} //No need to support
    
    @Override
    public Vector getSubNodes(){
        return subNodes;
    }
    
    /**
     * Re-keys the entry found under oldName to the child's current text; nothing happens when
     * oldName is absent. It must run after the child's name has changed.
     */
    public void rehash(String oldName){
        AliasNode sNode = (AliasNode)subNodeHash.get(oldName);
        if (sNode != null){
            subNodeHash.remove(oldName);
            subNodeHash.put(sNode.getText(), sNode);
        }
    }
    
    @Override
    public int numberOfSubNodes(){
        return subNodes == null ? 0 : subNodes.size();
    }
    @Override
    public int indexOfSubNode(TreeNode tn){
        return subNodes == null ? -1 : subNodes.indexOf(tn);
    }
    @Override
    public TreeNode getSubNode(int index){
        // Vector.elementAt throws for an index outside 0..size-1 once children exist.
        return subNodes == null ? null : (TreeNode)subNodes.elementAt(index);
    }

    @Override
    public String getText(){
        return name;
    }
    @Override
    public Color getFontColor(){
        if (isHidden())
            return UIResource.getColor("Inactive Text");
        else
            return UIResource.getColor("Text Color");
    }
    @Override
    public Image getImage(){
        // Picks one of four images from the two flags, default or not and hidden or not.
        if (isDefaultNode()){
            if (isHidden()){
                return JSvrResource.getImage("DfltRptRsc_Disabled");
            }
            else{
                return JSvrResource.getImage("DfltRptRsc");
            }
        }
        else{
            if (isHidden()){
                return JSvrResource.getImage("RptRsc_Disabled");
            }
            else{
                return JSvrResource.getImage("RptRsc");
            }
        }
    }
    @Override
    public TreeNode getParent(){
        return parent;
    }
    @Override
    public boolean isVisible(){ return true;}
    @Override
    public boolean isSelectable(){ return true; }
    @Override
    public boolean isEditable(){
        return !isDefaultNode();
    }
    
    @Override
    public boolean needSort(){
        return true;
    }
    @Override
    public int compare(TreeNode tn1, TreeNode tn2){
        // Case-insensitive ordering by upper-casing both texts: "abc" against "ABD" compares "ABC"
        // with "ABD", giving a negative value.
        return tn1.getText().toUpperCase().compareTo(tn2.getText().toUpperCase());
    }
    

    @Override
    public boolean isTextValid(String newName){
        if (!isDefaultNode())
            return !parent.hasNode(newName);
            
        return false;
    }
    @Override
    public void setText(String newName){
        // The name is assigned before rehash runs because rehash reads the new key from getText().
        String oldName = name;
        name = newName;
        parent.rehash(oldName);
    }
    @Override
    public void deleted(){
        // A default node stays in the tree and is only marked hidden.
        if (!isDefaultNode())
            parent.remove(this);
        else
            hide(true);
    }
}
