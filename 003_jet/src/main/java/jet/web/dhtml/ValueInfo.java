/*
 * Pairs an object name with a data record, optionally together with a group tree index and a group
 * path; the two-argument constructor leaves the index at 0 and the path null.
 */
package jet.web.dhtml;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.rptservice.api.design.LinkRecordInfo;

public class ValueInfo implements LinkRecordInfo{
	private String objectName = null;
	private JRecord record = null;
	
	int groupTreeIndex;
	int[][] groupNodeIndex;
	public ValueInfo(String objName,JRecord record,int groupTreeIndex,int[][] groupNodeIndex){
		objectName = objName;
		this.record = record;
		this.groupTreeIndex = groupTreeIndex;
		this.groupNodeIndex = groupNodeIndex;
	}
	
	public ValueInfo(String objName,JRecord record){
		objectName = objName;
		this.record = record;
	}

	public String getObjectName() {
		return objectName;
	}

	public JRecord getRecord() {
		return record;
	}
	
	/**
	 * Drops only the record; the name and group data remain.
	 */
	public void clear(){
		record = null;
	}
	
	public int[][] getGroupNodeIndex(){
		return this.groupNodeIndex;
	}
	
	public int getGroupTreeIndex(){
		return this.groupTreeIndex;
	}
	
	/**
	 * Lists the name, the record, the group tree index and the group path as formatted by
	 * DHTMLUtil.toString.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer(this.getClass().getName());
		sb.append(":objname=").append(objectName)
		.append(", record=").append(record.toString())
		.append(", groupTreeIndex=").append(groupTreeIndex)
		.append(", groupNodeIndex=").append(DHTMLUtil.toString(groupNodeIndex));
		return sb.toString();
	}
}
