/*
 * Keeps an ordered list of alias column mappings and finds the logical name for an alias, table
 * and column triple by linear search.
 */
package jet.universe;

import java.util.Vector;

class AliasColumnInfoList {

    private Vector aliasColumns =new Vector();
    
    public AliasColumnInfoList(){
    }

    public void addItem(String aliasName, String tableName, String columnName, String columnMappingName){
    	AliasColumnInfo bOItem = new AliasColumnInfo(aliasName, tableName, columnName, columnMappingName);
        aliasColumns.add(bOItem);
    }
    
	public void clear(){
		aliasColumns.clear();
	}
	
	/**
	 * Returns the earliest added match, so a duplicate triple added later is never reached.
	 * Returns null when nothing matches or the list is empty.
	 */
	public String getColumnMappingName(String aliasName, String tableName, String columnName){
		String columnMappingName = null;
		for(int i=0; i<aliasColumns.size(); i++){
			AliasColumnInfo colInfo = (AliasColumnInfo) aliasColumns.elementAt(i);
			if(colInfo.isSameColumn(aliasName, tableName, columnName)){
				columnMappingName = colInfo.getColumnMappingName();
				break;
			}
		}
		return columnMappingName;
	}
}
