package jet.rptservice.design;

/**
 * Plain mutable holder with no checks, so null names and any status value are accepted.
 */
public class ReportInformation {
	
	private String rptInstName;
	private String rptDisplayName;	
	private int status;		
	/**
	 * Stays false until setBurstingReport is called; nothing else in this class changes it.
	 */
	private boolean burstingReport = false;
	
	/**
	 * Only the instance name is set here, so the display name stays null and the status stays 0
	 * until their setters are called.
	 */
	public ReportInformation(String rptInstName){				
		setRptInstName(rptInstName);
	}
	
	/**
	 * @return Returns the displayName.
	 */
	public String getRptDisplayName() {
		return rptDisplayName;
	}
	/**
	 * @param rptDisplayName The rptDisplayName to set.
	 */
	public void setRptDisplayName(String rptDisplayName) {
		this.rptDisplayName = rptDisplayName;
	}
	/**
	 * @return Returns the rptInstName.
	 */
	public String getRptInstName() {
		return rptInstName;
	}
	/**
	 * @param rptInstName The rptInstName to set.
	 */
	public void setRptInstName(String rptInstName) {
		this.rptInstName = rptInstName;
	}
	/**
	 * @return Returns the status.
	 */
	public int getStatus() {
		return status;
	}
	/**
	 * @param status The status to set.
	 */
	public void setStatus(int status) {
		this.status = status;
	}	
	
	public void setBurstingReport(boolean isBurst){
		this.burstingReport = isBurst;
	}
	
	public boolean isBurstingReport(){
		return burstingReport;
	}
}
