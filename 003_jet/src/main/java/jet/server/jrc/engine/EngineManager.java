/*
 * Declares the RMI remote interface through which the server creates engine contexts, task and
 * report-engine listeners, and bursting subtask controllers, and through which its host and port
 * strings are read and set. Every method declares RemoteException, as RMI requires for remote
 * calls.
 */
package jet.server.jrc.engine;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

import jet.server.intf.engine.EngineContext;
import jet.server.schedule.bursting.SubBurstingTaskController;

public interface EngineManager extends Remote{

	EngineContext createEngineContext(String proName, String curResGrp)
			throws RemoteException;
	
	EngineContext createEngineContext() throws RemoteException;
	
	void afterLoadReport(EngineContext engineCtx) throws RemoteException;
	
	RemoteTaskListener createRemoteTaskListener(String taskId) throws RemoteException;

	RemoteReportEngineListener createRemoteEngineListener(String taskId, String rptEngineRef)throws RemoteException ;
	
	public String getHost()  throws RemoteException ;
	
	public void setHost(String host)  throws RemoteException ;
	
	public String getPort() throws RemoteException ;
	
	public void setPort(String port) throws RemoteException ;
	
	SubBurstingTaskController createBurstingSubTaskController(EngineContext engineCtx, Properties tmpEnv, String opers[],boolean isExecuteOnServer) 
		throws RemoteException ;
	
}
