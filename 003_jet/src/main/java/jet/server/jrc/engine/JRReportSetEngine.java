/*
 * Remote object that exposes a ReportSetEngineAPI, exported on the port parsed from
 * ServerEnv.getRMIServerFixedPort. The two getters delegate to the API. free releases the API and
 * context and stores the append flag, after which save throws TaskCanceledException. save writes
 * RST or RSD output through the API and copies the file to the remote side when the context is not
 * local and the target is not shared.
 */
package jet.server.jrc.engine;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.bean.ReportEngineAPI;
import jet.bean.ReportSetEngineAPI;
import jet.cs.CSUtil;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.ServerEnv;
import jet.server.intf.engine.ReportSetEngine;
import jet.server.schedule.jrtasks.TaskCanceledException;

/**
 * remote version of reportsetengine
 *
 */
public class JRReportSetEngine extends UnicastRemoteObject implements
		ReportSetEngine {
	private JREngineContext context = null;
	private ReportSetEngineAPI reportSetAPI = null;
	/**
	 * Set by free; when true, save throws TaskCanceledException 600032 both before and after the
	 * save step.
	 */
	private boolean append = false;
	/**
	 * Records a successful RST save, so later save calls for RST return true without saving again.
	 */
	private boolean copyToRemote = false;
	/**
	 * The same guard for RSD saves; print-schedule saves bypass it and run every time.
	 */
	private boolean rsdSaved = false;

	public JRReportSetEngine(JREngineContext context,
			ReportSetEngineAPI reportSetAPI) throws RemoteException {
		super( CSUtil.parseInt( ServerEnv.getRMIServerFixedPort( ), 0 ) );
		this.context = context;
		this.reportSetAPI = reportSetAPI;
	}

	public ReportEngineAPI getReportEngineAPI(String rptName)
			throws JRScheduleException {
		return reportSetAPI.getReportEngineAPI(rptName);
	}

	public ReportEngineAPI getBurstingReportEngineAPI() throws JRScheduleException {
		return reportSetAPI.getBurstingReportEngineAPI();
	}

	public void free(boolean append) 
	{
		reportSetAPI.free();
		reportSetAPI = null;
		context = null;
		this.append = append;
	}

	public boolean save(boolean isLocationShared, String path,
			boolean saveRstFile, boolean isPrintSchedule) throws RemoteException,
			Exception {
		String localFile = null;
		int result = 0;
		String file;

		boolean isRemoteFile = false;
		{
			// The target counts as remote if the caller says the location is shared or the context
			// reports the path as a shared directory.
			isRemoteFile = isLocationShared;
			if (!isRemoteFile) {
				isRemoteFile = context.isSharedDir(path);
			}
		}
		if (saveRstFile) {
			file = CSUtil.addExt(path, "rst");
		} else {
			file = CSUtil.addExt(path, "rsd");
		}

		String[] parts = CSUtil.getPathAndName(file);

		// Directory of the target file plus a separator, used as the destination folder for the
		// copy below.
		String templatePath = parts[0] + CSUtil.fileSep;
		localFile = context.getLocalName(file);
		// Shared targets are written in place, so the full file path replaces the context's local
		// name.
		if (isRemoteFile) {
			localFile = file;
		}

		if (append) {
			throw new TaskCanceledException(600032);
		}
		boolean ret = false;
		if (saveRstFile) {
			if (copyToRemote) {
				ret = copyToRemote;
			} else {
				ret = reportSetAPI.saveRST();
				copyToRemote = ret;
			}
		} else {
			if (isPrintSchedule) {
				ret = reportSetAPI.savePLSReportsetResult();
			} else {
				if (rsdSaved) {
					ret = rsdSaved;
				} else {
					ret = reportSetAPI.saveRSD();
					rsdSaved = ret;
				}
			}
		}
		// Checked again after saving, so no copy happens once append is set.
		if (append) {
			throw new TaskCanceledException(600032);
		}
		try {			
			// Copies only when the save succeeded, the context is not local and the target is not
			// shared; the copy keeps the local file's name under templatePath.
			if ( ret && !context.isLocal( ) && !isRemoteFile ) {
				File f = new File(file);
				String saveFileName = f.getName( );
				context.getRemoteFileService( ).copyToRemote( localFile, templatePath + saveFileName );
			}
		} catch (Exception e) {
			// Any copy failure is rethrown as a RemoteException with an empty message and the
			// original as cause.
			throw new RemoteException("", e);
		}
		return ret;
	}
}
