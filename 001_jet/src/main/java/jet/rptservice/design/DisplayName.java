/*
 * Describes one named field entry: its mapping name and display name, a type code from the
 * constants below, SQL types, sort, filter, search and goto capability flags, and several related
 * strings such as an aggregate function and a formula expression. Getters are public, while most
 * setters are protected, so same-package or subclass code fills the entries in. The setters for
 * data format, aggregate function, based qualified display name, formula expression and special
 * field type are public. Resource properties are kept in a Hashtable handed over whole and looked
 * up by name through getProperty.
 */
package jet.rptservice.design;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.List;

import jet.controls.JetProperty;

public class DisplayName {
 
	/**
	 * Values for nameType. The ten codes 0 through 9 are each used once, and 8 and 9 are declared
	 * before 3 through 7.
	 */
	public static int NAME_TYPE_DBFIELD = 0;
	public static int NAME_TYPE_SUMMARY = 1;
	public static int NAME_TYPE_FORMULA = 2;
	public static int NAME_TYPE_PARAMETER = 8;
	public static int NAME_TYPE_SPECIALFIELD = 9;
	
	public static int NAME_TYPE_DIMENSION = 3;
	public static int NAME_TYPE_DETAILINFO = 4;
	public static int NAME_TYPE_MEASURE = 5;
	public static int NAME_TYPE_DYNAMIC_FORMULA = 6;
	public static int NAME_TYPE_DYNAMIC_MEASURE = 7;
	
	private String mappingName;
	private String displayName;
	private String blColumnName;
	private String blDisplayName;	
	private String blQualifiedDispName;	
	private boolean canSort;
	private boolean canFilter;
	private boolean canSearch;
	private boolean canGoto;	
	private int sqlType;
	private List dataFormat;
	private Hashtable resourceProperties;
	private int baseSqlType;	
	private int nameType;	
	private boolean fromBl;
	private String basedQualifiedDispName;
	private String aggFunc;
	private String fmlExp;
	private String datasourceName;
	private String queryName;	
	private String blName;
	private String cfStr;
	/**
	 * Starts at -1, while the other int fields start at the default 0.
	 */
	private int specialFieldType = -1;
	
	public String getBlColumnName() {
		return blColumnName;
	}
	
	protected void setBlColumnName(String blColumnName) {
		this.blColumnName = blColumnName;
	}
	
	public String getBlDisplayName() {
		return blDisplayName;
	}
	
	protected void setBlDisplayName(String blDisplayName) {
		this.blDisplayName = blDisplayName;
	}	
	
	public boolean isCanFilter() {
		return canFilter;
	}
	
	protected void setCanFilter(boolean canFilter) {
		this.canFilter = canFilter;
	}
	
	public boolean isCanSearch() {
		return canSearch;
	}
	
	protected void setCanSearch(boolean canSearch) {
		this.canSearch = canSearch;
	}
	
	public boolean isCanSort() {
		return canSort;
	}
	
	protected void setCanSort(boolean canSort) {
		this.canSort = canSort;
	}
	
	/**
	 * Checks the trace level first, so the log string is built only when level 6 is on.
	 */
	public boolean isCanGoto() {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "DisplayName.isCanGoto()..., displayName: "+displayName +" return: "+canGoto);
		}
		return canGoto;
	}

	protected void setCanGoto(boolean canGoto) {
		this.canGoto = canGoto;
	}
	
	public List getDataFormat() {
		return dataFormat;
	}

	public void setDataFormat(List dataFormat) {
		this.dataFormat = dataFormat;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	protected void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	public String getMappingName() {
		return mappingName;
	}
	
	protected void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}
	
	public int getSqlType() {
		return sqlType;
	}
	
	protected void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}	
	
	public int getBaseSqlType() {
		return baseSqlType;
	}
	
	protected void setBaseSqlType(int baseSqlType) {
		this.baseSqlType = baseSqlType;
	}
	
	public int getNameType() {
		return nameType;
	}
	
	protected void setNameType(int nameType) {
		this.nameType = nameType;
	}
	
	/**
	 * @return Returns the blQualifiedDispName.
	 */
	public String getBlQualifiedDispName() {
		return blQualifiedDispName;
	}

	/**
	 * @param blQualifiedDispName The blQualifiedDispName to set.
	 */
	protected void setBlQualifiedDispName(String blQualifiedDispName) {
		this.blQualifiedDispName = blQualifiedDispName;
	}	
	
	/**
	 * @return Returns the fromBl.
	 */
	public boolean isFromBl() {
		return fromBl;
	}

	/**
	 * @param fromBl The fromBl to set.
	 */
	protected void setFromBl(boolean fromBl) {
		this.fromBl = fromBl;
	}
	
	/**
	 * @return aggFunc
	 */
	public String getAggFunc() {
		return aggFunc;
	}

	/**
	 * @param aggFunc
	 */
	public void setAggFunc(String aggFunc) {
		this.aggFunc = aggFunc;
	}

	/**
	 * @return basedQualifiedDispName
	 */
	public String getBasedQualifiedDispName() {
		return basedQualifiedDispName;
	}

	/**
	 * @param basedQualifiedDispName
	 */
	public void setBasedQualifiedDispName(String basedQualifiedDispName) {
		this.basedQualifiedDispName = basedQualifiedDispName;
	}

	/**
	 * @return this.fmlExp
	 */
	public String getFmlExp() {		
		return this.fmlExp;
	}

	/**
	 * @param fmlExp
	 */
	public void setFmlExp(String fmlExp) {
		this.fmlExp = fmlExp;
	}				

	/**
	 * @return Returns the blName.
	 */
	protected String getBlName() {
		return blName;
	}

	/**
	 * @param blName The blName to set.
	 */
	protected void setBlName(String blName) {
		this.blName = blName;
	}

	protected String getDatasourceName() {
		return datasourceName;
	}

	protected void setDatasourceName(String datasourceName) {
		this.datasourceName = datasourceName;
	}

	protected String getQueryName() {
		return queryName;
	}

	protected void setQueryName(String queryName) {
		this.queryName = queryName;
	}
	
	public String getCFStr() {
		return cfStr;
	}

	protected void setCFStr(String cfStr) {
		this.cfStr = cfStr;
	}  
	
	public int getSpecialFieldType() {
		return specialFieldType;
	}

	public void setSpecialFieldType(int type){
		specialFieldType = type;
	}
		
	/**
	 * @param rp The resourceProperties to set.
	 */
	protected void putResourceProperties(Hashtable rp) {
		this.resourceProperties = rp;
	}
	
	/**
	 * Throws NullPointerException if putResourceProperties was never called or if propName is
	 * null, as Hashtable does. It returns null for an unknown name and throws ClassCastException
	 * if the stored value is not a JetProperty.
	 */
	public JetProperty getProperty(String propName) {
		return (JetProperty)resourceProperties.get(propName);
	}
}
