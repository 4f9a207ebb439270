/*
 * Pairs a report object's name with a data record, and optionally with a group-tree index and node
 * index array, for use as LinkRecordInfo. clear drops only the record.
 */
package jet.web.dhtml;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.rptservice.api.design.LinkRecordInfo;

public class ValueInfo implements LinkRecordInfo
{
	private String objectName = null;
	private JRecord record = null;
	
	int groupTreeIndex;
	int[][] groupNodeIndex;
	
	public ValueInfo(String objname, JRecord record, int groupTreeIndex, int[][] groupNodeIndex)
	{
		this.objectName = objname;
		this.record = record;	
		this.groupTreeIndex = groupTreeIndex;
		this.groupNodeIndex = groupNodeIndex;
	}
	
	/**
	 * This constructor leaves groupTreeIndex at 0 and groupNodeIndex null.
	 */
	public ValueInfo(String objname, JRecord record)
	{
		this.objectName = objname;
		this.record = record;
	}
	
	public String getObjectName(){
		return objectName;
	}
	public JRecord getRecord(){
		return record;
	}
	
	public void clear()
	{
		this.record = null;
	}
	
	public int[][] getGroupNodeIndex(){
		return this.groupNodeIndex;
	}
	
	public int getGroupTreeIndex(){
		return this.groupTreeIndex;
	}
	
	/**
	 * Needs a record: after clear, record.toString() throws.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer(this.getClass().getName());
		sb.append(":objname=").append(objectName);
		sb.append(", record=").append(record.toString());
		sb.append(", groupTreeIndex=").append(groupTreeIndex);
		sb.append(", groupNodeIndex=").append(DHTMLUtil.toString(groupNodeIndex));

		return sb.toString();
	}
}
