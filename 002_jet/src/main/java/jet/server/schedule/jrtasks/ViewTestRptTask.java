/*
 * Runs a report as a timed test: it uses a test engine and a temporary result name, and skips the
 * export to disk. Normally init sets up the names, createReportEngine records the start time and
 * obtains the engine, afterRun turns that start time into elapsed milliseconds, and exit reports
 * the time and releases the task. If afterRun runs without createReportEngine, time is still -1
 * and the result is the current time plus 1.
 */
package jet.server.schedule.jrtasks;

import java.rmi.RemoteException;
import java.util.Properties;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.TooManyReportsException;
import jet.server.jrc.engine.JREngineManager;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;

public class ViewTestRptTask extends ViewRptTask {
    protected long time = -1L;

public ViewTestRptTask() {
	super();
}

public void init(Properties props) throws Exception
{
	super.init(props);
	// The result name is always a fresh temporary file under the result location, which makes the
	// later check for a blank name in prepareNames depend only on what getTempFileName returns.
	String nm = SchdTools.getTempFilePrefix();
	this.rstNm = SchdTools.getTempFileName(this.rstLoc, nm, null);
	this.isRealDir = true;
	this.prepareNames();

    setServerInfo(props);
}

/**
 * Left empty so that a test run produces no exported file on disk.
 */
protected void exportToDisk() throws Exception
{
}

private void prepareNames() throws Exception 
{
	// init all names and paths for this task
	getRealCat();
	String infName = getRealRpt();
	
	String htmName = this.rstNm;
	String presetName=null;
	// When no name was obtained, the report name without its extension plus "_" becomes the prefix
	// for a second temporary file name; for example, "sales.cls" gives the prefix "sales_".
	if (this.rstNm == null || this.rstNm.trim().length() == 0) {
		htmName = null;
		presetName = CSUtil.getNameWithoutExt(infName);
	}
	if (htmName == null) {
		htmName = SchdTools.getTempFileName(this.rstLoc, presetName + "_", null);
	}
	this.htmDir = this.rstLoc;
	this.htmName = htmName;
	if (htmName == null)
		throw new Exception(JCliResource.getMessage("CS_ERR_47"));
		
	// The full temporary result path is set only when checkRealDir returns a directory; the file
	// name is then appended to it.
	this.tmpRst = checkRealDir(this.rstLoc, this.isRealDir);
	if (this.tmpRst != null)
		this.tmpRst += htmName;
}
	public void exit() {
		try {
		    System.out.println("task exit=" + time);
	        getJRTaskManager().delToMonitorRunningReport(getId());
	        getJRTaskManager().decRptTaskRef(this);

	        // The execution host, port and local flag are added to the task properties object
	        // before the listener's afterRun is called.
	        addRunTimeValueToProperties(this.serverInfo.getTaskProperties());    	
			if (engineContext != null) {
			    try {
					if (hasListener && this.taskListener != null) {
						String host = engineContext.getLocalHost();
						String port = engineContext.getLocalPort();
						boolean is_local = engineContext.isLocal();
						Properties props = this.serverInfo.getTaskProperties();
						if (props == null) props = new Properties();
						if (host != null)props.put("jrs.exec_host", host);
						if (port != null)props.put("jrs.exec_port", port);
						props.put("jrs.is_local",is_local + "");
						this.taskListener.afterRun(this.serverInfo);					
					}
			    }catch (RemoteException e2) {
			    	try {
			    		engineExit();
			    	}catch (RptServerException e) {
			    		//close error-->noexception
			    		ServiceLogger.logError(e);
			    	}
			    	throw e2;
				}catch (Throwable e) {
					//close error in remote taskListener.-->noexception
					ServiceLogger.logError(e);
				}
				
				try {
					engineExit();
				}catch (RptServerException e) {
					//close error-->noexception
					ServiceLogger.logError(e);
				}
			}				
		}		
		catch (RemoteException ex2) {
		    //no meaning exception
			ServiceLogger.logError(ex2);
		}
	}
	protected void afterRun() throws RemoteException {
	    super.afterRun();
	    this.time = System.currentTimeMillis() -time;
	}
	public long getRunTime() {
	    return this.time;
	}
	public void createReportEngine(boolean create_stub)
		throws TooManyReportsException {

		try {
			//get engine
				manager = getJRTaskManager().getEngineManager();
				// The start time is taken just before the engine is created; afterRun subtracts
				// it.
				time = System.currentTimeMillis();
				engineContext = ((JREngineManager) manager).createTestReportEngine();
				if (engineContext != null) {
					runName = engineContext.getLocalHost();
					runPort = engineContext.getLocalPort();
				}
			// When the engine supplies no host or port, the local host name and the active RMI
			// port are used. Exceptions in this method are logged, not thrown.
			if (runName == null || runName.trim().length() == 0) {
				runName = ServerEnv.getLocalHostName();
			}
			if (runPort == null || runPort.trim().length() == 0) {
				runPort = String.valueOf(ServerEnv.getActiveRMIPort());
			}


		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}

	public Properties toProperties(Properties prop) {
		Properties props = super.toProperties(prop);
		if (props == null) props = new Properties();
		
		// Records this subclass's class name, overwriting whatever the parent stored under
		// "jrs.task_class".
		props.put("jrs.task_class", getClass().getName());	
		return props;
	}
	protected void finalize() throws Throwable {
		super.finalize();
	}
}
