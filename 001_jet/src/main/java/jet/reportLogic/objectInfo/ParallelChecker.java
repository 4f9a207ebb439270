/*
 * Classifies a data source tree node by the kinds of the tables that sit beside it at one level.
 * getParallelKind climbs from a table to its parent, ranks each sibling table with getTableKind,
 * and computeParallelKind maps the counts to one of the four constants.
 */
package jet.reportLogic.objectInfo;

import guitools.tree.SimpleTreeNode;

import java.util.Vector;

import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUTreeNode;

public class ParallelChecker
{
    public static final int GENERAL_TYPE=0;
    public static final int PARALLEL_DETAIL=1;
    public static final int PARALLEL_GROUP=2;
    public static final int PARALLEL_GRPDETAIL=3;

    /**
     * Tree wrapper nodes are unwrapped to their JetUTreeNode data; anything else, null included,
     * is GENERAL_TYPE.
     */
    public static int getParallelKind(Object node)
    {
        if(node instanceof JetUHierDataSource)
        {
            Vector e=new Vector(1);
            e.addElement(node);
            return computeParallelKind(e);
        }
        if(node instanceof JetUHDSTable)
        {
            // A non-general result from the parent level wins; otherwise the table's siblings are
            // counted, or the table alone when it has no parent.
            int kind=getParallelKind(((JetUHDSTable)node).getParent());
            if(kind!=GENERAL_TYPE)
                return kind;
            if(((JetUHDSTable)node).getParent()!=null)
                return computeParallelKind(((JetUHDSTable)node).getParent().getChildren());
            else{
                Vector e=new Vector(1);
                e.addElement(node);
                return computeParallelKind(e);
            }
        }
        if(node instanceof SimpleTreeNode&&((SimpleTreeNode)node).getData() instanceof JetUTreeNode)
            return getParallelKind(((SimpleTreeNode)node).getData());
        return GENERAL_TYPE;
    }

    private static int computeParallelKind(Vector e){
        int tag=GENERAL_TYPE;
        // Grouped-detail tables count as detail. Two or more detail tables give PARALLEL_GROUP;
        // exactly one detail plus at least one group table gives PARALLEL_GRPDETAIL; no detail and
        // two or more group tables give PARALLEL_DETAIL; any other mix is GENERAL_TYPE.
        int detainTables=0,groupTables=0,tempInt=GENERAL_TYPE;
        for(int i=0;i<e.size();i++){
            tempInt=getTableKind((JetUTreeNode)e.elementAt(i));
            if(tempInt==PARALLEL_DETAIL) detainTables++;
            else if(tempInt==PARALLEL_GROUP)     groupTables++;
            else if(tempInt==PARALLEL_GRPDETAIL) {detainTables++;}
        }
        if(detainTables>1)
            tag=PARALLEL_GROUP;//并行多级组表
        else if(detainTables>0){
            if(groupTables>=1)
                tag=PARALLEL_GRPDETAIL;
        }
        else if(groupTables>1)
            tag=PARALLEL_DETAIL;//并行明细表

        return tag;
    }
    private static int getTableKind(JetUTreeNode e){
        int tag=GENERAL_TYPE;
        boolean hasChild=false;
        // Only non-attribute tables are ranked: a non-attribute table child makes it
        // PARALLEL_DETAIL, other children make it PARALLEL_GROUP, none leaves GENERAL_TYPE; a
        // PARALLEL_DETAIL table without a direct field child becomes PARALLEL_GRPDETAIL.
        if(e!=null&&e instanceof JetUHDSTable){//处理tableobject:建模节点树table类节点父亲为表及字段
            Vector v=e.getChildren();
            for(int k=0;k<v.size();k++){
                JetUTreeNode node=(JetUTreeNode)v.elementAt(k);
                if(node instanceof JetUHDSTable&&!((JetUHDSTable)node).isAttrib()){hasChild=true;break;}
            }
            if(!((JetUHDSTable)e).isAttrib()){
                if(hasChild) tag=PARALLEL_DETAIL;
                else
                if(v.size()>0) //考虑原始表无子节点的情况：不算
                    tag=PARALLEL_GROUP;
            }
            boolean hasField=false;
            for(int k=0;k<v.size();k++)if((JetUTreeNode)v.elementAt(k) instanceof JetUHDSField) {hasField=true;break;}
            if(!hasField&&tag==PARALLEL_DETAIL)tag=PARALLEL_GRPDETAIL;
        }
        return tag;
    }
}
