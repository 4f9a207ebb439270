/*
 * Extends ResultDetailedInfo with the resource and version ids a result belongs to; both start at
 * -1 and are set only by the constructor.
 */
package jet.server.db.version;

public class ResultDetailRecord extends ResultDetailedInfo {
	private int resourceId = -1;
	private int versionId = -1;
	
	public ResultDetailRecord(int resID, int verID, String report, String reportDispName, String result, long viewedFormats, long pls, long secConstraint) {
		super(report, reportDispName, result, viewedFormats, pls, secConstraint);
		resourceId = resID;
		versionId = verID;
	}
	
	public int getResourceId() {
		return resourceId;
	}
	
	public int getVersionId() {
		return versionId;
	}
}
