/*
 * Holds a named, described root folder whose children are JetUDBFolder entries. Those children are
 * split by their type code into table folders (0) and view folders (1). getDBFakeNode picks the
 * folder list that matches whether a table view is a table or a view. It then searches each folder
 * in child order for a fake node carrying that view's resource name and returns the first hit.
 * Name and description are held in JetString properties created with this object as owner.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetString;

/**
 * 数据库目录树，用来组织数据库的表文件夹和视图文件夹。
 */
public class JetUFolderTree extends JetUDBFolder {

    public JetString name = new JetString(this, "Name");
    public JetString desc = new JetString(this, "Description");

    public JetUFolderTree(String rn, String des) {
        super();
        setName(rn);
        setDesc(des);
    }

    public JetUFolderTree() {
        super();
    }

    public void add(JetUDBFolder gui) {
        add(gui, -1);
    }

    /**
     * 添加子文件夹。
     */
    public JetUDBFolder add(String rn, String des) {
        // Creates the child folder from the name and description, appends it at the end, and
        // returns it so the caller can keep working with it.
        JetUDBFolder newGuiFolder = new JetUDBFolder(rn, des);
        add(newGuiFolder);
        return newGuiFolder;
    }

    public Vector getTableFolders() {
        Vector vct = new Vector();
        int size = children.size();
        JetUDBFolder pg = null;
        for (int i = 0; i < size; i++) {
            pg = (JetUDBFolder) children.elementAt(i);
            if (pg instanceof JetUDBFolder) {
                // Children with type code 0 count as table folders and getViewFolders takes type
                // 1; a child with any other code appears in neither list.
                if (pg.getType() == 0) {
                    vct.addElement(pg);
                }
            }
        }
        return vct;
    }

    public Vector getViewFolders() {
        Vector vct = new Vector();
        int size = children.size();
        JetUDBFolder pg = null;
        for (int i = 0; i < size; i++) {
            pg = (JetUDBFolder) children.elementAt(i);
            if (pg instanceof JetUDBFolder) {
                if (pg.getType() == 1) {
                    vct.addElement(pg);
                }
            }
        }
        return vct;
    }

    public JetUDBFakeNode getDBFakeNode(JetUTableView tableView) {
        String tableName = tableView.getResourceName();
        Vector vct = new Vector();
        // A table view that reports neither table nor view leaves the list empty, so the method
        // returns null.
        if (tableView.isTable()) {
            vct = getTableFolders();
        }
        else if (tableView.isView()) {
            vct = getViewFolders();
        }
        JetUDBFolder fldr = null;
        JetUDBFakeNode fakeNode = null;
        int size = vct.size();
        for (int i = 0; i < size; i++) {
            fldr = (JetUDBFolder) vct.elementAt(i);
            // The folder and everything below it are searched by resource name, and the first
            // folder in order that has a match wins.
            fakeNode = fldr.getDBFakeNodeFromAllByName(tableName);
            if (fakeNode != null) {
                return fakeNode;
            }
        }
        return null;
    }

    public String getName() {
        return name.get();
    }

    public void setName(String rn) {
        name.set(rn);
    }

    public String getDesc() {
        return desc.get();
    }

    public void setDesc(String des) {
        desc.set(des);
    }

    public String getInstancePrefix() {
        return "FolderTree";
    }

    public String toString() {
        // Returns the name, so the tree is shown by its name wherever it is printed.
        return name.get();
    }
}
