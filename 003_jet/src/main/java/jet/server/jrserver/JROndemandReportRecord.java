package jet.server.jrserver;

import java.util.List;
import java.util.Properties;

import jet.server.api.OndemandReportRecord;
import jet.server.api.ReportSheetInfo;

/**
 * Ondemand Report Record
 */
public class JROndemandReportRecord implements OndemandReportRecord {

	/**
	 * ondemand report id
	 */
	private String ondemandId = null;

	/**
	 * end user id
	 */
	private String userId = null;

	/**
	 * catalog
	 */
	private String catalog = null;

	/**
	 * catalog version number
	 */
	private int catalogVersionNumber;

	/**
	 * report name
	 */
	private String reportName = null;

	/**
	 * report sheet
	 */
	private ReportSheetInfo reportSheet = null;

	/**
	 * report version number
	 */
	private int reportVersionNumber;

	/**
	 * report parameter values
	 */
	private Properties parameters = null;

	/**
	 * query
	 */
	private String query = null;

	/**
	 * start time
	 */
	private long startedTime = System.currentTimeMillis();

	/**
	 * completed boolean
	 */
	private boolean completed = false;

	/**
	 * completed time
	 */
	private long completedTime;

	/**
	 * error message
	 */
	private String errorMessage = "";

	/**
	 * List of error messages
	 */
	private List engineErrors = null;

	/**
	 * temp result flag
	 */
	private boolean tempResult = true;

	/**
	 * ondemand result record
	 */
	private String result;

	/**
	 * result path
	 */
	private String resultPath = null;

	/**
	 * result version number
	 */
	private int resultVersionNumber;

	/**
	 * remote host address
	 */
	private String remoteHost = null;

	/**
	 * remote host port
	 */
	private String remotePort = null;
	/**
	 * Execution duration
	 */
	private long duration = 0;
	/**
	 * is cancelled boolean
	 */
	private boolean cancelled = false;

	/**
	 * Null until setStatus is called, since the constructor does not set it.
	 */
	private String status;
	
	/**
	 * Holds the ondemandType passed to the constructor.
	 */
	private int format = 0;
	/**
	 * constructor of ondemand report record
	 * 
	 * @param ondemandId
	 *            ondemand report id
	 * @param userId
	 *            end user id
	 * @param catalog
	 *            catalog
	 * @param catalogVersionNumber
	 *            catalog version number
	 * @param reportName
	 *            report name
	 * @param reportSheet
	 *            report sheet
	 * @param reportVersionNumber
	 *            report version number
	 * @param parameters
	 *            report parameter values
	 * @param query
	 *            query
	 * @param tempResult
	 *            temp result flag
	 * @param result
	 *            ondemand result record
	 * @param resultPath
	 *            result path, kept only when the result is not temporary
	 * @param ondemandType
	 *            result format
	 */
	public JROndemandReportRecord(String ondemandId, String userId,
			String catalog, int catalogVersionNumber, String reportName,
			ReportSheetInfo reportSheet, int reportVersionNumber,
			Properties parameters, String query, boolean tempResult,
			String result, String resultPath, int ondemandType) {
		this.ondemandId = ondemandId;
		this.userId = userId;
		this.catalog = catalog;
		this.catalogVersionNumber = catalogVersionNumber;
		this.reportName = reportName;
		this.reportSheet = reportSheet;
		this.reportVersionNumber = reportVersionNumber;
		this.parameters = parameters;
		this.query = query;
		this.tempResult = tempResult;
		this.result = result;
		// The result path is kept only for non-temporary results. A temporary record drops it
		// here, and getResultPath returns null for it.
		if (!this.tempResult)
			this.resultPath = resultPath;
		this.format = ondemandType;
	}

	/**
	 * Get end user id
	 */
	public String getUserID() {
		return this.userId;
	}

	/**
	 * Get ondemand result recod
	 */
	public String getResult() {
		return this.result;
	}

	/**
	 * Get catalog
	 */
	public String getCatalog() {
		return this.catalog;
	}

	/**
	 * Get report name
	 */
	public String getReportName() {
		return this.reportName;
	}

	/**
	 * Get report sheet
	 */
	public ReportSheetInfo getReportSheet() {
		return this.reportSheet;
	}

	/**
	 * Get report parameter values
	 */
	public Properties getParameters() {
		return this.parameters;
	}

	/**
	 * Get query
	 */
	public String getQuery() {
		return this.query;
	}

	/**
	 * Get start time
	 */
	public long getStartedTime() {
		return this.startedTime;
	}

	/**
	 * Get completed boolean
	 */
	public boolean isCompleted() {
		return this.completed;
	}

	/**
	 * Set completed
	 */
	public void setCompleted() {
		this.completed = true;
		// Until the first call completedTime stays 0. A second call moves the completion time
		// forward.
		this.completedTime = System.currentTimeMillis();
	}

	/**
	 * Get completed time
	 */
	public long getCompletedTime() {
		return this.completedTime;
	}

	/**
	 * Get time elapse
	 */
	public long getTimeElapse() {
		// While running, elapsed time is measured up to now; after setCompleted it is fixed. For
		// example, started at 1000 and completed at 4000 gives 3000.
		return (this.completed ? this.completedTime : System
				.currentTimeMillis())
				- this.startedTime;
	}

	/**
	 * Get error message
	 */
	public String getErrorMessage() {
		return this.errorMessage;
	}

	/**
	 * Get list of error messages
	 */
	public List getEngineErrors() {
		return this.engineErrors;
	}

	/**
	 * Get catalog version number
	 */
	public int getCatalogVersionNumber() {
		return this.catalogVersionNumber;
	}

	/**
	 * Get report version number
	 */
	public int getReportVersionNumber() {
		return this.reportVersionNumber;
	}

	/**
	 * Get ondemand report id
	 */
	public String getOndemandID() {
		return this.ondemandId;
	}

	/**
	 * Get temp result boolean flag
	 */
	public boolean isTempResult() {
		return this.tempResult;
	}

	/**
	 * Get result path
	 */
	public String getResultPath() {
		if (!this.tempResult)
			return this.resultPath;
		else
			return null;
	}

	/**
	 * Get result version number
	 */
	public int getResultVersionNumber() {
		// A temporary result always reports version 0, even after setResultVersionNumber has been
		// called.
		if (!this.tempResult)
			return this.resultVersionNumber;
		else
			return 0;
	}

	/**
	 * Set result version number
	 */
	public void setResultVersionNumber(int resultVersionNumber) {
		this.resultVersionNumber = resultVersionNumber;
	}

	/**
	 * Get ondemand report record string
	 */
	public String toString() {
		return super.toString() + "[id=" + this.ondemandId + ", userID="
				+ this.userId + ", catalog=" + this.catalog
				+ ", catVerNumber=" + this.catalogVersionNumber + ", report="
				+ this.reportName + ", rptVerNumber=" + this.reportVersionNumber
				+ ", rptSheet=" + this.reportSheet.getName()
				+ ", rptSheetDisplayName=" + this.reportSheet.getDisplayName()
				+ ", params=" + this.parameters + ", query=" + this.query
				+ ", startedTime=" + this.startedTime + ", completedTime="
				+ this.completedTime + ", errorMessage=" + this.errorMessage
				+ ", result=" + this.result + ", resultPath=" + this.resultPath
				+ ", resultVersionNumber=" + this.resultVersionNumber + "]";
	}

	/**
	 * Set error message
	 * @param ErrorMessage
	 */
	public void setErrorMessage(String ErrorMessage) {
		this.errorMessage = ErrorMessage;
	}
	
	/**
	 * SetList of error messages
	 * @param vct
	 */
	public void setEngineErrors(List vct){
		this.engineErrors = vct;
	}

	/**
	 * Set clustered server
	 * @param host
	 * 			the host address
	 * @param port
	 * 			the host port
	 */
	public void setClusteredServer(String host, String port) {
		this.remoteHost = host;
		this.remotePort = port;
	}

	/**
	 * Get if the ondemand report is local or not
	 */
	public boolean isLocal() {
		// The record is local only when neither host nor port is set; setting just one of them
		// makes it remote.
		return remoteHost == null && remotePort == null;
	}

	/**
	 * Get remote address string
	 */
	public String getRemoteAddress() {
		// A missing part becomes empty. For example, host "h" with no port gives "h:", and a local
		// record gives ":".
		return (remoteHost == null ? "" : remoteHost) + ":"
				+ (remotePort == null ? "" : remotePort);
	}

	//set  and get duration of the ondemand report
	public void setDuration(long duration){
		this.duration = duration;
	}
	public long getDuration(){
		return this.duration;
	}

	public void setCancelled(boolean cancelled){
		this.cancelled = cancelled;
	}
	public boolean isCancelled(){
		return this.cancelled;

	}

	public String getStatus() {
		return status;
	}

	public int getFormat() {
		return format;
	}

	public void setStatus(String status2) {
		this.status = status2;
	}

}
