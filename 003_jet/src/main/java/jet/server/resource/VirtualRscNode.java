/*
 * Models a file-system path shown under the report resource tree without being a registered
 * resource itself. Children come from the directory listing, or, for a catalog file, from the
 * report files JRptUtil finds for it. They load on first getSubNodes and are reconciled against a
 * new listing by refreshSubNodes. Full and relative names are built by walking parent links, the
 * MIME type table comes from the nearest RptResourceRoot ancestor, and addToResource turns a chain
 * of virtual nodes into real RptResourceNode entries.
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

public class VirtualRscNode
    implements RscNodeInterface
{

    public VirtualRscNode(String path, String name)
    {
        // Fields are reset and then assigned; children stay unloaded until getSubNodes is first
        // called.
        realPath = null;
        this.name = null;
        parent = null;
        subNodes = null;
        file = null;
        subNodesLoaded = false;
        file = new File(path);
        realPath = path;
        this.name = name;
    }

    public String getRealPath()
    {
        return realPath;
    }

    public File getFile()
    {
        return file;
    }

    public String getName()
    {
        return name;
    }

    public String getFullName()
    {
        TreeNode p = parent;
        StringBuffer sb = new StringBuffer(name);
        // Each parent's text is prepended, with a '/' only when that parent itself has a parent,
        // so the top node's text is joined without a separator: "b" under "a" under top "R" gives
        // "Ra/b".
        do
        {
            if (p == null)
                break;
            if (p.getParent() != null)
                sb.insert(0,'/');
            sb.insert(0,p.getText());
            p = p.getParent();
        } while (true);
        return sb.toString();
    }

    public String getRelativeName(RscNodeInterface rn)
    {
        // Returns "" for the node itself and null when rn is not an ancestor, because the walk
        // then runs past the top. For "b" under "a" under rn, it gives "a/b".
        if (rn == this)
            return "";
        TreeNode p = parent;
        StringBuffer sb = new StringBuffer(name);
        do
        {
            if (p == null || p == rn)
                break;
            if (p.getParent() != null && p != rn)
                sb.insert(0,'/');
            sb.insert(0,p.getText());
            p = p.getParent();
        } while (true);
        if (p == null)
            return null;
        else
            return sb.toString();
    }

    public RscNodeInterface getSubNodeByName(String name)
    {
        if (subNodes != null)
        {
            int i = 0;
            for (int j = subNodes.size(); i < j; i++)
            {
                // Children are all VirtualRscNode; the name match is exact and case-sensitive, and
                // the first match is returned.
                VirtualRscNode child = (VirtualRscNode)subNodes.elementAt(i);
                if (child.getText().equals(name))
                    return child;
            }

        }
        return null;
    }

    public RptResourceNode addToResource(boolean isJRpt)
    {
        RptResourceNode rpn;
        // Recursion reaches the nearest real ancestor first, so each virtual ancestor is inserted
        // top-down and this node lands under the node created for its parent.
        if (parent instanceof VirtualRscNode)
            rpn = ((VirtualRscNode)parent).addToResource(isJRpt);
        else
            rpn = (RptResourceNode)parent;
        return insertedToBeRscNode(rpn,isJRpt);
    }

    public RptResourceNode insertedToBeRscNode(RptResourceNode rpn, boolean isJRpt)
    {
        // Append digits to the name until it no longer clashes with an existing resource.
        String vString = name;
        if (rpn.getRscByName(name) != null)
        {
            // Digits pile up rather than count: if "x", "x0" and "x01" are taken, the loop tries
            // "x012" next.
            int i = 0;
            vString = name + i;
            for (; rpn.getRscByName(vString) != null; vString = vString + i)
                i++;

        }
        RptResourceNode rn = new RptResourceNode(vString, realPath, file, isJRpt);
        rpn.insert(rn, -1);
        return rn;
    }

    public boolean refersTo(String otherRscPath)
    {
        return GuiUtil.areEqual(realPath, otherRscPath);
    }

    public boolean isReachable()
    {
        // The recursion ends at the topmost virtual ancestor, and the RptResourceNode judges
        // reachability by that ancestor's name, not by this node's.
        if (parent instanceof RptResourceNode)
            return ((RptResourceNode)parent).isVrtFileReachableAtLast(name);
        else
            return ((VirtualRscNode)parent).isReachable();
    }

    public boolean isOverlapped()
    {
        // Only a direct child of an RptResourceNode can report overlap; deeper virtual nodes
        // always give false.
        return parent instanceof RptResourceNode ? ((RptResourceNode)parent).isVrtFileOverlapped(name) : false;
    }

    private void addSubNode(VirtualRscNode rn)
    {
        // A null vector means no children, which numberOfSubNodes and getSubNode treat as empty.
        if (subNodes == null)
            subNodes = new Vector(1);
        subNodes.addElement(rn);
        rn.setParent(this);
    }

    private void clearSubNodes()
    {
        if (subNodes != null)
        {
            // Removes from the end so that indices still to be visited do not shift as the vector
            // shrinks; each child's parent link is cleared.
            for (int i = subNodes.size() - 1; i >= 0; i--)
                removeSubNode((VirtualRscNode)subNodes.elementAt(i));

        }
        subNodes = null;
    }

    private void removeSubNode(VirtualRscNode rn)
    {
        rn.setParent(null);
        subNodes.removeElement(rn);
    }

    // Drops sub nodes whose path is no longer listed, then adds nodes for the new names.
    private void appendSubNodes(Vector nodes, String prefix, MIMETypeTable mttab)
    {
        int stop = nodes.size();
        // With no existing children, every listed name becomes a node. Otherwise each existing
        // child keeps its place if it refers to a listed path not yet claimed. Full paths are
        // built lazily into snames and claimed names go into appendedNodes, so a listed name
        // matches at most one child. For children at prefix+"a" and prefix+"b" with listing [b,
        // c], "a" is removed, "b" is kept and "c" is added.
        if (subNodes == null)
        {
            int i = 0;
            for (; i < stop; i++)
            {
                String sname = (String)nodes.elementAt(i);
                addSubNode(new VirtualRscNode(prefix + sname, sname));
            }

        } else
        {
            int i = 0;
            int stop1 = subNodes.size();
            String snames[] = new String[stop];
            Vector appendedNodes = new Vector(stop);
            for (i = stop1 - 1; i >= 0; i--)
            {
                VirtualRscNode cnode = (VirtualRscNode)subNodes.elementAt(i);
                boolean toRmove = true;
                int j = 0;
                for (; j < stop; j++)
                {
                    String name = (String)nodes.elementAt(j);
                    if (appendedNodes.contains(name))
                        continue;
                    if (snames[j] == null)
                        snames[j] = prefix + name;
                    if (cnode.refersTo(snames[j]))
                    {
                        appendedNodes.addElement(name);
                        toRmove = false;
                        break;
                    }
                }

                if (toRmove)
                    removeSubNode(cnode);
            }

            for (i = 0; i < stop; i++)
            {
                String name = (String)nodes.elementAt(i);
                if (!appendedNodes.contains(name))
                        addSubNode(new VirtualRscNode(prefix + name, name));
            }

        }
    }

    private MIMETypeTable getMimeTypeTable()
    {
        TreeNode pNode;
        // The empty-bodied loop climbs parents until it hits an RptResourceRoot; null when there
        // is none.
        for (pNode = getParent(); pNode != null && !(pNode instanceof RptResourceRoot); pNode = pNode.getParent());
        if (pNode != null)
            return ((RptResourceRoot)pNode).getMimeTypeTable();
        return null;
    }

    private int typeOrder(TreeNode nd)
    {
        // Sort rank: catalogs 0, directories 1, all other files 2.
        if (((VirtualRscNode)nd).isCatNode())
            return 0;
        if (((VirtualRscNode)nd).isDirectory())
            return 1;
        else
            return 2;
    }

    public boolean isCatNode()
    {
        if (file == null)
            return false;
        MIMETypeTable mttab = getMimeTypeTable();
        try
        {
            return mttab.mimeCheck("application/x-jrcatalog", file.getName());
        }
        catch (UnknownMIMEType umte)
        {
            return false;
        }
    }

    public boolean isJRptNode()
    {
        if (file == null)
            return false;
        MIMETypeTable mttab = getMimeTypeTable();
        try
        {
            // A report counts only when its parent is a catalog node.
            return mttab.mimeCheck("application/x-jrreport", file.getName()) && ((RscNodeInterface)parent).isCatNode();
        }
        catch (UnknownMIMEType umte)
        {
            return false;
        }
    }

    public boolean isDirectory()
    {
        return file.isDirectory();
    }

    public void refreshSubNodes()
    {
        if (file.exists())
        {
            MIMETypeTable mttab = getMimeTypeTable();
            if (file.isDirectory())
            {
                // File.list gives null when the directory cannot be read, which is handled the
                // same as an empty directory.
                String children[] = file.list();
                if (children == null || children.length == 0)
                {
                    if (subNodes != null)
                        clearSubNodes();
                } else
                {
                    int i = 0;
                    int stop = children.length;
                    Vector nodes = new Vector(stop);
                    for (; i < stop; i++)
                        nodes.addElement(children[i]);

                    // The prefix ends with exactly one separator, whether or not realPath already
                    // had one.
                    appendSubNodes(nodes, realPath.endsWith(File.separator) ? realPath : realPath + File.separator, mttab);
                }
            } else
            {
                boolean clearNeeded = false;
                try
                {
                    if (mttab.mimeCheck("application/x-jrcatalog", file.getName()))
                    {
                        try{
                            // A catalog's report paths are resolved against the catalog file's own
                            // directory. An IOException leaves the current children unchanged.
                            String parentName = new File(realPath).getParent();
                            Vector nodes = JRptUtil.getRptFiles(file, mttab);
                            if (nodes.size() <= 0) {
                                clearNeeded = true;
                            } else {
                                appendSubNodes(nodes, parentName.endsWith(File.separator) ? parentName : parentName + File.separator, mttab);
                            }
                        }catch (IOException e) {
                        }
                    }else
                    {
                        clearNeeded = true;
                    }
                }
                catch (UnknownMIMEType umte)
                {
                    clearNeeded = true;
                }
                // Non-catalog files and files of unknown MIME type end up with no children.
                if (clearNeeded && subNodes != null)
                    clearSubNodes();
            }
        } else
        if (subNodes != null)
            clearSubNodes();
    }

    public Vector getSubNodes()
    {
        // Only the first call loads; later changes on disk appear only after refreshSubNodes. The
        // result may be null.
        if (!subNodesLoaded)
        {
            refreshSubNodes();
            subNodesLoaded = true;
        }
        return subNodes;
    }

    public int numberOfSubNodes()
    {
        return subNodes != null ? subNodes.size() : 0;
    }

    public int indexOfSubNode(TreeNode child)
    {
        return subNodes != null ? subNodes.indexOf(child) : -1;
    }

    public TreeNode getSubNode(int index)
    {
        return subNodes != null ? (TreeNode)subNodes.elementAt(index) : null;
    }

    public String getText()
    {
        return name;
    }

    public Color getFontColor()
    {
        return isReachable() ? UIResource.getColor("Text Color") : UIResource.getColor("Inactive Text");
    }

    public Image getImage()
    {
        // Images are loaded once and shared by all nodes; the order of checks makes catalog win
        // over report, and report over directory.
        if (isCatNode())
        {
            if (catImage == null)
                catImage = JSvrResource.getImage("cat");
            return catImage;
        }
        if (isJRptNode())
        {
            if (jrptImage == null)
                jrptImage = JSvrResource.getImage("RptPanel");
            return jrptImage;
        }
        if (isDirectory())
        {
            if (dirImage == null)
                dirImage = JSvrResource.getImage("dir");
            return dirImage;
        }
        if (fileImage == null)
            fileImage = JSvrResource.getImage("file");
        return fileImage;
    }

    public boolean isVisible()
    {
        return false;
    }

    public boolean isSelectable()
    {
        return true;
    }

    public boolean isEditable()
    {
        return false;
    }

    public boolean isTextValid(String text)
    {
        return false;
    }

    public void setText(String text)
    {
    }

    public boolean needSort()
    {
        return true;
    }

    public int compare(TreeNode nd1, TreeNode nd2)
    {
        int order1 = typeOrder(nd1);
        int order2 = typeOrder(nd2);
        // Within the same rank, names compare case-insensitively by upper-casing both sides.
        if (order1 == order2)
            return nd1.getText().toUpperCase().compareTo(nd2.getText().toUpperCase());
        else
            return order1 - order2;
    }

    public void deleted()
    {
    }

    public TreeNode getParent()
    {
        return parent;
    }

    protected void setParent(TreeNode parent)
    {
        this.parent = parent;
    }

    /**
     * Lazily loaded class-wide caches, filled on first use by getImage.
     */
    private static Image dirImage = null;
    private static Image catImage = null;
    private static Image jrptImage = null;
    private static Image fileImage = null;
    private String realPath;
    private String name;
    private TreeNode parent;
    private Vector subNodes;
    private File file;
    private boolean subNodesLoaded;

}
