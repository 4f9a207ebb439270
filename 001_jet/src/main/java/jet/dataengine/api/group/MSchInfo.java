/*
 * Bundles a group array and a type code with MsetInfo's record and group index. The no-argument
 * constructor leaves groups null and type 0 until the setters run.
 */
package jet.dataengine.api.group;

import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;

public class MSchInfo extends MsetInfo
{
	private int type;
	private Group [] groups = null;

	public MSchInfo(){}

	public MSchInfo(Group[] groups, int grpIndex, int type, JRecord record){
		this.groups = groups;
		this.grpIndex = grpIndex;
		this.type = type;
		this.record = record;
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
