/*
 * Remote callback interface through which an engine reports back: start, finish, messages, errors,
 * data-preparation failure, the end of the non-bursting result task, and quit. Each call may throw
 * RemoteException.
 */
package jet.server.jrc.engine;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteTaskListener extends Remote{
	
	void started() throws RemoteException;
	
	void finished() throws RemoteException;
	
	void engineMassage(String message) throws RemoteException;
	
	void ThreadException(String message, Throwable e) throws RemoteException;
	
	void noteError(String message, Throwable error) throws RemoteException;
	
	void failToPrepareData( Exception exception) throws RemoteException;
	
	void nonBurstingResultFinished( String error) throws RemoteException;
	
	void quit() throws RemoteException;
	

}
