/*
 * Deletes parameter files from the report server's history directory, but only when no voter of
 * the DecisionManager objects. One shared instance is created on the first getInstance(rptServer)
 * call, which builds the DecisionManager and reads the history directory. getInstance() returns
 * null until then. The deleteUnused methods sweep that directory for .param and .dparam files and
 * pass each one to delete.
 */
package jet.server.jrc.param;

import java.io.File;

import jet.cs.CSUtil;
import jet.server.api.RptServerException;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;

/**
 * ParameterFile Manager.
 * The ParameterFileManager asks the delete voters through the decisionManager before deleting a parameter file.
 *
 */
public class ParameterFileManager
{
	private DecisionManager decisionManager;
	private String historyDir;
	private JRRptServer rptServer;
	
	private static ParameterFileManager instance;
	
	public static ParameterFileManager getInstance(JRRptServer rptServer){
		// Later calls return the first instance and ignore the server passed in.
		if(instance == null)
			instance = new ParameterFileManager(rptServer);
		
		return instance;
	}
	
	public static ParameterFileManager getInstance(){
		return instance;
	}
	
	private void init(){
		decisionManager = new DecisionManager(rptServer);
		historyDir = rptServer.getResourceManager().getHistDir();
	}
	
	private ParameterFileManager(JRRptServer rptServer) {
		this.rptServer = rptServer;
		init();
	}
	
	/**
	 * Deletes the parameter file named by paramName from the history directory
	 * if no voter is against it.
	 */
	public void delete(String paramName) throws RptServerException {
		
		// A null or blank name returns at once without asking any voter. Otherwise the name is
		// resolved inside historyDir.
		if(paramName != null && paramName.trim().length() > 0 
				&& decisionManager.decideDelete(paramName)){
			java.io.File f = new java.io.File(historyDir, paramName);
			f.delete();
		}		
		
	}
	
	public void delete(String paramName, boolean b) throws RptServerException{
		// Works like delete(String) but uses the voters' two-argument overload, which lets the
		// table-backed voters answer from a cache loaded once.
		if(paramName != null && paramName.trim().length() > 0 
				&& decisionManager.decideDelete(paramName, b)){
			java.io.File f = new java.io.File(historyDir, paramName);
			f.delete();
		}
	
	}
	
	public void deleteUnused()throws RptServerException{
		try
		{
			// Uses delete(name, true), so the table voters read their tables only once for the
			// whole sweep. The extension test ignores case, so .PARAM files count too. An error
			// from a voter, or a directory that cannot be listed, is logged and ends the sweep.
			File home = new File(historyDir);
			File[] children = home.listFiles();
		
			for(int i = 0;i < children.length;i++)
			{
				
				if(children[i].isDirectory())
					continue;
				
				File file = children[i];
				
				String fileName = file.getName();

				if(CSUtil.getExtName(fileName).equalsIgnoreCase(".param"))
				{
					this.delete(fileName, true);
				}
				else if(CSUtil.getExtName(fileName).equalsIgnoreCase(".dparam"))
				{
					this.delete(fileName, true);
				}
			}		
		}
		catch(Throwable ex)
		{
			ServiceLogger.logError(ex);
		}
	}
	
	public void deleteUnused(boolean ignoreTimeStamp) throws RptServerException {
		try
		{
			// Runs the same sweep through delete(name), so every file costs a fresh query per
			// table voter and their caches are dropped. Errors are logged the same way.
			File home = new File(historyDir);
			File[] children = home.listFiles();

			for (int i = 0; i < children.length; i++)
			{

				if (children[i].isDirectory())
					continue;

				File file = children[i];

				String fileName = file.getName();

				if (CSUtil.getExtName(fileName).equalsIgnoreCase(
						".param"))
				{
					this.delete(fileName);
				}
				else if (CSUtil.getExtName(fileName).equalsIgnoreCase(
						".dparam"))
				{
					this.delete(fileName);
				}
			}
		}
		catch(Throwable ex)
		{
			ServiceLogger.logError(ex);
		}
	}
	
	public DecisionManager getDecisionManager() {
		return decisionManager;
	}
	
	public void setDecisionManager(DecisionManager decisionManager) {
		this.decisionManager = decisionManager;
	}
	
	public String getHistoryDir() {
		return historyDir;
	}
	
	public void setHistoryDir(String historyDir) {
		this.historyDir = historyDir;
	}
	
	public JRRptServer getRptServer() {
		return rptServer;
	}
	
	public void setRptServer(JRRptServer rptServer) {
		this.rptServer = rptServer;
	}
	
	
}
