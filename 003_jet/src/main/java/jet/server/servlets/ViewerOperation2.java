/*
 * Answers the viewer's repository requests: lists of catalog, report and result versions, the
 * catalog that goes with a report, schedules, active and completed tasks, and the properties of a
 * node or a version. Each public response method reads its arguments from the request table, asks
 * the resource manager (rm()) or the report server for records, and flattens them into text. It
 * writes that text through textWriter(response) and closes the writer once the last line is out.
 * Version lists share versionLine and resultTypes, and task lists share tasksOf and writeTasks.
 * Schedule changes pass through ownsTask before the report server is called.
 */
package jet.server.servlets;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.cs.CSUtil;
import jet.server.api.ActiveTaskRecord;
import jet.server.api.CatalogVersionRecord;
import jet.server.api.CompletedTaskRecord;
import jet.server.api.PathInfo;
import jet.server.api.ReportVersionRecord;
import jet.server.api.ResultFiles;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServer;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.http.JRStringBufferPrintWriter;

/**
 * The repository commands of the viewer: versions of catalogs, reports and results, the
 * schedules, active and completed tasks of the user, and the properties of resource nodes. Lists
 * are written one record a line, as JRClient reads them.
 */
public class ViewerOperation2 extends OperationBase {

	public ViewerOperation2(JRServlet servlet) {
		super(servlet);
	}

	/**
	 * A version as JRClient.parseVersionRecord reads it: the id, the files, the created time (in
	 * ms and as text), the parameter file, then the version number, the expiration time, the
	 * automatic delete method and the result types.
	 */
	private static String versionLine(String id, String files, Date created, String param, int number,
			Date expired, int deleteMethod, String resultTypes) {
		// The slash-and-question-mark markers and the "jrs." keys work as field labels: each value
		// follows its label directly, with no separator. For example, number 3, no expiration and
		// delete method 0 give "...jrs.version_number3jrs.expired_timejrs.auto_delete_method0". A
		// null file, date or parameter becomes an empty value, so every label is always written.
		StringBuffer sb = new StringBuffer("/?vEriD?/");
		sb.append(id).append("/?vERrT?/").append(files == null ? "" : files);
		sb.append("/?vERdT?/").append(created == null ? "" : String.valueOf(created.getTime()));
		// The same created time goes out twice: as epoch milliseconds for the client to parse, and
		// as text in the server's default locale and time zone for display.
		sb.append("/?vERdTsTr?/").append(created == null ? "" : DateFormat.getDateTimeInstance().format(created));
		sb.append("/?vERpM?/").append(param == null ? "" : param);
		sb.append("jrs.version_number").append(number);
		sb.append("jrs.expired_time").append(expired == null ? "" : String.valueOf(expired.getTime()));
		sb.append("jrs.auto_delete_method").append(deleteMethod);
		// Catalog and report versions pass null here, so their lines end after the delete method
		// and carry no result-type label at all.
		if (resultTypes != null)
			sb.append("jrs.report_result_types").append(resultTypes);
		return sb.toString();
	}

	/**
	 * Builds one "0"/"1" flag per output format. A version with only an rst and a pdf file gives
	 * "10100000". With no result files it gives an empty string, not eight zeros.
	 */
	private static String resultTypes(ResultFiles files) {
		if (files == null)
			return "";
		// one flag a type, "1" when present, in the order VersionRecord reads them
		boolean[] has = { files.hasRstFile(), files.hasHtmlFile(), files.hasPdfFile(), files.hasTextFile(),
				files.hasExcelFile(), files.hasPostScriptFile(), files.hasRtfFile(), files.hasXmlFile() };
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < has.length; i++)
			sb.append(has[i] ? "1" : "0");
		return sb.toString();
	}

	/**
	 * The first line is the count and one versionLine follows per record, so the client knows how
	 * many lines to read. A null vector writes just "0".
	 */
	private void writeResultVersions(HttpServletResponse response, Vector versions) throws Exception {
		JRStringBufferPrintWriter out = textWriter(response);
		int n = versions == null ? 0 : versions.size();
		out.println(n);
		for (int i = 0; i < n; i++) {
			ResultVersionRecord r = (ResultVersionRecord) versions.elementAt(i);
			out.println(versionLine(r.getVersionID(), r.getResultFile(), r.getCreatedTime(), r.getParamFile(),
					r.getVersionNumber(), r.getExpirationTime(), r.getExpirationMethod(), resultTypes(r
							.getAllResultFiles())));
		}
		out.close();
	}

	/**
	 * The servlet path, the resource path, the catalog and the report, one "key=value" line each, as
	 * JRClient.getResourcePathInfo reads them: the resource is "jrs.report" or the URL's path; a
	 * report's catalog is its linked catalog, else the first catalog of its folder.
	 */
	public void responseGetCatalogOfReport(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		// The report named in "jrs.report" wins. Without it, the path comes from the request URL.
		String path = path(ht, "jrs.report");
		if (path == null)
			path = ops.getPathInfo(request);
		String user = ops.getUser(request);
		PathInfo info = rm().getPathInfo(user, path);
		// A catalog path is its own catalog. A path that is neither a catalog nor a report, or is
		// unknown, gets no "jrs.catalog" line.
		String catalog = info != null && info.isCatalog() ? path : null;
		if (info != null && info.isReport()) {
			// A report ignores its linked catalog unless linking is enabled. In that case it falls
			// back to the catalogs of its folder.
			catalog = info.isEnableLinkedCatalog() ? info.getLinkedCatalog() : null;
			// The folder is everything before the last '/'. "/a/r.cls" gives "/a", while "/r.cls"
			// (slash at 0) and "r.cls" (no slash) both give the root "/".
			String folder = path.lastIndexOf('/') <= 0 ? "/" : path.substring(0, path.lastIndexOf('/'));
			// The folder is only searched when no linked catalog was found, and the first catalog
			// it returns is taken.
			Vector catalogs = catalog == null ? rm().getCatalogsInPath(user, folder) : null;
			if (catalogs != null && catalogs.size() > 0)
				catalog = ((PathInfo) catalogs.elementAt(0)).getPath();
		}
		JRStringBufferPrintWriter out = textWriter(response);
		// "jrs.jrservlet_path" and "jrs.path" are always written. The catalog and report lines are
		// optional and depend on what the path turned out to be.
		out.println("jrs.jrservlet_path=" + request.getServletPath());
		out.println("jrs.path=" + path);
		if (catalog != null)
			out.println("jrs.catalog=" + catalog);
		if (info != null && info.isReport())
			out.println("jrs.report=" + path);
		out.close();
	}

	public void responseRefreshFolders(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		String folders = rm().refreshFolders(path(ht, "jrs.path"));
		JRStringBufferPrintWriter out = textWriter(response);
		// A null answer from refreshFolders yields an empty body, not the text "null".
		if (folders != null)
			out.print(folders);
		out.close();
	}

	public void responseDocVersionList(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		// Result documents and results share the line format of writeResultVersions. They differ
		// only in which resource-manager list they read.
		writeResultVersions(response, rm().getResultDocVersions(ops.getUser(request), path(ht, "jrs.path")));
	}

	public void responseVersionList(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		writeResultVersions(response, rm().getResultVersions(ops.getUser(request), path(ht, "jrs.path")));
	}

	public void responseCatVersionList(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		Vector versions = rm().getCatalogVersions(ops.getUser(request), path(ht, "jrs.catalog"));
		JRStringBufferPrintWriter out = textWriter(response);
		// Catalog versions carry no parameter file, expiration or result types, so versionLine
		// gets "", null, 0 and null for them.
		int n = versions == null ? 0 : versions.size();
		out.println(n);
		for (int i = 0; i < n; i++) {
			CatalogVersionRecord r = (CatalogVersionRecord) versions.elementAt(i);
			out.println(versionLine(r.getVersionID(), r.getCatalog(), r.getCreatedTime(), "", r.getVersionNumber(),
					null, 0, null));
		}
		out.close();
	}

	public void responseRptVersionList(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		String report = path(ht, "jrs.report");
		// "jrs.report" takes precedence, and "jrs.path" is the fallback, so either key names the
		// report.
		if (report == null)
			report = path(ht, "jrs.path");
		Vector versions = rm().getReportVersions(ops.getUser(request), report);
		JRStringBufferPrintWriter out = textWriter(response);
		int n = versions == null ? 0 : versions.size();
		out.println(n);
		for (int i = 0; i < n; i++) {
			ReportVersionRecord r = (ReportVersionRecord) versions.elementAt(i);
			out.println(versionLine(r.getVersionID(), r.getReport(), r.getCreatedTime(), "", r.getVersionNumber(),
					null, 0, null));
		}
		out.close();
	}

	/** Sets how many versions the result keeps ("jrs.maxversion"). */
	public void responseSubmitMaxVersion(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		String path = path(ht, "jrs.path");
		if (path == null)
			path = ops.getPathInfo(request);
		// A missing or non-numeric "jrs.maxversion" reaches the resource manager as -1, the
		// fallback given to CSUtil.parseInt. This method sends no body, only status 200.
		rm().setResultMaxVersionAmount(ops.getUser(request), path, CSUtil.parseInt((String) ht.get("jrs.maxversion"), -1));
		response.setStatus(HttpServletResponse.SC_OK);
	}

	/**
	 * Administrators see the tasks of every user. Everyone else sees only the tasks the report
	 * server files under their own name. The active flag picks running tasks over scheduled ones.
	 */
	private Vector tasksOf(String user, boolean active) {
		RptServer server = ops.getHttpRptServer();
		if (rm().isAdminUser(user))
			return active ? server.getActiveTasks() : server.getScheduledTasks();
		return active ? server.getActiveTasksByUser(user) : server.getScheduledTasksByUser(user);
	}

	private void writeTasks(HttpServletResponse response, Vector tasks) throws Exception {
		JRStringBufferPrintWriter out = textWriter(response);
		// Each task table becomes one query line without a leading header, so a null or empty list
		// gives an empty body.
		for (int i = 0; tasks != null && i < tasks.size(); i++)
			out.println(CSUtil.makeNoHeadQuery((Hashtable) tasks.elementAt(i)));
		out.close();
	}

	public void responseGetSchds(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		writeTasks(response, tasksOf(ops.getUser(request), false));
	}

	public void responseGetActive(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		Vector records = tasksOf(ops.getUser(request), true), lines = new Vector();
		for (int i = 0; records != null && i < records.size(); i++) {
			// each active task as the task properties that jet.client.api.Active reads
			ActiveTaskRecord r = (ActiveTaskRecord) records.elementAt(i);
			// Pairs key and value in one array, even index for the key and the next for its value,
			// so the loop below can fill the table two entries at a time.
			Object[] props = { "jrs.exe_date", CSUtil.commonDateFormator.format(r.getStartedTime()),
					"jrs.engine_message", r.getEngineStatus(), "jrs.uid", r.getSubmitter(), "jrs.task_id", r.getTaskID(),
					"jrs.schedule_name", r.getTaskName(), "jrs.task_class", r.getTaskClass(), "jrs.launch_type",
					String.valueOf(r.getLaunchType()), "jrs.catalog", r.getCatalog(), "jrs.report", r.getReport(),
					"jrs.report_names", r.getReportNames(), "jrs.param_file", r.getParamFile() };
			Hashtable line = new Hashtable();
			// Null values are skipped because Hashtable rejects them. A task without a report or
			// parameter file simply has no such key on its line.
			for (int k = 0; k < props.length; k += 2)
				if (props[k + 1] != null)
					line.put(props[k], props[k + 1]);
			lines.addElement(line);
		}
		writeTasks(response, lines);
	}

	public void responseGetCompleted(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		Vector records = ops.getHttpRptServer().getCompletedTaskTable().getCompletedTaskRecordsByUser(
				ops.getUser(request));
		Vector lines = new Vector();
		for (int i = 0; records != null && i < records.size(); i++)
			lines.addElement(((CompletedTaskRecord) records.elementAt(i)).toProperties(null));
		writeTasks(response, lines);
	}

	/** The schedule of the task id, when the user owns it or is an administrator. */
	private boolean ownsTask(HttpServletRequest request, String taskId) throws Exception {
		String user = ops.getUser(request);
		// Administrators pass without the task being looked up. Anyone else must match the task's
		// "jrs.uid", so an unknown task id or a null user fails.
		if (rm().isAdminUser(user))
			return true;
		Properties task = ops.getHttpRptServer().getScheduledTask(taskId);
		return task != null && user != null && user.equals(task.getProperty("jrs.uid"));
	}

	public void responseEnableSchd(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		// Action 0 enables, 1 disables and any other value removes the schedule; changeSchedule
		// maps them to the report server calls.
		changeSchedule(request, response, ht, 0);
	}

	public void responseDisableSchd(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		changeSchedule(request, response, ht, 1);
	}

	public void responseDelSchd(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		changeSchedule(request, response, ht, 2);
	}

	private void changeSchedule(HttpServletRequest request, HttpServletResponse response, Hashtable ht, int action)
			throws Exception {
		String taskId = (String) ht.get("jrs.task_id");
		// A missing task id and a task the user doesn't own both answer 403 before the report
		// server is touched.
		if (taskId == null || !ownsTask(request, taskId)) {
			ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_FORBIDDEN, taskId, ht);
			return;
		}
		RptServer server = ops.getHttpRptServer();
		boolean done = action == 0 ? server.enableScheduledTask(taskId) : action == 1 ? server
				.disableScheduledTask(taskId) : server.removeScheduledTask(taskId);
		// The report server refusing the change, such as an unknown id, answers 406 rather than
		// 403.
		if (!done) {
			ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_ACCEPTABLE, taskId, ht);
			return;
		}
		response.setStatus(HttpServletResponse.SC_OK);
	}

	private ResultVersionRecord resultVersion(HttpServletRequest request, Hashtable ht) throws Exception {
		// The version is looked up under the path in "jrs.report", not "jrs.path". A missing or
		// bad "jrs.version_number" becomes -1.
		return rm().getResultVersion(ops.getUser(request), path(ht, "jrs.report"),
				CSUtil.parseInt((String) ht.get("jrs.version_number"), -1));
	}

	/** Sends one file ("jrs.result") of the result version. */
	public void responseGetRptResult(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		ResultVersionRecord version = resultVersion(request, ht);
		String name = (String) ht.get("jrs.result");
		// The real path is mapped into the history area. When that names a file, its folder is
		// used instead, so the requested result is looked up beside it.
		File dir = version == null || version.getRealPath() == null ? null : new File(ops.getHistFile(version.getRealPath()));
		if (dir != null && dir.isFile())
			dir = dir.getParentFile();
		// Only the last name element of "jrs.result" is kept, so a name with folders still
		// resolves directly inside the version's folder.
		File file = dir == null || name == null ? null : new File(dir, new File(name).getName());
		if (file == null || !file.isFile()) {
			ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_FOUND, name, ht);
			return;
		}
		HttpUtil.sendFile(request, response, file);
	}

	/**
	 * The count, then the names, of the files of that type ("jrs.result_type") in the result version:
	 * the file names only, which JRClient writes after its local prefix and asks back one by one.
	 */
	public void responseGetAllofFileNames(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		ResultVersionRecord version = resultVersion(request, ht);
		String type = (String) ht.get("jrs.result_type");
		Vector names = new Vector();
		Vector all = version == null || version.getAllResultFiles() == null ? null : version.getAllResultFiles()
				.getResultFileNames();
		for (int i = 0; all != null && i < all.size(); i++) {
			String n = String.valueOf(all.elementAt(i));
			// The type matches the file extension case-insensitively: "pdf" matches "R.PDF". With
			// no "jrs.result_type" every file is listed.
			if (type == null || n.toLowerCase().endsWith("." + type.toLowerCase()))
				names.addElement(new File(n).getName());
		}
		JRStringBufferPrintWriter out = textWriter(response);
		out.println(names.size());
		for (int i = 0; i < names.size(); i++)
			out.println((String) names.elementAt(i));
		out.close();
	}

	/** The properties of the node ("jrs.path") as one query line, as JRClient.parseNodeProperties reads it. */
	public void responseGetNodeProp(HttpServletRequest request, HttpServletResponse response, Hashtable ht,
			boolean withPermissions) throws Exception {
		String user = ops.getUser(request);
		// The node is looked up for the requesting user. Every optional text value goes out as ""
		// rather than being left out, so the client always finds the key.
		String path = path(ht, "jrs.path");
		PathInfo info = rm().getPathInfo(user, path);
		Hashtable prop = new Hashtable();
		prop.put("jrs.report", info.getName() == null ? "" : info.getName());
		// the node types of the requests that add resources: 0 a report, 1 a result, 2 a catalog
		prop.put("jrs.node_type", info.isReport() ? "0" : info.isResult() ? "1" : info.isCatalog() ? "2" : "-1");
		prop.put("jrs.node_desc", info.getDescription() == null ? "" : info.getDescription());
		prop.put("jrs.node_real_path", info.getRealPath() == null ? "" : info.getRealPath());
		prop.put("jrs.enable_archive_policy", String.valueOf(info.isEnableArchivePolicy()));
		prop.put("jrs.archive_new_version", String.valueOf(info.isArchiveNewVersion()));
		prop.put("jrs.maxversion", String.valueOf(info.getMaxVersionAmount()));
		prop.put("jrs.node_share", String.valueOf(info.isShared()));
		prop.put("jrs.enable_dynamic_resource", String.valueOf(info.isEnableDynamicResource()));
		prop.put("jrs.enable.linked.catalog", String.valueOf(info.isEnableLinkedCatalog()));
		prop.put("jrs.is.use.inherited", String.valueOf(info.isUseInherited()));
		if (info.getLinkedCatalog() != null)
			prop.put("jrs.linked.catalog", info.getLinkedCatalog());
		// The permission tables are only fetched when asked for; version -1 means the node itself.
		// "jrs.define_permission" tells the client whether the three permission keys may follow.
		Hashtable[] perms = withPermissions ? rm().getPermissions(user, path, -1) : null;
		prop.put("jrs.define_permission", String.valueOf(perms != null));
		if (perms != null) {
			String[] keys = { "USER_PERMISSION", "ROLE_PERMISSION", "GROUP_PERMISSION" };
			for (int i = 0; i < keys.length && i < perms.length; i++) {
				// Each nested table is made into a query and passed through CSUtil.replWithEsc
				// before it becomes one value of the outer query line.
				if (perms[i] != null)
					prop.put(keys[i], CSUtil.replWithEsc(CSUtil.makeNoHeadQuery(perms[i])));
			}
		}
		JRStringBufferPrintWriter out = textWriter(response);
		out.println(CSUtil.makeNoHeadQuery(prop));
		out.close();
	}

	/**
	 * The properties of one version ("jrs.path", "jrs.version_number") of a catalog, report,
	 * result or result document, as one query line.
	 */
	public void responseVerionProp(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		String user = ops.getUser(request);
		String path = path(ht, "jrs.path");
		if (path == null)
			path = path(ht, "jrs.report");
		int number = CSUtil.parseInt((String) ht.get("jrs.version_number"), -1);
		// String.valueOf turns a missing command into "null". Any command other than the catalog
		// or report one is treated as a result (or result document) version.
		String cmd = String.valueOf(ht.get("jrs.cmd"));
		Hashtable prop = new Hashtable();
		if (cmd.equalsIgnoreCase("jrs.get_cat_ver_prop")) {
			CatalogVersionRecord r = rm().getCatalogVersion(user, path, number);
			put(prop, "jrs.version_id", r.getVersionID());
			put(prop, "jrs.version_name", r.getVersionName());
			put(prop, "jrs.creator", r.getCreator());
			put(prop, "jrs.create_time", r.getCreatedTime());
			put(prop, "jrs.version_number", String.valueOf(r.getVersionNumber()));
		} else if (cmd.equalsIgnoreCase("jrs.get_rpt_ver_prop")) {
			ReportVersionRecord r = rm().getReportVersion(user, path, number);
			put(prop, "jrs.version_id", r.getVersionID());
			put(prop, "jrs.version_name", r.getVersionName());
			put(prop, "jrs.creator", r.getCreator());
			put(prop, "jrs.create_time", r.getCreatedTime());
			put(prop, "jrs.version_number", String.valueOf(r.getVersionNumber()));
		} else {
			ResultVersionRecord r = cmd.equalsIgnoreCase("jrs.get_rstdoc_ver_prop") ? rm().getResultDocVersion(user,
					path, number) : rm().getResultVersion(user, path, number);
			put(prop, "jrs.version_id", r.getVersionID());
			put(prop, "jrs.version_number", String.valueOf(r.getVersionNumber()));
			put(prop, "jrs.result", r.getResultFile());
			put(prop, "jrs.param_file", r.getParamFile());
			put(prop, "jrs.uid", r.getSubmitter());
			put(prop, "jrs.create_time", r.getCreatedTime());
			put(prop, "jrs.expired_time", r.getExpirationTime());
			put(prop, "jrs.auto_delete_method", String.valueOf(r.getExpirationMethod()));
			put(prop, "jrs.report_result_types", resultTypes(r.getAllResultFiles()));
		}
		// Unlike responseGetNodeProp, the permissions here are those of the given version number.
		// They are formatted by permissionsText instead of as nested queries.
		Hashtable[] perms = rm().getPermissions(user, path, number);
		String[] keys = { "USER_PERMISSION", "ROLE_PERMISSION", "GROUP_PERMISSION" };
		for (int i = 0; perms != null && i < keys.length && i < perms.length; i++)
			if (perms[i] != null)
				prop.put(keys[i], permissionsText(perms[i]));
		JRStringBufferPrintWriter out = textWriter(response);
		out.println(CSUtil.makeNoHeadQuery(prop));
		out.close();
	}

	/**
	 * The permissions of each name (its seven flags, visible to grant, as the resource manager gives
	 * them) as JRClient.getVersionProperties reads them: "{name=[JPermission[read : -1], ...], ...}".
	 */
	private static String permissionsText(Hashtable perms) {
		// Flag position i in each value stands for names[i]. For example, "0110000" under name u
		// becomes "{u=[JPermission[read : -1], JPermission[write : -1]]}" through the toString of
		// Hashtable and Vector. A name with no '1' flags is left out, and characters past the
		// seventh are ignored.
		String[] names = { "visible", "read", "write", "execute", "schedule", "delete", "grant" };
		Hashtable text = new Hashtable();
		for (Enumeration e = perms.keys(); e.hasMoreElements();) {
			Object name = e.nextElement();
			String flags = String.valueOf(perms.get(name));
			Vector held = new Vector();
			for (int i = 0; i < names.length && i < flags.length(); i++)
				if (flags.charAt(i) == '1')
					held.addElement("JPermission[" + names[i] + " : -1]");
			if (held.size() > 0)
				text.put(name, held);
		}
		return text.toString();
	}

	/**
	 * Dates go out as epoch milliseconds and nulls as "", since a Hashtable cannot hold a null
	 * value.
	 */
	private static void put(Hashtable prop, String key, Object value) {
		if (value instanceof Date)
			value = String.valueOf(((Date) value).getTime());
		prop.put(key, value == null ? "" : value);
	}
}
