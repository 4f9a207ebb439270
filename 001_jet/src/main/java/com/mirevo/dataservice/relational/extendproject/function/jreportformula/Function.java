/*
 * Pairs a function name with its expression string, and only these two values are stored. Every
 * setter discards its argument and every other getter returns a fixed 0 or null, so setExpression
 * does not change what getExpression returns.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

public class Function {
	private String name = null;
	private String expression = null;
	
	public Function(String name, String expression)
	{
		this.name = name;		
		this.expression = expression;		
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getExpression()
	{
		return expression;
	}
	
	public void setFunctionSyntax(int x)
	{
		
	}
	
	public int getFunctionSyntax()
	{
		return 0;
	}
		
	public void setExpressionName(String x)
	{
		
	}
	
	public String getExpressionName()
	{
		return null;
	}

	public void setExpression(String x)
	{
		
	}
		
	public int getFieldMappingType()
	{
		return 0;
	}
	
	public int getDataType()
	{
		return 0;
	}
	
	public int getPrecision()
	{
		return 0;
	}
	
	public int getScale()
	{
		return 0;
	}
	
	public int getLength()
	{
		return 0;
	}
	
	public void setDataType(int i)
	{
		
	}
			
	public void setPrecision(int i)
	{
		
	}
	
	public void setScale(int i)
	{
		
	}
	
	public void setLength(int i)
	{
		
	}

}
