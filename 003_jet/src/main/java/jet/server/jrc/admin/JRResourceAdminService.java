/*
 * Administers a realm's report-resource tree: it adds, deletes and edits resource nodes, sets the
 * declared and reachable flags of non-"R" tree-manager nodes, reads node information and hands
 * report conversion to the realm's tree manager. Most public methods resolve the realm to an
 * RptResourceManager through UserDataToolkit and throw NoSuchRealmException when none exists. They
 * then locate the node, either by walking names from the resource root or through the tree
 * manager's getNodeInfo. The class holds no fields, so all shared state lives in the manager.
 * Mutating methods change the in-memory node first, then call manager.save(), log success or
 * failure through ServiceLogger and rethrow a save failure.
 */
package jet.server.jrc.admin;

import guitools.GuiUtil;
import guitools.toolkit.JDebug;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JSvrResource;
import jet.server.ServerEnv;
import jet.server.api.admin.ResourceAdminService;
import jet.server.api.admin.ResourceNodeInfo;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.ResourceAdminServiceException;
import jet.server.api.exception.ResourceInfoException;
import jet.server.api.exception.UnknownMIMEType;
import jet.server.api.exception.UnknownResource;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.log.ServiceLogger;
import jet.server.resource.JRptUtil;
import jet.server.resource.NodeInfo;
import jet.server.resource.RptResourceManager;
import jet.server.resource.RptResourceNode;
import jet.server.userman.UserDataToolkit;
import jet.server.util.MIMETypeTable;

/**
 * Stateless implementation of ResourceAdminService; every call looks up the realm's manager again,
 * so the methods can be called in any order.
 */
public class JRResourceAdminService implements ResourceAdminService {

	/**
	 * Resolves a path to a node in two ways. A "(R)/" prefix is looked up through the tree manager
	 * and must come back with node type "R". A path beginning with "/" is split on "/" and walked
	 * one name at a time from the resource root, so "/a/b" means getRscByName("a") and then
	 * getRscByName("b"). A bare "/" yields no tokens and returns the root itself. Any other form,
	 * or a missing segment, raises UnknownResource.
	 */
	private RptResourceNode findNode(RptResourceManager manager, String nodePath) throws UnknownMIMEType, UnknownResource {
		if (nodePath.startsWith("(R)/"))
		{
			NodeInfo nodeInf = manager.getResourceTreeMan().getNodeInfo(nodePath);
			// Only "R" nodes are accepted here; other node types found under the prefix are
			// reported as unknown, just like a missing path.
			if (nodeInf == null || !nodeInf.nodetype.equals("R")) {
				throw new UnknownResource(nodePath);
			}
			return nodeInf.rscNode;
		}
		else{
			RptResourceNode curNode = manager.getResourceRoot();
			if (nodePath != null
					&& nodePath.startsWith("/")) {
				StringTokenizer st = new StringTokenizer(nodePath, "/");
				while (st.hasMoreElements()) {
					curNode = curNode.getRscByName((String) st.nextElement());
					if (curNode == null) {
						throw new UnknownResource(nodePath);
					}
				}
			} else {
				throw new UnknownResource(nodePath);
			}
			return curNode;
		}
	}
	/**
	 * addResourceNode
	 * 
	 * @param realm -
	 *            [String], if null, the active realm is used
	 * @param parentnodepath -
	 *            [String]
	 * @param newname -
	 *            [String], if null, default name is "resource" followed by a free number
	 * @param realpath -
	 *            [String]
	 * @return String -
	 * @throws NoSuchRealmException -
	 * @exception UnknownMIMEType -
	 * @exception ResourceInfoException -
	 * @exception ResourceAdminServiceException -
	 * @exception UnknownResource -
	 * @see jet.server.api.admin.ResourceAdminService#addResourceNode(String,
	 *      String, String, String)
	 */
	public String addResourceNode(String realm, String parentnodepath, String newname, String realpath) throws NoSuchRealmException, UnknownMIMEType, ResourceInfoException, ResourceAdminServiceException, UnknownResource {
		RptResourceNode curNode = null;
		// A null realm falls back to the server's active realm before the manager lookup.
		if (realm == null) {
			realm = ServerEnv.getActiveRealm();
		}
		RptResourceManager manager = UserDataToolkit.getManager(realm);
		if (manager == null) {
			throw new NoSuchRealmException(620003,
					new Object[] { realm }, null);
		}

		// findNode never returns null; it throws UnknownResource instead, so a bad parent path
		// stops the call before any name or path checks.
		curNode = findNode(manager, parentnodepath);
		
		// canCreateNew returns an error text, or null when a child may be added; the text becomes
		// the exception message as is.
		String error_message = JRptUtil.canCreateNew(curNode);
		if (error_message != null) { 
			throw new ResourceAdminServiceException(error_message);
		}
		
		String catRealPath = null;
		RptResourceNode parentCatNode = curNode;
		
		if (parentCatNode == null) {
			return null;
		}

		String danam = null;
		int i = 0;
		// default name of the node
		if (newname == null) {
			danam = "resource";
			while (parentCatNode.getRscByName(danam + i) != null)
				i++;
			danam = danam + i;
		} else {
			danam = newname;
			RptResourceNode conflictNode = parentCatNode.getRscByName(danam);
			// A caller-supplied name must not match an existing child; the clash is reported with
			// the name as the only message parameter.
			if (conflictNode != null) // repeated names are not allowed here
			{
				Vector param = new Vector();
				param.add(danam);
				throw new ResourceAdminServiceException(660001, param.toArray(), null);
			} 
		}

		// A null realpath skips every file check, and the node is created with a null real path.
		if (realpath != null) {
			File f = new File(realpath);
			if (!f.exists()) {
				Vector param = new Vector();
				param.add(realpath);
				throw new ResourceAdminServiceException(660005, param.toArray(), null);
			} else {
				// Two rules apply here. A report file under a catalog node must belong to that
				// catalog by canonical path. Any other MIME type is refused under a catalog node
				// but allowed elsewhere.
				try {
					if (manager.getMIMETypeTable()
							.mimeCheck("application/x-jrreport", realpath)) {
						String fCanPath = f.getCanonicalPath();
						catRealPath = parentCatNode.getRealPath();
						if (parentCatNode.isCatNode()
								&& !JRptUtil.isRptBelongsToCat(catRealPath, fCanPath, manager.getMIMETypeTable() )) {
							throw new ResourceAdminServiceException(660002);
						}
					} else if (parentCatNode.isCatNode()) {
						throw new ResourceAdminServiceException(660003);
					}
				} catch (IOException ioe) {
					throw new ResourceAdminServiceException(660002);
				} catch (UnknownMIMEType e) {
					throw new ResourceAdminServiceException(660004, new Object[] { e.getMessage() }, null);
				}
			}
		}
		
		if (error_message != null) { 
			throw new ResourceAdminServiceException(error_message);
		}
		
		// The node is built only after every check has passed, so a rejected call leaves the tree
		// untouched.
		RptResourceNode newNode = new RptResourceNode(danam, realpath, true);

		parentCatNode.insert(newNode, -1);

		// Creation is logged before saving, so a creation success entry can be followed by a
		// save-failure entry for the same call.
		ServiceLogger.logManageSuccessEvent(manager.getRealm(), null, JSvrResource.getMessage("RscEd_Log_New_Succ", (Object) newNode.getFullName()), 5);
		
		// The save failure is logged and then rethrown, so the caller still sees
		// ResourceInfoException.
		try {
			manager.save();
			ServiceLogger.logManageSuccessEvent(manager.getRealm(), null, JSvrResource.getMessage("RscEd_Log_Save_Succ"), 4);
		} catch (ResourceInfoException e) {
			ServiceLogger.logManageFailEvent(manager.getRealm(), null, JSvrResource.getMessage("RscEd_Log_Save_Fail"), 4);
			throw e;
		}
		// Returns the name actually used, which is the generated one when newname was null.
		return danam;
	}

	
	/**
	 * deleteResourceNode
	 * 
	 * @param realm -
	 *            [String]
	 * @param nodepath -
	 *            [String]
	 * @throws NoSuchRealmException -
	 * @exception UnknownMIMEType -
	 * @exception UnknownResource -
	 * @exception ResourceInfoException -
	 * @exception ResourceAdminServiceException -
	 * @see jet.server.api.admin.ResourceAdminService#deleteResourceNode(String,
	 *      String)
	 */
	public void deleteResourceNode(String realm, String nodepath) throws NoSuchRealmException, UnknownMIMEType, UnknownResource, ResourceAdminServiceException, ResourceInfoException {
		RptResourceManager manager = null;

		RptResourceNode curNode = null, tobeDeletedNode;

		// Same null-realm fallback as addResourceNode, applied inline.
		if (realm == null) {
			manager = UserDataToolkit.getManager(ServerEnv.getActiveRealm());
		} else {
			manager = UserDataToolkit.getManager(realm);
		}
		if (manager == null) {
			throw new NoSuchRealmException(620003,
					new Object[] { realm }, null);
		}

		curNode = findNode(manager, nodepath);

		// not root.
		tobeDeletedNode = curNode ;

		// A node without a parent is the tree root, and deleting it is refused with the path as
		// the message parameter.
		if (tobeDeletedNode.getParent() == null) {
			Vector param = new Vector();
			param.add(nodepath);
			throw new ResourceAdminServiceException(660006, param.toArray(), null);
		}
		
		// The node is only marked through deleted() here; the change becomes persistent through
		// the save that follows.
		tobeDeletedNode.deleted();
		try {
			manager.save();
			ServiceLogger.logManageSuccessEvent(manager.getRealm(), null, JSvrResource.getMessage("RscEd_Log_Save_Succ"), 4);

		} catch (ResourceInfoException e) {
			ServiceLogger.logManageFailEvent(manager.getRealm(), null, JSvrResource.getMessage("RscEd_Log_Save_Fail"), 4);
			throw e;
		}
	}

	/**
	 * Always logs under the server's active realm, whatever realm the triggering call named.
	 */
	private void logInfo(String msg, int category)
	{
		ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(), null, msg, category);
	}
	
	/**
	 * declareVirtualNode
	 * 
	 * @param realm -
	 *            [String]
	 * @param nodepath -
	 *            [String]
	 * @param isDelared -
	 *            [boolean: true to declare, false for not]
	 * @throws NoSuchRealmException -
	 * @throws ResourceInfoException 
	 * @exception UnknownResource,
	 *                IOException, UnknownMIMEType
	 * @see jet.server.api.admin.ResourceAdminService#declareVirtualNode(String, String, boolean)
	 */
	public void declareVirtualNode(String realm, String nodepath, boolean isDelared ) throws NoSuchRealmException, UnknownResource,
	UnknownMIMEType, IOException, ResourceInfoException {
		// Unlike addResourceNode and deleteResourceNode, a null realm is passed to getManager as
		// is, with no active-realm fallback.
		RptResourceManager manager = UserDataToolkit.getManager(realm);
		if (manager == null) {
			throw new NoSuchRealmException(620003,
					new Object[] { realm }, null);
		}

		// Paths beginning with "/" address the real tree walked by findNode, so they cannot name a
		// node that can be declared.
		if (nodepath.startsWith("/")){
			throw new UnknownResource(nodepath);//Root Node is real node
		}
		
		NodeInfo nodeInf = manager.getResourceTreeMan().getNodeInfo(nodepath);
		// Here the rule in findNode is reversed: "R" nodes are rejected and only the other node
		// types can be declared.
		if (nodeInf == null || nodeInf.nodetype.equals("R")) {
			throw new UnknownResource(nodepath);
		}

		// The tree manager applies the flag using the owning resource node together with the path
		// relative to it; the save below runs even when the flag already had this value.
		manager.getResourceTreeMan().declare(nodeInf.rscNode, nodeInf.relativePath, isDelared);
		try {
			manager.save();
			ServiceLogger.logManageSuccessEvent(manager.getRealm(), null, JSvrResource.getMessage("RscEd_Log_Save_Succ"), 4);
		} catch (ResourceInfoException e) {
			ServiceLogger.logManageFailEvent(manager.getRealm(), null, JSvrResource.getMessage("RscEd_Log_Save_Fail"), 4);
			throw e;
		}
	}
	
	
	/**
	 * editResourceNode
	 * 
	 * @param realm -
	 *            [String]
	 * @param nodepath -
	 *            [String]
	 * @param name
	 * @param realpath
	 * @param description
	 * @param alldefreachable -
	 *            [boolean: defreachable of subnodes]
	 * @param sharedisk -
	 *            [boolean: is mapped to shared disk]
	 * @exception NoSuchRealmException,
	 *                IOException, UnknownResource, UnknownMIMEType
	 * @throws UnknownMIMEType -
	 * @throws UnknownResource -
	 * @throws ResourceAdminServiceException -
	 * @throws IOException -
	 * @throws ResourceInfoException 
	 * @see jet.server.api.admin.ResourceAdminService#editResourceNode(String,
	 *      String, String, String, String, boolean, boolean)
	 */
	public void editResourceNode(String realm , String nodepath , String name , 
			String realpath , String description , 
			boolean alldefreachable , boolean sharedisk )
	throws NoSuchRealmException, IOException, UnknownResource,
	UnknownMIMEType, ResourceAdminServiceException, ResourceInfoException {
		RptResourceNode curNode = null;
		RptResourceManager manager = UserDataToolkit.getManager(realm);
		if (manager == null) {
			throw new NoSuchRealmException(620003,
					new Object[] { realm }, null);
		}

		curNode = findNode(manager, nodepath);
		
		// A null, empty or whitespace-only name is rejected before any change is made to the node.
		if (name == null || name.trim().length() == 0)
		{
			throw new ResourceAdminServiceException(660007);
		}

		// checkNewName and checkNewRealPath each return an error text, or null when the value is
		// acceptable; the text is thrown unchanged.
		String newName = JRptUtil.checkNewName(curNode, name);
		if (newName != null)
		{
			throw new ResourceAdminServiceException(newName);
		}
		
		String newPath = JRptUtil.checkNewRealPath(manager, curNode, realpath, manager.getMIMETypeTable() );
		if (newPath != null)
		{
			throw new ResourceAdminServiceException(newPath);
		}
		
		boolean changed = false;
		boolean namerealpathchanged = false;
		int oldDefReachable = curNode.getDefReachableOfSubnodes();
		curNode.setMapSharedDisk(sharedisk);
		// Maps the boolean onto the stored setting: true becomes 0 and false becomes 2, which is
		// then compared with the node's current value.
		int newDefReachable = alldefreachable ? 0 : 2;

		// The real-path branch runs only when the path actually differs. In each of its branches
		// the sub-node setting is applied before assignRealPath, so it is written once per call.
		if (!GuiUtil.areEqual(curNode.getRealPath(), realpath)) {
			File f = realpath == null ? null : new File(realpath);
			if (realpath != null && realpath.length() > 0) {
				MIMETypeTable mtt = manager.getMIMETypeTable();
				// A catalog path is checked in two steps. First the aliases that its report nodes
				// would take are checked against the alias manager. Only then are the path and
				// sub-nodes rearranged, so an alias clash leaves the node's real path unchanged.
				if (mtt.mimeCheck("application/x-jrcatalog", realpath)) {
					if (f.exists()) {
						// Collects the names of the valid report nodes the catalog file would
						// provide, so that aliases and sub-node arrangement use the same list.
						Vector reportNodeNames = JRptUtil.getValidRptNodesName(
								curNode, realpath,mtt);
						String[] er1 = manager.getAliasManager()
						.checkAlias(curNode.getFullName(), reportNodeNames,
								null, true);
						if (er1 != null) {
							// The first element of the alias-check result chooses the error: "0"
							// reports three parameters, and any other value reports five, taken
							// from positions 4, 1, 3 and 2 after the path.
							if (er1[0].equals("0")) {
								Vector param = new Vector();
								param.add(realpath);
								param.add(er1[4]);
								param.add(er1[1]);
								throw new ResourceAdminServiceException(
										660008,
										param.toArray(), null);
							} else {
								Vector param = new Vector();
								param.add(realpath);
								param.add(er1[4]);
								param.add(er1[1]);
								param.add(er1[3]);
								param.add(er1[2]);
								throw new ResourceAdminServiceException(
										660009,
										param.toArray(), null);
							}

						}
						if (oldDefReachable != newDefReachable) {
							curNode.setDefReachableOfSubnodes(newDefReachable);
						}
						assignRealPath(curNode, realpath);
						namerealpathchanged = true;
						JRptUtil.arrangeCatSubNodes(curNode, reportNodeNames,
								null);
					} else {
						String[] er1 = manager.getAliasManager().checkAlias(
								curNode.getFullName(), null, null, true);
						if (er1 != null) {
							if (er1[0].equals("0")) {
								Vector param = new Vector();
								param.add(realpath);
								param.add(er1[4]);
								param.add(er1[1]);
								throw new ResourceAdminServiceException(
										660008,
										param.toArray(), null);
							} else {
								Vector param = new Vector();
								param.add(realpath);
								param.add(er1[4]);
								param.add(er1[1]);
								param.add(er1[3]);
								param.add(er1[2]);
								throw new ResourceAdminServiceException(
										660009,
										param.toArray(), null);
							}

						}
						if (oldDefReachable != newDefReachable) {
							curNode.setDefReachableOfSubnodes(newDefReachable);
						}
						assignRealPath(curNode, realpath);
						namerealpathchanged = true;
						JRptUtil.arrangeCatSubNodes(curNode, null, null);
					}
				} else {
					// A path that is not a catalog is stored without alias checks or sub-node
					// rearrangement.
					if (oldDefReachable != newDefReachable) {
						curNode.setDefReachableOfSubnodes(newDefReachable);
					}
					assignRealPath(curNode, realpath);
					namerealpathchanged = true;
				}
			} else {
				if (oldDefReachable != newDefReachable) {
					curNode.setDefReachableOfSubnodes(newDefReachable);
				}
				assignRealPath(curNode, realpath);
				namerealpathchanged = true;
			}
		}

		// When the real path was left unchanged, the sub-node setting has not been applied yet, so
		// it is written here only if it differs.
		if (namerealpathchanged) {
			changed = true;
		} else if (oldDefReachable != newDefReachable) {
			curNode.setDefReachableOfSubnodes(newDefReachable);
			changed = true;
		}
		if (!GuiUtil.areEqual(curNode.getName(), name)) {
			JDebug.INFO(" Setting new mapping name...");
			curNode.setText(name);
			changed = true;
		}
		if (!GuiUtil.areEqual(curNode.getName(), description)) {
			JDebug.INFO(" Setting new description...");
			curNode.setDescription(description);
			changed = true;
		}

		// Save and its log entries happen only when one of the compared values changed; if nothing
		// changed, the call touches no stored data.
		if (changed == true) {
			try {
				manager.save();
				ServiceLogger.logManageSuccessEvent(manager.getRealm(), null, JSvrResource.getMessage("RscEd_Log_Save_Succ"), 4);

			} catch (ResourceInfoException e) {
				ServiceLogger.logManageFailEvent(manager.getRealm(), null, JSvrResource.getMessage("RscEd_Log_Save_Fail"), 4);
				throw e;
			}
		}
	}


	/**
	 * Stores the canonical form of a non-empty path, so "dir/../a.cls" would be stored as its
	 * absolute resolved form. If canonicalisation throws, the error is logged and the path is
	 * stored as given. A null or empty path is stored unchanged, and the method returns true in
	 * every case.
	 */
	private boolean assignRealPath(RptResourceNode node, String newPath) {
		if (newPath != null && newPath.length() > 0)
		{
			File f = new File(newPath);
			try {
				newPath = f.getCanonicalPath();
			} catch (IOException e) {
				ServiceLogger.logError(e, 3);
			}
		}
		node.setRealPath(newPath);
		return true;
	}

	
	/**
	 * setVirtualReachable
	 * 
	 * @param realm -
	 *            [String]
	 * @param nodepath -
	 *            [String]
	 * @param isReachable -
	 *            [boolean: true to make reachable, false for not]
	 * @throws NoSuchRealmException -
	 * @throws ResourceInfoException 
	 * @exception UnknownResource,
	 *                IOException, UnknownMIMEType
	 * @see jet.server.api.admin.ResourceAdminService#setVirtualReachable(String, String, boolean)
	 */
	public void setVirtualReachable(String realm, String nodepath, boolean isReachable ) throws NoSuchRealmException, UnknownResource,
	UnknownMIMEType, IOException, ResourceInfoException {
		RptResourceManager manager = UserDataToolkit.getManager(realm);
		if (manager == null) {
			throw new NoSuchRealmException(620003,
					new Object[] { realm }, null);
		}

		// Same rules as declareVirtualNode: paths beginning with "/" and "R" nodes are refused.
		if (nodepath.startsWith("/")){
			throw new UnknownResource(nodepath);//Root Node is real node
		}
		
		//get real virtul node
		NodeInfo nodeInf = manager.getResourceTreeMan().getNodeInfo(nodepath);
		if (nodeInf == null || nodeInf.nodetype.equals("R")) {
			throw new UnknownResource(nodepath);
		}

		// The stored flag is treated as reachable only when it equals 1, and it is written and
		// saved only when that differs from the request, so repeating a call does nothing.
		if((nodeInf.reachable == 1) != isReachable)
		{
			//changed
			nodeInf.rscNode.setVrtFileReachable(nodeInf.name, isReachable);
			try {
				manager.save();
				ServiceLogger.logManageSuccessEvent(manager.getRealm(), null, JSvrResource.getMessage("RscEd_Log_Save_Succ"), 4);

			} catch (ResourceInfoException e) {
				ServiceLogger.logManageFailEvent(manager.getRealm(), null, JSvrResource.getMessage("RscEd_Log_Save_Fail"), 4);
				throw e;
			}
		}
	}
	
	/**
	 * addResourceReachable
	 * 
	 * @param realm -
	 *            [String]
	 * @param nodepath -
	 *            [String]
	 * @param nomalNames -
	 *            [Vector]
	 * @throws NoSuchRealmException -
	 * @throws ResourceAdminServiceException 
	 * @exception UnknownResource,
	 *                IOException, UnknownMIMEType
	 * @see jet.server.api.admin.ResourceAdminService#addResourceReachable(String, String, Vector)
	 */
	public void addResourceReachable(String realm, String nodepath, Vector nomalNames ) throws NoSuchRealmException, UnknownResource,
	UnknownMIMEType, ResourceAdminServiceException, IOException {
		// A null list returns at once, before the realm is even checked, so a bad realm is not
		// reported in that case.
		if(nomalNames == null){
			return;
		}
		RptResourceManager manager = UserDataToolkit.getManager(realm);
		if (manager == null) {
			throw new NoSuchRealmException(620003,
					new Object[] { realm }, null);
		}

		RptResourceNode curNode = findNode(manager, nodepath);
		
		StringBuffer successNames = new StringBuffer();
		StringBuffer failNames = new StringBuffer();
		int succ_cnt = 0;
		
		String tempNormalName;
		int len = nomalNames.size();
		// Every name is tried, even after a failure. Names that succeeded stay reachable, and are
		// saved, even when the call ends in an exception.
		for (int ii = 0; ii < len; ii++) {
			tempNormalName = (String) nomalNames.elementAt(ii);
			boolean b = curNode.setVrtFileReachable(tempNormalName,
					true);
			if (b){
				// Successful names are wrapped in quotes with no separator, so a and b give
				// 'a''b'; failed names are separated by newlines.
				successNames.append("'" + tempNormalName + "'");
				succ_cnt += 1;
			}else {
				failNames.append(tempNormalName+"\n");				
			}
		}
		if (succ_cnt > 0) {
			try {
				manager.save();
				ServiceLogger.logManageSuccessEvent(manager.getRealm(), null, JSvrResource.getMessage("RscEd_Log_Save_Succ"), 4);
			} catch (ResourceInfoException e) {
				ServiceLogger.logManageFailEvent(manager.getRealm(), null, JSvrResource.getMessage("RscEd_Log_Save_Fail"), 4);
				// A save failure is rethrown as IOException carrying the original message, because
				// this method does not declare ResourceInfoException.
				throw new IOException(e.getMessage());
			}
		}
		// The failure list is thrown after saving, so when any name fails the success log line
		// below is skipped even though the successful names were stored.
		if (failNames.length() > 0) {
			Vector param = new Vector();
			param.add(failNames);
			throw new ResourceAdminServiceException(660010, param.toArray(), null);
		}

		if (succ_cnt>0)
			logInfo(JSvrResource.getMessage("RscEd_Log_AddReachable_Succ", (Object) successNames.toString()), 5);

	}
	

	/**
	 * gets info of one resource node
	 * 
	 * @param realm -
	 *            [String]
	 * @param nodepath -
	 *            [String]
	 * @return ResourceNodeInfo
	 * @throws UnknownResource
	 * @throws UnknownMIMEType
	 * @throws NoSuchRealmException
	 * @throws IOException
	 * @see jet.server.api.admin.ResourceAdminService#getResourceNodeInfo(java.lang.String,
	 *      java.lang.String)
	 */
	public ResourceNodeInfo getResourceNodeInfo(String realm, String nodepath) throws NoSuchRealmException, UnknownResource,
	UnknownMIMEType, IOException {
		RptResourceManager manager = UserDataToolkit.getManager(realm);
		if (manager == null) {
			throw new NoSuchRealmException(620003,
					new Object[] { realm }, null);
		}

		// As in the other tree-manager lookups, paths beginning with "/" are refused. Unlike the
		// declare and reachable methods, any node type is accepted here.
		if (nodepath.startsWith("/")){
			throw new UnknownResource(nodepath);//Root Node is real node
		}
				
		NodeInfo nodeInf = manager.getResourceTreeMan().getNodeInfo(nodepath);
		if (nodeInf == null) {
			throw new UnknownResource(nodepath);
		}

		// The display path drops everything up to the first ")"; for example "(R)/dir/f" becomes
		// "/dir/f".
		return new JRResourceNodeInfo(nodeInf, nodepath.substring(nodepath.indexOf(")") + 1)); 
	}

	public Vector getSubRscNodesInfo(String realm, String nodepath, int depth) throws NoSuchRealmException, UnknownResource,
	UnknownMIMEType, IOException {
		RptResourceManager manager = UserDataToolkit.getManager(realm);
		if (manager == null) {
			throw new NoSuchRealmException(620003,
					new Object[] { realm }, null);
		}

		if (nodepath.startsWith("/")){
			throw new UnknownResource(nodepath);//Root Node is real node
		}
		
		//all sub nodes
		Vector nms = manager.getResourceTreeMan().getFmtdSbndNmsOfSpcNd(nodepath, depth);
		
		//convert to info
		Vector nodeinfos = new Vector();
		// Puts a slash between the parent path and the sub-node name only when the parent does not
		// already end in one, so "(R)/a" and "(R)/a/" with sub-node "b" both give "(R)/a/b".
		boolean needaspilt = nodepath.endsWith("/");
		
		for(int ii=0;ii<nms.size();ii++){
			String tt = (String)nms.elementAt(ii);
			if (!needaspilt){
				tt = "/" + tt; 
			}
			NodeInfo inf = manager.getResourceTreeMan().getNodeInfo(nodepath+tt);
			// Names that no longer resolve to node info are skipped, so the result can hold fewer
			// entries than the names returned.
			if (inf != null){
				nodeinfos.addElement(new JRResourceNodeInfo(inf,nodepath+tt));
			}
		}
		return nodeinfos;
	}

	/**
	 * addNode
	 * 
	 * @param realm -
	 *            [String]
	 * @param nodepath -
	 *            [String]
	 * @param nodeType -
	 *            [byte]
	 * @param attributes [Hashtable]
	 * @return String
	 * @throws UnknownResource
	 * @throws UnknownMIMEType
	 * @throws NoSuchRealmException
	 * @throws ResourceInfoException
	 * @see jet.server.api.admin.ResourceAdminService#addNode(java.lang.String,
	 *      java.lang.String, byte, java.util.Hashtable)
	 */
	public String addNode(String realm, String nodepath, byte nodeType, Hashtable attributes) throws NoSuchRealmException, UnknownMIMEType,
	UnknownResource, ResourceAdminServiceException, ResourceInfoException {
		//TODO: add new node
		return null;
	}

	/**
	 * delete node
	 * 
	 * @param realm -
	 *            [String]
	 * @param nodepath -
	 *            [String]
	 * @throws UnknownResource
	 * @throws UnknownMIMEType
	 * @throws NoSuchRealmException
	 * @throws ResourceInfoException
	 * @see jet.server.api.admin.ResourceAdminService#deleteNode(java.lang.String,
	 *      java.lang.String)
	 */
	public void deleteNode(String realm, String nodepath) throws NoSuchRealmException, UnknownMIMEType, UnknownResource,
	ResourceAdminServiceException, ResourceInfoException {
		//TODO: delete one node
	}

	/**
	 * edit node including name,description,...
	 * 
	 * @param realm -
	 *            [String]
	 * @param nodepath -
	 *            [String]
	 * @param attributes [Hashtable]  
	 * @throws UnknownResource
	 * @throws UnknownMIMEType
	 * @throws NoSuchRealmException
	 * @throws ResourceInfoException
	 * @see jet.server.api.admin.ResourceAdminService#editNode(java.lang.String,
	 *      java.lang.String, java.util.Hashtable)
	 */
	public void editNode(String realm, String nodepath, Hashtable attributes) throws NoSuchRealmException, IOException, UnknownResource,
	UnknownMIMEType, ResourceAdminServiceException, ResourceInfoException {
		//TODO: edit one node
	}
	
	//////////////////////////////////////////////////////////////////////
	//
	// misc functions
	//
	/**
	 * converts the reports of a resource
	 * 
	 * @param realm  [String] the realm to be converted
	 * @param resourcePh [String] the path of the resource to be converted
	 * @param connectonly [boolean]
	 * @param securityonly [boolean]
	 * @param includeSubResources [boolean]
	 * @return String message to be outputed
	 * @throws NoSuchRealmException
	 */
	public String convertReports(String realm, String resourcePh,boolean connectonly,boolean securityonly,boolean includeSubResources) throws NoSuchRealmException {
		// Uses the security package's UserDataToolkit, which returns the realm's
		// ResourceTreeManagerImpl rather than an RptResourceManager; all conversion work and its
		// message come from that object.
		ResourceTreeManagerImpl rsc = jet.server.jrc.security.UserDataToolkit.getResourceManager(realm);
		if (rsc == null) {
			throw new NoSuchRealmException(620003,
					new Object[] { realm }, null);
		}
		return rsc.convertReports(resourcePh,connectonly,securityonly,includeSubResources);
		
	}	
}
