/*
 * Adds a two-dimensional group path to the record and group index of MsetInfo, set by the
 * constructor or by setGrpPath.
 */
package jet.dataengine.api.group;

import jet.dataengine.api.dbbuffer.JRecord;

public class MSInfo extends MsetInfo
{
	int grpPath[][];

	public MSInfo(){}

	public MSInfo(int grpIndex, int grpPath[][], JRecord record){
		this.grpIndex = grpIndex;
		this.grpPath = grpPath;
		this.record = record;
	}

	public int[][] getGrpPath() {
		return grpPath;
	}

	public void setGrpPath(int[][] grpPath) {
		this.grpPath = grpPath;
	}
}
