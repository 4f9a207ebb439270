/*
 * Defines a top-N style set expression that carries two extra numeric properties, topNInfo and
 * value, next to the inherited operator. Each is read and written straight through its JetNumber.
 * The constructor fixes the type and operator codes, and getIndecialMap supplies this class's own
 * eight-entry property index table.
 */
package jet.report.filter.set;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;

/**
 * 对表达式进行排序, 是以表达式的查询值进行的. 和JetSortExpression不同,本对象
 * 是对一个已经定义的表达式，按照这个表达式的值参与排序工作. 而如果是简单
 * 表达式, 这个类型和JetSortExpression区别不大。但是当对复杂表达式进行排序时,
 * 本方法会将表达式计算出一个值，再对这个值进行排序
 * <p> 本方法可以设置不同的排序类型，根据需要可以进行TOP N/UP N/BOTTM N或者DOWN N
 * 操作.
 * 
 *
 */
public class JetTopNSortExpression extends JetSetExpression{
    /**
     * Kept as a plain number; this class applies no range check to it or to value.
     */
    protected JetNumber topNInfo = new JetNumber(this, PropertyNameConstant.getNameByID(
    	1999));
    protected JetNumber value = new JetNumber(this, PropertyNameConstant.getNameByID(
    	2004));

    public JetTopNSortExpression(){
        setType(139266);
        setOperator(301989890);
    }
    
    public void setTopNInfo(int topNInfo){
        this.topNInfo.set(topNInfo);
    }
    
    public int getTopNInfo(){
        return topNInfo.get();
    }
    
    public int getValue(){
        return value.get();
    }
    
    public void setValue(int value){
        this.value.set(value);
    }
    
    public String getInstancePrefix(){
    	return "FilterSetTopN";
    }
    
    /**
     * Indices follow insertion order, so DisplayName is 0, value is 2 and TOCAnchor is 7.
     */
    static private final HashMap indexMap = new HashMap(8);
	static{
	    int i = 0;	    
	    indexMap.put("DisplayName", new Integer(i++));
	    indexMap.put("topNInfo",new Integer(i++));
	    indexMap.put("value", new Integer(i++));
	    indexMap.put("StyleName",new Integer(i++));
	    indexMap.put("type", new Integer(i++));
	    indexMap.put("operator", new Integer(i++));
	    indexMap.put("AnchorDispValue", new Integer(i++));
	    indexMap.put("TOCAnchor", new Integer(i++));
	}
	public HashMap getIndecialMap(){
       return indexMap;
    }	
}
