/*
 * Groups SpecifieldDesc entries with the name of another object. A flag says whether results are
 * kept in that other object (true) or in the group (false). clone deep-copies the entries by
 * cloning each one. toString shows the flag, the name only when the flag is true, and the entry
 * list.
 */
package jet.reportLogic.objectInfo;

import java.util.Vector;

/**
 * 聚合设置的部分结构
 */
public class SpecifieldOption implements Cloneable
{
    /*  
     * 其他对象保存的组的名称
     */
    private String otherName;
	/*  
	 * 聚合的属性详细描述,包括分组名称，操作类型等
	 */
    private Vector specifieldDescs;
    /*  
     * (false表示保存到组中，true表示保存在**其它**对象中)
     */
    private boolean keepOthers;
    
    /**
     * SpecifieldOption的构造方法。它用于构造SpecifieldOption的值
     * @param otherName 其他对象保存的组的名称
     */
    public SpecifieldOption(String otherName)
    {
        // Leaves the entry list null and keepOthers false. clone later turns a null list into an
        // empty one.
        this(otherName,null);
    }
    
    public SpecifieldOption(String otherName, Vector specifieldDescs)
    {
        this.otherName=otherName;
        this.specifieldDescs=specifieldDescs;
    }
    
    public void setOtherName(String otherName)
    {
        this.otherName=otherName;
    }

    public String getOtherName()
    {
        return otherName;
    }
    
    public void setSpecifieldDescs(Vector specifieldDescs)
    {
        this.specifieldDescs=specifieldDescs;
    }
    
    /**
     * SpecifieldOption的getSpecifieldDescs方法，用于获得specifield
     * @return 一个集合，它包含的类型为SpecifieldDesc
     */
    public Vector getSpecifieldDescs()
    {
        return specifieldDescs;
    }
    
    public boolean isKeepOthers()
    {
        return keepOthers;
    }
    
    public void setKeepOthers(boolean keepOthers)
    {
        this.keepOthers=keepOthers;
    }
    
    public Object clone()
    {
        Object obj=null;
        try
        {
            SpecifieldOption that=(SpecifieldOption)super.clone();
            if(this.specifieldDescs!=null)
            {
                Vector descs=new Vector(this.specifieldDescs.size());
                for(int i=0;i<this.specifieldDescs.size();i++)
                {
                    // Each element must be a SpecifieldDesc. Cloning it also copies its operand
                    // list, so the original and the copy share no mutable entries.
                    SpecifieldDesc desc=(SpecifieldDesc)this.specifieldDescs.get(i);
                    descs.add(desc.clone());
                }
                that.setSpecifieldDescs(descs);
            }
            else
            {
                that.setSpecifieldDescs(new Vector());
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
        // With keepOthers true and the name "Others", the result is "Keep Others in Others
        // Description : [...]". With keepOthers false, the name is left out, and a null list
        // prints as null.
        if(keepOthers)
            buf.append("Keep Others in ").append(otherName);
        else
            buf.append("Not keep others,");
        
        buf.append(" Description : ").append(specifieldDescs);
        return buf.toString();
    }
}
