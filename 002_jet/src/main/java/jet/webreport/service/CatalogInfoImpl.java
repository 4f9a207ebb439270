/*
 * Keeps a JNode tree of data sources and serves views of it. These are the names of the top-level
 * sources, a DataSourceImpl for each named source, and a copy of the tree built from clones.
 * setDataSourcesTree must run before any getter, because the getters read dstree and dstreeCopy.
 * DataSourceImpl sees a source through a wrapper node. Its resource handles are the source's child
 * nodes, with names as handle names and values as handles.
 */
package jet.webreport.service;

import java.io.Serializable;
import java.util.Iterator;

import jet.webreport.CatalogInfo;
import jet.webreport.util.JNode;

public final class CatalogInfoImpl implements CatalogInfo, Serializable {	
	private static final long serialVersionUID = -2622558924431943870L;    

    /**
     * As an inner class, each instance holds a reference to the CatalogInfoImpl that created it.
     */
    public class DataSourceImpl implements DataSource, Serializable
    {    
        private static final long serialVersionUID = -4048995406151466428L;
        private JNode dsroot;
        private JNode ds;        
           
        /**
         * Expects a wrapper whose first child is the source, as getDataSource builds it. dsroot
         * keeps the wrapper, and ds keeps the source.
         */
        public DataSourceImpl(JNode ds) {
            dsroot = ds;
            this.ds = ds.getChild(0);
        }      
        
        public String getName() {            
            return ds.getName();
        }

        public String[] getResourceHandleNames() {
            return ds.getChildNames();
        }   

        /**
         * Looks up the source's child by name and returns that child's value.
         */
        public String getResourceHandle(String name) {
            return ds.getChild(name).getValue();
        }
        
        public JNode getDataSourceTree() {
            return dsroot;
        }

        /**
         * Wraps the child whose value equals the handle in a new "root" node. The result is an
         * empty root when no child has that value.
         */
        public JNode getResourceTree(String handle) {             
            Iterator iter = ds.getChildren();
            JNode j = null;
            while(iter.hasNext()) {
                JNode c = (JNode)iter.next();                
                if(c.getValue().equals(handle)) {
                    j = c;
                    break;                                  
                }
            }
            JNode tree = new JNode("root");
            if(j != null)
                tree.addChild(j);           
            return tree;
        }
    }
       
    private JNode dstree;    
    /**
     * Returned by getDataSourcesTree in place of dstree. It is filled only by setDataSourcesTree.
     */
    private JNode dstreeCopy;
    
    public String[] getDataSourceNames() {        
        return dstree.getChildNames();
    }    

    /**
     * Puts the named child under a new "root" node, so the DataSourceImpl constructor finds it as
     * child 0.
     */
    public DataSource getDataSource(String name) {        
        JNode root = dstree.getChild(name);
        JNode r = new JNode("root");
        r.addChild(root);
        return new DataSourceImpl(r);
    }
    
    public void setDataSourcesTree(JNode tree){
        dstree = tree;            
        // The copy starts as a clone of the root. The loop below then adds a clone of each
        // top-level child, and each of those gets clones of that child's own children.
        dstreeCopy = (JNode)JNode.clone(tree);        
        Iterator iter = tree.getChildren();
        while(iter.hasNext()) {
            JNode u,v;
            v = ((JNode)iter.next());
            u = (JNode)JNode.clone(v);
            Iterator iter1 = v.getChildren();
            while(iter1.hasNext()){
                u.addChild(((JNode)JNode.clone((JNode)iter1.next())));
            }
            dstreeCopy.addChild(u);
        }        
    }

    public JNode getDataSourcesTree() {        
        return dstreeCopy;
    }
    
    /**
     * Runs from finalize. It clears the copy and then drops the references.
     */
    private void clear() {
        dstree = null;
        dstreeCopy.clear();
        dstreeCopy = null;       
    }

    protected void finalize() throws Throwable {        
        clear();
        super.finalize();
    }
}
