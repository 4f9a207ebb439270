/*
 * Describes one resource field: its name, the real name it maps to, display names, business
 * indicator column and display name, two SQL type codes, a list of format entries and whether it
 * is based on a formula. Its kind is fixed by the constructor's nameType, which is meant to hold
 * one of the static codes UNKNOWN through SPECIALFIELD and has no setter. Every other property is
 * set later through setters and starts as null, zero or false.
 */
package jet.rptservice.design;

import java.util.List;

public class ResourceNameInfo {
	private String name;
	private String mappingName;			//关联的真实名称
	private String displayName;
	private String blColumnName;		//商业指标名称
	private String blDisplayName;		//商业指标的显示名称
	private int sqlType;			//数据类型
	private List dataFormat;
	private int baseSqlType;
	/**
	 * Assigned only in the constructor; compare it with the static codes below.
	 */
	private int nameType; 
	
	private boolean basedOnFormula = false;  //字段是否基于公式
	
	public static int UNKNOWN        = -1;
	public static int MEASURE        = 0;
	public static int DETAILINFO     = 1;
	public static int DIMENSION      = 2;	   
	public static int PARAMETER      = 3;	
	public static int SPECIALFIELD   = 4;	
		
	public ResourceNameInfo(int nameType) {
		this.nameType = nameType;	
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name)
	{
		this.name= name;
	}
	
	public int getBaseSqlType() {
		return baseSqlType;
	}	
	public void setBaseSqlType(int baseSqlType) {
		this.baseSqlType = baseSqlType;
	}
	
	public String getBlColumnName() {
		return blColumnName;
	}
	public void setBlColumnName(String blColumnName)
	{
		this.blColumnName=blColumnName;
	}
	
	public String getBlDisplayName() {
		return blDisplayName;
	}
	public void setBlDisplayName(String blDisplayName)
	{
		this.blDisplayName=blDisplayName;
	}
	
	public List getDataFormat() {
		return dataFormat;	
	}
	
	/**
	 * Keeps the caller's list by reference, and getDataFormat returns that same list.
	 */
	public void setDataFormat(List dataFormat) {
		this.dataFormat=dataFormat;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	public void setDisplayName(String displayName)
	{
		this.displayName=displayName;
	}
	
	public String getMappingName() {
		return mappingName;
	}
	
	public void setMappingName(String mappingName)
	{
		this.mappingName=mappingName;
	}
	
	public int getSqlType() {
		return this.sqlType;
	}
	
	public void setSqlType(int sqlType)
	{
		this.sqlType=sqlType;
	}
	
	public int getNameType() {
		return nameType;
	}
	
	public boolean isBasedOnFormula() {
	    return this.basedOnFormula;
	}
	
	public void setBasedOnFormula(boolean basedOnFormula) {
	    this.basedOnFormula = basedOnFormula;
	}
}
