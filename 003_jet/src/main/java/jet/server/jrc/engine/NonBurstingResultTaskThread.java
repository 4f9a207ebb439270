/*
 * Runs one publish sub-task on its own thread, but only after a go-ahead. run() blocks on a
 * private lock until startNonBurstingResultTask() sets notified or checkTaskStarted() sets
 * taskStarted, and whichever happens first decides whether the task runs. Once the wait ends, the
 * context's task listener gets nonBurstingResultFinished with the wrapped error message, or with
 * null.
 */
package jet.server.jrc.engine;

import java.rmi.RemoteException;
import java.util.Properties;

import jet.JSvrResource;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.schedule.bursting.BurstingTaskUtil;
import jet.server.schedule.bursting.NonBurstingResultListener;
import jet.server.schedule.jrtasks.PublishRptTask;

class NonBurstingResultTaskThread extends Thread implements NonBurstingResultListener{
	
	private Properties properties;
	private JREngineContext context;
	private Object lock = new Object();
	private boolean taskStarted;
	private boolean notified;
	private String[] selectedSchemas;
	
	NonBurstingResultTaskThread(Properties properties,String[] selectedSchemas,JREngineContext context){
		this.properties = properties;
		this.context = context;
		this.selectedSchemas = selectedSchemas;
	}
	
	public void run(){
		boolean error = false;
		String errorMsg = null;
		
		boolean runTask = false;
		synchronized( lock ){
			try{
				// The flags keep a notify that arrives before this wait begins.
				while (!notified && !taskStarted) {
					lock.wait();
				}
			}catch(InterruptedException e){
				error = true;
				errorMsg = JSvrResource.getMessage("NONBURSTING_RESULT_FAILED",e);
			}
			// Only the first go-ahead leads to a run. If checkTaskStarted() set taskStarted first,
			// runTask stays false and the listener gets a null error. After an interrupt, the task
			// is skipped and errorMsg holds the wrapped interrupt message.
			if (!error && !taskStarted){
				taskStarted = true;
				runTask = true;
			}
		}
		// The publish runs outside the lock, so the two go-ahead methods do not block while it
		// works.
		if (runTask){
			errorMsg = runNonBurstingTask();
		}
		
		try {
			this.context.getTaskListener().nonBurstingResultFinished(errorMsg);
		} catch (RemoteException e) {
			
			ServiceLogger.logError(e);
		}
	}
	
	/**
	 * Wakes the waiting run(), or lets it pass at once if it is not yet waiting on the lock.
	 */
	public void startNonBurstingResultTask(){
		synchronized ( lock ){
			notified = true;
			lock.notify();
		}
	}
	
	/**
	 * If run() has already claimed the task, this does nothing, and a publish in progress keeps
	 * running.
	 */
	void checkTaskStarted(){
		synchronized( lock ){
			if (!taskStarted){
				// the task is cancelled before it started: release run() without publishing
				taskStarted = true;
				lock.notify();
			}			
		}
	}
	
	/**
	 * Builds the sub-task from the stored properties and context and runs it on this thread. It
	 * then sends the task context to its task manager and returns the task's error. Any non-null
	 * error, including a creation stack trace, is wrapped in the NONBURSTING_RESULT_FAILED
	 * message.
	 */
	private String runNonBurstingTask(){
		PublishRptTask publishRpt = null;
		String errorMsg = null;
		try {
			 publishRpt = BurstingTaskUtil.createSubTask( properties , context.getJREngineManager().getTaskManager(), context, context.isLocal(), true);
			 publishRpt.setBurstingExecutor(context.burstingExecutor);
			 publishRpt.setSelectedSchemas(selectedSchemas);
		} catch (RemoteException e) {
			
			ServiceLogger.logError(e);
			errorMsg = SchdTools.getStackTraceString(e);
		}
		
		if (publishRpt != null){
			publishRpt.run();
			publishRpt.getJRTaskManager().sendTaskContext(publishRpt);
			errorMsg = publishRpt.getErrorMsg();			
		}
		
		if (errorMsg != null){
			errorMsg = JSvrResource.getMessage("NONBURSTING_RESULT_FAILED",(Object)errorMsg);
		}
		return errorMsg;
	}
}
