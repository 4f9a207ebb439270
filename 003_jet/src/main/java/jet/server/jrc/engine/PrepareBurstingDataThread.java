/*
 * Initializes the context's bursting executor on a separate thread. Any failure is passed to the
 * context through failToPrepareData and logged, and the finally block dequeues the engine on
 * success and on failure alike.
 */
package jet.server.jrc.engine;

import java.rmi.RemoteException;

import jet.server.log.ServiceLogger;

class PrepareBurstingDataThread extends Thread{
	JREngineContext context = null;
	PrepareBurstingDataThread(JREngineContext context){
		this.context = context;
	}
	
	public void run(){
		try {	
			this.context.burstingExecutor.init();
			ServiceLogger.logDebug(6600237,context, 6);
		} catch (Exception e) {
			try {
				this.context.failToPrepareData(e);
				
			}catch (RemoteException ex) {
				ServiceLogger.logError(e);
			}
			ServiceLogger.logError(e);
		}finally{
			context.dequeueEngine();
		}
	}
}
