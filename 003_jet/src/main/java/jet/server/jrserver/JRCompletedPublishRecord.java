package jet.server.jrserver;

import java.util.Vector;

import jet.cs.api.CompletedPublishRecord;

/**
 * basic information of publish content
 * and one record of a successfully executed task
 * for example:
 * One task executing successfully, may publish report
 * to disk, email and store(db). Each of publish content has
 * its detail result. So, one task may has 3 content breif result
 */
public class JRCompletedPublishRecord implements CompletedPublishRecord {
	/**
	 * one of JR_PBC_DISK, JR_PBC_EMAIL, 
	 *        JR_PBC_STORE, JR_PBC_SAS, JR_PBC_FTP
	 * @see jet.server.api.RemoteJRTaskCenter#JR_PBC_DISK
	 * @see jet.server.api.RemoteJRTaskCenter#JR_PBC_EMAIL
	 * @see jet.server.api.RemoteJRTaskCenter#JR_PBC_STORE
	 * @see jet.server.api.RemoteJRTaskCenter#JR_PBC_SAS
	 * @see jet.server.api.RemoteJRTaskCenter#JR_PBC_FTP
	 */
	private String type = null;
	
	/**
	 * The publish results, a vector of String
	 */
	private Vector results = null;
	
	/**
	 * the report display name
	 */
	private String reportDisplayName = null;
	
	
	/**
	 * Constructor of CompletedPublishRecord
	 */
	public JRCompletedPublishRecord (String type, 
									 Vector results,
									 String reportDisplayName) {
		// The results Vector is stored as given, so changes the caller makes later are visible
		// through getResults.
		this.type = type;
		this.results = results;
		this.reportDisplayName = reportDisplayName;
	}
	
	/**
	 * Gets the publish content type, one of:
	 *	master report, disk, email, store, sas and ftp
	 * 
	 * @return a type, one of "Master Report", "Disk", "Email", "Store", "SAS"
	 * @see jet.ui.IBundlePublishContentsType
	 */
	public String getType() {
		return type;
	}
	
	/**
	 * Gets the unique results of this publish content
	 * 
	 * @return a vector of strings, or null
	 */
	public Vector getResults() {
		return results;
	}
	
	/**
	 * Sets the unique results of this publish content
	 * 
	 * @param results a vector of strings
	 */
	public void setResults(Vector results) {
		this.results = results;
	}

	/**
	 * Sets the publish content type, one of:
	 *	master report, disk, email, store, sas and ftp
	 * 
	 * @param type a type, one of "Master Report", "Disk", "Email", "Store", "SAS"
	 * @see jet.ui.IBundlePublishContentsType
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Gets report displayed-name
	 * 
	 * @return a string
	 */
	public String getReportDisplayName(){
		return this.reportDisplayName;
	}
	
	/**
	 * Sets report displayed-name
	 * 
	 * @param reportDisplayName a string
	 */
	public void setReportDisplayName(String reportDisplayName){
		this.reportDisplayName = reportDisplayName;
	}
}
