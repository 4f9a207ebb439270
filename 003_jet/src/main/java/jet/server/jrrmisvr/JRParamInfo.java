/*
 * Presents a RemoteParamInfo RMI stub as a local ParamInfo that describes one report parameter:
 * its name, type, prompt, default, limits, value lists, formats, references and cascading links.
 * Each method is a single call on the stub held in remoteInfo, and nothing is cached here, so each
 * getter asks the stub again. On a RemoteException the error is logged through
 * ServiceLogger.logError and a neutral value is returned: null for objects and arrays, false for
 * booleans and 0 for getWhenOutOfRange. Only check turns the failure into an exception the caller
 * sees.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Vector;

import jet.server.api.ParamInfo;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteParamInfo;

public class JRParamInfo implements ParamInfo{
	
	/**
	 * The wrapper keeps no other state; setLocale, setValue and setEncoding pass their argument to
	 * this stub only.
	 */
	private RemoteParamInfo remoteInfo = null;
	
	public JRParamInfo(RemoteParamInfo remoteinfo)
	{
		remoteInfo = remoteinfo;
	}

	public String getName() {
		
		try{
			return remoteInfo.getName();
		}catch(RemoteException ex)
		{
			ServiceLogger.logError(ex);
		}
		return null;
	}

	public String getType() {
		
		try{
			return remoteInfo.getType();
		}catch(RemoteException ex)
		{
			ServiceLogger.logError(ex);
		}
		return null;
	}

	public String getPrompt() {
		
		try{
			return remoteInfo.getPrompt();
		}
		catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * No locale is kept locally, so any effect on later calls depends on the remote object, and a
	 * failed call is only logged.
	 */
	public void setLocale(Locale locale) {
		
		try{
			remoteInfo.setLocale(locale);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		
	}

	public Locale getLocale() {
		
		try{
			return remoteInfo.getLocale();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getDefaultValue() {
		
		try{
			return remoteInfo.getDefaultValue();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	public boolean isColumn() {
	  
		try{
			return remoteInfo.isColumn();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		// False is also what a failed call yields, so a transport error makes the parameter look
		// like a non-column parameter.
		return false;
	}

	public boolean isDistinct() {
	  
		try{
			return remoteInfo.isDistinct();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean isRequired() {
	  
		try{
			return remoteInfo.isRequired();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		// On a RemoteException this reports the parameter as not required, the same answer as a
		// genuinely optional one.
		return false;
	}

	/**
	 * The Locale overloads of getDisplayValues, getValueOptions, getMaxLimit, getMinLimit and
	 * getDynamicDisplayValue forward the locale to the matching remote overload; the forms without
	 * it call the remote overload that has no locale.
	 */
	public Vector getDisplayValues(Locale locale){
	  
		try{
			return remoteInfo.getDisplayValues(locale);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getDisplayValues() {
	  
		try{
			return remoteInfo.getDisplayValues();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getValueOptions(Locale locale){
	  
		try{
			return remoteInfo.getValueOptions(locale);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getValueOptions() {
	  
		try{
			return remoteInfo.getValueOptions();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * The value is handed to the remote object only; a failed call is logged and the caller
	 * carries on as if the value were set.
	 */
	public void setValue(String val) {
	  
		try{
			remoteInfo.setValue(val);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
	}

	public String getMaxLimit(Locale locale) {
	  
		try{
			return remoteInfo.getMaxLimit(locale);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getMaxLimit() {
	  
		try{
			return remoteInfo.getMaxLimit();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getMinLimit(Locale locale) {
	  
		try{
			return remoteInfo.getMinLimit(locale);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getMinLimit() {
	  
		try{
			return remoteInfo.getMinLimit();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getUserFormat() {
	  
		try{
			return remoteInfo.getUserFormat();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getDefaultDateFormat() {
	  
		try{
			return remoteInfo.getDefaultDateFormat();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	public void setEncoding(String enc) {
	  
		try{
			remoteInfo.setEncoding(enc);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
	}

	public boolean isParameters() {
	  
		try{
			return remoteInfo.isParameters();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean isReferedBy() {
	  
		try{
			return remoteInfo.isReferedBy();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * Null on a RemoteException, so the Vector must be null-checked even after isReferedBy
	 * returned true.
	 */
	public Vector getReferedBy() {
	  
		try{
			return remoteInfo.getReferedBy();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	public boolean isReferOther() {
	  
		try{
			return remoteInfo.isReferOther();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return false;
	}

	public String getBoundSQL() {
	  
		try{
			return remoteInfo.getBoundSQL();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	public boolean isDynamicDateParameter() {
	  
		try{
			return remoteInfo.isDynamicDateParameter();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * The long type code is passed through untouched, and its meaning is decided by the remote
	 * implementation.
	 */
	public String getDynamicDisplayValue(long type, Locale locale) {
	  
		try{
			return remoteInfo.getDynamicDisplayValue(type, locale);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getDynamicDisplayValue(long type) {
	  
		try{
			return remoteInfo.getDynamicDisplayValue(type);
		}catch(RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public boolean isHideParameterWhenSingleValueReturn() {
	  
		try{
			return remoteInfo.isHideParameterWhenSingleValueReturn();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * A two-dimensional String array comes straight from the stub, or null after a
	 * RemoteException.
	 */
	public String[][] getBooleanLiteral() {
	  
		try{
			return remoteInfo.getBooleanLiteral();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	public boolean isMultiple() {
	  
		try{
			return remoteInfo.isMultiple();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean isAllowAll() {
	  
		try{
			return remoteInfo.isAllowAll();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return false;
	}

	//used for cascade
	public boolean isCascading() {
	  
		try{
			return remoteInfo.isCascading();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return false;
	}

	public String getPreviousLevel() {
	  
		try{
			return remoteInfo.getPreviousLevel();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getNextLevel() {
	  
		try{
			return remoteInfo.getNextLevel();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	public boolean isSetAsParameter() {
	  
		try{
			return remoteInfo.isSetAsParameter();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean isAllowTypeIn() {
	  
		try{
			return remoteInfo.isAllowTypeIn();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return false;
	}

	public int getWhenOutOfRange() {
	  
		try{
			return remoteInfo.getWhenOutOfRange();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		// Zero is the fallback on a RemoteException and cannot be told apart from a remote answer
		// of zero.
		return 0;
	}

	public String[] detectInvalidValues(String[] values) {
	  
		try{
			return remoteInfo.detectInvalidValues(values);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		// Null on failure, so a caller must check for null before reading the array.
		return null;
	}

	public void check(String val) throws RptServerException {
		try{
			remoteInfo.check(val);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
			// Wrapping keeps the RemoteException as the cause and reuses its message, so a failed
			// validation call surfaces to the caller instead of passing silently as in the other
			// methods.
			throw new RptServerException(e.getMessage(), e); 
		}
		
	}	
}
