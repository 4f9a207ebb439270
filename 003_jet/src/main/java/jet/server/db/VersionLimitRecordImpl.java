/*
 * Holds a catalog, report and submitter with its limit. The four-argument constructor derives
 * recordId from the triple; id is set nowhere here and stays 0 unless code of the same package
 * assigns it. The fields are package-private, so other classes of the package can fill them
 * directly, and the no-argument constructor leaves them empty.
 */
package jet.server.db;

import java.io.Serializable;

/**
 * A row of the version limit table. Its record id is derived from the catalog, report and
 * submitter, so that each triple has one row.
 */
public class VersionLimitRecordImpl implements VersionLimitRecord, Serializable {

	private static final long serialVersionUID = 1L;

	int id;

	int recordId;

	int maxAmount;

	String catalogFile;

	String reportFile;

	String submitter;

	public VersionLimitRecordImpl() {
	}

	public VersionLimitRecordImpl(String catalogFile, String reportFile, String submitter, int maxAmount) {
		this.catalogFile = catalogFile;
		this.reportFile = reportFile;
		this.submitter = submitter;
		this.maxAmount = maxAmount;
		this.recordId = makeRecordId(catalogFile, reportFile, submitter);
	}

	/**
	 * The id of the row of a catalog, report and submitter: the hash code of the three joined.
	 */
	public static int makeRecordId(String catalogFile, String reportFile, String submitter) {
		// String.valueOf turns a null part into "null". Example: "a.cat", "r.cls" and "admin" give
		// the hash code of "a.cat|r.cls|admin".
		return (String.valueOf(catalogFile) + "|" + String.valueOf(reportFile) + "|" + String.valueOf(submitter)).hashCode();
	}

	public String getCatalogFile() {
		return catalogFile;
	}

	public String getReportFile() {
		return reportFile;
	}

	public String getSubmitter() {
		return submitter;
	}

	public int getMaxAmount() {
		return maxAmount;
	}
}
