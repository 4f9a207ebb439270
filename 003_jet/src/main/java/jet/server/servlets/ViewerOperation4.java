/*
 * Serves the report server's HTTP operations for publishing resources, plus a set of small queries
 * and commands. responseDeploy checks the publish privilege, finds the uploaded or local source
 * directory and hands off to one of three deploy routines. Those routines walk the directory, look
 * up a per-entry 'jrs.node_prop$' query string in the request table, and create folders or add
 * resources through the resource manager. Each routine removes the request keys it consumed, so
 * createFoldersFromNodeProps can afterwards create folders for whatever node keys are left,
 * shortest first. The other response methods read a few parameters, ask the server, configuration
 * or trigger manager, and write the answer as plain lines, a query string or a serialized Java
 * object, closing the writer or stream themselves.
 */
package jet.server.servlets;

import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.cs.CSUtil;
import jet.cs.api.CompletedPublishRecord;
import jet.cs.api.CompletedResultRecord;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.Permissions;
import jet.server.api.ReportSheetInfo;
import jet.server.api.SecurityWebAdaptor;
import jet.server.api.admin.cfg.ConfigurationMail;
import jet.server.api.cluster.ClusterService;
import jet.server.api.http.HttpUtil;
import jet.server.api.trigger.Trigger;
import jet.server.api.trigger.TriggerManager;
import jet.server.jrserver.http.JRStringBufferPrintWriter;

/**
 * Every public response method is a self-contained handler taking the servlet request, the
 * response and the parsed request parameter table.
 */
public class ViewerOperation4 extends OperationBase {
	public ViewerOperation4(JRServlet servlet) {
		super(servlet);
	}

	/**
	 * Publishes content for the request. When deploying remotely, the source directory comes from
	 * the temporary value stored under jrs.deploy_key. When jrs.is_deploy_locally is true, it
	 * comes from jrs.deploy_from_file. Either way the path is unescaped. The finally block always
	 * drops the temporary value and, for remote deploys, deletes the source directory, so the
	 * routines called here must have finished reading it before they return or throw.
	 */
	public void responseDeploy(HttpServletRequest httpRequest, HttpServletResponse httpResponse,
			Hashtable requestParameter) throws Exception {
		String deployFromFile;
		int deployType;
		Hashtable nPermissions;
		Hashtable[] permissionTables;
		String nodeName;
		boolean resourceDeployFlag;
		Vector users;
		String user = ops.getUser(httpRequest);
		// The publish privilege is checked only when HttpUtil.isSecure() is true; otherwise every
		// user reaches the deploy code.
		if (HttpUtil.isSecure() && !ops.getHttpRptServer().getUserSessionManager().getAuthenticator()
				.checkPrivilege(ops.getRealm(), user, "jrs.privilege_publish_report"))
			throw new Exception("The user " + user + " have no publish privilege");
		String autoConverting = (String) requestParameter.get("isAutoConverting");
		boolean isAutoConverting = false;
		if (autoConverting != null && autoConverting.equals("true"))
			isAutoConverting = true;
		String deployKey = (String) requestParameter.get("jrs.deploy_key");
		String deployLocallyValue = (String) requestParameter.get("jrs.is_deploy_locally");
		boolean deployLocally = CSUtil.getBoolean(deployLocallyValue, false);
		deployFromFile = null;
		// In local mode the deploy key is ignored and the path is taken straight from the request.
		if (deployKey != null && !deployLocally)
			deployFromFile = (String) APIUtil.getTempValueFromHt(deployKey);
		if (deployLocally)
			deployFromFile = (String) requestParameter.get("jrs.deploy_from_file");
		if (deployFromFile != null)
			deployFromFile = HttpUtil.decodeEsc(deployFromFile);
		try {
			String loginUser = ops.getUser(httpRequest);
			users = null;
			Vector roles = null;
			Vector groups = null;
			// The referenced users, roles and groups are fetched only for a non-empty login user.
			// Otherwise they stay null, and getPermissionTables then skips those lists.
			if (loginUser != null && !loginUser.equals("")) {
				users = ops.getHttpRptServer().getResourceManager().getReferUsers(loginUser);
				roles = ops.getHttpRptServer().getResourceManager().getReferRoles(loginUser);
				groups = ops.getHttpRptServer().getResourceManager().getReferGroups(loginUser);
			}
			String path = (String) requestParameter.get("jrs.path");
			if (path != null)
				path = HttpUtil.decodeEsc(path);
			String fileSeparator = (String) requestParameter.get("FileSeparator");
			String advanceDeploy = (String) requestParameter.get("jrs.is_advance_deploy");
			// Boolean.valueOf ignores case, so 'TRUE' selects the advanced routine and 'False' the
			// single-resource routine. A missing value or any other value falls through to the
			// deploy-type branch.
			if (advanceDeploy != null && Boolean.valueOf(advanceDeploy).booleanValue()) {
				// The advanced routine receives the separator as its starting relative path and
				// the source directory as the directory to list, matching the arguments of its own
				// recursive calls.
				advanceDeployFiles(users, roles, groups, requestParameter, path, loginUser, fileSeparator,
						deployFromFile, fileSeparator, isAutoConverting);
			} else if (advanceDeploy != null && advanceDeploy.equalsIgnoreCase("false")) {
				deployResource(users, roles, groups, requestParameter, path, loginUser, deployFromFile,
						fileSeparator, isAutoConverting);
			} else {
				// jrs.deploy_type defaults to 3. Types 2 and 3 first create a folder from the root
				// node properties, and type 2 stops there, so it alone may run without a source
				// directory. Types 0, 1 and 4 deploy the listed files without descending into
				// subdirectories, while 3 and any other value recurse.
				deployType = CSUtil.parseInt((String) requestParameter.get("jrs.deploy_type"), 3);
				if (deployFromFile == null && deployType != 2)
					throw new Exception("Deploy from file is null");
				resourceDeployFlag = false;
				if (deployType == 1 || deployType == 0 || deployType == 4)
					resourceDeployFlag = true;
				if (deployType == 2 || deployType == 3) {
					nPermissions = CSUtil
							.parseQuery((String) requestParameter.get("jrs.node_prop$" + fileSeparator));
					permissionTables = new Hashtable[3];
					if (APIUtil.getBoolean((String) nPermissions.get("jrs.define_permission"),
							false)) {
						permissionTables[0] = CSUtil.parseQuery((String) nPermissions
								.get("jrs.user_permission"));
						permissionTables[1] = CSUtil.parseQuery((String) nPermissions
								.get("jrs.role_permission"));
						permissionTables[2] = CSUtil.parseQuery((String) nPermissions
								.get("jrs.group_permission"));
					}
					nodeName = (String) nPermissions.get("jrs.node_name");
					if (ops.getHttpRptServer().getResourceManager().createFolder(loginUser, path, nodeName,
							nPermissions, permissionTables) == null)
						throw new Exception("Create folder failed");
					// The root node key is removed so createFoldersFromNodeProps does not create
					// this folder a second time. Later paths are relative to the new folder, e.g.
					// path '/' and name 'sales' give '/sales'.
					nPermissions.clear();
					requestParameter.remove("jrs.node_prop$" + fileSeparator);
					path = joinPath(path, nodeName, "/");
				}
				if (deployType != 2)
					deployFiles(users, roles, groups, requestParameter, path, loginUser, fileSeparator,
							new File(deployFromFile), fileSeparator, resourceDeployFlag, isAutoConverting);
				else {
					// Type 2 answers 200 here; the finally block still runs its cleanup.
					httpResponse.setStatus(HttpServletResponse.SC_OK);
					return;
				}
			}
			// Leftover node keys become folders only when jrs.is_advance_deploy is absent or true.
			// For 'false', or for an unrecognised value, this step is skipped.
			if (advanceDeploy == null || Boolean.valueOf(advanceDeploy).booleanValue())
				createFoldersFromNodeProps(requestParameter, path, deployLocally, loginUser, users, roles, groups);
			httpResponse.setStatus(HttpServletResponse.SC_OK);
		} finally {
			if (deployKey != null)
				APIUtil.removeTempValueInHt(deployKey);
			// A local source directory is never deleted, only a remote one.
			if (!deployLocally) {
				if (deployFromFile != null)
					APIUtil.deleteDirectory(deployFromFile);
			}
		}
	}

	/**
	 * Creates one folder per jrs.node_prop$ key still in the request, that is, only entries the
	 * deploy routines did not consume; nothing is done for local deploys. Each entry's own
	 * jrs.path and jrs.node_name place the folder. An entry with a blank jrs.path is dropped
	 * without creating anything, and a failed creation is not checked here.
	 */
	private void createFoldersFromNodeProps(Hashtable requestParameter, String parentPath, boolean deployLocally,
			String user, Vector users, Vector roles, Vector groups) throws Exception {
		if (!deployLocally && requestParameter != null) {
			// The keys are copied out first, so removing them from the table later does not happen
			// while the enumeration is still running.
			Vector nodeKeys = new Vector();
			Enumeration enumeration = requestParameter.keys();
			if (enumeration != null) {
				while (enumeration.hasMoreElements()) {
					String key = (String) enumeration.nextElement();
					if (key.startsWith("jrs.node_prop$"))
						nodeKeys.add(key);
				}
			}
			int size = nodeKeys.size();
			if (size > 0) {
				// shorter keys first, so parent folders are created before their children
				Comparator comparator = new TmpComparator();
				Collections.sort(nodeKeys, comparator);
				for (int i = 0; i < size; i++) {
					String key = (String) nodeKeys.get(i);
					Hashtable nprop = CSUtil.parseQuery((String) requestParameter.get(key));
					Hashtable[] permissionTables = null;
					// Unlike in the deploy routines, per-principal flag keys inside the entry are
					// collected here through getPermissionTables. Without jrs.define_permission
					// the three tables stay null.
					if (APIUtil.getBoolean((String) nprop.get("jrs.define_permission"), false))
						permissionTables = getPermissionTables(users, roles, groups, nprop);
					else
						permissionTables = new Hashtable[3];
					String path = null;
					path = (String) nprop.get("jrs.path");
					if (path != null && path.trim().length() > 0) {
						String folderName = (String) nprop.get("jrs.node_name");
						ops.getHttpRptServer().getResourceManager().createFolder(user, path,
								folderName, nprop, permissionTables);
					}
					// Each processed entry is cleared and removed from the request table, which is
					// shared with the caller.
					nprop.clear();
					requestParameter.remove(key);
				}
			}
		}
	}

	/**
	 * Recursive walk for the advanced deploy. filePath is the entry's relative name built with
	 * fileSeparator, and newName is the real directory to list. Every listed entry whose relative
	 * name has a jrs.node_prop$ key is deployed: a directory becomes a folder and is walked with
	 * its own relative name, and a file is added as a resource. Entries without a key are skipped.
	 * A creation or add that returns null throws, leaving earlier items in place.
	 */
	private void advanceDeployFiles(Vector users, Vector roles, Vector groups,
			Hashtable requestParameter, String path, String user, String filePath,
			String newName, String fileSeparator, boolean isAutoConverting) throws Exception {
		boolean onceSubFolders = APIUtil.getBoolean((String) requestParameter
				.get("jrs.only_deploy_files_and_subfolders"), false);
		boolean onceFiles = APIUtil.getBoolean((String) requestParameter
				.get("jrs.only_deploy_files"), false);
		// A root folder is created from the separator's node key only on the top-level call, where
		// filePath is null or the separator, and only if neither only-files flag is set. path then
		// points inside it, e.g. '/r' plus 'new' gives '/r/new'.
		if ((filePath == null || filePath.equalsIgnoreCase(fileSeparator)) && !onceFiles
				&& !onceSubFolders) {
			Hashtable nprop = CSUtil.parseQuery((String) requestParameter.get("jrs.node_prop$"
					+ fileSeparator));
			Hashtable[] permissionTables = null;
			if (APIUtil.getBoolean((String) nprop.get("jrs.define_permission"), false))
				permissionTables = getPermissionTables(users, roles, groups, nprop);
			else
				permissionTables = new Hashtable[3];
			String folderName = (String) nprop.get("jrs.node_name");
			if (ops.getHttpRptServer().getResourceManager().createFolder(user, path, folderName,
					nprop, permissionTables) == null)
				throw new Exception("Create folder failed");

			nprop.clear();
			path = joinPath(path, folderName, "/");
		}
		if (filePath == null)
			filePath = fileSeparator;
		// listFiles returns null when newName is not a readable directory, in which case nothing
		// below is deployed.
		File files = new File(newName);
		File[] list = files.listFiles();
		boolean isLocal = CSUtil.getBoolean((String) requestParameter.get("jrs.is_deploy_locally"),
				false);
		String nextName;
		String nextFilePath;
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				File tempFile = list[i];
				// Example: filePath '/' and entry 'a.cls' give '/a.cls', looked up as
				// 'jrs.node_prop$/a.cls'; filePath '/sub' gives '/sub/a.cls'. Unlike in
				// deployFiles, the name is used unescaped.
				nextName = joinPath(filePath, tempFile.getName(), fileSeparator);
				String encodeName = nextName;
				nextFilePath = tempFile.getPath();
				String tempDeploy = (String) requestParameter.get("jrs.node_prop$" + encodeName);
				if (tempDeploy != null) {
					Hashtable nprop = CSUtil.parseQuery(tempDeploy);
					Hashtable[] permissionTables = new Hashtable[3];
					// Here the three permission tables come from query strings nested in the
					// entry, not from per-principal flags.
					if (APIUtil.getBoolean((String) nprop.get("jrs.define_permission"), false)) {
						permissionTables[0] = CSUtil.parseQuery((String) nprop
								.get("jrs.user_permission"));
						permissionTables[1] = CSUtil.parseQuery((String) nprop
								.get("jrs.role_permission"));
						permissionTables[2] = CSUtil.parseQuery((String) nprop
								.get("jrs.group_permission"));
					}
					boolean flag1 = tempFile.isDirectory();
					if (flag1) {
						String nodeName = (String) nprop.get("jrs.node_name");
						if (ops.getHttpRptServer().getResourceManager().createFolder(user, path,
								nodeName, nprop, permissionTables) == null)
							throw new Exception("Create folder failed.");
						advanceDeployFiles(users, roles, groups, requestParameter, joinPath(path, nodeName,
								"/"), user, nextName, nextFilePath, fileSeparator,
								isAutoConverting);
					} else {
						// For local deploys, an entry with jrs.node_type 2 and a non-blank
						// Catalog_New_Path is added from that path instead of from the listed
						// file.
						if (isLocal) {
							int type = CSUtil.parseInt((String) nprop.get("jrs.node_type"), 0);
							String catalogNewPath = (String) nprop.get("Catalog_New_Path");
							if (type == 2 && catalogNewPath != null && catalogNewPath.trim().length() != 0)
								nextFilePath = catalogNewPath;
						}
						nprop.put("jrs.deploy_from_file", nextFilePath);
						if (ops.getHttpRptServer().getResourceManager().addResource(user, path,
								isAutoConverting, nprop, permissionTables) == null)
							throw new Exception("Deploy resource failed.");
					}
					// Removing the consumed key keeps createFoldersFromNodeProps from handling the
					// same entry again.
					requestParameter.remove("jrs.node_prop$" + nextName);
					nprop.clear();
				}
			}
		}
	}

	/**
	 * Deploys one node described by the request's top-level parameters. nprop is the request table
	 * itself, so the rewrite of jrs.deploy_from_file is visible to the caller. Types 0 and 2 add a
	 * single resource, type 3 creates a folder and optionally its contents, and any other type
	 * does nothing.
	 */
	private void deployResource(Vector users, Vector roles, Vector groups,
			Hashtable requestParameter, String path, String user, String deployPath,
			String newName, boolean isAutoConverting) throws Exception {
		boolean isLocal = CSUtil.getBoolean((String) requestParameter.get("jrs.is_deploy_locally"),
				false);
		int type = CSUtil.parseInt((String) requestParameter.get("jrs.node_type"), 0);
		boolean contains = APIUtil.getBoolean((String) requestParameter
				.get("jrs.folder_with_contents"), false);
		boolean onceSubFolders = APIUtil.getBoolean((String) requestParameter
				.get("jrs.only_deploy_files_and_subfolders"), false);
		boolean onceFiles = APIUtil.getBoolean((String) requestParameter
				.get("jrs.only_deploy_files"), false);
		Hashtable nprop = requestParameter;
		Hashtable[] permissionTables = new Hashtable[3];
		if (APIUtil.getBoolean((String) nprop.get("jrs.define_permission"), false)) {
			permissionTables[0] = CSUtil.parseQuery((String) nprop.get("jrs.user_permission"));
			permissionTables[1] = CSUtil.parseQuery((String) nprop.get("jrs.role_permission"));
			permissionTables[2] = CSUtil.parseQuery((String) nprop.get("jrs.group_permission"));
		}
		if (type == 2 || type == 0) {
			String str = (String) nprop.get("jrs.deploy_from_file");
			// For remote deploys, the client-side path is cut to what follows the last occurrence
			// of newName, which the caller passes as the separator, and re-rooted under
			// deployPath. Example: 'C:\x\r.cls' with separator '\' becomes 'r.cls', then
			// deployPath plus File.separator plus 'r.cls'. If newName does not occur, lastIndexOf
			// gives -1 and the whole string is kept.
			if (str != null && !isLocal) {
				int num = str.lastIndexOf(newName);
				str = str.substring(num + 1);
				str = joinPath(deployPath, str, File.separator);
				nprop.put("jrs.deploy_from_file", str);
			}
			if (ops.getHttpRptServer().getResourceManager().addResource(user, path,
					isAutoConverting, nprop, permissionTables) == null)
				throw new Exception("Deploy resource failed.");
		} else if (type == 3) {
			String folderName = null;
			folderName = (String) nprop.get("jrs.node_name");
			// The folder itself is skipped only when both only-files flags are set and
			// jrs.folder_with_contents is not.
			if (!(onceSubFolders && onceFiles && !contains))
				ops.getHttpRptServer().getResourceManager().createFolder(user, path, folderName,
						nprop, permissionTables);
			// With either only-files flag, the contents go into path itself. Otherwise they go
			// into the new folder, with no double slash under the root: '/' plus 'f' gives '/f',
			// and '/r' plus 'f' gives '/r/f'. The fourth argument is true unless
			// jrs.only_deploy_files is set.
			if (contains || onceSubFolders || onceFiles) {
				String path1 = null;
				if (onceSubFolders || onceFiles)
					path1 = path;
				else if (path != null && path.equals("/"))
					path1 = path + folderName;
				else
					path1 = path + "/" + folderName;
				ops.getHttpRptServer().getResourceManager().addResourcesToFolder(user, path1,
						deployPath, !onceFiles, isAutoConverting, nprop, permissionTables);
			}
		}
	}

	/**
	 * Builds the user, role and group tables from flat flag keys of the form
	 * 'jrs.user_permission$<name>.<right>', and likewise for role_permission and group_permission,
	 * with one lookup per right for each name in the three lists. Each true flag is removed from
	 * the given table and its Permissions constant appended, always in the order read, write,
	 * delete, visible, execute, schedule, grant. A name with no true flag is left out, and a null
	 * list yields an empty table. Example: 'jrs.user_permission$u1.read=true' plus the same key
	 * for grant give table 0 the entry u1 -> [P_READ, P_GRANT].
	 */
	private Hashtable[] getPermissionTables(Vector users, Vector roles, Vector groups,
			Hashtable requestParameter) {
		Hashtable[] permissionTables = new Hashtable[3];
		Vector rolePerm;
		String perm;
		permissionTables[0] = new Hashtable();
		permissionTables[1] = new Hashtable();
		permissionTables[2] = new Hashtable();
		if (users != null) {
			for (int i = 0; i < users.size(); i++) {
				String user = (String) users.elementAt(i);
				perm = "";
				rolePerm = new Vector();
				if (APIUtil.getBoolean((String) requestParameter.get("jrs.user_permission$" + user
						+ "." + "read"), false)) {
					requestParameter.remove("jrs.user_permission$" + user + "."
							+ "read");
					rolePerm.addElement(Permissions.P_READ);
				}
				if (APIUtil.getBoolean((String) requestParameter.get("jrs.user_permission$" + user
						+ "." + "write"), false)) {
					requestParameter.remove("jrs.user_permission$" + user + "."
							+ "write");
					rolePerm.addElement(Permissions.P_WRITE);
				}
				if (APIUtil.getBoolean((String) requestParameter.get("jrs.user_permission$" + user
						+ "." + "delete"), false)) {
					requestParameter.remove("jrs.user_permission$" + user + "."
							+ "delete");
					rolePerm.addElement(Permissions.P_DELETE);
				}
				if (APIUtil.getBoolean((String) requestParameter.get("jrs.user_permission$" + user
						+ "." + "visible"), false)) {
					requestParameter.remove("jrs.user_permission$" + user + "."
							+ "visible");
					rolePerm.addElement(Permissions.P_VISIBLE);
				}
				if (APIUtil.getBoolean((String) requestParameter.get("jrs.user_permission$" + user
						+ "." + "execute"), false)) {
					requestParameter.remove("jrs.user_permission$" + user + "."
							+ "execute");
					rolePerm.addElement(Permissions.P_EXECUTE);
				}
				if (APIUtil.getBoolean((String) requestParameter.get("jrs.user_permission$" + user
						+ "." + "schedule"), false)) {
					requestParameter.remove("jrs.user_permission$" + user + "."
							+ "schedule");
					rolePerm.addElement(Permissions.P_SCHEDULE);
				}
				if (APIUtil.getBoolean((String) requestParameter.get("jrs.user_permission$" + user
						+ "." + "grant"), false)) {
					requestParameter.remove("jrs.user_permission$" + user + "."
							+ "grant");
					rolePerm.addElement(Permissions.P_GRANT);
				}
				if (rolePerm.size() != 0)
					permissionTables[0].put(user, rolePerm);
			}
		}
		if (roles != null) {
			for (int i = 0; i < roles.size(); i++) {
				String user = (String) roles.elementAt(i);
				perm = "";
				rolePerm = new Vector();
				if (APIUtil.getBoolean((String) requestParameter.get("jrs.role_permission$" + user
						+ "." + "read"), false)) {
					requestParameter.remove("jrs.role_permission$" + user + "."
							+ "read");
					rolePerm.addElement(Permissions.P_READ);
				}
				if (APIUtil.getBoolean((String) requestParameter.get("jrs.role_permission$" + user
						+ "." + "write"), false)) {
					requestParameter.remove("jrs.role_permission$" + user + "."
							+ "write");
					rolePerm.addElement(Permissions.P_WRITE);
				}
				if (APIUtil.getBoolean((String) requestParameter.get("jrs.role_permission$" + user
						+ "." + "delete"), false)) {
					requestParameter.remove("jrs.role_permission$" + user + "."
							+ "delete");
					rolePerm.addElement(Permissions.P_DELETE);
				}
				if (APIUtil.getBoolean((String) requestParameter.get("jrs.role_permission$" + user
						+ "." + "visible"), false)) {
					requestParameter.remove("jrs.role_permission$" + user + "."
							+ "visible");
					rolePerm.addElement(Permissions.P_VISIBLE);
				}
				if (APIUtil.getBoolean((String) requestParameter.get("jrs.role_permission$" + user
						+ "." + "execute"), false)) {
					requestParameter.remove("jrs.role_permission$" + user + "."
							+ "execute");
					rolePerm.addElement(Permissions.P_EXECUTE);
				}
				if (APIUtil.getBoolean((String) requestParameter.get("jrs.role_permission$" + user
						+ "." + "schedule"), false)) {
					requestParameter.remove("jrs.role_permission$" + user + "."
							+ "schedule");
					rolePerm.addElement(Permissions.P_SCHEDULE);
				}
				if (APIUtil.getBoolean((String) requestParameter.get("jrs.role_permission$" + user
						+ "." + "grant"), false)) {
					requestParameter.remove("jrs.role_permission$" + user + "."
							+ "grant");
					rolePerm.addElement(Permissions.P_GRANT);
				}
				if (rolePerm.size() != 0)
					permissionTables[1].put(user, rolePerm);
			}
		}
		if (groups != null) {
			for (int i = 0; i < groups.size(); i++) {
				String user = (String) groups.elementAt(i);
				perm = "";
				rolePerm = new Vector();
				if (APIUtil.getBoolean((String) requestParameter.get("jrs.group_permission$"
						+ user + "." + "read"), false)) {
					requestParameter.remove("jrs.group_permission$" + user + "."
							+ "read");
					rolePerm.addElement(Permissions.P_READ);
				}
				if (APIUtil.getBoolean((String) requestParameter.get("jrs.group_permission$"
						+ user + "." + "write"), false)) {
					requestParameter.remove("jrs.group_permission$" + user + "."
							+ "write");
					rolePerm.addElement(Permissions.P_WRITE);
				}
				if (APIUtil.getBoolean((String) requestParameter.get("jrs.group_permission$"
						+ user + "." + "delete"), false)) {
					requestParameter.remove("jrs.group_permission$" + user + "."
							+ "delete");
					rolePerm.addElement(Permissions.P_DELETE);
				}
				if (APIUtil.getBoolean((String) requestParameter.get("jrs.group_permission$"
						+ user + "." + "visible"), false)) {
					requestParameter.remove("jrs.group_permission$" + user + "."
							+ "visible");
					rolePerm.addElement(Permissions.P_VISIBLE);
				}
				if (APIUtil.getBoolean((String) requestParameter.get("jrs.group_permission$"
						+ user + "." + "execute"), false)) {
					requestParameter.remove("jrs.group_permission$" + user + "."
							+ "execute");
					rolePerm.addElement(Permissions.P_EXECUTE);
				}
				if (APIUtil.getBoolean((String) requestParameter.get("jrs.group_permission$"
						+ user + "." + "schedule"), false)) {
					requestParameter.remove("jrs.group_permission$" + user + "."
							+ "schedule");
					rolePerm.addElement(Permissions.P_SCHEDULE);
				}
				if (APIUtil.getBoolean((String) requestParameter.get("jrs.group_permission$"
						+ user + "." + "grant"), false)) {
					requestParameter.remove("jrs.group_permission$" + user + "."
							+ "grant");
					rolePerm.addElement(Permissions.P_GRANT);
				}
				if (rolePerm.size() != 0)
					permissionTables[2].put(user, rolePerm);
			}
		}
		return permissionTables;
	}

	/**
	 * Adds the separator only when parent does not already end with it: ('/', 'a') gives '/a', and
	 * ('/r', 'a') gives '/r/a'. parent must be non-null.
	 */
	private String joinPath(String parent, String child, String fileSeparator) {
		if (parent.endsWith(fileSeparator))
			return parent + child;
		else
			return parent + fileSeparator + child;
	}

	/**
	 * Recursive walk used by the deploy-type branch, with the same shape as advanceDeployFiles.
	 * The differences: keys are looked up under the escaped relative name, the entry value and
	 * folder name are unescaped, and single stops the descent after the folder itself is created.
	 */
	private void deployFiles(Vector users, Vector roles, Vector groups,
			Hashtable requestParameter, String path, String user, String filePath,
			File newName, String fileSeparator, boolean single, boolean isAutoConverting)
			throws Exception {
		boolean flag = false;
		File tempFile = null;
		File[] list = newName.listFiles();
		boolean isLocal = CSUtil.getBoolean((String) requestParameter.get("jrs.is_deploy_locally"),
				false);
		String tempDeploy;
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				tempFile = list[i];
				String nextName = joinPath(filePath, tempFile.getName(), fileSeparator);
				// The key is built from the escaped name, and the same escaped key is removed
				// afterwards, so node keys must arrive in this escaped form.
				String encodeName = CSUtil.replWithEsc(nextName);
				String newFilePath = tempFile.getPath();
				tempDeploy = (String) requestParameter.get("jrs.node_prop$" + encodeName);
				if (tempDeploy != null) {
					tempDeploy = HttpUtil.decodeEsc(tempDeploy);
				}
				if (tempDeploy != null) {
					Hashtable nprop = CSUtil.parseQuery(tempDeploy);
					Hashtable[] permissionTables = new Hashtable[3];
					if (APIUtil.getBoolean((String) nprop.get("jrs.define_permission"), false)) {
						permissionTables[0] = CSUtil.parseQuery((String) nprop
								.get("jrs.user_permission"));
						permissionTables[1] = CSUtil.parseQuery((String) nprop
								.get("jrs.role_permission"));
						permissionTables[2] = CSUtil.parseQuery((String) nprop
								.get("jrs.group_permission"));
					}
					flag = tempFile.isDirectory();
					if (flag) {
						String folderName = (String) nprop.get("jrs.node_name");
						if (folderName != null)
							folderName = HttpUtil.decodeEsc(folderName);
						if (ops.getHttpRptServer().getResourceManager().createFolder(user, path,
								folderName, nprop, permissionTables) == null)
							throw new Exception("Create folder failed.");
						if (!single)
							deployFiles(users, roles, groups, requestParameter, joinPath(path,
									folderName, "/"), user, nextName, tempFile, fileSeparator,
									single, isAutoConverting);
					} else {
						if (isLocal) {
							int nodeType = CSUtil.parseInt((String) nprop.get("jrs.node_type"), 0);
							String catalogNewPath = (String) nprop.get("Catalog_New_Path");
							if (nodeType == 2 && catalogNewPath != null && catalogNewPath.trim().length() != 0)
								newFilePath = catalogNewPath;
						}
						nprop.put("jrs.deploy_from_file", newFilePath);
						if (ops.getHttpRptServer().getResourceManager().addResource(user, path,
								isAutoConverting, nprop, permissionTables) == null)
							throw new Exception("Deploy resource failed.");
					}
					requestParameter.remove("jrs.node_prop$" + encodeName);
					nprop.clear();
				}
			}
		}
	}

	/**
	 * Login needs no work here; reaching this handler only answers 200.
	 */
	public void responseLogin(HttpServletRequest httpRequest, HttpServletResponse httpResponse,
			Hashtable requestParameter) throws Exception {
		httpResponse.setStatus(HttpServletResponse.SC_OK);
	}

	/**
	 * Writes the storage path of the named resource version, for admin users only; other users get
	 * a response with no body. jrs.version_number defaults to 0. For node types other than 0, 1, 2
	 * and 4, realPath stays null.
	 */
	public void responseGetRealPath(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse, Hashtable requestParameter) throws Exception {
		JRStringBufferPrintWriter out = null;
		String user = ops.getUser(httpRequest);
		if (ops.getHttpRptServer().getResourceManager().isAdminUser(user)) {
			String scheduleName = (String) requestParameter.get("jrs.node_name");
			int version = CSUtil.parseInt((String) requestParameter.get("jrs.version_number"), 0);
			int type = CSUtil.parseInt((String) requestParameter.get("jrs.node_type"), 0);
			String realPath = null;
			switch (type) {
			case 0:
				realPath = ops.getHttpRptServer().getResourceManager().getReportVersion(user,
						scheduleName, version).getRealPath();
				break;
			case 1:
				realPath = ops.getHttpRptServer().getResourceManager().getResultVersion(user,
						scheduleName, version).getRealPath();
				break;
			case 2:
				realPath = ops.getHttpRptServer().getResourceManager().getResultDocVersion(user,
						scheduleName, version).getRealPath();
				break;
			case 4:
				realPath = ops.getHttpRptServer().getResourceManager().getCatalogVersion(user,
						scheduleName, version).getRealPath();
				break;
			default:
				break;
			}
			out = ops.getWriter(httpResponse);
			out.println(realPath);
			out.close();
		}
	}

	/**
	 * Answers whether a user holds the privilege named in jrs.permission_values. The user comes
	 * from jrs.user, or from the session when that is missing or empty. When the server is not
	 * secure the answer is always true.
	 */
	public void responseCheckPrivilege(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse, Hashtable requestParameter) throws Exception {
		JRStringBufferPrintWriter out = null;
		boolean sessionState = false;
		String loginUser = (String) requestParameter.get("jrs.user");
		String role = (String) requestParameter.get("jrs.permission_values");
		if (loginUser == null || loginUser.equals(""))
			loginUser = ops.getUser(httpRequest);
		if (!HttpUtil.isSecure())
			sessionState = true;
		else
			sessionState = ops.getHttpRptServer().getUserSessionManager().getAuthenticator()
					.checkPrivilege(ops.getRealm(), loginUser, role);
		httpResponse.setStatus(HttpServletResponse.SC_OK);
		out = ops.getWriter(httpResponse);
		out.println(String.valueOf(sessionState));
		out.close();
	}

	/**
	 * Writes the latest version number of the unescaped jrs.path as one line.
	 */
	public void responseGetLatestVersion(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse, Hashtable requestParameter) throws Exception {
		JRStringBufferPrintWriter out = null;
		String path = (String) requestParameter.get("jrs.path");
		if (path != null)
			path = HttpUtil.decodeEsc(path);
		int version = ops.getHttpRptServer().getResourceManager().getLatestVersionNumber(path);
		httpResponse.setStatus(HttpServletResponse.SC_OK);
		out = ops.getWriter(httpResponse);
		out.println(String.valueOf(version));
		out.close();
	}

	/**
	 * When checkCatRpt reports a problem, the request is rejected with 406 and that message, and
	 * nothing else is written. Otherwise it writes whether the report's current sheet is a
	 * bursting report, using the user named in jrs.user rather than the session user.
	 */
	public void responseCurrentRptIsBursting(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse, Hashtable requestParameter) throws Exception {
		String result = ops.checkCatRpt(httpRequest, httpResponse, requestParameter);
		if (result != null) {
			ops.getServletOperation().sendError(httpRequest, httpResponse,
					HttpServletResponse.SC_NOT_ACCEPTABLE, result, requestParameter);
			return;
		}
		JRStringBufferPrintWriter out = null;
		String scheduleName = (String) requestParameter.get("jrs.report");
		String scheduleResultsName = (String) requestParameter.get("jrs.catalog");
		String user = (String) requestParameter.get("jrs.user");
		ReportSheetInfo sheetInfo = ops.getHttpRptServer().getReportInfo(user, scheduleResultsName,
				scheduleName).getCurrentReportSheet();
		boolean flag = sheetInfo.isBurstingReport();
		httpResponse.setStatus(HttpServletResponse.SC_OK);
		out = ops.getWriter(httpResponse);
		out.println(String.valueOf(flag));
		out.close();
	}

	/**
	 * Missing report or catalog version parameters default to -1 before the report info is looked
	 * up with the session user.
	 */
	public void responseCanExportDhtmlResult(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse, Hashtable requestParameter) throws Exception {
		JRStringBufferPrintWriter out = null;
		boolean result2 = false;
		String scheduleName = (String) requestParameter.get("jrs.report");
		String scheduleResultsName = (String) requestParameter.get("jrs.catalog");
		int scheduleVersion = CSUtil.parseInt((String) requestParameter.get("jrs.rpt_version"), -1);
		int catVersion = CSUtil.parseInt((String) requestParameter.get("jrs.cat_version"), -1);
		result2 = ops.getHttpRptServer().getReportInfo(ops.getUser(httpRequest),
				scheduleResultsName, catVersion, scheduleName, scheduleVersion).canExportDHTMLResult();
		httpResponse.setStatus(HttpServletResponse.SC_OK);
		out = ops.getWriter(httpResponse);
		httpResponse.setContentType("text/plain");
		out.println(String.valueOf(result2));
		out.close();
	}

	/**
	 * Writes one query-string line per report sheet of the completed task jrs.id, or 'count=0'
	 * when there are no publish records. Each line holds the sheet name and count, then for
	 * publish record i its type and rCounts, and for each of its results rType_i_j, rStatus_i_j
	 * and rDetail_i_j. Example: one record with two results yields type0, rCounts0=2 and the keys
	 * for (0,0) and (0,1). A sheet mapped to null still prints a line built from an empty table.
	 */
	public void responseGetCompletedDetailInfo(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse, Hashtable requestParameter) throws Exception {
		JRStringBufferPrintWriter out = null;
		String id = (String) requestParameter.get("jrs.id");
		Hashtable publishRecords = ops.getHttpRptServer().getCompletedTaskTable()
				.getCompletedTaskRecord(id).getSuccessInfo().getPublishRecords();
		out = ops.getWriter(httpResponse);
		httpResponse.setContentType("text/plain");
		if (publishRecords != null) {
			Enumeration keys = publishRecords.keys();
			while (keys.hasMoreElements()) {
				Hashtable detailPRs = new Hashtable();
				String sheetName = (String) keys.nextElement();
				Vector publishs = (Vector) publishRecords.get(sheetName);
				if (publishs != null) {
					detailPRs.put("jrs.report_sheet", sheetName);
					detailPRs.put("count", String.valueOf(publishs.size()));
					for (int i = 0; i < publishs.size(); i++) {
						CompletedPublishRecord pR = (CompletedPublishRecord) publishs.get(i);
						detailPRs.put("type" + i, pR.getType());
						Vector resultRS = null;
						// A record without results is reported with rCounts 0.
						if (pR.getResults() == null) {
							resultRS = new Vector();
						} else {
							resultRS = pR.getResults();
						}
						detailPRs.put("rCounts" + i, String.valueOf(resultRS.size()));
						for (int j = 0; j < resultRS.size(); j++) {
							CompletedResultRecord result = (CompletedResultRecord) resultRS.get(j);
							detailPRs.put("rType_" + i + "_" + j, result.getType());
							detailPRs.put("rStatus_" + i + "_" + j,
									String.valueOf(result.getStatus()));
							detailPRs.put("rDetail_" + i + "_" + j, result.getDetail());
						}
					}
				}
				out.println(CSUtil.makeNoHeadQuery(detailPRs));
			}
		} else {
			out.println("count=0");
		}
		out.close();
	}

	/**
	 * Writes three lines in a fixed order: the role, user and group permission UI switches.
	 * Clients read them by position.
	 */
	public void responseGetEnableDisplayPermissions(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse, Hashtable requestParameter) throws Exception {
		JRStringBufferPrintWriter out = null;
		boolean[] values = new boolean[3];
		int index = 0;
		values[index++] = ops.getHttpRptServer().getAdminService().getConfigService()
				.getConfigurationAdvanced().isEnableDispalyRolePermissionUI();
		values[index++] = ops.getHttpRptServer().getAdminService().getConfigService()
				.getConfigurationAdvanced().isEnableDispalyUserPermissionUI();
		values[index++] = ops.getHttpRptServer().getAdminService().getConfigService()
				.getConfigurationAdvanced().isEnableDispalyGroupPermissionUI();
		httpResponse.setStatus(HttpServletResponse.SC_OK);
		out = ops.getWriter(httpResponse);
		httpResponse.setContentType("text/plain");
		for (index = 0; index < values.length; index++)
			out.println(String.valueOf(values[index]));
		out.close();
	}

	/**
	 * The array is filled out of call order, so the lines written are isEditing(12), then
	 * isEditing(11), then isEditing(13).
	 */
	public void responseSecurityAdaptor(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse, Hashtable requestParameter) throws Exception {
		JRStringBufferPrintWriter out = null;
		boolean[] values = new boolean[3];
		int index = 0;
		SecurityWebAdaptor adaptor = ops.getHttpRptServer().getSecurityWebAdaptor();
		values[1] = adaptor.isEditing(11);
		values[0] = adaptor.isEditing(12);
		values[2] = adaptor.isEditing(13);
		httpResponse.setStatus(HttpServletResponse.SC_OK);
		out = ops.getWriter(httpResponse);
		httpResponse.setContentType("text/plain");
		for (index = 0; index < values.length; index++)
			out.println(String.valueOf(values[index]));
		out.close();
	}

	/**
	 * Sends a serialized Hashtable holding the inherited user, role and group permission tables
	 * under their jrs.* keys. A null table, or a null result, leaves its key out. Constructing the
	 * ObjectOutputStream writes the stream header to the response before the lookup runs.
	 */
	public void responseGetInheritPermissions(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse, Hashtable requestParameter) throws Exception {
		Hashtable[] perms = null;
		Hashtable returnParams = null;
		ObjectOutputStream oos = new ObjectOutputStream(httpResponse.getOutputStream());
		String user = ops.getUser(httpRequest);
		String path = (String) requestParameter.get("jrs.path");
		int versionNum = CSUtil.parseInt((String) requestParameter.get("jrs.version_number"));
		int catVersionNum = 1;
		perms = ops.getHttpRptServer().getResourceManager().getInheritedPermissions(user, path,
				versionNum);
		returnParams = new Hashtable();
		if (perms != null) {
			if (perms[0] != null)
				returnParams.put("jrs.user_permission", perms[0]);
			if (perms[1] != null)
				returnParams.put("jrs.role_permission", perms[1]);
			if (perms[2] != null)
				returnParams.put("jrs.group_permission", perms[2]);
		}
		oos.writeObject(returnParams);
		oos.close();
	}

	/**
	 * Same reply format as responseGetInheritPermissions, but for the permissions set directly on
	 * the path and version.
	 */
	public void responseGetPermissions(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse, Hashtable requestParameter) throws Exception {
		Hashtable[] perms = null;
		Hashtable returnParams = null;
		ObjectOutputStream oos = new ObjectOutputStream(httpResponse.getOutputStream());
		String user = ops.getUser(httpRequest);
		String path = (String) requestParameter.get("jrs.path");
		int versionNum = CSUtil.parseInt((String) requestParameter.get("jrs.version_number"));
		int catVersionNum = 1;
		perms = ops.getHttpRptServer().getResourceManager().getPermissions(user, path, versionNum);
		returnParams = new Hashtable();
		if (perms != null) {
			if (perms[0] != null)
				returnParams.put("jrs.user_permission", perms[0]);
			if (perms[1] != null)
				returnParams.put("jrs.role_permission", perms[1]);
			if (perms[2] != null)
				returnParams.put("jrs.group_permission", perms[2]);
		}
		oos.writeObject(returnParams);
		oos.close();
	}

	/**
	 * Reads COUNT and the scripts stored under keys '0' to COUNT-1; a missing index leaves a null
	 * entry. The exported text is written as one block.
	 */
	public void responseExportScripts(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse, Hashtable requestParameter) throws Exception {
		JRStringBufferPrintWriter out;
		int count = CSUtil.parseInt((String) requestParameter.get("COUNT"));
		int index = 0;
		String[] scripts = new String[count];
		for (index = 0; index < count; index++) {
			scripts[index] = (String) requestParameter.get(String.valueOf(index));
		}
		String user = ops.getUser(httpRequest);
		String returnScripts = ops.getHttpRptServer().exportScripts(user, scripts);
		httpResponse.setStatus(HttpServletResponse.SC_OK);
		out = ops.getWriter(httpResponse);
		httpResponse.setContentType("text/plain");
		out.println(returnScripts);
		out.close();
	}

	/**
	 * Parses the import text into schedule property sets and replies with a serialized Hashtable:
	 * 'COUNT', plus each set as a query string under its index. This is the same key layout
	 * responseSubmitTasks reads.
	 */
	public void responseGetParseImportScripts(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse, Hashtable requestParameter) throws Exception {
		Hashtable result = null;
		ObjectOutputStream oos = new ObjectOutputStream(httpResponse.getOutputStream());
		String importScripts = (String) requestParameter.get("jrs.import_schedule_scripts");
		Properties[] scheduleScripts = ops.getHttpRptServer().parseScripts(importScripts);
		int count = scheduleScripts.length;
		result = new Hashtable();
		result.put("COUNT", String.valueOf(count));
		int index = 0;
		for (index = 0; index < count; index++) {
			result.put(String.valueOf(index), CSUtil.makeQuery(scheduleScripts[index]));
		}
		httpResponse.setContentType("text/plain");
		oos.writeObject(result);
		oos.close();
	}

	/**
	 * Each request value under '0' to COUNT-1 is parsed from query form into one schedule's
	 * properties. The task objects returned by the server are then written one per line, in order.
	 */
	public void responseSubmitTasks(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse, Hashtable requestParameter) throws Exception {
		JRStringBufferPrintWriter out;
		int count = CSUtil.parseInt((String) requestParameter.get("COUNT"));
		Properties[] scheduleInfos = new Properties[count];
		if (requestParameter != null) {
			String firstKey = (String) requestParameter.keys().nextElement();
			for (int index = 0; index < count; index++)
				scheduleInfos[index] = CSUtil.parseQuery((String) requestParameter.get(String
						.valueOf(index)));
		}
		String user = ops.getUser(httpRequest);
		Object[] tasks = ops.getHttpRptServer().submitScheduledTasks(user, scheduleInfos);
		httpResponse.setStatus(HttpServletResponse.SC_OK);
		out = ops.getWriter(httpResponse);
		httpResponse.setContentType("text/plain");
		for (int index = 0; index < tasks.length; index++)
			out.println(String.valueOf(tasks[index]));
		out.close();
	}

	/**
	 * Writes the isEnableDynamicResource web page option as a plain-text true or false.
	 */
	public void responseIsEnableDynamicResource(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse, Hashtable requestParameter) throws Exception {
		JRStringBufferPrintWriter out = null;
		boolean flag = ops.getHttpRptServer().getServerEnv().getWebPageOptions()
				.isEnableDynamicResource();
		httpResponse.setStatus(HttpServletResponse.SC_OK);
		out = ops.getWriter(httpResponse);
		httpResponse.setContentType("text/plain");
		out.println(String.valueOf(flag));
		out.close();
	}

	/**
	 * Sends the server's media tray as a serialized Java object.
	 */
	public void responseGetMediaTray(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse, Hashtable requestParameter) throws Exception {
		ObjectOutputStream oos = new ObjectOutputStream(httpResponse.getOutputStream());
		oos.writeObject(ops.getHttpRptServer().getMediaTray());
		oos.close();
	}

	/**
	 * Every paper name is followed by ';', e.g. A4 and Letter give 'A4;Letter;'. An empty list
	 * gives an empty line.
	 */
	public void responseGetPaperList(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse, Hashtable requestParameter) throws Exception {
		JRStringBufferPrintWriter out;
		String[] paperList = ops.getHttpRptServer().getPaperList();
		httpResponse.setContentType("text/plain");
		httpResponse.setStatus(HttpServletResponse.SC_OK);
		out = ops.getWriter(httpResponse);
		StringBuffer sb = new StringBuffer();
		int index = 0;
		for (index = 0; index < paperList.length; index++)
			sb.append(paperList[index]).append(";");
		out.println(sb.toString());
		out.close();
	}

	/**
	 * Writes the isEnableTaskDuration web page option without setting a content type.
	 */
	public void responseIsEnableDuration(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse, Hashtable requestParameter) throws Exception {
		JRStringBufferPrintWriter out = null;
		boolean flag = ops.getHttpRptServer().getServerEnv().getWebPageOptions()
				.isEnableTaskDuration();
		httpResponse.setStatus(HttpServletResponse.SC_OK);
		out = ops.getWriter(httpResponse);
		out.println(String.valueOf(flag));
		out.close();
	}

	/**
	 * Writes true only when every sheet is a bursting report: flag turns true at the first
	 * non-bursting sheet, and its negation is printed. Example: sheets bursting, plain, bursting
	 * give false; an empty sheet list gives true.
	 */
	public void responseIsOnlyContainBurstRpt(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse, Hashtable requestParameter) throws Exception {
		String result = ops.checkCatRpt(httpRequest, httpResponse, requestParameter);
		if (result != null) {
			ops.getServletOperation().sendError(httpRequest, httpResponse,
					HttpServletResponse.SC_NOT_ACCEPTABLE, result, requestParameter);
			return;
		}
		JRStringBufferPrintWriter out = null;
		String scheduleName = (String) requestParameter.get("jrs.report");
		String scheduleResultsName = (String) requestParameter.get("jrs.catalog");
		String user = (String) requestParameter.get("jrs.user");
		Vector infos = ops.getHttpRptServer().getReportInfo(user, scheduleResultsName,
				scheduleName).getReportSheetInfos();
		boolean flag = false;
		int size = infos.size();
		boolean[] flags = new boolean[size];
		for (int i = 0; i < size; i++)
			flags[i] = ((ReportSheetInfo) infos.get(i)).isBurstingReport();
		for (int i = 0; i < size; i++) {
			flag = !flags[i] ? true : false;
			if (flag)
				break;
		}
		httpResponse.setStatus(HttpServletResponse.SC_OK);
		out = ops.getWriter(httpResponse);
		out.println(String.valueOf(!flag));
		out.close();
	}

	/**
	 * Catalog and report versions default to the latest when absent. Writes true when no sheet is
	 * a bursting report, including when there are no sheets.
	 */
	public void responseIsNoBurstRpt(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse, Hashtable requestParameter) throws Exception {
		String result = ops.checkCatRpt(httpRequest, httpResponse, requestParameter);
		if (result != null) {
			ops.getServletOperation().sendError(httpRequest, httpResponse,
					HttpServletResponse.SC_NOT_ACCEPTABLE, result, requestParameter);
			return;
		}
		JRStringBufferPrintWriter out = null;
		String scheduleName = (String) requestParameter.get("jrs.report");
		String scheduleResultsName = (String) requestParameter.get("jrs.catalog");
		String user = (String) requestParameter.get("jrs.user");
		String tempCatVersion = (String) requestParameter.get("jrs.cat_version");
		String tempRptVersion = (String) requestParameter.get("jrs.rpt_version");
		int catVersion = 0;
		if (tempCatVersion == null) {
			catVersion = ops.getHttpRptServer().getResourceManager().getLatestVersionNumber(
					scheduleResultsName);
		} else {
			catVersion = CSUtil.parseInt(tempCatVersion);
		}
		int rptVersion = 0;
		if (tempRptVersion == null) {
			rptVersion = ops.getHttpRptServer().getResourceManager().getLatestVersionNumber(
					scheduleName);
		} else {
			rptVersion = CSUtil.parseInt(tempRptVersion);
		}
		Vector infos = ops.getHttpRptServer().getReportInfo(user, scheduleResultsName,
				catVersion, scheduleName, rptVersion).getReportSheetInfos();
		boolean flag = true;
		int size = infos.size();
		for (int i = 0; i < size; i++) {
			if (((ReportSheetInfo) infos.get(i)).isBurstingReport()) {
				flag = false;
				break;
			}
		}
		httpResponse.setStatus(HttpServletResponse.SC_OK);
		out = ops.getWriter(httpResponse);
		out.println(String.valueOf(flag));
		out.close();
	}

	/**
	 * Writes all trigger names on one line, each followed by ';'.
	 */
	public void responseGetAllConditionTriggersName(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse, Hashtable requestParameter) throws IOException {
		JRStringBufferPrintWriter out = null;
		TriggerManager triggers = null;
		StringBuffer names = new StringBuffer();
		triggers = ops.getHttpRptServer().getTriggerManager();
		for (Iterator it = triggers.iterator(); it.hasNext();) {
			Trigger trigger = (Trigger) it.next();
			names.append(trigger.getName()).append(";");
		}
		out = ops.getWriter(httpResponse);
		httpResponse.setContentType("text/plain");
		out.println(names.toString());
		out.close();
	}

	/**
	 * Rejects a duplicate name with an exception. On success nothing is written and the status is
	 * left as it is.
	 */
	public void responseCreateConditionTrigger(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse, Hashtable requestParameter) throws Exception {
		TriggerManager manager = ops.getHttpRptServer().getTriggerManager();
		String name = (String) requestParameter.get("TriggerName");
		String description = (String) requestParameter.get("TriggerDescription");
		if (manager.contains(name))
			throw new Exception("Trigger name already exists.");
		manager.createTrigger(name, description);
	}

	/**
	 * Writes the isPromptTaskQueueFull web page option as true or false.
	 */
	public void responseIsPromptTaskQueueFull(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse) throws Exception {
		JRStringBufferPrintWriter out = null;
		boolean result = ops.getHttpRptServer().getServerEnv().getWebPageOptions()
				.isPromptTaskQueueFull();
		httpResponse.setStatus(HttpServletResponse.SC_OK);
		out = ops.getWriter(httpResponse);
		out.println(String.valueOf(result));
		out.close();
	}

	/**
	 * Checks the queue at the on-demand initial priority, through the cluster service when one
	 * exists and otherwise on the local report server, and writes 'true' or 'false'.
	 */
	public void responseIsTaskQueueFull(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse) throws Exception {
		JRStringBufferPrintWriter out = null;
		String resultS = "false";
		int priority = ServerEnv.getOndemandTaskInitPriority();
		ClusterService clusterService = ops.getHttpRptServer().getClusterService();
		if (clusterService != null) {
			if (clusterService.isTaskQueueFull(priority)) {
				resultS = "true";
			}
		} else {
			if (HttpUtil.getHttpRptServer().isTaskQueueFull(priority)) {
				resultS = "true";
			}
		}
		httpResponse.setStatus(HttpServletResponse.SC_OK);
		out = ops.getWriter(httpResponse);
		out.println(String.valueOf(resultS));
		out.close();
	}

	/**
	 * True for splitBy 0 with a positive getMaxMailSize, or for splitBy 1 with a positive
	 * getMaxMailPage; && binds before ||. Example: splitBy 1 with a maximum page count of 0 gives
	 * false.
	 */
	public void responseIsSplitPDF(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse, Hashtable requestParameter) throws Exception {
		JRStringBufferPrintWriter out = null;
		ConfigurationMail configurationMail = ops.getHttpRptServer().getAdminService()
				.getConfigService().getConfigurationMail();
		boolean flag = configurationMail.getSplitBy() == 0 && configurationMail.getMaxMailSize() > 0
				|| (configurationMail.getSplitBy() == 1 && configurationMail.getMaxMailPage() > 0);
		httpResponse.setStatus(HttpServletResponse.SC_OK);
		out = ops.getWriter(httpResponse);
		out.println(String.valueOf(flag));
		out.close();
	}
}

/**
 * Orders strings by length only, shortest first. Lengths are non-negative, so the subtraction
 * cannot overflow, and Collections.sort is stable, so keys of equal length keep their enumeration
 * order. Example: 'jrs.node_prop$/a' (16 characters) sorts before 'jrs.node_prop$/a/b' (18).
 */
class TmpComparator implements Comparator {
	public int compare(Object object1, Object object2) {
		return ((String) object1).length() - ((String) object2).length();
	}
}
