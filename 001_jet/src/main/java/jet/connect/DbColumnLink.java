/*
 * Pairs a mapping name with a column name and resolves which column name to use. Without map info
 * the stored column name is returned; with it, the upper-cased mapping name is looked up in the
 * map's column map.
 */
package jet.connect;

import java.util.Map;

import toolkit.db.api.SQLMapInfo;

public class DbColumnLink 
{
  private String mappingName = null;
  private String columnName = null;
  
  public DbColumnLink(String mappingName, String columnName)
  {
	this.mappingName = mappingName;
    this.columnName = columnName;
  }
  
  public String getMappingName()
  {
    return mappingName;
  }

  public void setMappingName(String mappingName)
  {
    this.mappingName = mappingName;
  }

  public String getColumnName()
  {
    return columnName;
  }

  public void setColumnName(String columnName)
  {
    this.columnName = columnName;
  }
  
  public String getDbColumnName(SQLMapInfo mapInfo)
  {
	if(mapInfo == null)
      return columnName;
	else
	{
	  Map colMap = mapInfo.getColMap();
	  // Keys are matched upper-cased, so mapping "cust" finds the entry "CUST"; a key not in the
	  // map yields null.
	  return (String) colMap.get(mappingName.toUpperCase());	
	}
  }
}
