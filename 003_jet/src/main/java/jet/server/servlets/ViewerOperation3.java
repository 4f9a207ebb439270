package jet.server.servlets;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.cs.CSUtil;
import jet.server.api.CompletedTaskRecord;
import jet.server.api.CompletedTaskTable;
import jet.server.api.ResourceManager;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServer;
import jet.server.api.http.HttpUtil;
import jet.server.jrc.security.JSPermissionImpl;
import jet.server.jrserver.http.JRStringBufferPrintWriter;

/**
 * The administration commands of the viewer: resource and version properties, parameter values
 * of versions, schedules and running tasks, completed tasks, schedules submitted, passwords,
 * printers and the security questions (users, roles, permissions) a client asks.
 */
public class ViewerOperation3 extends OperationBase {

	public ViewerOperation3(JRServlet servlet) {
		super(servlet);
	}

	private ResourceManager rm() {
		return ops.getHttpRptServer().getResourceManager();
	}

	private static String path(Hashtable ht, String key) {
		String p = (String) ht.get(key);
		return p == null ? null : HttpUtil.decodeEsc(p);
	}

	private JRStringBufferPrintWriter textWriter(HttpServletResponse response) throws Exception {
		response.setStatus(HttpServletResponse.SC_OK);
		response.setContentType("text/plain");
		return ops.getWriter(response);
	}

	private void println(HttpServletResponse response, String line) throws Exception {
		JRStringBufferPrintWriter out = textWriter(response);
		out.println(line);
		out.close();
	}

	private void printLines(HttpServletResponse response, Vector lines) throws Exception {
		JRStringBufferPrintWriter out = textWriter(response);
		for (int i = 0; lines != null && i < lines.size(); i++)
			out.println(String.valueOf(lines.elementAt(i)));
		out.close();
	}

	public void returnRptRealPath(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		String report = path(ht, "jrs.report");
		if (report == null)
			report = path(ht, "jrs.path");
		String realPath = rm().getRealPathOfNode(ops.getUser(request), report);
		println(response, realPath == null ? "" : realPath);
	}

	/** Saves the node's properties; a failure goes back in the "errorMsg" header. */
	public void responseSaveNodeProp(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		try {
			rm().setNodeProperties(ops.getUser(request), path(ht, "jrs.path"), ht, null);
		} catch (Exception e) {
			response.setHeader("errorMsg", String.valueOf(e.getMessage()));
		}
		response.setStatus(HttpServletResponse.SC_OK);
	}

	public void responseDeleteRes(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		rm().removeNode(ops.getUser(request), path(ht, "jrs.path"));
		response.setStatus(HttpServletResponse.SC_OK);
	}

	/** Writes the lines of a parameter file of the history folder. */
	private void writeParamFile(HttpServletRequest request, HttpServletResponse response, Hashtable ht,
			String paramFile) throws Exception {
		File f = paramFile == null || paramFile.length() == 0 ? null : new File(ops.getHistFile(new File(paramFile)
				.getName()));
		if (f == null || !f.isFile()) {
			ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_FOUND, paramFile, ht);
			return;
		}
		JRStringBufferPrintWriter out = textWriter(response);
		BufferedReader in = new BufferedReader(new FileReader(f));
		try {
			String line;
			while ((line = in.readLine()) != null)
				out.println(line);
		} finally {
			in.close();
		}
		out.close();
	}

	public void responseGetVerParam(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		ResultVersionRecord version = rm().getResultVersionByNodeID((String) ht.get("jrs.version_id"));
		writeParamFile(request, response, ht, version == null ? null : version.getParamFile());
	}

	public void responseGetSchdParam(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		Properties task = ops.getHttpRptServer().getScheduledTask((String) ht.get("jrs.task_id"));
		writeParamFile(request, response, ht, task == null ? null : task.getProperty("jrs.param_file"));
	}

	public void responseGetActiveParam(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		writeParamFile(request, response, ht, (String) ht.get("jrs.param_file"));
	}

	/** Removes a completed record ("jrs.id") of the user; an administrator may remove any. */
	public void responseDelCompleted(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		String user = ops.getUser(request);
		String id = (String) ht.get("jrs.id");
		CompletedTaskTable table = ops.getHttpRptServer().getCompletedTaskTable();
		CompletedTaskRecord rec = id == null ? null : table.getCompletedTaskRecord(id);
		if (rec == null || !(rm().isAdminUser(user) || user.equals(rec.getSubmitter()))) {
			ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_ACCEPTABLE, id, ht);
			return;
		}
		table.removeCompletedTaskRecord(id);
		response.setStatus(HttpServletResponse.SC_OK);
	}

	/** Removes all completed records of the user, or all of them for an administrator. */
	public void responseDelAllCompleted(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		String user = ops.getUser(request);
		CompletedTaskTable table = ops.getHttpRptServer().getCompletedTaskTable();
		if (rm().isAdminUser(user)) {
			table.removeAllCompletedTaskRecord();
		} else {
			Vector recs = table.getCompletedTaskRecordsByUser(user);
			for (int i = 0; recs != null && i < recs.size(); i++)
				table.removeCompletedTaskRecord(((CompletedTaskRecord) recs.elementAt(i)).getCompletedRecordID());
		}
		response.setStatus(HttpServletResponse.SC_OK);
	}

	/** Submits the schedule the request describes for the user and answers its task id. */
	public void responseSubmitSchd(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		Properties props = new Properties();
		for (Enumeration e = ht.keys(); e.hasMoreElements();) {
			Object k = e.nextElement();
			if (!"jrs.cmd".equals(k))
				props.put(k, ht.get(k));
		}
		String taskId = ops.getHttpRptServer().submitScheduledTask(ops.getUser(request), props);
		println(response, taskId == null ? "" : taskId);
	}

	public void responseDelVersion(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		rm().removeVersion(ops.getUser(request), (String) ht.get("jrs.version_id"));
		response.setStatus(HttpServletResponse.SC_OK);
	}

	/** The password change of JRClient.changePassword (user and passwords encoded). */
	public void changePassword(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		String err = HttpUtil.changePassword(ops.getHttpRptServer().getUserSessionManager().getAuthenticator(),
				ops.getRealm(), ops.getUser(request), true, ht);
		if (err != null) {
			ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_ACCEPTABLE, err, ht);
			return;
		}
		response.setStatus(HttpServletResponse.SC_OK);
	}

	public void responseGetPrinters(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		String printers = CSUtil.VectorToURLEncodedString(ops.getHttpRptServer().getPrinters());
		println(response, printers == null ? "" : printers);
	}

	public void responseHasPageSecurity(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		boolean has = ops.getHttpRptServer().getReportInfo(ops.getUser(request), path(ht, "jrs.catalog"),
				path(ht, "jrs.report")).hasPageSecurity();
		println(response, String.valueOf(has));
	}

	/** The JDBC connection JRClient.setJDBCConnection sends: URL, user, password and driver. */
	public void responseSetJDBCConnection(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		ops.getHttpRptServer().setJDBCConnection((String) ht.get("jrs.jdbc_url"), (String) ht.get("jrs.db_user"),
				(String) ht.get("jrs.db_pswd"), (String) ht.get("jrs.schema"), (String) ht.get("jrs.jdbc_driver"),
				(String) ht.get("jrs.pool_size"));
		response.setStatus(HttpServletResponse.SC_OK);
	}

	/** The names of the files of the types asked in the folder asked. */
	public void responseGetSchdFiles(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		String names = ops.getHttpRptServer().getFilenames(path(ht, "jrs.path"),
				CSUtil.parseInt((String) ht.get("jrs.file_types"), 0));
		println(response, names == null ? "" : names);
	}

	/** Whether the user holds the permissions the export of the report needs. */
	public void responseExportPermissionIs(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		println(response, String.valueOf(hasPermissions(ops.getUser(request), path(ht, "jrs.report"),
				JSPermissionImpl.parseCmds("jrs.export_permission_is"))));
	}

	private boolean hasPermissions(String user, String path, Vector permissions) throws Exception {
		for (int i = 0; permissions != null && i < permissions.size(); i++) {
			if (!rm().checkPermission(user, path, (java.security.acl.Permission) permissions.elementAt(i)))
				return false;
		}
		return true;
	}

	public void returnMaxVersion(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		println(response, String.valueOf(rm().getResultMaxVersionAmount(ops.getUser(request), path(ht, "jrs.path"))));
	}

	public void responseGetAllUsers(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		printLines(response, rm().getAllUsers(ops.getUser(request)));
	}

	public void responseGetAllRoles(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		printLines(response, rm().getAllRoles(ops.getUser(request)));
	}

	private String named(HttpServletRequest request, Hashtable ht) throws Exception {
		String user = (String) ht.get("jrs.user");
		return user == null || user.length() == 0 ? ops.getUser(request) : user;
	}

	public void responseGetReferUsers(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		printLines(response, rm().getReferUsers(named(request, ht)));
	}

	public void responseGetReferRoles(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		printLines(response, rm().getReferRoles(named(request, ht)));
	}

	public void responseGetReferGroups(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		printLines(response, rm().getReferGroups(named(request, ht)));
	}

	/** Whether the user ("jrs.user") holds each permission named in "jrs.permission_values" on the path. */
	public void responseCheckPermission(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		Vector permissions = new Vector();
		String names = (String) ht.get("jrs.permission_values");
		for (java.util.StringTokenizer st = new java.util.StringTokenizer(names == null ? "" : names, ",;"); st
				.hasMoreTokens();) {
			Object p = JSPermissionImpl.getPermission(st.nextToken().trim());
			if (p == null) {
				println(response, "false");
				return;
			}
			permissions.addElement(p);
		}
		println(response, String.valueOf(hasPermissions(named(request, ht), path(ht, "jrs.path"), permissions)));
	}

	public void responseIsAdminUser(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		println(response, String.valueOf(rm().isAdminUser(named(request, ht))));
	}

	/** Saves the properties of a result version ("jrs.path", "jrs.version_number"). */
	public void responseSaveVerionProp(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		rm().setResultVersionProperties(ops.getUser(request), path(ht, "jrs.path"),
				CSUtil.parseInt((String) ht.get("jrs.version_number"), -1), ht);
		response.setStatus(HttpServletResponse.SC_OK);
	}

	/** Whether the server checks security, its realm and whether the user is an administrator. */
	public void responseGetSecurityInfo(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		String user = ops.getUser(request);
		Hashtable info = new Hashtable();
		info.put("jrs.secure", String.valueOf(HttpUtil.isSecure()));
		info.put("jrs.realm", ops.getRealm());
		info.put("jrs.is_admin_user", String.valueOf(user != null && rm().isAdminUser(user)));
		println(response, CSUtil.makeNoHeadQuery(info));
	}
}
