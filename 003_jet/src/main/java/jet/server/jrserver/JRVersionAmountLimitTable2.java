/*
 * Implements VersionAmountLimitTable directly on the report server's resource manager, with no
 * local table. A report name that does not start with "/" is resolved against the directory part
 * of userName before each read or write. Changes go straight to the manager, so commit does
 * nothing, and disabling is done by writing an amount of 0.
 */
package jet.server.jrserver;

import jet.server.api.RptServer;
import jet.server.api.RptServerException;
import jet.server.api.VersionAmountLimitTable;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;

/**
 * Some funcitons are used for VERSION taks.
 *
 */
public class JRVersionAmountLimitTable2 implements VersionAmountLimitTable {

	private RptServer rptServer = null ;
	public JRVersionAmountLimitTable2 (RptServer server) {
		this.rptServer = server ;
	}
	
	/* (non-Javadoc)
	 * @see jet.server.api.VersionAmountLimitTable#getVersionAmount(java.lang.String, java.lang.String, java.lang.String)
	 */
	public synchronized int getVersionAmount (String userName, String reportName, String taskID) throws RptServerException {
		try {
			// Example: userName "/a/b/u" with reportName "r.cls" gives lastIndexOf 4, so the name
			// becomes "/a/b/r.cls". A userName without "/" gives -1 and an empty prefix, leaving
			// the name unchanged.
			if (reportName != null && !reportName.startsWith("/") && userName != null) {
				int i = userName.lastIndexOf("/") ;
				reportName = userName.substring(0, i+1) + reportName ;
			}
			int reuslt = -1 ;
			reuslt = rptServer.getResourceManager().getResultMaxVersionAmount(taskID, reportName) ;			
			// A stored amount of 0, which is what disableVersionAmount writes, is reported as -1.
			if (reuslt == 0)reuslt = -1 ;
			return reuslt ;
		}catch (NoPrivilegeException e){
			throw new RptServerException (e);
		}catch (UnknownResource e){
			throw new RptServerException(e) ;
		}
	}
	
	/* (non-Javadoc)
	 * @see jet.server.api.VersionAmountLimitTable#setVersionAmount(java.lang.String, java.lang.String, java.lang.String, int)
	 */
	public synchronized void setVersionAmount (String userName, String reportName, String taskID, int versionAmount) throws RptServerException {
		// Same name resolution as in getVersionAmount; the two must stay identical so that reads
		// and writes hit the same resource.
		if (reportName != null && !reportName.startsWith("/") && userName != null) {
			int i = userName.lastIndexOf("/") ;
			reportName = userName.substring(0, i+1) + reportName ;
		}		
		try {
			rptServer.getResourceManager().setResultMaxVersionAmount(taskID, reportName, versionAmount) ;			
		}catch (NoPrivilegeException e){
			throw new RptServerException (e);
		}catch (UnknownResource e){
			throw new RptServerException(e) ;
		}
	}
	
	/* (non-Javadoc)
	 * @see jet.server.api.VersionAmountLimitTable#disableVersionAmount(java.lang.String, java.lang.String, java.lang.String)
	 */
	public synchronized void disableVersionAmount(String userName, String reportName, String taskID) throws RptServerException  {
		// Writing 0 disables the limit, and getVersionAmount then returns -1 for it.
		setVersionAmount (userName, reportName, taskID, 0) ;
		
	}
	
	/* (non-Javadoc)
	 * @see jet.server.api.VersionAmountLimitTable#commit()
	 */
	public synchronized void commit () throws RptServerException {
		// nothing to commit, changes go straight to the resource manager
	}

}
