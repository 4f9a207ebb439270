/*
 * Server-side RMI object that hands out engine contexts, remote listeners and bursting subtask
 * controllers, all built over the JRTaskManager and JRResourceManager given at construction. It
 * forwards engine reference counting and thread-queue admission to the task manager, and it
 * registers itself with that manager, so the two hold each other. Host and port are plain stored
 * strings, separate from the port the object is exported on.
 */
package jet.server.jrc.engine;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.intf.engine.EngineContext;
import jet.server.jrc.JRTaskManager;
import jet.server.jrserver.JRResourceManager;
import jet.server.schedule.bursting.SubBurstingTaskController;
import jet.server.schedule.bursting.SubBurstingTaskControllerImpl;
import jet.server.util.ThreadQueueElement;

public class JREngineManager extends UnicastRemoteObject implements EngineManager{

	private JRTaskManager taskManager = null ;
	private JRResourceManager resourceManager = null ;
	private String port ;
	private String host ;
	
	public JREngineManager(JRTaskManager taskManager, JRResourceManager resourceManager ,String host, String port) throws RemoteException{
		// The object is exported for RMI as soon as super runs. If the parsed port value is 0, RMI
		// exports it on an anonymous port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.taskManager = taskManager ;
		this.resourceManager = resourceManager ;
		this.host = host ;
		this.port = port ;
		// Registration comes last, so the task manager receives this object only after all four
		// fields are assigned.
		taskManager.setEngineManager(this);
	}
	
	public RemoteTaskListener createRemoteTaskListener(String taskId)	throws RemoteException {
		return new JRRemoteTaskListener(taskManager.getTask(taskId));
	}
	 public RemoteReportEngineListener createRemoteEngineListener(String taskId, String rptEngineRef) throws RemoteException{
		 return new JRRemoteReportEngineListener(taskManager.getTask(taskId), rptEngineRef);
 		 }
	
	 public boolean canRunReport() {
		 return taskManager.canRunReport() ;
	 }
	
	/**
	 * Unlike the two-argument overload, this passes itself to the JREngineContext constructor and
	 * then also sets itself on the context. No project or resource group is given.
	 */
	public EngineContext createEngineContext() throws RemoteException{
		JREngineContext jContext = new JREngineContext( resourceManager, this);
		if(jContext != null) {
			jContext.setJREngineManager(this) ;
		}
		return jContext;
	}
	/**
	 * This method is not part of EngineManager, so only callers holding a JREngineManager
	 * reference can reach it.
	 */
	public EngineContext createTestReportEngine() throws RemoteException{
		JRTestReportEngine jContext = new JRTestReportEngine( resourceManager, this);
		if(jContext != null) {
			jContext.setJREngineManager(this) ;
		}
		return jContext;		
	}
	public EngineContext createEngineContext(String proName, String curResGrp)
			throws RemoteException {
		JREngineContext jContext = new JREngineContext(proName, curResGrp, this.resourceManager);
		if(jContext != null) {
			jContext.setJREngineManager(this) ;
		}
		return jContext;
	}
	
	public void afterLoadReport(EngineContext engineCtx) throws RemoteException {

	}
	public void incRptEngineRef(Object ref)   {
		 taskManager.incRptEngineRef(ref);
	}
	public void incRptSetEngineRef(Object ref) {
		taskManager.incRptSetEngineRef(ref);
	}
	public boolean incThreadQueueController(ThreadQueueElement[] eles){
		return this.taskManager.incThreadQueueController(eles);
	}	
	public boolean incThreadQueueController(ThreadQueueElement ele){
		return this.taskManager.incThreadQueueController(ele);
	}	
	/**
	 * Only decRptEngineRef passes a ThreadQueueElement on to the task manager; the increment
	 * methods take just the reference.
	 */
	public void decRptEngineRef(Object ref,  ThreadQueueElement tqe)  {
		taskManager.decRptEngineRef(ref, tqe );
	}
	public void decRptSetEngineRef(Object ref) {
		taskManager.decRptSetEngineRef( ref);
	}	

	public String getHost() {
		return this.host ;

	}

	public void setHost(String host) {
		this.host = host ;
	}

	public String getPort()  {
		return this.port ;
	}

	public void setPort(String port) {
		this.port = port ;
	}
	/**
	 * The controller is given this manager's task manager, so subtasks work against the same task
	 * state as the rest of the server.
	 */
	public SubBurstingTaskController createBurstingSubTaskController(
			EngineContext engineCtx, Properties tmpEnv, String[] operators, boolean isServerRun) throws RemoteException {
		return new SubBurstingTaskControllerImpl(engineCtx, tmpEnv, taskManager, operators, isServerRun);
	}
	
	public JRTaskManager getTaskManager(){
		return this.taskManager; 
	}
}
