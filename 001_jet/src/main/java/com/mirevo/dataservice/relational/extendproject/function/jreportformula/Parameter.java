package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import jet.connect.DbValue;

public class Parameter {
	/**
	 * Both constructors overwrite this default, so -1 is never observed through them.
	 */
	private int type = -1;
	private String name = null;
	private DbValue value = null;

	public Parameter(String name, int type, DbValue value){
		this.type = type;
		this.name = name;
		this.value = value;
	}
	
	/**
	 * The value starts as null until setValue is called.
	 */
	public Parameter( String name, int type){
		this(name, type, null);
	}
	
	/**
	 * Get parameter name
	 * 
	 * @return parameter name
	 */
	public String getName(){
		return name;
	}
	
	/**
	 * Get parameter type
	 * 
	 * @return parameter type
	 */
	public int getType(){
		return type;
	}
	
	/**
	 * Set parameter value
	 * 
	 * @param value
	 */
	public void setValue(DbValue value){
		this.value = value;
	}
	
	public  DbValue getValue(){
		return value;
	}
}
