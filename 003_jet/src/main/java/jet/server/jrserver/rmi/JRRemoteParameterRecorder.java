/*
 * Exposes a ParameterRecorder over RMI. Each remote method forwards its arguments unchanged to the
 * wrapped recorder and returns that recorder's result, with no checks or conversion of its own.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.ParameterRecorder;
import jet.server.api.rmi.RemoteParameterRecorder;

import org.w3c.dom.Document;

public class JRRemoteParameterRecorder extends UnicastRemoteObject implements RemoteParameterRecorder {
	
	/**
	 * Set once in the constructor and read by every method, so a null recorder makes the first
	 * remote call fail with NullPointerException.
	 */
	private ParameterRecorder recorder = null;
	
	public JRRemoteParameterRecorder(ParameterRecorder recorder) throws RemoteException {
		// The export port comes from ServerEnv.getRMIServerFixedPort(), parsed by CSUtil.parseInt
		// with 0 as its second argument. An export port of 0 lets the RMI runtime choose any free
		// port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.recorder = recorder;
	}

	public Document getUserParameterRecords(String userId) {
		return this.recorder.getUserParameterRecords(userId);
	}

	public void decreaseUserParameterRecordSize(String userId, int maxSize) {
		this.recorder.decreaseUserParameterRecordSize(userId, maxSize);
	}

	public void appendUsedParameter(String userId, Document parameters) {
		this.recorder.appendUsedParameter(userId, parameters);
	}

	public void modifyUsedParameter(String userId, Document parameters) {
		this.recorder.modifyUsedParameter(userId, parameters);
	}

	public void removeUsedParameter(String userId, Document parameters) {
		this.recorder.removeUsedParameter(userId, parameters);
	}
	
	public void deleteRptParameterRecords(String rptId) {
		this.recorder.deleteRptParameterRecords(rptId);
	}
	
	public void deleteUserParameterRecord(String userId) {
		this.recorder.deleteUserParameterRecord(userId);
	}
}
