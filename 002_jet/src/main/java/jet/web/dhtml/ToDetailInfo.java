/*
 * Holds the values that a drill-down link to a detail report needs from one report object: the
 * object's name, its group tree index, its group node path, and parallel lists of group indexes
 * and the values in those groups. The first constructor takes only the object's identity and
 * position from a JRObjectResult. The chart constructor builds on it and adds the group values for
 * one chart point. clear() empties everything, after which the lists are null and toString() can
 * no longer be used.
 */
package jet.web.dhtml;

import java.util.List;
import java.util.Vector;

import jet.connect.DbValue;
import jet.datastream.DSChartPlatform;
import jet.datastream.JRObjectResult;
import jet.rptservice.api.design.LinkToDetailValueInfo;

public class ToDetailInfo implements LinkToDetailValueInfo {

	/**
	 * Object name of the object which has a detail report which targets to.
	 */
	private String objName = null;
	
	/**
	 * Position in group tree which the values lies in
	 */
	private int groupTreeIdx = -1;
	
	/**
	 * Group path of the object's section, returned as is by getGroupNodeIndex().
	 */
	private int[][] groupNodePath = null;
	
	/**
	 * Indexes of the groups that the entries of <tt>values</tt> lie in.
	 */
	private List groupIndexes = new Vector();
	
	/**
	 * Kept parallel to groupIndexes: entry i is the value within the group whose index is
	 * groupIndexes entry i.
	 */
	private List values = new Vector();
	
	public ToDetailInfo(
		JRObjectResult objResult)
		{
		objName = objResult.getTemplate().getInstName();
		groupTreeIdx = objResult.getSection().getGroupTreeIDX();
		groupNodePath = objResult.getSection().getGroupPath();
	}
	
	/**
	 * For a swapped chart, the two values are passed to getGroupNodeValues in reverse order. The
	 * returned array must have at least two entries. Entry 1 is added first with the Z group
	 * index, then entry 0 with the X group index, and a null entry is skipped, so the lists hold
	 * zero, one or two items.
	 */
	public ToDetailInfo(DSChartPlatform platform, String groupValue, String yValue){
		this(platform);
		String yGroupIndex = null;
		DbValue[] temp =(DbValue[]) null;
		
		if(platform.isSwapGroup()){
			temp = platform.getGroupNodeValues(yValue, groupValue);
		}
		else{
			temp = platform.getGroupNodeValues(groupValue, yValue);
		}
		
		if (temp[1]!=null){
			yGroupIndex = String.valueOf(platform.getZGroupIndex());
			groupIndexes.add((String)yGroupIndex);
			values.add(temp[1]);
		}
		if (temp[0]!=null){
			groupIndexes.add(String.valueOf(platform.getXGroupIndex()));
			values.add(temp[0]);
		}
	}
	
	public String getObjectName()
	{
		return objName;
	}
	
	public int getGroupTreeIndex()
	{
		return groupTreeIdx;
	}
	
	public List getGroupIndexes()
	{
		return groupIndexes;
	}
	
	public List getValues()
	{
		return values;
	}
	
	public int[][] getGroupNodeIndex()
	{
		return groupNodePath;
	}

	/**
	 * Clear associated data for gc optimization. 
	 */
	public void clear(){
		values.clear();
		values = null;
		groupIndexes.clear();
		groupIndexes = null;
		objName = null;
		groupTreeIdx = -1;
		groupNodePath = (int[][]) null;
	}
	
	public String toString(){
		StringBuffer buffer = new StringBuffer(this.getClass().getName());
		buffer.append(":objname=").append(objName)
		.append(", groupTreeIndex=").append(groupTreeIdx)
		.append(", values=").append(valuesString())
		.append(", groupIndexes=").append(groupIndexesString());
		return buffer.toString();
	}
	
	private String valuesString(){
		StringBuffer buffer = new StringBuffer();
		for (int i=0;i<values.size();i++){
			buffer.append(((DbValue)values.get(i)).toString());
			if (i<values.size()-1)
				buffer.append(",");
		}
		return buffer.toString();
	}
	
	private String groupIndexesString(){
		StringBuffer buffer = new StringBuffer();
		for (int i=0;i<groupIndexes.size();i++){
			buffer.append((String)groupIndexes.get(i));
			if (i<groupIndexes.size()-1)
				buffer.append(",");
		}
		return buffer.toString();
	}
}
