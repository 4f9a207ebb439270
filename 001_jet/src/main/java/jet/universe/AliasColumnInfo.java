/*
 * Holds one mapping from an alias, table and column name triple to a column logical name.
 */
package jet.universe;

class AliasColumnInfo {
	
	private String aliasName; //別名
	private String tableName; //テーブル名
	private String columnName; //カラム名
	private String columnMappingName; //カラム論理名
	
    public AliasColumnInfo(String aliasName, String tableName, String columnName, String columnMappingName) {
    	this.aliasName = aliasName;
    	this.tableName = tableName;
    	this.columnName = columnName;
    	this.columnMappingName = columnMappingName;
    }

    /**
     * Matches only when all three names agree, ignoring case. A null argument never matches, while
     * a null stored name throws NullPointerException.
     */
    public boolean isSameColumn(String aliasName, String tableName, String columnName) {
    	if(this.aliasName.equalsIgnoreCase(aliasName) && this.tableName.equalsIgnoreCase(tableName) &&this.columnName.equalsIgnoreCase(columnName)) {
    		return true;
    	}
		return false;
	}
    
    public String getColumnMappingName() {
		return columnMappingName;
	}
}
