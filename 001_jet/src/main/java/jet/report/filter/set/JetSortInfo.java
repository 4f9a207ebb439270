/*
 * Holds one sort key: a reference expression kept as the first child, plus a sort type number and
 * an ignore-case flag stored as named properties. setReference swaps the first child through the
 * shared component logic and getReference reads it back. toString joins all three values for
 * display.
 */
package jet.report.filter.set;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptContainer;
import jet.report.filter.variable.JetReferenceExpression;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 排序指定的表达式信息. 当一个集合表达式是为了排序时,
 * 通常会指定多个子表达式, 每一个子表达式都是一个指标. 通过对这
 * 些指标设置, 最终实现集合数据的一些排序功能. 其中子表达式的
 * 排序规则通过本信息来指定. 
 * <p>
 * 排序信息的内容如下: 
 * <ol>
 * 	<li> reference 表达式引用. 具体的排序指标的指向,对于这个指向有可能是
 * 	另一个复杂表达式, 但通常是简单变量.</li>
 * 	<li> sortType 具体的排序方式, 如顺序排序,逆序排序等等.</li>
 *  <li> ignoreCase 制定比较的两个值是否不区分大小写. 只有当引用的表达式是
 *  字符串时这个属性有效. </li>
 * </ol>
 * 
 * 
 */

public class JetSortInfo extends JetRptContainer{
    private JetNumber sortType = new JetNumber(this, PropertyNameConstant.getNameByID(
    	1990));
    private JetBoolean ignoreCase = new JetBoolean(this, PropertyNameConstant.getNameByID(
    	1924));
       
    /**
     * Assumes child 0 is a JetReferenceExpression; with no children the result is null rather than
     * an error.
     */
    public JetReferenceExpression getReference(){
        if(getChildren().size() == 0)
          return null;
        else
          return (JetReferenceExpression)(getChildren().get(0));
    }
    
    public int getSortType(){
        return sortType.get();
    }
    
    public boolean isIgnoreCase(){
        return ignoreCase.get();
    }
    
    public void setIgnoreCase(boolean ignore){
        ignoreCase.set(ignore);
    }
    
    /**
     * Removes the current first child before adding, so a second call replaces the reference
     * instead of leaving two children.
     */
    public void setReference(JetReferenceExpression ref){
        BasicComponentLogic cll = ObjectLogicFactory.getBasicComponentLogic();
        if(getChildren().size() >=1)
          cll.remove((JetReferenceExpression)getChildren().get(0));
        cll.add(this, ref);
    }
    
    public void setSortType(int type){
        sortType.set(type);
    }
        
    public String getInstancePrefix(){
        return "FilterSortInfomation";
    }
    
    /**
     * A reference r, sort type 1 and ignore-case true give "<r | 1 | true >".
     */
    public String toString(){
        return "<" + getReference() + " | " + getSortType() + " | " + isIgnoreCase() + " >";
    }
    
    /**
     * Six property names mapped to indices 0 through 5 in insertion order, so sortType is 4 and
     * ignoreCase is 5.
     */
    static private final HashMap indexMap = new HashMap(6);

	static{
	    int i = 0;
	    indexMap.put("AnchorDispValue", new Integer(i++));
	    indexMap.put("TOCAnchor", new Integer(i++));
	    indexMap.put("StyleName",new Integer(i++));
	    indexMap.put("DisplayName",new Integer(i++));
	    indexMap.put("sortType", new Integer(i++));
	    indexMap.put("ignoreCase", new Integer(i++));
	}
	public HashMap getIndecialMap(){
       return indexMap;
    }	  
}
