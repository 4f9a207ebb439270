/*
 * Value holder for one navigation point: a group value, a group-by name, a branch index, a group
 * number, nested group node indexes, a group index and a group panel instance name. Each
 * constructor fills a different subset, and several chain to one another. Fields a constructor
 * does not receive stay at -1 for ints and null for references. There are no setters. toString
 * prints every field and formats the 2-D index array through Tools.toString.
 */
package jet.rptservice.api.design;

import jet.connect.DbValue;
import jet.rptservice.util.Tools;

public class BrowseInfo
{
	/**
	 * the value of the group
	 */
	private DbValue value;
	
	/**
	 * group by的字段
	 */
	private String groupBy;
	
	/**
	 * Stays -1 unless a constructor taking branchIndex is used, either directly or through
	 * chaining.
	 */
	private int branchIndex = -1;
	
	private int groupNo = -1;
	
	/**
	 * Stored and returned as the caller's array reference, with no copy in either direction.
	 */
	private int[][] groupNodeIndex = null;
	
	private int groupIndex = -1;
	
	private String grpPanelInsname;
	
	public BrowseInfo( DbValue value, String grpPanelInsname )
	{
		this.value = value;
		this.grpPanelInsname = grpPanelInsname;
	}
	
	public BrowseInfo( String groupBy, int branchIndex )
	{
		this.groupBy = groupBy;
		this.branchIndex = branchIndex;
	}
	
	public BrowseInfo( String groupBy, int branchIndex, int[][] groupNodeIndex )
	{
		this.groupBy = groupBy;
		this.branchIndex = branchIndex;
		this.groupNodeIndex = groupNodeIndex;
	}
	
	public BrowseInfo( int groupNo, DbValue value, String grpPanelInsname )
	{
		this.groupNo = groupNo;
		this.value = value;
		this.grpPanelInsname = grpPanelInsname;
	}
	
	public BrowseInfo( DbValue value, int[][] groupNodeIndex, String grpPanelInsname )
	{
		this.value = value;
		this.groupNodeIndex = groupNodeIndex;
		this.grpPanelInsname = grpPanelInsname;
	}

	public BrowseInfo( int groupIndex, String groupBy )
	{
		this.groupIndex = groupIndex;
		this.groupBy = groupBy;
	}
	
	public BrowseInfo( int groupIndex, String groupBy, int branchIndex )
	{
		// Chains to the (groupBy, branchIndex) constructor, so value, groupNodeIndex and
		// grpPanelInsname stay null and groupNo stays -1 until the next constructor in the chain
		// sets them.
		this( groupBy, branchIndex );
		
		this.groupIndex = groupIndex;
	}
	
	public BrowseInfo( int groupIndex, String groupBy, int branchIndex,
            int[][] groupNodeIndex, DbValue value )
	{
		this( groupIndex, groupBy, branchIndex );
		this.groupNodeIndex = groupNodeIndex;
		this.value = value;
	}
	
	public BrowseInfo( DbValue value, int[][] groupNodeIndex, String grpPanelInsname, int groupIndex )
	{
		// Reuses the three-argument value constructor and then adds groupIndex, so branchIndex and
		// groupNo remain -1 and groupBy stays null.
		this( value, groupNodeIndex, grpPanelInsname );
		
		this.groupIndex = groupIndex;
	}
	
	public String getGroupName( )
	{
		return groupBy;
	}
	
	public int getGroupIndex( )
	{
		return groupIndex;
	}
	
	public DbValue getValue( )
	{
		return value;
	}
	
	public int getBranchIndex( )
	{
		return branchIndex;
	}
	
	public int getGroupNo( )
	{
		return groupNo;
	}
	
	public int[][] getGroupNodeIndex( )
	{
		return groupNodeIndex;
	}
	
	public String getGrpPanelInsname( )
	{
		return grpPanelInsname;
	}
	
	@Override
	public String toString( )
	{
		StringBuffer sb = new StringBuffer( );
		
		// The label "groupNumber" prints groupNo, while the label "groupNo" prints the node index
		// array.
		sb.append( "groupValue: " + value ).append( " groupBy: " + groupBy )
				.append( " branchIndex: " + branchIndex )
				.append( " groupNumber: " + groupNo )
				.append( " groupNo: " + Tools.toString( groupNodeIndex ) )
				.append( " groupIndex: " + groupIndex )
				.append( " grpinsname: " + grpPanelInsname );
		
		return sb.toString( );
	}
}
