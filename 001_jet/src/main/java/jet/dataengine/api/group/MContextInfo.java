/*
 * Adds a group array and a type code to the record, group index and group path carried by MSInfo.
 * It is passed to MastDetailExeFactory to build detail-level executors.
 */
package jet.dataengine.api.group;

import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;

public class MContextInfo extends MSInfo
{
	private int type;
	private Group [] groups = null;

	/**
	 * record is not set here, so getRecord returns null until setRecord is called.
	 */
	public MContextInfo(Group[] groups, int index, int type, int grpPath[][])
	{
		this.groups = groups;
		this.type = type;
		this.grpPath = grpPath;
	}

	public MContextInfo(Group[] groups, int index, int type, JRecord record, int grpPath[][])
	{
		this.groups = groups;
		this.type = type;
		this.record = record;
		this.grpPath = grpPath;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Group[] getGroups() {
		return groups;
	}

	public void setGroups(Group[] groups) {
		this.groups = groups;
	}
}
