/*
 * Forwards ParameterRecorder calls to a RemoteParameterRecorder RMI stub; these calls read,
 * append, modify, remove and delete a user's or a report's parameter records, held as DOM
 * Documents. Every RemoteException is logged through ServiceLogger.logError and swallowed.
 * getUserParameterRecords then returns null, and the void methods just return.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;

import jet.server.api.ParameterRecorder;
import jet.server.api.rmi.RemoteParameterRecorder;

import org.w3c.dom.Document;

public class JRParameterRecorder implements ParameterRecorder{

	private RemoteParameterRecorder remoteRecorder = null;
	
	public JRParameterRecorder(RemoteParameterRecorder recorder){
		remoteRecorder = recorder;
	}
	
	public Document getUserParameterRecords(String strUser) {
		try{
			return remoteRecorder.getUserParameterRecords(strUser);
		}
		catch(RemoteException ex){
			ServiceLogger.logError(ex);
		}
		return null;
	}

	/**
	 * The count goes to the remote side unchecked, and zero or negative values are not filtered
	 * here.
	 */
	public void decreaseUserParameterRecordSize(String strUser, int cnt) {
		try{
			remoteRecorder.decreaseUserParameterRecordSize(strUser,cnt);
		}
		catch(RemoteException ex){
			ServiceLogger.logError(ex);
		}
		
	}

	/**
	 * The Document is passed as is to the stub; appendUsedParameter, modifyUsedParameter and
	 * removeUsedParameter differ only in which remote method receives it.
	 */
	public void appendUsedParameter(String strUser, Document usedParameter) {
		try{
			remoteRecorder.appendUsedParameter(strUser,usedParameter);
		}
		catch(RemoteException ex){
			ServiceLogger.logError(ex);
		}
		
	}

	public void modifyUsedParameter(String strUser, Document newUserParameterRecords) {
		try{
			remoteRecorder.modifyUsedParameter(strUser, newUserParameterRecords);
		}
		catch(RemoteException ex){
			ServiceLogger.logError(ex);
		}
	}

	public void removeUsedParameter(String strUser, Document removedUserParameterRecords) {
		try{
			remoteRecorder.removeUsedParameter(strUser,removedUserParameterRecords);
		}
		catch(RemoteException ex){
			ServiceLogger.logError(ex);
		}
		
	}
	


	/**
	 * Deletes by report name, unlike the other record methods here, which are keyed by user.
	 */
	public void deleteRptParameterRecords(String reportName) {

		try {
			remoteRecorder.deleteRptParameterRecords(reportName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		
	}

	public void deleteUserParameterRecord(String username) {

		try {
			remoteRecorder.deleteUserParameterRecord(username);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}
}
