/*
 * Builds a sort set expression whose children are JetSortInfo entries, each added through the
 * shared component logic by addSortInfo and read back by getSortInfoList.
 */
package jet.report.filter.set;

import java.util.Vector;

import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 用于排序排序的表达式. 排序排列是多个同级表达式组成的集合，他会按照指定的顺序对
 * 元素进行排序. 在排序表达式中的子表达式包含两种表达形式, 一种是显式排序
 * 另一种是自动排序. 在自动排序中, 其对应的子表达式是指定对某一个指标的排序,这个指
 * 标对应的是数据集中的某一个元素, 而具体的排序向量和排序方向等,都是有JetSortInfo
 * 进行维护的. 
 * <p>
 * 在显式排序中，其子表达式是一向量, 代表了一个可以比较的元素,而元素的顺序就是表达式
 * 指定的顺序. 而通常子表达式的排序规则是唯一的.
 *
 */
public class JetSortExpression extends JetSetExpression {
    /**
     * Fixes the operator and type codes for this expression kind at construction.
     */
    public JetSortExpression(){
        setOperator(301989889);
        setType(139265);
    }
    
    public void addSortInfo(JetSortInfo info){
        ObjectLogicFactory.getBasicComponentLogic().add(this, info);
    }
    
    /**
     * Builds a new Vector on each call holding only the JetSortInfo children, in child order;
     * other children are skipped, and an empty result means no sort info was added.
     */
    public Vector getSortInfoList(){
        Vector children = getChildren();
        Vector ret = new Vector();
        for(int i=0;i<children.size();i++){
            JetRptObject child = (JetRptObject)(children.elementAt(i));
            if(child instanceof JetSortInfo){
                ret.add(child);
            } 
        }
        return ret;
    }
    
    public String getInstancePrefix(){
    	return "FilterSetSort";
    }    
}
