package jet.server.userman;

import java.io.IOException;

import jet.cs.EncodeExProperties;
import jet.server.log.ServiceLogger;

/**
 *   Audit setting entity.                                                                                      <br>
 *   @see User
 */
public class AuditInfo{
	/**
	 * Fifteen flags. By default every audit rule is on and noAudit is off. The order of the fields
	 * here is the order of the characters written by write and read by load. A new flag must be
	 * added at the same position in both methods, or every later flag shifts by one character.
	 */
	boolean noAudit=false;
	boolean auditLogOnOffSuccess=true;
	boolean auditLogOnOffFail=true;
	boolean auditFileAccessSuccess=true;
	boolean auditFileAccessFail=true;
	boolean auditUserRightUseSuccess=true;
	boolean auditUserRightUseFail=true;
	boolean auditManageSuccess=true;
	boolean auditManageFail=true;
	boolean auditSecuritySuccess=true;
	boolean auditSecurityFail=true;
	boolean auditRestartSuccess=true;
	boolean auditRestartFail=true;
	boolean auditTrackSuccess=true;
	boolean auditTrackFail=true;

	/**
	 *	Create a instance.
	 */
	public AuditInfo(){
	}

	/**
	 *	Set noAudit flag.
	 *	@param noAudit the noAudit flag, true for no audit; false for enable audit.
	 */
	public void setNoAudit(boolean noAudit) {
		// Only this flag changes. The individual rule flags keep their values whichever way
		// noAudit is set.
		this.noAudit=noAudit;
	}

	/**
	 *	Test noAudit flag.
	 *	@return true for no audit; false for with some audit rules.
	 */
	public boolean isNoAudit() {
		return noAudit;
	}

	/**
	 *	Set auditLogOnOffSuccess flag.
	 *	@param auditLogOnOffSuccess the flag of audit rule for log controlling success event, true for audit.
	 */
	public void setAuditLogOnOffSuccess(boolean auditLogOnOffSuccess) {
		this.auditLogOnOffSuccess=auditLogOnOffSuccess;
	}

	/**
	 *	Test auditLogOnOffSuccess flag.
	 *	@return true for audit; false for no audit.
	 */
	public boolean isAuditLogOnOffSuccess() {
		return auditLogOnOffSuccess;
	}

	/**
	 *	Set auditLogOnOffFail flag.
	 *	@param auditLogOnOffFail the flag of audit rule for log controlling fail event, true for audit.
	 */
	public void setAuditLogOnOffFail(boolean auditLogOnOffFail) {
		this.auditLogOnOffFail=auditLogOnOffFail;
	}

	/**
	 *	Test auditLogOnOffFail flag.
	 *	@return true for audit; false for no audit.
	 */
	public boolean isAuditLogOnOffFail() {
		return auditLogOnOffFail;
	}

	/**
	 *	Set auditFileAccessSuccess flag.
	 *	@param auditFileAccessSuccess the flag of audit rule for file accessing success event, true for audit.
	 */
	public void setAuditFileAccessSuccess(boolean auditFileAccessSuccess) {
		this.auditFileAccessSuccess=auditFileAccessSuccess;
	}

	/**
	 *	Test auditFileAccessSuccess flag.
	 *	@return true for audit; false for no audit.
	 */
	public boolean isAuditFileAccessSuccess() {
		return auditFileAccessSuccess;
	}

	/**
	 *	Set auditFileAccessFail flag.
	 *	@param auditFileAccessFail the flag of audit rule for file accessing fail event, true for audit.
	 */
	public void setAuditFileAccessFail(boolean auditFileAccessFail) {
		this.auditFileAccessFail=auditFileAccessFail;
	}

	/**
	 *	Test auditFileAccessFail flag.
	 *	@return true for audit; false for no audit.
	 */
	public boolean isAuditFileAccessFail() {
		return auditFileAccessFail;
	}

	/**
	 *	Set auditUserRightUseSuccess flag.
	 *	@param auditUserRightUseSuccess the flag of audit rule for user-right using success event, true for audit.
	 */
	public void setAuditUserRightUseSuccess(boolean auditUserRightUseSuccess) {
		this.auditUserRightUseSuccess=auditUserRightUseSuccess;
	}

	/**
	 *	Test auditUserRightUseSuccess flag.
	 *	@return true for audit; false for no audit.
	 */
	public boolean isAuditUserRightUseSuccess() {
		return auditUserRightUseSuccess;
	}

	/**
	 *	Set auditUserRightUseFail flag.
	 *	@param auditUserRightUseFail the flag of audit rule for user-right using fail event, true for audit.
	 */
	public void setAuditUserRightUseFail(boolean auditUserRightUseFail) {
		this.auditUserRightUseFail=auditUserRightUseFail;
	}

	/**
	 *	Test auditUserRightUseFail flag.
	 *	@return true for audit; false for no audit.
	 */
	public boolean isAuditUserRightUseFail() {
		return auditUserRightUseFail;
	}

	/**
	 *	Set auditManageSuccess flag.
	 *	@param auditManageSuccess the flag of audit rule for managing success event, true for audit.
	 */
	public void setAuditManageSuccess(boolean auditManageSuccess) {
		this.auditManageSuccess=auditManageSuccess;
	}

	/**
	 *	Test auditManageSuccess flag.
	 *	@return true for audit; false for no audit.
	 */
	public boolean isAuditManageSuccess() {
		return auditManageSuccess;
	}

	/**
	 *	Set auditManageFail flag.
	 *	@param auditManageFail the flag of audit rule for managing fail event, true for audit.
	 */
	public void setAuditManageFail(boolean auditManageFail) {
		this.auditManageFail=auditManageFail;
	}

	/**
	 *	Test auditManageFail flag.
	 *	@return true for audit; false for no audit.
	 */
	public boolean isAuditManageFail() {
		return auditManageFail;
	}

	/**
	 *	Set auditSecuritySuccess flag.
	 *	@param auditSecuritySuccess the flag of audit rule for security success event, true for audit.
	 */
	public void setAuditSecuritySuccess(boolean auditSecuritySuccess) {
		this.auditSecuritySuccess=auditSecuritySuccess;
	}

	/**
	 *	Test auditSecuritySuccess flag.
	 *	@return true for audit; false for no audit.
	 */
	public boolean isAuditSecuritySuccess() {
		return auditSecuritySuccess;
	}

	/**
	 *	Set auditSecurityFail flag.
	 *	@param auditSecurityFail the flag of audit rule for security fail event, true for audit.
	 */
	public void setAuditSecurityFail(boolean auditSecurityFail) {
		this.auditSecurityFail=auditSecurityFail;
	}

	/**
	 *	Test auditSecurityFail flag.
	 *	@return true for audit; false for no audit.
	 */
	public boolean isAuditSecurityFail() {
		return auditSecurityFail;
	}

	/**
	 *	Set auditRestartSuccess flag.
	 *	@param auditRestartSuccess the flag of audit rule for restarting success event, true for audit.
	 */
	public void setAuditRestartSuccess(boolean auditRestartSuccess) {
		this.auditRestartSuccess=auditRestartSuccess;
	}

	/**
	 *	Test auditRestartSuccess flag.
	 *	@return true for audit; false for no audit.
	 */
	public boolean isAuditRestartSuccess() {
		return auditRestartSuccess;
	}

	/**
	 *	Set auditRestartFail flag.
	 *	@param auditRestartFail the flag of audit rule for restarting fail event, true for audit.
	 */
	public void setAuditRestartFail(boolean auditRestartFail) {
		this.auditRestartFail=auditRestartFail;
	}

	/**
	 *	Test auditRestartFail flag.
	 *	@return true for audit; false for no audit.
	 */
	public boolean isAuditRestartFail() {
		return auditRestartFail;
	}

	/**
	 *	Set auditTrackSuccess flag.
	 *	@param auditTrackSuccess the flag of audit rule for tracking success event, true for audit.
	 */
	public void setAuditTrackSuccess(boolean auditTrackSuccess) {
		this.auditTrackSuccess=auditTrackSuccess;
	}

	/**
	 *	Test auditTrackSuccess flag.
	 *	@return true for audit; false for no audit.
	 */
	public boolean isAuditTrackSuccess() {
		return auditTrackSuccess;
	}

	/**
	 *	Set auditTrackFail flag.
	 *	@param auditTrackFail the flag of audit rule for tracking fail event, true for audit.
	 */
	public void setAuditTrackFail(boolean auditTrackFail) {
		this.auditTrackFail=auditTrackFail;
	}

	/**
	 *	Test auditTrackFail flag.
	 *	@return true for audit; false for no audit.
	 */
	public boolean isAuditTrackFail() {
		return auditTrackFail;
	}

	/**
	 *	Write the audit flags as one String of '0' and '1' characters.     <br>
	 *	@param ps EncodeExProperties which must used to write file.
	 *	@param keyName the key name that means a key property.
	 *	@see #load
	 */
	public synchronized void write(EncodeExProperties ps,String keyName) throws IOException {
		// One character per flag, "1" for true and "0" for false. A fresh instance writes
		// "011111111111111": a 0 for noAudit followed by fourteen 1s.
		String value="";
		value+=(noAudit ? "1" : "0");
		value+=(auditLogOnOffSuccess ? "1" : "0");
		value+=(auditLogOnOffFail ? "1" : "0");
		value+=(auditFileAccessSuccess ? "1" : "0");
		value+=(auditFileAccessFail ? "1" : "0");
		value+=(auditUserRightUseSuccess ? "1" : "0");
		value+=(auditUserRightUseFail ? "1" : "0");
		value+=(auditManageSuccess ? "1" : "0");
		value+=(auditManageFail ? "1" : "0");
		value+=(auditSecuritySuccess ? "1" : "0");
		value+=(auditSecurityFail ? "1" : "0");
		value+=(auditRestartSuccess ? "1" : "0");
		value+=(auditRestartFail ? "1" : "0");
		value+=(auditTrackSuccess ? "1" : "0");
		value+=(auditTrackFail ? "1" : "0");
		// Stored under keyName + "audit". With keyName "user.1." the key becomes "user.1.audit".
		ps.setProperty(keyName+"audit", value);
	}

	/**
	 *	load the audit flags from a String.
	 *	@param ps EncodeExProperties which must used to read file.
	 *	@param keyName the key name that means a key property.
	 *	@throws java.io.IOException
	 *	@see #write
	 */
	public synchronized void load(EncodeExProperties ps,String keyName) throws IOException {
		// When the key is missing, the default is exactly what write produces for a fresh
		// instance, so an unsaved entry loads as the defaults.
		String value=ps.getProperty(keyName+"audit","011111111111111");
		
		try{
			int count=0;
			// Any character other than '1', such as '0' or a blank, reads as false.
			noAudit=(value.charAt(count++)=='1') ? true : false;
			auditLogOnOffSuccess=(value.charAt(count++)=='1') ? true : false;
			auditLogOnOffFail=(value.charAt(count++)=='1') ? true : false;
			auditFileAccessSuccess=(value.charAt(count++)=='1') ? true : false;
			auditFileAccessFail=(value.charAt(count++)=='1') ? true : false;
			auditUserRightUseSuccess=(value.charAt(count++)=='1') ? true : false;
			auditUserRightUseFail=(value.charAt(count++)=='1') ? true : false;
			auditManageSuccess=(value.charAt(count++)=='1') ? true : false;
			auditManageFail=(value.charAt(count++)=='1') ? true : false;
			auditSecuritySuccess=(value.charAt(count++)=='1') ? true : false;
			auditSecurityFail=(value.charAt(count++)=='1') ? true : false;
			auditRestartSuccess=(value.charAt(count++)=='1') ? true : false;
			auditRestartFail=(value.charAt(count++)=='1') ? true : false;
			auditTrackSuccess=(value.charAt(count++)=='1') ? true : false;
			auditTrackFail=(value.charAt(count++)=='1') ? true : false;
		}catch(StringIndexOutOfBoundsException sioe){
			ServiceLogger.logError(sioe,3);
		}
	}
}
