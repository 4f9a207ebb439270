package jet.datasource.hds;

import jet.datasource.JRHierarchicalDatasetMetaData;
import jet.universe.engine.UFakeHDSTable;

/**
 *  Jet implemented JRHierarchicalDatasource.<br>
 * 
 */
public class JetHDSMetaDataImpl implements JRHierarchicalDatasetMetaData {
	
	/**
	 * The metadata is fixed apart from the root name. Every leaf is VARCHAR, precision 255, scale
	 * 0, not nullable and not currency, and no branch counts as an array.
	 */
	UFakeHDSTable table;
	
	public JetHDSMetaDataImpl(UFakeHDSTable table){
		this.table = table;
	}
	
	/**
	 * Get root name.
	 * @return root name.
	 */
	public String getRoot() {
		Object condition = null;
		//condition can be added into parser			
		return table.getTableName();
	}
	
	/**
	 * Get parent name.
	 * @param strElementName element name.
	 * @return parent name.
	 */
	public String getParentName(String strElementName) {
		return null;
	}

	/**
	 * Get leaf names from current leaf container.
	 * @param strElementName element name.
	 * @return leaf names from current leaf container.
	 */
	public String[] getLeafNames(String strElementName) {
		// Structure queries give null or 0 for any element, so callers cannot find leaves or
		// branches through this metadata.
		return null;
	}	

	/**
	 * Get the count of leaf array from current leaf container.
	 * @param strElementName element name.
	 * @return the count of leaf array from current leaf container.
	 */
	public int getLeafCount(String strElementName) {		
		return 0;
	}

	/**
	 * Get child tuple names array from current leaf container.
	 * @param strElementName element name.
	 * @return child tuple names from current leaf container.
	 */
	public String[] getBranchNames(String strElementName) {		
		return null;
	}


	/**
	 * get the leaf DBType of a leaf in current leaf container
	 * @param strElementName the parent's path 
	 * @param strLeafName the leaf's name
	 * @return the java.sql.Types of this leaf
	 */
	public int getLeafType(String strElementName, String strLeafName) {		
		// Every leaf is declared VARCHAR whatever its content, so type-aware consumers will treat
		// all values as strings.
		return java.sql.Types.VARCHAR;
	}
	
	/**
	 * get the leaf TypeName of a leaf in current leaf container
	 * @param strElementName the parent's path
	 * @param strLeafName the leaf's name
	 * @return the leaf's type name, always "VARCHAR".
	 */
	public String getLeafTypeName(String strElementName, String strLeafName){
		return "VARCHAR";
	}

	/**
	 * get Precision of a leaf in current leaf container
	 * @param strElementName the parent's path
	 * @param strLeafName the leaf's name
	 * @return the leaf precision, always 255.
	 */
	public int getPrecision(String strElementName, String strLeafName) {		
		// 255 is reported for every leaf regardless of the actual text length.
		return 255;
		
	}

	/**
     * get Scal of a leaf in current leaf container
     * @param strElementName the parent's path
     * @param strLeafName the leaf's name
     * @return the leaf Scale, 0: jetHDS does not support this value.
     */
	public int getScale(String strElementName, String strLeafName) {
		return 0;
	}

	/**
     * return whether the leaf is nullable
     * @param strElementName the parent's path
     * @param strLeafName the leaf's name
     * @return JRHierarchicalDatasource.NULLABLE/JRHierarchicalDatasource.NOT_NULLABLE/JRHierarchicalDatasource.NULLABLE_UNKNOWN
     */
	public int isNullable(String strElementName, String strLeafName) {
		
		// ResultSetMetaData.columnNoNulls is 0, so every leaf is declared non-nullable whatever
		// its name.
		return java.sql.ResultSetMetaData.columnNoNulls;
	}
	
	/**
     * return whether the leaf is currency.
     * @param strElementName the parent's path
     * @param strLeafName the leaf's name
     * @return true if the leaf is currency, always false here.
     */
	public boolean isCurrency(String strElementName, String strLeafName){
		return false;
	}
	

	/**
	 * return whether the branch's children is repeating tuple 
	 * @param strElementName the parent's element name
	 * @param strLeafName the branch's name
	 * @return 	true: is tuple.  
	 * 			false: not tuple. 
	 */
	public boolean isArray(String strElementName, String strLeafName) {		
		// No branch is ever reported as a repeating tuple.
		return false;
	}
}
