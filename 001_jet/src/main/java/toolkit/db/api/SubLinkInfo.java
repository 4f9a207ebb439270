/*
 * Pairs a column with a comparison operator and a value; QueryInfo creates it, and only code in
 * this package can change the value afterward.
 */
package toolkit.db.api;

public class SubLinkInfo
{
    private ColumnInfo subColumn;
    private String operator, value;
    
    SubLinkInfo(ColumnInfo ci, String operator, String value)
    {
        subColumn = ci;
        this.operator = operator;
        this.value = value;
    }
    
    public ColumnInfo getSubColumn()
    {
        return subColumn;
    }
    
    public String getOperator()
    {
        return operator;
    }
    
    public String getValue()
    {
    	return value;
    }
    
    void setValue(String value)
    {
    	this.value = value;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (obj==this)
            return true;
        if (obj instanceof SubLinkInfo)
        {
            SubLinkInfo oin = (SubLinkInfo)obj;
            // Columns must be equal while operator and value match ignoring case; a null operator
            // or value in this object throws NullPointerException.
            return (subColumn.equals(oin.subColumn) &&
              operator.equalsIgnoreCase(oin.operator) &&
              value.equalsIgnoreCase(oin.value));
        }        
        return false;
    }
    
    @Override
    public String toString()
    {
        // Starts from Object.toString, then appends mapping name, operator and value between bars.
        StringBuffer sb = new StringBuffer(super.toString());
        return sb.append("[ ").append(null==subColumn?null:subColumn.getMappingName())
          .append(" | ").append(operator).append(" | ").append(value).append(" ]")
          .toString();
    }
}
