/*
 * Holds one aggregation entry: a group name, an operator code and a list of string operands. clone
 * copies the operand list element by element, so a copy can be edited without touching the
 * original. toString prints all three parts.
 */
package jet.reportLogic.objectInfo;

import java.util.Vector;

/**
 * 聚合设置的部分结构
 */
public class SpecifieldDesc implements Cloneable
{
    /*  
     * 分组名称
     */
    private String groupName;
    
    /*  
     * 操作类型。
     */
    private int operator;
    
    /*  
     * 操作数，元素为字符串。
     */
    private Vector operands;

    /**
     * SpecifieldDesc的构造方法。它用于构造SpecifieldDesc的属性
     * @param groupName 一个字符串，是分组的名称
     * @param operator 一个公式运算符
     * @param operands 一个集合，它是运算符的操作数，元素为字符串
     */
    public SpecifieldDesc(String groupName, int operator, Vector operands)
    {
        this.groupName=groupName;
        this.operator=operator;
        this.operands=operands;
    }
    
    public void setGroupName(String groupName)
    {
        this.groupName=groupName;
    }

    public String getGroupName()
    {
        return groupName;
    }
    
    public void setOperator(int operator)
    {
        this.operator=operator;
    }

    public int getOperator()
    {
        return operator;
    }
    
    public void setOperands(Vector operands)
    {
        this.operands=operands;
    }

    public Vector getOperands()
    {
        return operands;
    }
    
    public Object clone()
    {
        Object obj=null;
        try
        {
            // Object.clone copies groupName and operator. The operand vector is replaced next, so
            // the clone does not share it.
            SpecifieldDesc that=(SpecifieldDesc)super.clone();
            if(this.operands!=null)
            {
                // Casts each operand to String, so a non-string element throws ClassCastException.
                // For operands "a" and "b", the clone gets a new two-element vector of fresh
                // strings.
                Vector rands=new Vector(this.operands.size());
                for(int i=0;i<this.operands.size();i++)
                {
                    String rand=(String)this.operands.get(i);
                    rands.add(new String(rand));
                }
                that.setOperands(rands);
            }
            else
            {
                // A null operand list becomes an empty vector in the copy, so a cloned entry never
                // has a null list.
                that.setOperands(new Vector());
            }
            obj=that;
        }
        catch(CloneNotSupportedException ex)
        {
            ex.printStackTrace();
        }
        
        return obj;
    }
    
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("GrpName :").append(groupName);
        buf.append(" OpType :").append(operator);
        buf.append(" Rands :").append(operands);
        return buf.toString();
    }
}
