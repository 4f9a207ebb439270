/*
 * Adapts either a VersionAmountRecordContainer or a VersionLimitTable to the
 * VersionAmountLimitTable interface, storing version-amount limits keyed by task, report and user.
 * The constructor used decides the backend: each method checks container first and otherwise uses
 * limitTable, and whichever constructor was called leaves the other field null. A lost connection
 * is logged and handed to ServerEnv.dealAdminServerCrash without throwing, while any other remote
 * error is wrapped in RptServerException. All four methods are synchronized on the instance.
 */
package jet.server.jrserver;

import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.RemoteException;

import jet.server.ServerEnv;
import jet.server.api.RptServer;
import jet.server.api.RptServerException;
import jet.server.api.VersionAmountLimitTable;
import jet.server.db.VersionAmountRecordContainer;
import jet.server.db.VersionLimitTable;
import jet.server.log.ServiceLogger;

/**
 * Some funcitons are used for VERSION taks.
 *
 */
public class JRVersionAmountLimitTable implements VersionAmountLimitTable {
	/**
	 * Set only by the second constructor; when non-null it takes precedence in every method.
	 */
	private VersionAmountRecordContainer container = null ;
	private RptServer rptServer = null ;
	/**
	 * Set only by the first constructor and used only while container is null.
	 */
	private VersionLimitTable limitTable = null ;
	public JRVersionAmountLimitTable (VersionLimitTable limitTable, RptServer server) {
		this.limitTable = limitTable ;
		this.rptServer = server ;
	}	
	public JRVersionAmountLimitTable (VersionAmountRecordContainer container, RptServer server) {
		this.container = container ;
		this.rptServer = server ;
	}	
	/* (non-Javadoc)
	 * @see jet.server.api.VersionAmountLimitTable#getVersionAmount(java.lang.String, java.lang.String, java.lang.String)
	 */
	public synchronized int getVersionAmount (String taskID, String reportName, String userName) throws RptServerException {
		// The container lookup ignores userName, so its limit is per task and report only; the
		// limit table gets all three keys.
		if (container != null) {
			try {
				return container.getMaxAmount(taskID, reportName) ;
			}catch (ConnectException e){
				// ConnectException and ConnectIOException both extend RemoteException, so they
				// must be caught before it. A lost connection yields 0 rather than an exception
				// once the crash handler has run.
				ServiceLogger.logError(e);
				ServerEnv.dealAdminServerCrash() ;
				return 0 ;
			}catch (ConnectIOException e){
				ServiceLogger.logError(e);
				ServerEnv.dealAdminServerCrash();
				return 0 ;
			}catch (RemoteException e){
				ServiceLogger.logError(e);
				// Any other remote failure reaches the caller wrapped as RptServerException.
				throw new RptServerException(e);
			}
		}
		else {
			try {
				// Error handling mirrors the container branch: a lost connection returns 0, and
				// other remote errors are rethrown wrapped.
				return limitTable.getMaxAmount(taskID, reportName, userName);
			}catch (ConnectException e){
				ServiceLogger.logError(e);
				ServerEnv.dealAdminServerCrash() ;
				return 0 ;
			}catch (ConnectIOException e){
				ServiceLogger.logError(e);
				ServerEnv.dealAdminServerCrash();
				return 0 ;
			}catch (RemoteException e){
				ServiceLogger.logError(e);
				throw new RptServerException (e);
			}
		}

	}
	
	/* (non-Javadoc)
	 * @see jet.server.api.VersionAmountLimitTable#setVersionAmount(java.lang.String, java.lang.String, java.lang.String, int)
	 */
	public synchronized void setVersionAmount (String taskID, String reportName, String userName, int versionAmount) throws RptServerException {
		if (container != null) {
			try {
				// On a lost connection the write is dropped after the crash handler runs, and the
				// caller sees no exception.
				container.setMaxAmount(taskID, reportName, userName, versionAmount);
			}catch (ConnectException e){
				ServiceLogger.logError(e);
				ServerEnv.dealAdminServerCrash();
			}catch (ConnectIOException e){
				ServiceLogger.logError(e);
				ServerEnv.dealAdminServerCrash();
			}catch (RemoteException e){
				ServiceLogger.logError(e);
				throw new RptServerException(e);
			}
		}
		else {
			try {
				limitTable.setMaxAmount(taskID, reportName, userName, versionAmount);
			}catch (ConnectException e){
				ServiceLogger.logError(e);
				ServerEnv.dealAdminServerCrash();
			}catch (ConnectIOException e){
				ServiceLogger.logError(e);
				ServerEnv.dealAdminServerCrash();
			}catch (RemoteException e){
				ServiceLogger.logError(e);
				throw new RptServerException (e);
			}
		}

	}
	
	/* (non-Javadoc)
	 * @see jet.server.api.VersionAmountLimitTable#disableVersionAmount(java.lang.String, java.lang.String, java.lang.String)
	 */
	public synchronized void disableVersionAmount (String taskID, String reportName, String userName) throws RptServerException {
		if (container != null) {
			try {
				// The container disables the amount, whereas the limit table branch deletes the
				// record.
				container.disableAmount(taskID, reportName, userName);
			}catch (ConnectException e){
				ServiceLogger.logError(e);
				ServerEnv.dealAdminServerCrash();
			}catch (ConnectIOException e){
				ServiceLogger.logError(e);
				ServerEnv.dealAdminServerCrash();
			}catch (RemoteException e){
				ServiceLogger.logError(e);
				throw new RptServerException(e);
			}
		}
		else {
			try {
				limitTable.delRecord(taskID, reportName, userName);
			}catch (ConnectException e){
				ServiceLogger.logError(e);
				ServerEnv.dealAdminServerCrash();
			}catch (ConnectIOException e){
				ServiceLogger.logError(e);
				ServerEnv.dealAdminServerCrash();
			}catch (RemoteException e){
				ServiceLogger.logError(e);
				throw new RptServerException (e);
			}
		}

	}
	
	/* (non-Javadoc)
	 * @see jet.server.api.VersionAmountLimitTable#commit()
	 */
	public synchronized void commit () throws RptServerException {
		if (container != null) {
			try {
				// A lost connection during commit is handled like the other methods, so the caller
				// cannot tell from the outcome whether the commit took effect.
				container.commit();
			}catch (ConnectException e){
				ServiceLogger.logError(e);
				ServerEnv.dealAdminServerCrash();
			}catch (ConnectIOException e){
				ServiceLogger.logError(e);
				ServerEnv.dealAdminServerCrash();
			}catch (RemoteException e){
				ServiceLogger.logError(e);
				throw new RptServerException(e);
			}
		}
		else {
			try {
				limitTable.commit();
			}catch (ConnectException e){
				ServiceLogger.logError(e);
				ServerEnv.dealAdminServerCrash();
			}catch (ConnectIOException e){
				ServiceLogger.logError(e);
				ServerEnv.dealAdminServerCrash();
			}catch (RemoteException e){
				ServiceLogger.logError(e);
				throw new RptServerException (e);
			}
		}

	}

}
