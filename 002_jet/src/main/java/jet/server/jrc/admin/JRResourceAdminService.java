/*
 * Administers a realm's report resource tree: each public method that acts looks up the realm's
 * RptResourceManager, finds a node by path, checks the request, changes the node and then saves
 * the manager at once, logging whether the save worked. Paths come in two forms: plain paths
 * starting with "/", walked name by name from the resource root, and prefixed paths such as
 * "(R)/..." resolved through the resource tree manager into NodeInfo records whose nodetype "R"
 * marks a resource node. findNode accepts either form but yields only resource nodes, while the
 * virtual-node methods refuse paths starting with "/" and refuse "R" entries. A save failure is
 * logged and then passed on to the caller, and the in-memory change is kept.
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
 * Holds no fields, so every call fetches the realm's manager again and no state carries over
 * between calls.
 */
public class JRResourceAdminService implements ResourceAdminService{

	/**
	 * Find the given node from resource manager
	 */
	private RptResourceNode findNode(RptResourceManager resman,String nodepath)
		throws UnknownMIMEType, UnknownResource
	{
		RptResourceNode treeroot = null;
		
		// Any path not starting with "(R)/" is treated as a plain slash path and walked from the
		// root.
		if (!nodepath.startsWith("(R)/")){
			treeroot = resman.getResourceRoot();

			// For "/a/b" the tokens are "a" then "b", each looked up under the previous node; "/"
			// alone yields no tokens and returns the root itself.
			if (nodepath != null && nodepath.startsWith("/")){
				StringTokenizer tokens = new StringTokenizer(nodepath,"/");
				
				while (tokens.hasMoreElements()){
					String nodename = (String)tokens.nextElement();

					// The whole original path, not just the missing name, goes into the exception.
					if ( (treeroot = treeroot.getRscByName(nodename)) == null){
						throw new UnknownResource(nodepath);
					}
				}
			}else{
				// A plain path must start with "/", so a bare "a/b" is refused here.
				throw new UnknownResource(nodepath);
			}

			return treeroot;
		}else{
			NodeInfo ninfo = resman.getResourceTreeMan().getNodeInfo(nodepath);

			// Only resource entries are accepted, so a prefixed path naming a virtual node fails
			// just like a missing one.
			if (ninfo == null || !ninfo.nodetype.equals("R")){
				throw new UnknownResource(nodepath);
			}

			return ninfo.rscNode;
		}
	}

	/**
	 * addResourceNode
	 */
	public String addResourceNode(String realm,String currNode,String newNodeName,String reportFile)
					throws NoSuchRealmException, UnknownMIMEType, ResourceInfoException, ResourceAdminServiceException, UnknownResource
	{
		String realResourceName = null;

		// Unlike most methods here, a null realm falls back to the active realm.
		if (realm == null) realm = ServerEnv.getActiveRealm();

		//resource manager
		RptResourceManager rptresman = UserDataToolkit.getManager(realm);

		if (rptresman == null){
			throw new NoSuchRealmException(620003,new Object[]{realm},null);
		}

		RptResourceNode newNode = null; 

		//find the new node's parent
		RptResourceNode parent = findNode(rptresman,currNode);

		//check first
		String errkey = JRptUtil.canCreateNew(parent);

		// canCreateNew returns an error key, or null when the parent may take a new child.
		if (errkey == null){
			//get the parent node to be added to
			RptResourceNode addtonode = parent;

			if (addtonode != null){
				//check the specified new node name
				if (newNodeName == null){
					// With no name given, the lowest free "resourceN" is chosen: if resource0 and
					// resource1 exist, the loop stops at index 2 and the name is resource2.
					realResourceName = "resource";
					int index = 0;

					while (addtonode.getRscByName(realResourceName + index) != null) index++;
					
					realResourceName = realResourceName + index;
				}else{
					realResourceName = newNodeName;

					// An explicit name that already exists under the parent is refused with 660001
					// rather than renumbered.
					if (addtonode.getRscByName(realResourceName) != null){
						throw new ResourceAdminServiceException(660001,new Object[]{realResourceName},null);
					}
				}

				//check the real path is valid file
				if (reportFile != null){
					File file = new File(reportFile);

					// The file must exist before its MIME type is checked.
					if (!file.exists()){
						throw new ResourceAdminServiceException(660005,new Object[]{reportFile},null);
					}
						
					try{
						//check the real file
						if (rptresman.getMIMETypeTable().mimeCheck("application/x-jrreport",reportFile)){
							file = new File(reportFile);

							try{
								String fullfilename = file.getCanonicalPath();
								// The canonical path is compared with the parent's real path, so
								// relative or dotted paths still match the catalog they lie in.
								String catfilename = addtonode.getRealPath();

								//the report must belong to the catalog of the parent node
								if (addtonode.isCatNode() && !JRptUtil.isRptBelongsToCat(catfilename,fullfilename,rptresman.getMIMETypeTable())){
									throw new ResourceAdminServiceException(660002);
								}
							}catch (IOException cex){
								throw new ResourceAdminServiceException(660002);
							}
						}else{
							//the parent node is catfile, but the real path specified is not a report file
							if (addtonode.isCatNode()){
								throw new ResourceAdminServiceException(660003);
							}
						}
					}catch (UnknownMIMEType ex){
						// A MIME lookup failure is turned into a service error 660004 carrying the
						// original message.
						throw new ResourceAdminServiceException(660004,new Object[]{ex.getMessage()},null);
					}
				}

				if (errkey != null) 
					throw new ResourceAdminServiceException(errkey);
				else{
					//create new node
					newNode = new RptResourceNode(realResourceName,reportFile,true);

					//insert into catalog tree
					addtonode.insert(newNode,-1);
					// The insertion is logged before the save, so this success entry is written
					// even when the save below fails.
					ServiceLogger.logManageSuccessEvent(rptresman.getRealm(),null,JSvrResource.getMessage("RscEd_Log_New_Succ",newNode.getFullName()),5);

					//save it immediately
					try{
						rptresman.save();
						ServiceLogger.logManageSuccessEvent(rptresman.getRealm(),null,JSvrResource.getMessage("RscEd_Log_Save_Succ"),4);
					}catch (ResourceInfoException ex){
						ServiceLogger.logManageFailEvent(rptresman.getRealm(),null,JSvrResource.getMessage("RscEd_Log_Save_Fail"),4);
						// The new node stays inserted in memory when the save fails; only the
						// failure is logged before rethrowing.
						throw ex;
					}
					
					// Returns the name actually used, which differs from newNodeName when a name
					// was generated.
					return realResourceName;
				}
			}else{
				return null;
			}
		}else{
			throw new ResourceAdminServiceException(errkey);
		}
	}

	/**
	 * deleteResourceNode
	 */
	public void deleteResourceNode(String realm,String nodepath)
			throws NoSuchRealmException, UnknownMIMEType, UnknownResource, ResourceAdminServiceException, ResourceInfoException
	{
		//resource manager
		RptResourceManager rptresman = null;

		// A null realm falls back to the active realm.
		if (realm == null) {
			rptresman = UserDataToolkit.getManager(ServerEnv.getActiveRealm());
		}else{
			rptresman = UserDataToolkit.getManager(realm);
		}

		if (rptresman == null){
			throw new NoSuchRealmException(620003,new Object[]{realm},null);
		}

		RptResourceNode node = null;
		RptResourceNode parentnode = null;
		
		//find the delete node
		node = findNode(rptresman,nodepath);
		// The root is the only node found here without a parent.
		parentnode = (RptResourceNode)node.getParent();
		
		//cannot delete root node
		if (parentnode == null){
			// Refusing a parentless node keeps the root from being deleted.
			throw new ResourceAdminServiceException(660006,new Object[]{nodepath},null);
		} 

		// The change made by deleted() is persisted only by the save that follows.
		node.deleted();
		
		//save it immediately
		try{
			rptresman.save();
			ServiceLogger.logManageSuccessEvent(rptresman.getRealm(),null,JSvrResource.getMessage("RscEd_Log_Save_Succ"),4);
		}catch (ResourceInfoException ex){
			ServiceLogger.logManageFailEvent(rptresman.getRealm(),null,JSvrResource.getMessage("RscEd_Log_Save_Fail"),4);
			throw ex;
		}
	}

	/**
	 * logInfo
	 */
	private void logInfo(String msg,int fmt)
	{
		// Always logs under the active realm, whichever realm the caller named.
		ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(),
			null,
			msg,
			fmt); 
	}

	/**
	 * declareVirtualNode
	 */
	public void declareVirtualNode(String realm,String nodepath,boolean declared)
		throws NoSuchRealmException, UnknownResource, UnknownMIMEType, java.io.IOException, ResourceInfoException
	{
		//resource manager
		RptResourceManager rptresman = null;
		NodeInfo ninfo = null;

		// No fallback for a null realm here; a manager that cannot be found raises 620003.
		rptresman = UserDataToolkit.getManager(realm);

		if (rptresman == null){
			throw new NoSuchRealmException(620003,new Object[]{realm},null);
		}

		//check the path
		if (nodepath.startsWith("/")){
			throw new UnknownResource(nodepath); 
		}

		//get node with the given path
		ninfo = rptresman.getResourceTreeMan().getNodeInfo(nodepath);

		// Resource entries ("R") are refused; only virtual entries can be declared.
		if (ninfo == null || ninfo.nodetype.equals("R")){
			throw new UnknownResource(nodepath); 
		}

		// The declaration is recorded on the owning resource node under the entry's relative path.
		rptresman.getResourceTreeMan().declare(ninfo.rscNode,ninfo.relativePath,declared);
		
		try{
			// Saves even when the declared state did not change.
			rptresman.save();
			ServiceLogger.logManageSuccessEvent(rptresman.getRealm(),null,JSvrResource.getMessage("RscEd_Log_Save_Succ"),4);
		}catch (ResourceInfoException ex){
			ServiceLogger.logManageFailEvent(rptresman.getRealm(),null,JSvrResource.getMessage("RscEd_Log_Save_Fail"),4);
			throw ex;
		}
	}

	/**
	 * editResourceNode
	 */
	public void editResourceNode(String realm, String nodepath, String nodename, String realfile, String description, boolean reachabKid, boolean netAddr)
		throws NoSuchRealmException, java.io.IOException, UnknownResource, UnknownMIMEType, ResourceAdminServiceException, ResourceInfoException
	{
		RptResourceNode node = null;

		//resource manager
		RptResourceManager rptresman = UserDataToolkit.getManager(realm);

		if (rptresman == null){
			throw new NoSuchRealmException(620003,new Object[]{realm},null);
		}

		//get node with the given path
		node = findNode(rptresman,nodepath);
		
		//check node name
		if (nodename == null || nodename.trim().length() == 0) {
			throw new ResourceAdminServiceException(660007);
		}

		//check new name 
		String checkmsg = JRptUtil.checkNewName(node,nodename);

		if (checkmsg != null) {
			throw new ResourceAdminServiceException(checkmsg);
		}

		//check new realpath
		checkmsg = JRptUtil.checkNewRealPath(rptresman,node,realfile,rptresman.getMIMETypeTable());

		//set message if there is
		if (checkmsg != null){
			throw new ResourceAdminServiceException(checkmsg);
		}

		//whether any node property to be saved has changed (real path, reachable status of sub nodes, name, description)
		boolean propertyChanged = false;

		//default reachable status of sub nodes
		int oldreachableKids = node.getDefReachableOfSubnodes();
		int rechablekidnodes;

		// Set directly and without marking propertyChanged, so this flag is saved only if another
		// property changes too.
		node.setMapSharedDisk(netAddr);
		
		// true maps to 0 and false to 2; with an old value of 2 and reachabKid true, the new value
		// is 0 and kidsReachablechanged is true.
		if (reachabKid == true){
			rechablekidnodes = 0;
		}else{
			rechablekidnodes = 2;
		}

		//check reachable properties of sub nodes
		boolean kidsReachablechanged = (oldreachableKids != rechablekidnodes)? true:false;
		
		//check the new real path
		if (!GuiUtil.areEqual(node.getRealPath(),realfile)){
			//real path exist
			if (realfile != null && realfile.length() > 0){
				File file = new File(realfile);
				MIMETypeTable mimetable = rptresman.getMIMETypeTable();
				
				//if the new node is catfile
				if (mimetable.mimeCheck("application/x-jrcatalog",realfile)){
					if (file.exists()){
						// Collects the report names found in the catalog file, which are then
						// checked against existing aliases.
						Vector aliaslist = JRptUtil.getValidRptNodesName(node,realfile,mimetable);

						// checkAlias returns null when nothing collides, otherwise an array whose
						// fields fill the error message.
						String[] info = rptresman.getAliasManager().checkAlias(node.getFullName(),aliaslist,null,true);
						
						//collide with alias
						if (info != null){
							// info[0] equal to "0" selects error 660008 with three arguments,
							// otherwise 660009 with five.
							if (info[0].equals("0")){
								throw new ResourceAdminServiceException(660008,new String[]{realfile,info[4],info[1]},null);
							}else{
								throw new ResourceAdminServiceException(660009,new String[]{realfile,info[4],info[1],info[3],info[2]},null);
							}
						}

						if (kidsReachablechanged){
							node.setDefReachableOfSubnodes(rechablekidnodes);
						}
						
						// The reachable default and the real path are set before the sub nodes are
						// rearranged.
						setRealPathCanonical(node,realfile);

						//arrange all sub node according to given alias collection
						JRptUtil.arrangeCatSubNodes(node,aliaslist,null);

						propertyChanged = true;
					}else{
						// A catalog path whose file does not exist yet is still alias-checked,
						// with no name list.
						String[] info = rptresman.getAliasManager().checkAlias(node.getFullName(),null,null,true);
						
						//collide with alias
						if (info != null){
							if (info[0].equals("0")){
								throw new ResourceAdminServiceException(660008,new String[]{realfile,info[4],info[1]},null);
							}else{
								throw new ResourceAdminServiceException(660009,new String[]{realfile,info[4],info[1],info[3],info[2]},null);
							}
						}

						if (kidsReachablechanged){
							node.setDefReachableOfSubnodes(rechablekidnodes);
						}

						setRealPathCanonical(node,realfile);

						//catalog file doesn't exist, so no alias collection
						JRptUtil.arrangeCatSubNodes(node,null,null);

						propertyChanged = true;
					}
				}else{
					//not a catalog file
					if (kidsReachablechanged){
						node.setDefReachableOfSubnodes(rechablekidnodes);
					}

					//set real path
					setRealPathCanonical(node,realfile);

					propertyChanged = true;
				}
			}else{
				//cases like delete old real path...
				if (kidsReachablechanged){
					node.setDefReachableOfSubnodes(rechablekidnodes);
				}

				//set real path
				setRealPathCanonical(node,realfile);

				propertyChanged = true;
			}
		}else{
			// With the path unchanged, only the reachable default can mark a change here.
			if (kidsReachablechanged){
				node.setDefReachableOfSubnodes(rechablekidnodes);
				propertyChanged = true;
			}
		}

		//check node name changed or not
		if (!GuiUtil.areEqual(node.getName(),nodename)){
			JDebug.INFO(" Setting new mapping name...");
			// Renaming happens before the description check, which therefore compares against the
			// new name.
			node.setText(nodename);
			propertyChanged = true;
		}

		//set description when it differs from the node name
		if (!GuiUtil.areEqual(node.getName(),description)){
			JDebug.INFO(" Setting new description...");
			node.setDescription(description);
			propertyChanged = true;
		}

		//save it immediately
		if (propertyChanged){
			try{
				rptresman.save();
				ServiceLogger.logManageSuccessEvent(rptresman.getRealm(),null,JSvrResource.getMessage("RscEd_Log_Save_Succ"),4);
			}catch (ResourceInfoException ex){
				ServiceLogger.logManageFailEvent(rptresman.getRealm(),null,JSvrResource.getMessage("RscEd_Log_Save_Fail"),4);
				throw ex;
			}
		}
	}

	/**
	 * set the real path of given resource node as its canonical path if possible
	 */
	private boolean setRealPathCanonical(RptResourceNode node,String realpath)
	{
		File file = null;
		
		// Null or empty paths skip canonicalisation and are stored as given.
		if (realpath != null && realpath.length() > 0){	 
			file = new File(realpath);

			try{
				realpath = file.getCanonicalPath();
			}catch (IOException ex){
				// On failure the original string is kept and stored, and the error is only logged.
				ServiceLogger.logError(ex,3);
			}
		}

		node.setRealPath(realpath);

		// Returns true on every path, including the logged failure.
		return true;
	}
	
	/**
	 * setVirtualReachable
	 */
	public void setVirtualReachable(String realm,String nodepath,boolean reachable)
		throws NoSuchRealmException, UnknownResource, UnknownMIMEType, java.io.IOException, ResourceInfoException
	{
		//resource manager
		RptResourceManager rptresman = UserDataToolkit.getManager(realm);
		NodeInfo ninfo = null;
		
		if (rptresman == null){
			throw new NoSuchRealmException(620003,new Object[]{realm},null);
		}

		//check the path
		if (nodepath.startsWith("/")){
			throw new UnknownResource(nodepath); 
		}

		//get node with the given path
		ninfo = rptresman.getResourceTreeMan().getNodeInfo(nodepath);

		// Only virtual entries are accepted; resource entries are refused as unknown.
		if (ninfo == null || ninfo.nodetype.equals("R")){
			throw new UnknownResource(nodepath); 
		}

		//only change when the reachable status differs
		if ((ninfo.reachable == 1) != reachable)
		{
			// The flag is set on the owning resource node under the virtual entry's name.
			ninfo.rscNode.setVrtFileReachable(ninfo.name,reachable);

			//save it immediately
			try{
				rptresman.save();
				ServiceLogger.logManageSuccessEvent(rptresman.getRealm(),null,JSvrResource.getMessage("RscEd_Log_Save_Succ"),4);
			}catch (ResourceInfoException ex){
				ServiceLogger.logManageFailEvent(rptresman.getRealm(),null,JSvrResource.getMessage("RscEd_Log_Save_Fail"),4);
				throw ex;
			}
		}
	}

	/**
	 * addResourceReachable
	 */
	public void addResourceReachable(String realm,String nodepath,Vector reschildlist)
		throws NoSuchRealmException, UnknownResource, UnknownMIMEType, ResourceAdminServiceException, java.io.IOException 
	{
		// A null list returns at once, before the realm is even checked.
		if (reschildlist == null) return;
		
		//resource manager
		RptResourceManager rptresman = UserDataToolkit.getManager(realm);
		RptResourceNode node = null;
		
		if (rptresman == null){
			throw new NoSuchRealmException(620003,new Object[]{realm},null);
		}

		//find resource node by the given path
		node = findNode(rptresman,nodepath);

		StringBuffer fails = new StringBuffer();
		StringBuffer successlist = new StringBuffer();
		int successno = 0;
		
		// Every name is tried even after a failure, so successful names stay reachable when the
		// exception is thrown. The manager is saved whenever at least one name succeeded.
		for (int i=0,size=reschildlist.size();i<size;i++){
			String vname = (String)reschildlist.elementAt(i);

			if (node.setVrtFileReachable(vname,true)){
				// Succeeded names are quoted and joined with no separator for the log message.
				successlist.append("'" + vname + "'");
				successno++;
			}else{
				// Failed names are joined one per line for the error message.
				fails.append(vname + "\n");
			}
		}

		//save it immediately
		if (successno > 0){
			try{
				rptresman.save();
				ServiceLogger.logManageSuccessEvent(rptresman.getRealm(),null,JSvrResource.getMessage("RscEd_Log_Save_Succ"),4);
			}catch (ResourceInfoException ex){
				ServiceLogger.logManageFailEvent(rptresman.getRealm(),null,JSvrResource.getMessage("RscEd_Log_Save_Fail"),4);
				// A save failure surfaces as an IOException, since ResourceInfoException is not
				// declared by this method.
				throw new IOException(ex.getMessage());
			}
		}

		if (fails.length() > 0){
			// Raised after the save, so the successes are already stored when 660010 reports the
			// failures.
			throw new ResourceAdminServiceException(660010,new Object[]{fails},null);
		}

		// The success log entry is written only when no name failed, and it goes to the active
		// realm.
		if (successno > 0) logInfo(JSvrResource.getMessage("RscEd_Log_AddReachable_Succ",successlist.toString()),5);
	}


	/**
	 * getResourceNodeInfo
	 */
	public ResourceNodeInfo getResourceNodeInfo(String realm,String nodepath)
		throws NoSuchRealmException, UnknownResource, UnknownMIMEType, java.io.IOException
	{
		//resource manager
		RptResourceManager rptresman = UserDataToolkit.getManager(realm);
		NodeInfo ninfo = null;
		
		if (rptresman == null){
			throw new NoSuchRealmException(620003,new Object[]{realm},null);
		}

		//check the path
		if (nodepath.startsWith("/")){
			throw new UnknownResource(nodepath); 
		}

		//get node with the given path
		ninfo = rptresman.getResourceTreeMan().getNodeInfo(nodepath);

		// Any node type is accepted here, resource or virtual.
		if (ninfo == null){
			throw new UnknownResource(nodepath); 
		}

		// The passed path drops everything up to the first ")": "(R)/a/b" becomes "/a/b".
		return new JRResourceNodeInfo(ninfo,nodepath.substring(nodepath.indexOf(")") + 1));
	}

	/**
	 * getSubRscNodesInfo
	 */
	public Vector getSubRscNodesInfo(String realm,String nodepath,int nodetypes)
		throws NoSuchRealmException, UnknownResource, UnknownMIMEType, java.io.IOException
	{
		//resource manager
		RptResourceManager rptresman = UserDataToolkit.getManager(realm);
		NodeInfo ninfo = null;
		
		if (rptresman == null){
			throw new NoSuchRealmException(620003,new Object[]{realm},null);
		}

		//check the path
		if (nodepath.startsWith("/")){
			throw new UnknownResource(nodepath); 
		}

		// The tree manager returns the child names filtered by the nodetypes mask.
		Vector names = rptresman.getResourceTreeMan().getFmtdSbndNmsOfSpcNd(nodepath,nodetypes);
		Vector infolist = new Vector();
		String thename = null;

		for (int i=0,size=names.size();i<size;i++){
			thename = (String)names.elementAt(i);

			// A separator is added only when needed: "(R)/a" plus "x" gives "(R)/a/x", while
			// "(R)/" gives "(R)/x".
			if (!nodepath.endsWith("/")) thename = "/" + thename;

			//get node
			ninfo = rptresman.getResourceTreeMan().getNodeInfo(nodepath + thename);

			// Names whose lookup returns null are skipped silently, so the list can be shorter
			// than names.
			if (ninfo != null){
				// Unlike getResourceNodeInfo, the full prefixed path is passed on.
				infolist.addElement(new JRResourceNodeInfo(ninfo,nodepath + thename));
			}
		}

		return infolist;
	}

	/**
	 * addNode
	 */
	public String addNode(String realm,String nodepath,byte nodetype,Hashtable attrs)
		throws NoSuchRealmException, UnknownMIMEType, UnknownResource, ResourceAdminServiceException, ResourceInfoException 
	{
		String newNodeName = null;

		return newNodeName;
	}

	/**
	 * deleteNode
	 */
	public void deleteNode(String realm,String nodepath)
		throws NoSuchRealmException, UnknownMIMEType, UnknownResource, ResourceAdminServiceException, ResourceInfoException 
	{

	}

	/**
	 * editNode
	 */
	public void editNode(String realm,String nodepath,Hashtable attrs)
			throws NoSuchRealmException, java.io.IOException, UnknownResource, UnknownMIMEType, ResourceAdminServiceException, ResourceInfoException 
	{

	}

	public String convertReports(String realm, String mode, boolean changeIP, boolean switchIP, boolean force)
		throws NoSuchRealmException
	{
		// The manager comes from the security package's UserDataToolkit rather than the userman
		// one used elsewhere.
		ResourceTreeManagerImpl resMgr = jet.server.jrc.security.UserDataToolkit.getResourceManager(realm);
		if (resMgr == null) throw new NoSuchRealmException(620003,new Object[]{realm},null);

		// Returns whatever string the tree manager's conversion produces.
		return resMgr.convertReports(mode, changeIP, switchIP, force);
	}
}
