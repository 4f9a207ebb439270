/*
 * Answers the viewer's administration requests: node and version edits, parameter files of
 * versions, schedules and running tasks, completed-task cleanup, schedule submission, passwords,
 * printers, JDBC settings and questions about users, roles, groups and permissions. Most methods
 * pass request values to the resource manager (rm()) or the report server and answer either a
 * single text line through println/printLines or just a status. Parameter files are always read
 * from the history folder by file name alone. Ownership checks compare the requesting user with a
 * record's submitter, and administrators bypass them. The security description is built as a DOM
 * and buffered in full, so its length is known before any byte is sent.
 */
package jet.server.servlets;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jet.cs.CSUtil;
import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.server.ServerEnv;
import jet.server.api.CompletedTaskRecord;
import jet.server.api.CompletedTaskTable;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServer;
import jet.server.api.http.HttpUtil;
import jet.server.intf.security.ExSecurityData;
import jet.server.intf.security.SecurityService;
import jet.server.jrc.security.JSPermissionImpl;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.http.JRStringBufferPrintWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The administration commands of the viewer: resource and version properties, parameter values
 * of versions, schedules and running tasks, completed tasks, schedules submitted, passwords,
 * printers and the security questions (users, roles, permissions) a client asks.
 */
public class ViewerOperation3 extends OperationBase {

	public ViewerOperation3(JRServlet servlet) {
		super(servlet);
	}

	/**
	 * Opens a text writer, writes the one line and closes it, so each call produces the whole body
	 * of a one-line answer.
	 */
	private void println(HttpServletResponse response, String line) throws Exception {
		JRStringBufferPrintWriter out = textWriter(response);
		out.println(line);
		out.close();
	}

	/** The names on one line as JRClient reads them ("[a, b]": the list between its brackets, split at the commas). */
	private void printLines(HttpServletResponse response, Vector lines) throws Exception {
		// A null list is sent as "[]", so the client always gets brackets to strip.
		println(response, String.valueOf(lines == null ? new Vector() : lines));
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
			// Any failure is caught and reported in the "errorMsg" header while the status stays
			// 200. The client must check that header, not the status, to learn whether the save
			// worked.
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
		// Only the name part of the parameter file is kept and resolved with ops.getHistFile, so
		// every parameter file is read from the history folder. A null or empty name answers 404.
		File f = paramFile == null || paramFile.length() == 0 ? null : new File(ops.getHistFile(new File(paramFile)
				.getName()));
		if (f == null || !f.isFile()) {
			ops.getServletOperation().sendError(request, response, HttpServletResponse.SC_NOT_FOUND, paramFile, ht);
			return;
		}
		JRStringBufferPrintWriter out = textWriter(response);
		BufferedReader in = new BufferedReader(new FileReader(f));
		// The reader is closed in finally even when a read fails. The response writer is closed
		// only after the whole file has been copied.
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
		// The version is found by its node id alone, without the user or a path.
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
		// Here the file name comes straight from the request, but writeParamFile still strips it
		// to a bare name.
		writeParamFile(request, response, ht, (String) ht.get("jrs.param_file"));
	}

	/** Removes a completed record ("jrs.id") of the user; an administrator may remove any. */
	public void responseDelCompleted(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		String user = ops.getUser(request);
		String id = (String) ht.get("jrs.id");
		CompletedTaskTable table = ops.getHttpRptServer().getCompletedTaskTable();
		CompletedTaskRecord rec = id == null ? null : table.getCompletedTaskRecord(id);
		// A missing id, an unknown record, or a user who is neither administrator nor submitter
		// all answer 406.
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
		// An administrator clears the whole table. Anyone else has each of their own records
		// removed one id at a time.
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
			// Every request value except the command itself becomes a schedule property. A null
			// task id is answered as an empty line.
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
		// HttpUtil.changePassword returns null on success. Any other value is an error text, which
		// is sent back with 406.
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
		// Reads the page-security flag of the report ("jrs.report") in the catalog ("jrs.catalog")
		// for the requesting user, and answers "true" or "false".
		boolean has = ops.getHttpRptServer().getReportInfo(ops.getUser(request), path(ht, "jrs.catalog"),
				path(ht, "jrs.report")).hasPageSecurity();
		println(response, String.valueOf(has));
	}

	/** The JDBC connection JRClient.setJDBCConnection sends: URL, user, password and driver. */
	public void responseSetJDBCConnection(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		// The schema and pool size from the request are passed on as well.
		ops.getHttpRptServer().setJDBCConnection((String) ht.get("jrs.jdbc_url"), (String) ht.get("jrs.db_user"),
				(String) ht.get("jrs.db_pswd"), (String) ht.get("jrs.schema"), (String) ht.get("jrs.jdbc_driver"),
				(String) ht.get("jrs.pool_size"));
		response.setStatus(HttpServletResponse.SC_OK);
	}

	/** The count, then the names, of the schedule files (".sch") that exportTasks saves in the realm's schedule folder. */
	public void responseGetSchdFiles(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		// File.list gives null when the schedule path is not a readable folder, and the loop then
		// answers a count of 0. The ".sch" match is case-sensitive.
		String[] names = new File(rm().getSchedulePath()).list();
		Vector files = new Vector();
		for (int i = 0; names != null && i < names.length; i++)
			if (names[i].endsWith(".sch"))
				files.addElement(names[i]);
		JRStringBufferPrintWriter out = textWriter(response);
		out.println(files.size());
		for (int i = 0; i < files.size(); i++)
			out.println((String) files.elementAt(i));
		out.close();
	}

	/** Whether the user holds the permissions the export of the report needs. */
	public void responseExportPermissionIs(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		println(response, String.valueOf(hasPermissions(ops.getUser(request), path(ht, "jrs.report"),
				JSPermissionImpl.parseCmds("jrs.exp_rst"))));
	}

	private boolean hasPermissions(String user, String path, Vector permissions) throws Exception {
		// All permissions must pass, and the first failure ends the check. A null or empty list
		// passes, so the answer is then true.
		for (int i = 0; permissions != null && i < permissions.size(); i++) {
			if (!rm().checkPermission(user, path, (java.security.acl.Permission) permissions.elementAt(i)))
				return false;
		}
		return true;
	}

	public void returnMaxVersion(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		String path = path(ht, "jrs.path");
		if (path == null)
			path = ops.getPathInfo(request);
		println(response, String.valueOf(rm().getResultMaxVersionAmount(ops.getUser(request), path)));
	}

	public void responseGetAllUsers(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		printLines(response, rm().getAllUsers(ops.getUser(request)));
	}

	public void responseGetAllRoles(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		printLines(response, rm().getAllRoles(ops.getUser(request)));
	}

	private String named(HttpServletRequest request, Hashtable ht, String key) throws Exception {
		String user = (String) ht.get(key);
		// A missing or empty name falls back to the requesting user. For example, an empty
		// "jrs.uid" asks about the caller themselves.
		return user == null || user.length() == 0 ? ops.getUser(request) : user;
	}

	public void responseGetReferUsers(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		printLines(response, rm().getReferUsers(named(request, ht, "jrs.uid")));
	}

	public void responseGetReferRoles(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		printLines(response, rm().getReferRoles(named(request, ht, "jrs.uid")));
	}

	public void responseGetReferGroups(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		printLines(response, rm().getReferGroups(named(request, ht, "jrs.uid")));
	}

	/** Whether the user ("jrs.user") holds each permission named in "jrs.permission_values" on the path. */
	public void responseCheckPermission(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		Vector permissions = new Vector();
		String names = (String) ht.get("jrs.permission_values");
		// Names are split at commas and semicolons and trimmed: "read; write" checks read and
		// write. A missing value checks nothing and answers "true".
		for (java.util.StringTokenizer st = new java.util.StringTokenizer(names == null ? "" : names, ",;"); st
				.hasMoreTokens();) {
			Object p = JSPermissionImpl.getPermission(st.nextToken().trim());
			// One unknown permission name answers "false" at once, before any permission is
			// checked.
			if (p == null) {
				println(response, "false");
				return;
			}
			permissions.addElement(p);
		}
		println(response, String.valueOf(hasPermissions(named(request, ht, "jrs.user"), path(ht, "jrs.path"), permissions)));
	}

	public void responseIsAdminUser(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		println(response, String.valueOf(rm().isAdminUser(named(request, ht, "jrs.user"))));
	}

	/** Saves the properties of a result version ("jrs.path", "jrs.version_number"). */
	public void responseSaveVerionProp(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		// The whole request table goes to the resource manager as the new properties, and -1 is
		// the fallback version number.
		rm().setResultVersionProperties(ops.getUser(request), path(ht, "jrs.path"),
				CSUtil.parseInt((String) ht.get("jrs.version_number"), -1), ht);
		response.setStatus(HttpServletResponse.SC_OK);
	}

	/**
	 * The users (with their roles and groups), the roles and the groups of the server's active
	 * realm, as the XML that jet.cs.secinfo.SecInfoXMLReader reads on the client.
	 */
	public void responseGetSecurityInfo(HttpServletRequest request, HttpServletResponse response, Hashtable ht)
			throws Exception {
		Vector users, roles, groups;
		SecurityService service = UserDataToolkit.getSecurityService(ServerEnv.getActiveRealm());
		ExSecurityData data = UserDataToolkit.getSecurityData();
		// The security service of the active realm is preferred. The security data is used only
		// when there is no service, and with neither the answer is 503.
		if (service != null) {
			users = service.getAllUsers();
			roles = service.getAllRoles();
			groups = service.getAllGroups();
		} else if (data != null) {
			// a server on a remote admin server's security reads them through its security data
			users = list(data.getAllUsers());
			roles = list(data.getAllRoles());
			groups = list(data.getAllGroups());
		} else {
			response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
			return;
		}
		// The XML is built in memory first so that Content-Length can be set before the body is
		// written.
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		writeSecurityInfo(users, roles, groups, buf);
		response.setStatus(HttpServletResponse.SC_OK);
		response.setContentType("text/xml; charset=UTF-8");
		response.setContentLength(buf.size());
		OutputStream out = response.getOutputStream();
		buf.writeTo(out);
		out.flush();
	}

	private static Vector list(Object[] principals) {
		return principals == null ? new Vector() : new Vector(Arrays.asList(principals));
	}

	/**
	 * Writes the users (BaseUser), roles (BaseRole) and groups (BaseGroup) as UTF-8 XML:
	 * &lt;SecurityInfo&gt; holding a &lt;User&gt;, &lt;Role&gt; or &lt;Group&gt; element for each, named by its
	 * "name" attribute, with one child element for each name it refers to.
	 */
	public static void writeSecurityInfo(Vector users, Vector roles, Vector groups, OutputStream out)
			throws Exception {
		// The document has a single root, so the output is always well formed even when all three
		// lists are empty or null.
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("SecurityInfo");
		doc.appendChild(root);
		for (int i = 0; users != null && i < users.size(); i++) {
			BaseUser user = (BaseUser) users.elementAt(i);
			// A user named u in role r1 becomes &lt;User name="u"&gt;&lt;Role
			// name="r1"/&gt;&lt;/User&gt;. The email and title attributes are written only when
			// set.
			Element e = principal(root, "User", user.getName());
			if (user.getEmail() != null)
				e.setAttribute("email", user.getEmail());
			if (user.getTitle() != null)
				e.setAttribute("title", user.getTitle());
			names(e, "Role", user.getParentRoleNames());
			names(e, "Group", user.getGroupNames());
		}
		for (int i = 0; roles != null && i < roles.size(); i++) {
			BaseRole role = (BaseRole) roles.elementAt(i);
			Element e = principal(root, "Role", role.getName());
			names(e, "ParentRole", role.getParentRoleNames());
			names(e, "SubRole", role.getSubRoleNames());
			names(e, "SubUser", role.getSubUserNames());
		}
		for (int i = 0; groups != null && i < groups.size(); i++) {
			BaseGroup group = (BaseGroup) groups.elementAt(i);
			Element e = principal(root, "Group", group.getName());
			names(e, "User", group.getUserNames());
			names(e, "Role", group.getRoleNames());
			names(e, "ParentGroup", group.getParentGroupNames());
			names(e, "SubGroup", group.getSubGroupNames());
		}
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		t.transform(new DOMSource(doc), new StreamResult(out));
	}

	private static Element principal(Element parent, String tag, String name) {
		Element e = parent.getOwnerDocument().createElement(tag);
		// A null name is written as an empty "name" attribute, so every element carries the
		// attribute.
		e.setAttribute("name", name == null ? "" : name);
		parent.appendChild(e);
		return e;
	}

	private static void names(Element parent, String tag, Vector names) {
		// Each entry is turned into text with String.valueOf, so a null entry becomes the name
		// "null". A null list adds no children.
		for (int i = 0; names != null && i < names.size(); i++)
			principal(parent, tag, String.valueOf(names.elementAt(i)));
	}
}
