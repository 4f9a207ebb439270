/*
 * Holds what a drill-down to detail data needs: the source object's instance name, its section's
 * group tree index and its section's group path. The chart constructor also fills groupIndexes and
 * values as parallel lists, with one group index string and one group value for each group level
 * that has a value, the Z group before the X group.
 */
package jet.web.dhtml;

import java.util.List;
import java.util.Vector;

import jet.connect.DbValue;
import jet.datastream.DSChartPlatform;
import jet.datastream.JRObjectResult;
import jet.rptservice.api.design.LinkToDetailValueInfo;

public class ToDetailInfo implements LinkToDetailValueInfo{
	private String objectName  = null;
	private int groupTreeIndex = -1;
	private int[][] groupNodeIndex = null;//用于图形上取群组getGroupPath()
	private List groupIndexes = new Vector();
	private List values = new Vector();
	
	public ToDetailInfo(JRObjectResult obj){
		objectName = obj.getTemplate().getInstName();
		groupTreeIndex = obj.getSection().getGroupTreeIDX();
		groupNodeIndex = obj.getSection().getGroupPath();
	}
	
	public ToDetailInfo(DSChartPlatform platform,String dXGroupObjName,String dZGroupObjName){
		// The name and group data come from the platform itself as a report object.
		this(platform);		
		DbValue[] values;
		// A swapping platform gets the Z name first; either way, result index 1 is stored with the
		// Z group index and index 0 with the X group index, each only when non-null, so both lists
		// always grow together.
		if(platform.isSwapGroup()){
			values = platform.getGroupNodeValues(dZGroupObjName,dXGroupObjName);
		}else
			values = platform.getGroupNodeValues(dXGroupObjName,dZGroupObjName);
		
		if(values[1] != null){//ZGroup
			groupIndexes.add(String.valueOf(platform.getZGroupIndex()));
			this.values.add(values[1]);
		}	
		if(values[0] != null){//XGroup
			groupIndexes.add(String.valueOf(platform.getXGroupIndex()));
			this.values.add(values[0]);
		}
	}

	public String getObjectName() {
		return objectName;
	}
	
	public int getGroupTreeIndex() {
		return groupTreeIndex;
	}
	
	public List getGroupIndexes() {
		return groupIndexes;
	}
	
	public List getValues() {
		return values;
	}
	
	public int[][] getGroupNodeIndex(){
		return this.groupNodeIndex;
	}
	
	// Help GC
	public void clear() {
		// Afterwards the list getters return null and the group tree index is back at -1.
		values.clear();
		values = null;
		groupIndexes.clear();
		groupIndexes = null;
		objectName = null;
		groupTreeIndex = -1;
		groupNodeIndex = null;
	}

	/**
	 * Produces text such as jet.web.dhtml.ToDetailInfo:objname=A, groupTreeIndex=2, values=x,y,
	 * groupIndexes=3,1; the group path is not included.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer(this.getClass().getName());
		sb
		.append(":objname=").append(objectName)
		.append(", groupTreeIndex=").append(groupTreeIndex)
		.append(", values=").append(valuesString())
		.append(", groupIndexes=").append(groupIndexesString());
		return sb.toString();
	}
	
	/**
	 * Joins the entries with commas, without a trailing comma.
	 */
	private String valuesString(){
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<values.size();i++){
			sb.append(((DbValue)values.get(i)).toString());
			if(i < values.size() - 1)
				sb.append(",");
		}
		return sb.toString();
	}
	
	private String groupIndexesString(){
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<groupIndexes.size();i++){
			sb.append((String)groupIndexes.get(i));
			if(i < groupIndexes.size() - 1)
				sb.append(",");
		}
		return sb.toString();
	}
}
