/*
 * Runs a profiling report through the report engine and exports it as HTML into a history folder
 * under the report home. The public runReport builds the catalog, main report and export paths
 * from the "jreport.rpthome" property. It then hands them to the private runReport. That method
 * configures a JREngine with the connection and "jrs.param$" parameters from the same Properties,
 * loads, exports and closes everything. The result is either the generated HTML page path or a
 * string starting with "Error:".
 */
package jet.server.profiling.jreport;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

import jet.ReportEnv;
import jet.bean.JREngine;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;
import jet.server.profiling.ProfilingReport;

public class DefProfilingReport implements ProfilingReport {
	private String profileName;
	private String mainReport;
	private String exportName;
	/**
	 * Report and export names must be non-blank; a blank profile name is replaced by
	 * "DefProfilingReport_" plus this object's hash code.
	 */
	public DefProfilingReport(String name,String mrpt,String expname){
		if(mrpt == null || mrpt.trim().length() == 0) throw new IllegalArgumentException("mainReport can not be null.");
		if(expname == null || expname.trim().length() == 0) throw new IllegalArgumentException("exportName can not be null.");
		
		if(name == null || name.trim().length() == 0)
			name = "DefProfilingReport_" + String.valueOf(hashCode());
		this.profileName = name;
		mainReport       = mrpt;
		exportName       = expname;
	}
	public String getProfileName() {return profileName;}

	/**
	 * For rpthome "/r", the catalog is /r/profiling/report/profile.cat, the main report sits in
	 * /r/profiling/report/, and output goes to /r/profiling/history/.
	 */
	public String runReport(Properties env) throws Exception {
		StringBuffer sb = new StringBuffer();
		String rpthome = env.getProperty("jreport.rpthome");
		if (!rpthome.endsWith(File.separator)) rpthome += File.separator;
		sb.append(rpthome).append("profiling")
				.append(File.separator).append("report")
				.append(File.separator);
		String catpath = sb.substring(0);
		sb.append("profile.cat");
		String catname = sb.substring(0);
		// The buffer is cleared and reused for each path, so every path is captured with substring
		// before the next clear.
		sb.delete(0, sb.length());
		sb.append(catpath).append(mainReport); //主报表
		String mrptname = sb.substring(0);
		
		sb.delete(0, sb.length());
		sb.append(rpthome).append("profiling")
		  .append(File.separator).append("history")
		  .append(File.separator);
		String expath = sb.substring(0);
		File dir = new File(expath);
		// The history folder is created on demand so the engine has a directory to write the
		// export into.
		if( !dir.exists()) dir.mkdirs();
		sb.append(exportName);
		String exportFile = sb.substring(0);
		String state = runReport(rpthome, catname, mrptname, exportFile, env);
		// On success the returned path is the first HTML page, exportName followed by "_1.html",
		// rather than the exportFile passed to the engine.
		if(state.equals("OK")){
			sb.delete(0,sb.length());
			sb.append(expath).append(exportName + "_1.html");
			return sb.substring(0);
		}
		else return "Error:" + state;
	}
	private String runReport(String rpthome, String catname,
			String rptname, String exportPath, Properties env) throws Exception {
		JREngine jr = new JREngine(ReportEnv.getuid(), ReportEnv.gp(),
				"89Sfdswer470eGs190dfew324C", false);
		jr.setReportHome(rpthome);
		jr.setCatName(catname);
		jr.setReportName(rptname);
		jr.setEncoding(ServerEnv.getEngineDefaultEncoding());
		// The connection comes from the caller's Properties and is closed in the finally block, so
		// each call needs a fresh one.
		Connection conn = (Connection)env.get("profilingdb.connection");
		jr.setConnection(conn);
		// report parameters are passed as "jrs.param$<name>" properties
		Enumeration en = env.keys();
		StringBuffer sb = new StringBuffer();
		String prefix = "jrs.param$";
		int len = prefix.length(); 
		
		while(en.hasMoreElements()){
			String key = (String)en.nextElement();
			if(key.startsWith(prefix))
				sb.append(key.substring(len)).append("=").append(env.get(key)).append(",");
		}
		// Keys jrs.param$A=1 and jrs.param$B=x give "A=1,B=x,", trimmed to "A=1,B=x". The order
		// follows the Properties enumeration.
		if(sb.length() > 0) jr.setParamValues(sb.substring(0, sb.length() - 1));
		
		boolean ok = false;
		String errmsg = null;
		String reason;
		try {
			ok = jr.loadReport();
			if (ok) ok = jr.exportToHtml(exportPath);
		} catch (Exception e) {
			errmsg = e.getMessage();
			e.printStackTrace();
			throw e;
		} finally {
			// An exception message takes priority over the engine's own reason. The exception is
			// still rethrown after the engine and connection are released.
			reason = (errmsg == null) ? jr.getReason() : errmsg;
			jr.exit();
			try {
				conn.close();
			} catch (SQLException ex) {
				ServiceLogger.logError(ex, 3) ;
			}
		}
		if(ok) return "OK";
		else return reason;
	}
}
