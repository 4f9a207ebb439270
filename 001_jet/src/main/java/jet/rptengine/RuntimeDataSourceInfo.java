/*
 * Holds runtime settings for one data source: a name fixed at construction, plus a formula class
 * and a global variable scope. Callers set and read the last two through plain accessors, and they
 * read as null until set.
 */
package jet.rptengine;

import jet.formula.IGlobalVariableScope;

public class RuntimeDataSourceInfo{
	private String dataSourceName;
	private Class javaFormulaClass ;
	private IGlobalVariableScope globalVariableScope;
	
	public RuntimeDataSourceInfo (String dataSourceName){
		this.dataSourceName = dataSourceName;
	}
	
	public String getDtaSourceName(){
		return this.dataSourceName;
	}
	
	public Class getJavaFormulaClass(){
		return this.javaFormulaClass;
	}
	
	public void setJavaFormulaClass(Class c){
		this.javaFormulaClass = c;
	}
	
	public IGlobalVariableScope getIGlobalVariableScope(){
		return this.globalVariableScope;
	}
	
	public void setIGlobalVariableScope(IGlobalVariableScope scope){
		this.globalVariableScope = scope;
	}
}
