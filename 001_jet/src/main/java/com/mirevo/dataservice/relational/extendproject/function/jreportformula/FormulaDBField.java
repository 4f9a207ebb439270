/*
 * Immutable description of a database field that formulas may reference: a name, an integer type
 * code and a currency flag, which the two-argument constructor sets to false.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

public class FormulaDBField {
	private String name = null;
	
	//data type
	private int type;
	
	//currency
	private boolean currency = false;
		
	public FormulaDBField(String name, int type, boolean curr )
	{
		this.name = name;
		this.type = type;
		currency = curr;
	}
	
	public FormulaDBField(String name, int type)
	{
		this(name, type, false );
	}
	
	public String getName() {
		return this.name;
	}

	public int getType() {
		return this.type;
	}
	
	public boolean isCurrency()
	{
		return currency;
	}
}
