/*
 * Plain holder for a filter: a type fixed by the constructor, plus an expression, a
 * branch-to-filter table and mapping names, each set and read through accessors without checks or
 * copying.
 */
package jet.rptengine;

import java.util.Hashtable;

import jet.dataengine.api.expression.IExpression;

class FilterInfo
{
	private int type = -1;
	private IExpression expression;
	private Hashtable branchToFilter = null;
	private String[] mappingNames;

	public FilterInfo(int type)
	{
		this.type = type;
	}
	public int getType()
	{
		return type;
	}
	public IExpression getExpression()
	{
		return expression;
	}
	public void setExpression(IExpression ie)
	{
		this.expression = ie;
	}
	public Hashtable getBranchToFilter()
	{
		return branchToFilter;
	}
	public void setBranchToFilter(Hashtable branchToFilter)
	{
		this.branchToFilter = branchToFilter;
	}
	public String[] getMappingNames()
	{
		return mappingNames;
	}
	public void setMappingNames(String[] mappingNames)
	{
		this.mappingNames = mappingNames;
	}
}
