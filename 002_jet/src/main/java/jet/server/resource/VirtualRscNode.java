/*
 * Represents a file-system path (a plain file, a directory or a report catalog file) as a node in
 * a resource tree whose ancestors are other such nodes up to an RptResourceNode. Children are
 * loaded lazily: getSubNodes calls refreshSubNodes once, which lists a directory's entries or a
 * catalog's report files and merges them through appendChildren, so nodes whose path is unchanged
 * survive a refresh. Reachability, overlap and MIME lookups all walk up the parent chain to the
 * nearest RptResourceNode or RptResourceRoot. addToResource turns this node and each virtual
 * ancestor into real RptResourceNode entries, from the top down. Sorting puts catalogs first, then
 * directories, then files.
 */
package jet.server.resource;

import guitools.GuiUtil;
import guitools.UIResource;
import guitools.tree.TreeNode;

import java.awt.Color;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.JSvrResource;
import jet.server.api.exception.UnknownMIMEType;
import jet.server.util.MIMETypeTable;

public
class VirtualRscNode
      implements RscNodeInterface
{
    // images
    private static Image dirImage = null;
    private static Image catImage = null;
    private static Image rptImage = null;
    private static Image fileImage = null;

    private String path = null;
    private String name = null;
    private TreeNode parent = null;
    /**
     * Null until the first child is added and reset to null by removeChildren, so every reader
     * checks for null rather than for an empty vector.
     */
    private Vector children = null;
    private File file = null;
    /**
     * Set by getSubNodes after the first refresh, so later calls return the cached children
     * without reading the disk again.
     */
    private boolean subNodesLoaded = false;

    public VirtualRscNode(String path, String name)
    {
        this.file = new File(path);
        this.path = path;
        this.name = name;
    }

    public String getRealPath() { return(path); }

    public File getFile() { return(file); }
    
    public String getName() { return(name); }

    public
    String getFullName()
    {
        // Prepends each ancestor's text, adding a slash only before ancestors that themselves have
        // a parent, so the topmost node's text is joined with no separator: for root "R", child
        // "a" and this node "b" the result is "Ra/b".
        StringBuffer buf = new StringBuffer(name);
        for(TreeNode node = this.parent;
            node != null;
            node = node.getParent()) {
            if(node.getParent() != null)
                buf.insert(0, '/');
            buf.insert(0, node.getText());
        }
        return(buf.toString());
    }
    
    /**
     * Get the name related to given node.
     * If the given node is not an ancestor of mine, return null.
     */
    public
    String getRelativeName(RscNodeInterface targ)
    {
        if(targ == this) return("");
        
        // Walks up from the parent, prepending each ancestor's text until targ is met, leaving
        // targ's own text out: with targ "a" above "b" above this node "c", the result is "b/c".
        // If the walk reaches the top without meeting targ, null is returned.
        StringBuffer buf = new StringBuffer(name);
        TreeNode node = this.parent;
        for(;
            node != null && node != targ;
            node = node.getParent()) {
            if(node.getParent() != null && node != targ)
                buf.insert(0, '/');
            buf.insert(0, node.getText());
        }
        if(node == null) return(null);
        return(buf.toString());
    }

    public
    RscNodeInterface getSubNodeByName(String n)
    {
        // Searches only the children already loaded, so it returns null before getSubNodes or
        // refreshSubNodes has run; the match on getText is exact and case-sensitive.
        if(children == null) return(null);
        int size = children.size();
        VirtualRscNode node;
        for(int i=0; i<size; i++) {
            node = (VirtualRscNode) children.elementAt(i);
            if(node.getText().equals(n)) return(node);
        }
        return(null);
    }
    
    public
    RptResourceNode addToResource(boolean copy)
    {
        RptResourceNode parent;
        // Ancestors are converted first, from the top down, so each node is inserted under the
        // RptResourceNode just created for its parent; the parent chain must end at an
        // RptResourceNode.
        if(this.parent instanceof VirtualRscNode) {
            parent = ((VirtualRscNode) this.parent).addToResource(copy);
        } else { // RptResourceNode
            parent = (RptResourceNode) this.parent;
        }
        return(insertedToBeRscNode(parent, copy));
    }

    public
    RptResourceNode insertedToBeRscNode(RptResourceNode parentRsc, boolean copy)
    {
        String name = this.name;
        // On a name clash, digits are appended cumulatively rather than replaced: "x" becomes
        // "x0", then "x01", then "x012", until getRscByName finds no entry.
        if(parentRsc.getRscByName(this.name) != null) {
            int i=0;
            name += i;
            while(parentRsc.getRscByName(name) != null) {
                i++;
                name += i;
            }
        }
        
        RptResourceNode node = new RptResourceNode(name, path, file, copy);
        parentRsc.insert(node, -1);
        return(node);
    }

    public
    boolean refersTo(String path)
    {
        return(GuiUtil.areEqual(this.path, path));
    }

    public
    boolean isReachable()
    {
        // Only the nearest RptResourceNode ancestor decides reachability, keyed by the name of the
        // top-level virtual node below it; deeper nodes inherit that answer through the recursion.
        if(this.parent instanceof RptResourceNode) {
            return(((RptResourceNode) this.parent).isVrtFileReachableAtLast(name));
        } else // VirtualRscNode should be its parent
            return(((VirtualRscNode) this.parent).isReachable());
    }

    public
    boolean isOverlapped()
    {
        // Only a virtual node directly under an RptResourceNode is checked; nodes further down
        // report false.
        if(this.parent instanceof RptResourceNode) {
            return(((RptResourceNode) this.parent).isVrtFileOverlapped(name));
        } else
            return(false);
    }

    private
    void addChild(VirtualRscNode node)
    {
        // In this class, addChild and detachChild are the only callers of setParent, which keeps
        // the children vector and the parent links in step.
        if(children == null) children = new Vector(1);
        children.addElement(node);
        node.setParent(this);
    }

    private
    void removeChildren()
    {
        if(children != null) {
            int size = children.size();
            // Runs backwards because detachChild removes from the same vector; children is set to
            // null afterwards anyway.
            for(int i=size-1; i>=0; i--)
                detachChild((VirtualRscNode) children.elementAt(i));
        }
        children = null;
    }

    private
    void detachChild(VirtualRscNode node)
    {
        node.setParent(null);
        children.removeElement(node);
    }
    
    /**
     * parent: ends with File.separator
     */
    private
    void appendChildren(Vector newChildren, String parent, MIMETypeTable mime)
    {
        int newSize = newChildren.size();
        // First load: one node per name, with the path built as the prefix plus the name, in
        // listing order.
        if(children == null) {
            String fname;
            for(int i=0; i<newSize; i++) {
                fname = (String) newChildren.elementAt(i);
                addChild(new VirtualRscNode(parent + fname, fname));
            }
        } else { // Some may already exist. Must keep already existing nodes.
            int oldSize = children.size();
            boolean toDel = true; // ToBeDeleted_Others_But_In_NewFiles
            int startPos = 1;
            String[] paths = new String[newSize]; // 새로 얻어진 path를 잠깐 담아두는 저장고
            Vector unlinks = new Vector(newSize); // file names already matched by existing nodes
            // Each existing node claims the first unclaimed new name whose full path equals its
            // own; claimed names go into unlinks so a name can't be matched twice, and a node that
            // claims nothing is detached. paths caches each concatenated path so it is built at
            // most once.
            for(int i=oldSize-1; i>=0; i--) { // 목적: Delete toDeleteNode
                VirtualRscNode presentNode = (VirtualRscNode) children.elementAt(i);
                toDel = true;
                for(int j=0; j<newSize; j++) {
                    String tmpNew = (String) newChildren.elementAt(j); // filename
                    if(unlinks.contains(tmpNew)) continue;
                    if(paths[j] == null)
                        paths[j] = parent + tmpNew;
                    if(presentNode.refersTo(paths[j])) { // path가 같은 filename
                        unlinks.addElement(tmpNew); // 추가, 따라서 길이 1 늘어남.
                        toDel = false; // toDeleteNode명단에서 빠져나감
                        break;
                    }
                }
                if(toDel) {
                    // 1개 덜어, 이 를 removeChild
                    detachChild(presentNode);
                }
            }
            
            // Unclaimed names are new entries and are appended after the surviving nodes, which
            // keep their objects and their own children. E.g. old children [a, b] with new list
            // [b, c]: b is kept, a is detached and c is added, giving [b, c].
            for(int i=0; i<newSize; i++) {
                String tmpNew = (String) newChildren.elementAt(i); // filename
                if(!unlinks.contains(tmpNew)) { // 새로 추가됨을 의미
                    String np = parent + tmpNew; // 추가할 new path
                    addChild(new VirtualRscNode(np, tmpNew));
                }
            }
        }
    }

    private
    MIMETypeTable mimeTypeTable()
    {
        // get mime type table
        TreeNode ances = getParent();
        // Stops at the first RptResourceRoot; with no such ancestor the method returns null, and
        // the MIME checks below rely on one being found.
        while(ances != null && !(ances instanceof RptResourceRoot))
            ances = ances.getParent();
        if(ances != null)
            return(((RptResourceRoot) ances).getMimeTypeTable());
        return(null);
    }

    public
    boolean isCatNode()
    {
    	if(file==null) return false;
    	MIMETypeTable mime = mimeTypeTable();
    	try {
    		// An UnknownMIMEType from the table is caught and treated as "not a catalog".
    		return(mime.mimeCheck("application/x-jrcatalog", file.getName()));
    	} catch(UnknownMIMEType e) { }
    	return false;
    }

    public
    boolean isJRptNode()
    {
    	if(file==null) return false;
    	MIMETypeTable mime = mimeTypeTable();
    	try {
    		// A report file counts as a report node only when its parent is itself a catalog node.
    		return(mime.mimeCheck("application/x-jrreport", file.getName()) && ((RscNodeInterface) parent).isCatNode());
    	} catch(UnknownMIMEType e) { }
    	return false;
    }

    public boolean isDirectory() { return(file.isDirectory()); }

    private
    int sortRank(TreeNode node)
    {
        int catn = 0;
        int dirn = 1;
        int filen = 2;
        // Rank 0 for catalogs, 1 for directories, 2 for other files; since the catalog test comes
        // first, a path that passes both tests ranks as a catalog.
        if(((VirtualRscNode) node).isCatNode())
            return(catn);
        else if(((VirtualRscNode) node).isDirectory())
            return(dirn);
        else
            return(filen);            
    }

    // Implement interface RscNodeInterface :---------------

    public
    void refreshSubNodes()
    {
        String tmp;
        // A path that no longer exists drops all children.
        if(!file.exists()) {
            if(children != null) removeChildren();
            return;
        }
    	MIMETypeTable mime = mimeTypeTable();
    	if(file.isDirectory()) {
            String[] sl = file.list();
            // File.list returns null when the path can't be listed; that case and an empty
            // directory both clear the children.
            if(sl == null || sl.length == 0) {
                if(children != null) removeChildren();
                return;
            }

            int size = sl.length;
            Vector v = new Vector(size);
            for(int i=0; i<size; i++)
                v.addElement(sl[i]);
        
            tmp = path;
            // appendChildren concatenates names directly onto this prefix, so it must end with
            // File.separator.
            if(!tmp.endsWith(File.separator)) tmp += File.separator;
            appendChildren(v, tmp, mime);
        } else {
            // toRemoveAll collects the cases that clear children: a catalog with no report files,
            // a file that is not a catalog, or an unknown MIME type.
            boolean toRemoveAll = false;
            try {
            	if(mime.mimeCheck("application/x-jrcatalog", file.getName())) { // cat
                    try {
                        // A catalog's report files are resolved against the catalog's own
                        // directory, so its children refer to paths beside the catalog file.
                        tmp = new File(path).getParent();
                        // If this throws IOException, the catch below leaves the existing children
                        // as they were, unlike an empty list, which clears them.
                        Vector rptFiles = JRptUtil.getRptFiles(file, mime);
                        if(rptFiles.size() <= 0) {
                            toRemoveAll = true;
                        } else {
                            if(!tmp.endsWith(File.separator))
                                tmp += File.separator;
                            appendChildren(rptFiles, tmp, mime);
                        }
                    } catch(IOException e) {
                    }
            	} else
                    toRemoveAll = true;
            } catch(UnknownMIMEType e) {
                toRemoveAll = true;
            }
            if(toRemoveAll && children != null)
                removeChildren();
        }
    }

    public
    boolean isVisible() { return(false); }

    public
    Vector getSubNodes()
    {
        // Loads only once; afterwards the cached vector, possibly null, is returned, and later
        // changes on disk show up only when refreshSubNodes is called directly.
        if(!subNodesLoaded) {
            refreshSubNodes();
            subNodesLoaded = true;
        }
        return(children);
    }

    public
    int numberOfSubNodes() { return(children==null?0:children.size()); }
    
    public
    int indexOfSubNode(TreeNode node) { return(children==null?-1:children.indexOf(node)); }

    public
    TreeNode getSubNode(int i) { return(children==null?null:((TreeNode) children.elementAt(i))); }
    
    public
    String getText() { return(name); }

    /**
     * Unreachable nodes are drawn in the inactive text colour.
     */
    public
    Color getFontColor() { return(isReachable() ? UIResource.getColor("Text Color") : UIResource.getColor("Inactive Text")); }

    public
    Image getImage()
    {
        // Tests run in priority order, and each icon is fetched once into a static field shared by
        // all nodes.
        if(isCatNode()) {
            if(catImage == null) catImage = JSvrResource.getImage("cat");
            return(catImage);
        } else if(isJRptNode()) {
            if(rptImage == null) rptImage = JSvrResource.getImage("RptPanel");
            return(rptImage);
        } else if(isDirectory()) {
        	if(dirImage == null) dirImage = JSvrResource.getImage("dir");
        	return(dirImage);
        } else {
            if(fileImage == null) fileImage = JSvrResource.getImage("file");
            return(fileImage);
        }
    }

    public
    boolean isSelectable() { return(true); }

    public
    boolean isEditable() { return(false); }

    public boolean needSort() { return(true); }

    /**
     * 1. category, 2. directory, 3. file순으로 sort
     */
    public int compare(TreeNode node, TreeNode anot)
    {
        // Different ranks compare by their difference, so a catalog (0) against a directory (1)
        // gives -1; equal ranks fall back to a case-insensitive name order by upper-casing both
        // texts.
        int n = 0, a = 1;

        int nodeRank = sortRank(node);
        int anotRank = sortRank(anot);
        if(nodeRank == anotRank) {
            return(node.getText().toUpperCase().compareTo(anot.getText().toUpperCase()));
        } else
            return(nodeRank - anotRank);
    }

    /**
     * Renaming is refused: every proposed text is invalid and setText ignores its argument.
     */
    public
    boolean isTextValid(String nt)
    {
        return(false);
    }

    public
    void setText(String nt)
    {
    }

    public void deleted() { }


    // Implement interface TreeNode :---------------------------
    
    public
    TreeNode getParent() { return(parent); }

    /**
     * A detached node gets a null parent, which the parent-walking methods above treat as the top
     * of the chain.
     */
    protected void setParent(TreeNode parent) { this.parent = parent; }
}
