/*
 * Read-only record of one table reference (mapping name, table name, correlation name, schema and
 * catalog), created only inside this package, for example by QueryInfo.addTable, and read through
 * getters.
 */
package toolkit.db.api;

public class TableInfo
{
    private String mappingName, tableName, correlationName, schemaName, catalogName;
    
    TableInfo(String mappingName, String tableName, String correlationName,
      String schemaName, String catalogName)
    {
        this.mappingName = mappingName;
        this.tableName = tableName;
        this.correlationName = correlationName;
        this.schemaName = schemaName;
        this.catalogName = catalogName;
    }
    
    public String getMappingName()
    {
        return mappingName;
    }
    
    public String getTableName()
    {
        return tableName;
    }

    public String getCorrelationName()
    {
        return correlationName;
    }

    public String getSchemaName()
    {
        return schemaName;
    }

    public String getCatalogName()
    {
        return catalogName;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (obj==this)
            return true;
        if (obj instanceof TableInfo)
        {
            TableInfo oin = (TableInfo)obj;
            // All five names must match ignoring case; a null field in this object throws
            // NullPointerException, while a null in the other object only makes the result false,
            // since equalsIgnoreCase returns false for null.
            return (mappingName.equalsIgnoreCase(oin.mappingName) &&
              tableName.equalsIgnoreCase(oin.tableName) &&
              correlationName.equalsIgnoreCase(oin.correlationName) &&
              schemaName.equalsIgnoreCase(oin.schemaName) &&
              catalogName.equalsIgnoreCase(oin.catalogName));
        }        
        return false;
    }
    
    @Override
    public String toString()
    {
        // Output begins with Object.toString, so two equal tables still print differently; the
        // five names follow between bars.
        StringBuffer sb = new StringBuffer(super.toString());
        return sb.append("[ ").append(mappingName).append(" | ")
          .append(tableName).append(" | ")
          .append(correlationName).append(" | ")
          .append(schemaName).append(" | ")
          .append(catalogName).append(" ]").toString();
    }
}
