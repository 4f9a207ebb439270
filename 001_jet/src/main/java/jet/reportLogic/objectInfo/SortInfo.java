/*
 * Records one sort key as a field name and a numeric sort type. Each rename remembers the previous
 * field name. It also carries a tree branch path and a match flag that stays true until set
 * otherwise.
 */
package jet.reportLogic.objectInfo;

public class SortInfo implements Cloneable
{
    private String fieldName;
    private int sortType;
    private boolean dataMatch=true;//判断域名是否仍旧存在
    private String oldFieldName;
    /**
     * 树分支路径。
     */
    private String branch="";

    public SortInfo(String fieldName,int sortType)
    {
        // fieldName is still null when this runs, so oldFieldName starts null. Only setFieldName
        // later gives it an earlier name.
        oldFieldName = this.fieldName;
        this.fieldName = fieldName;
        this.sortType = sortType;
    }

    public void setFieldName(String fieldName)
    {
        oldFieldName = this.fieldName;
        this.fieldName = fieldName;
    }

    public String getFieldName()
    {
        return fieldName;
    }

    public void setSortType(int sortType)
    {
        this.sortType = sortType;
    }

    public int getSortType()
    {
        return sortType;
    }

    public String getBranch()
    {
        return branch;
    }
    
    public void setBranch(String branch)
    {
        this.branch = branch;
    }
    
    /**
     * Makes a shallow copy. The fields are strings and primitives, so the copy can be changed
     * through its setters without affecting this one. Because the class is Cloneable, Object.clone
     * does not throw here.
     */
    public Object clone()
    {
        Object obj=null;
        try
        {
            obj=super.clone();
        }
        catch(CloneNotSupportedException ex)
        {
            ex.printStackTrace();
        }
        return obj;
    }
    
    public boolean isDataMatch()
    {
        return dataMatch;
    }
    
    public void setDataMatch(boolean dataMatch)
    {
        this.dataMatch = dataMatch;
    }
    
    public String getOldFieldName()
    {
        return oldFieldName;
    }
    
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("Sort By: ")
            .append(fieldName)
            .append(" With Order:")
            .append(sortType);
        return buf.toString();
    }
}
