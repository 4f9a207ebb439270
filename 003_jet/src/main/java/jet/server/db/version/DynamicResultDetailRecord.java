/*
 * Result detail of one report, tied to the report set name and version number it was saved under,
 * with the report fields held by ResultDetailedInfo. DynamicResultDetailTable.getResultFiles
 * builds one per row.
 */
package jet.server.db.version;

/**
 * Result detail of one report in a given version of a report set.
 */
public class DynamicResultDetailRecord extends ResultDetailedInfo {
	private String reportSet = null;
	/**
	 * Both defaults are replaced by the constructor and there are no setters, so the values are
	 * fixed after construction.
	 */
	private int versionId = -1;
 
	public DynamicResultDetailRecord( String reportSet, int versionId, String report, String reportDisplayName,
	                                  String result, long viewedFormats, long plsResultFormats,
	                                  long secConstraintFormats )
	{
		super( report, reportDisplayName, result, viewedFormats, plsResultFormats, secConstraintFormats );
		this.reportSet = reportSet;
		this.versionId = versionId;
	}

	/**
	 * Get the reportset name
	 * @return the reportset name
	 */
	public String getReportSet() {
		return reportSet;
	}

	/**
	 * Get version Id
	 * @return the version id
	 */
	public int getVersionId() {
		return versionId;
	}
}
