/*
 * Keeps a tree of report resource nodes built from a mapping of full node names to real paths,
 * plus a second property set of per-node attributes, and answers path queries against that tree.
 * loadResources sorts the mapping keys so parents come before children, creates nodes along each
 * key and records rejected keys in invalidResources; export writes the tree back in the same key
 * format. Lookups split names on "/" and walk resource nodes first, then continue into the file
 * system as virtual nodes: directories, catalog files, the reports of a catalog, and plain files.
 * Listings return Vectors of names tagged "(R)", "(C)", "(D)", "(F)" or "(Rpt)", with "H" added
 * for unreachable entries, or names carrying flag-character suffixes; they share mimeTypeTable and
 * resourceRoot, which loading sets.
 */
package jet.server.resource;

import guitools.toolkit.JDebug;
import guitools.toolkit.StringSorter;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.ExProperties;
import jet.server.api.exception.UnknownMIMEType;
import jet.server.api.exception.UnknownResource;
import jet.server.log.ServiceLogger;
import jet.server.util.MIMETypeTable;
import jet.util.WildcardMatcher;

/**
 * This class is in charge of manipulating the report resource tree.<br>
 */
public class ResourceTreeMan {

	/**
	 * Maps file extensions to MIME types and back; used to recognise catalog files and report
	 * files, and to pick the files listed for a requested type.
	 */
	private MIMETypeTable mimeTypeTable;

	/**
	 * Root of the tree. loadResources sets it through getOrCreateNode when a key starting with "/"
	 * arrives, or through initResourceRoot.
	 */
	private RptResourceRoot resourceRoot = null;

	/**
	 * Keys that loadResources could not apply: code 1 for keys that fit nowhere in the hierarchy,
	 * code 2 for real paths rejected under a catalog parent. It stays null when a load finds none.
	 */
	private InvalidResources invalidResources;

	/**
	 * List types for the formatted listings. CATRPT lists catalogs and sub directories, or the
	 * reports of a catalog node. WORKING lists reachable entries only. ALL lists every entry and
	 * tags the unreachable ones with "H".
	 */
	public static final int FORMATEDNODE_CATRPT = 0;
	public static final int FORMATEDNODE_WORKING = 1;
	public static final int FORMATEDNODE_ALL = 2;

	public ResourceTreeMan(	MIMETypeTable mimeTypeTable, 
							ExProperties props,	ExProperties properties) 
	{
		this.mimeTypeTable = mimeTypeTable;
		// Builds the tree at once, so the getters see a loaded tree right after construction.
		// props holds the name-to-path mapping and properties holds the per-node attributes.
		loadResources( props, properties );
	}
	
	public InvalidResources getInvalidResources()
	{
		return this.invalidResources;
	}
	
	public RptResourceRoot getResourceRoot()
	{
		return this.resourceRoot;
	}

	public MIMETypeTable getMIMETypeTable() {
		return this.mimeTypeTable;
	}

	/**
	 * Reload resources
	 */
	public InvalidResources reloadResource( ExProperties props,  ExProperties rsrpts)
	{
		// The invalid-resource record is replaced by this load, so the returned value is null when
		// every key was accepted.
		loadResources( props, rsrpts );
		return this.invalidResources;
	}

	/**
	 * Find out the sub-resource node with specified <BR>
	 * nodename <BR>
	 * 
	 * @param nodename The sub-resource nodename
	 * @return The sub-resource node <BR>
	 */
	public RptResourceNode getResourceNode(String nodename) {

		// Only names starting with "/" are accepted. Empty segments are skipped by the tokenizer,
		// so "/" returns the root and "/a//b" resolves like "/a/b". Any segment without a matching
		// child returns null.
		if ((nodename == null) || (nodename.startsWith("/") == false))
			return null;

		StringTokenizer tokenizer = new StringTokenizer(nodename, "/");

		RptResourceNode currentNode = resourceRoot;
		while (tokenizer.hasMoreElements()) {
			currentNode = currentNode.getRscByName((String) tokenizer
					.nextElement());
			if (currentNode == null)
				return null;
		}

		return currentNode;
	}

	
	/**
	 * Return a string describing what the resource node refers to<br>
	 * ("0" nothing, "1" directory, "2" file) and whether it is a directory.
	 * 
	 * @param rscNode
	 * @return
	 */
	public String getRscNodeReferInfo(RptResourceNode rscNode)
	{
		// The result is two characters: what the real path refers to ("0" none or no file, "1"
		// directory, "2" other file), then a directory flag. A non-catalog node with children and
		// no real path gives "01". A node mapped to a directory gives "11". A node mapped to a
		// plain file, with no children, gives "20".
		boolean isDirectory = false;
		String defaultMimeType = "0"; 

		//默认分类节点不是目录节点
		if ((rscNode.hasRscSubNodes()) && ! rscNode.isCatNode()) 
			isDirectory = true;
		
		// Unlike getRscNodeInfo, a catalog node is not counted as a directory here. Only a
		// directory on disk, or a non-catalog node with children, sets the flag.
		if (rscNode.getRealPath() != null) {
			File node_file = rscNode.getFile();
			 
			if (node_file != null) {
				if (node_file.isDirectory()) {
					isDirectory = true;
					defaultMimeType = "1";
				} else {
					defaultMimeType = "2";
				}
			}
		}
		
		return defaultMimeType + ((isDirectory) ? "1" : "0");
	}
	
	/**
	 * Return a string describe a <BR>
	 * resource node, its MIME type (only if it has <BR>
	 * a real path), and whether it is a directory. <BR>
	 * If it has sub resource node or it is a catalog, <BR>
	 * it is a directory <BR>
	 * 
	 * @param rscNode
	 * @return
	 */
	public String getRscNodeInfo(RptResourceNode rscNode) 
	{
		// The result is the MIME type followed by a one-character directory flag, or just the flag
		// when the node has no real path. A mapped file "a.rpt" gives the type registered for
		// ".rpt" plus "0". A file name without a dot keeps application/octet-stream. A mapped
		// directory gives "application/octet-stream1". A catalog node without a real path gives
		// "1".
		JDebug.INFO("");
		JDebug.INFO("Get Resource node info...");
		
		boolean isDirectory = false;
		String defaultMimeType = "application/octet-stream";

		if ((rscNode.hasRscSubNodes()) || rscNode.isCatNode()) {
			JDebug.INFO(" The resource node has sub nodes, or it is catalog.");
			isDirectory = true;
		}
		
		String real_path = rscNode.getRealPath();
		JDebug.INFO(" The real path of this resource node..." + real_path);
		if (real_path != null) {
			File node_file = rscNode.getFile();
			JDebug.INFO(" The file this node refers to..." + node_file);

			if (node_file != null) {
				if (node_file.isDirectory()) {
					isDirectory = true;
					JDebug.INFO(" The file is directory.");
				} else {
					String node_name = node_file.getName();
					// The extension handed to the table includes the dot, because substring starts
					// at lastDot.
					int lastDot = node_name.lastIndexOf(".");
					if (lastDot != -1) {
						String ext = node_file.getName().substring(lastDot);
						defaultMimeType = mimeTypeTable.getMimeType(ext);
					}
				}
			}

			// With a real path the result has the MIME type in front; without one it is the single
			// flag character.
			return defaultMimeType + ((isDirectory) ? "1" : "0");
		}

		return (isDirectory) ? "1" : "0";
	}
	
	/**
	 * 获得rscNode当前所有属于特定类型的子节点
	 * @param rscNode RptResourceNode
	 * @param mimeType String
	 * @param nodeNames Vector 保存结果的节点名
	 */
	public void getSubRscNodsInType(RptResourceNode rscNode, String mimeType, Vector nodeNames)
	{
		//获取所有子rsc节点名
		Vector nodes = rscNode.getRscNodes();
		// Adds each child that is a directory or whose MIME type equals mimeType, as its name plus
		// two flags (directory, type match). For example, a child directory "sales" whose info is
		// "application/octet-stream1", with a different mimeType, gives "sales10". Names already
		// in nodeNames are skipped.
		int countOfNodes = (nodes == null) ? 0 : nodes.size();
		
		RptResourceNode currentNode = null;
		for (int i = 0; i < countOfNodes; i++)
		{
			currentNode = (RptResourceNode)nodes.elementAt(i);
			
			//检测节点类型
			String nodeInfo = getRscNodeInfo(currentNode);				
			int len = nodeInfo.length();
			// The directory flag is the last character in both result forms of getRscNodeInfo.
			boolean is_dir = (nodeInfo.charAt(len-1) == '1');			 				
			// Dropping the last character leaves the MIME part. For a node without a real path it
			// leaves an empty string, which matches only an empty mimeType.
			boolean typeMatch = nodeInfo.substring(0, len-1).equals(mimeType);
			
			//文件夹以外的文件/Catalog按类型添加
			if ( (is_dir || typeMatch) && ! containsName(nodeNames, currentNode.getName()) )
			{
				nodeNames.addElement(currentNode.getName() + ((is_dir) ? "1" : "0") + ((typeMatch) ? "1" : "0"));
			}
		}
	}

	
	/**
	 * 获得当前以及所有子rsc节点下匹配特定类型的子路径和文件
	 * @param rscNode RptResourceNode
	 * @param mimeType String
	 * @param nodeNames Vector
	 */
	public void getSubpathsAndFilesInType(RptResourceNode rscNode, String mimeType, Vector nodeNames)
	{
		JDebug.INFO("");
		JDebug.INFO("RptResourceManager.getSubpathsAndFilesInType()");
		JDebug.INFO(" rscNode..." + rscNode.getFullName());
		JDebug.INFO(" mimeType.." + mimeType );
		
		//获取所有子rsc节点名
		Vector nodes = rscNode.getRscNodes();
		// Resource children come first, with a fourth "1" flag marking them as resource nodes.
		// Then the File overload adds entries of the node's own directory, skipping names already
		// present and names the node reports as not reachable.
		int countOfNodes = (nodes == null) ? 0 : nodes.size();
		
		RptResourceNode currentNode = null;
		JDebug.INFO(" number of sub rsc nodes..." + countOfNodes);
		
		JDebug.INFO(" Retruning the sub res node info...");
		for (int i = 0; i < countOfNodes; i++)
		{
			currentNode = (RptResourceNode)nodes.elementAt(i);
			
			//检测节点类型
			String nodeInfo = getRscNodeInfo(currentNode);				
			int len = nodeInfo.length();
			boolean is_dir = (nodeInfo.charAt(len-1) == '1');			 				
			boolean typeMatch = nodeInfo.substring(0, len-1).equals(mimeType);
			// Report files of type application/x-jrreport are included whatever mimeType asks for;
			// their type-match flag is set only when mimeType is that type.
			boolean typeJRpt = nodeInfo.substring(0, len-1).equals("application/x-jrreport");
			
			JDebug.INFO("  " + currentNode.getText() + " = " + nodeInfo);
			JDebug.INFO("  dir..." + is_dir);
			JDebug.INFO("  mime type match..." + typeMatch);
			
			//文件夹和文件/Catalog按类型添加  
			if ( is_dir || typeMatch || typeJRpt)
			{
				if (! containsName(nodeNames, currentNode.getName()) )
					nodeNames.addElement(currentNode.getName() + ((is_dir) ? "1" : "0") + ((typeMatch) ? "1" : "0") + "1");
				else
					JDebug.INFO(" The rsc name has been included.");
			}
		}
		
		//添加实际目录下文件/子目录
		File rsc_file = rscNode.getFile();
		// A node without a file adds no disk entries.
		if (rsc_file != null)
		{
			getSubpathsAndFilesInType(rsc_file, mimeType, rscNode, nodeNames);
		}
	}
	

	/**
	 * 获得指定文件下匹配特定类型的子路径和文件
	 * @param rsc_parent_file File
	 * @param mimeType String
	 * @param rscNode RptResourceNode
	 * @param nodeNames Vector
	 */
	public void getSubpathsAndFilesInType(File rsc_parent_file, String mimeType, RptResourceNode rscNode, Vector nodeNames)
	{
		JDebug.INFO("");
		JDebug.INFO("RptResourceManager.getSubpathsAndFilesInType()");
		JDebug.INFO(" file......." + rsc_parent_file);
		JDebug.INFO(" mimeType..." + mimeType);
		JDebug.INFO(" rscNode...." + ((rscNode == null) ? "null" : rscNode.getFullName()));
		
		// Does nothing unless the file is a directory. Names from the "*" listing are added with
		// "100", and files of the requested type with "110".
		if (rsc_parent_file.isDirectory())
		{
			JDebug.INFO(" The file is directory.");
			
			String[] names = null;

			//如果存在.clx文件，添加标记项
			names = rsc_parent_file.list(new WildcardMatcher("*.clx", true, 2));
			// A single "120" marker entry, whose name part is empty, is added when any name in the
			// directory matches "*.clx".
			if ((names == null ? 0 : names.length) > 0)
				nodeNames.addElement("120");
			
			//添加所有子目录
			names = rsc_parent_file.list(new WildcardMatcher("*", true, 4));
			int subdirCount = (names == null) ? 0 : names.length;
				
			JDebug.INFO(" Adding sub directories...");
			for (int i = 0; i < subdirCount; i++)
			{
				String sub_dir = names[i];
				
				JDebug.INFO("  " + sub_dir);
				
				// A null rscNode turns off the reachability filter, so every listed name not
				// already present is added.
				if ( containsName(nodeNames, sub_dir) || 
					 ((rscNode != null) && ! rscNode.isVrtFileReachable(sub_dir)) )
				{
					JDebug.INFO("  The name of the directory has been included");
					continue;
				}
				
				nodeNames.addElement(sub_dir + "100");
			}
			

			//根据mimeType获得文件的扩展名列表
			String[] exts = mimeTypeTable.getExts(mimeType);
			// Files are listed once per extension the table gives for mimeType, so a type with no
			// extensions adds no files.
			int countOfExt = (exts == null) ? 0 : exts.length;
			
			//根据文件扩展名获取匹配文件
			JDebug.INFO(" Adding files that matches mime type...");
			for (int i = 0; i < countOfExt; i++)
			{
				JDebug.INFO("  ext..." + exts[i]);
				
				names = rsc_parent_file.list(new WildcardMatcher("*" + exts[i], true, 2));
				int subfileCount = (names == null) ? 0 : names.length;
				
				for (int j = 0; j < subfileCount; j++)
				{
					String sub_file = names[j];
					JDebug.INFO("   " + sub_file);

					if ( containsName(nodeNames, sub_file) || 
						 ((rscNode != null) && ! rscNode.isVrtFileReachable(sub_file)) )
					{
						JDebug.INFO("   The file name has been included");
						continue;
					}

					nodeNames.addElement(sub_file + "110");
				}
			}
		}
	}
	
	
	/**
	 * 获得引用文件或目录的子资源节点
	 * @param rscNode
	 * @param nodeNames
	 */
	public void getSubRscRefFileOrDir(RptResourceNode rscNode, Vector nodeNames)
	{		
		//获取所有子rsc节点名
		Vector nodes = rscNode.getRscNodes();
		// Keeps a child only when its info starts with "1" (real path is a directory) or ends with
		// "1" (directory flag). "11" and "01" are kept, while "20" and "00" are skipped. A kept
		// name carries the two info characters as its suffix, for example "docs11".
		int countOfNodes = (nodes == null) ? 0 : nodes.size();
		
		RptResourceNode currentNode = null;
		for (int i = 0; i < countOfNodes; i++)
		{
			currentNode = (RptResourceNode)nodes.elementAt(i);
			
			//检测节点类型
			String nodeInfo = getRscNodeReferInfo(currentNode);				
			if ( ((nodeInfo.charAt(0) != '1') && (nodeInfo.charAt(1) != '1')) || containsName(nodeNames, currentNode.getName()) )
			{
				continue;
			}
			
			//文件夹以外的文件/Catalog按类型添加
			nodeNames.addElement(currentNode.getName() + nodeInfo);
		}
	}

	/**
	 * 获得子资源节点以及实际目录下的子目录
	 * @param rscNode
	 * @param nodeNames
	 */
	public void getSubpathsAndFileSysDirs(RptResourceNode rscNode, Vector nodeNames)
	{		
		//获取所有子rsc节点名
		Vector nodes = rscNode.getRscNodes();
		// Uses the same filter as getSubRscRefFileOrDir, but appends a third "1" to each kept
		// child. The File overload then adds the real directory's names.
		int countOfNodes = (nodes == null) ? 0 : nodes.size();
		
		RptResourceNode currentNode = null;
		for (int i = 0; i < countOfNodes; i++)
		{
			currentNode = (RptResourceNode)nodes.elementAt(i);
			
			//检测节点类型
			String nodeInfo = getRscNodeReferInfo(currentNode);				
			if ( ((nodeInfo.charAt(0) != '1') && (nodeInfo.charAt(1) != '1')) || containsName(nodeNames, currentNode.getName()) )
			{
				continue;
			}
			
			//文件夹以外的文件/Catalog按类型添加
			nodeNames.addElement(currentNode.getName() + nodeInfo + "1");
		}
		
		//添加实际目录下文件/子目录
		File rsc_file = rscNode.getFile();
		if (rsc_file != null)
		{
			getSubpathsAndFileSysDirs(rsc_file, rscNode, nodeNames);
		}
	}
	

	/**
	 * 
	 * @param rsc_parent_file
	 * @param rscNode
	 * @param nodeNames
	 */
	public void getSubpathsAndFileSysDirs(File rsc_parent_file, RptResourceNode rscNode, Vector nodeNames)
	{
		// Names from the "*" listing that are not already present, and are reachable from rscNode
		// (all of them when rscNode is null), are appended with "110".
		if (rsc_parent_file.isDirectory())
		{		
			//获得所有子目录
			String[] names = rsc_parent_file.list(new WildcardMatcher("*", true, 4));
			int subdirCount = (names == null) ? 0 : names.length;
				
			for (int i = 0; i < subdirCount; i++)
			{
				String sub_dir = names[i];			
				if ( containsName(nodeNames, sub_dir) || 
					 ((rscNode != null) && ! rscNode.isVrtFileReachable(sub_dir)) )
				{
					continue;
				}
				
				nodeNames.addElement(sub_dir + "110");
			}
		}
	}

	
	/**
	 * 获得指定名称的节点信息
	 * @param fullFmtdName 节点全路径名称
	 * @return 
	 */
	public NodeInfo getNodeInfo(String fullFmtdName) throws UnknownMIMEType
	{
		JDebug.INFO("");
		JDebug.INFO("Getting node info...");
		JDebug.INFO(" fullFmtdName..." + fullFmtdName);
		
		// Expects a formatted name such as "(R)/(R)reports/(D)sub/(C)x/(Rpt)y". The first token is
		// skipped as the root marker. Each later token must be a tag in parentheses followed by
		// the name, because a token without ")" makes substring fail.
		StringTokenizer tokenizer = new StringTokenizer(fullFmtdName, "/");

		String token = null;		//标签
		String tag = null;			//Tag
		int lastIndexOfParenthese = -1;
		String name = "/";			//节点名称
		
		//首先查找到最后一个Resource Node
		RptResourceNode currentRscNode = resourceRoot;
		
		JDebug.INFO(" Searching to the last RptResourceNode...");
		
		boolean first = true;
		while (tokenizer.hasMoreElements())
		{
			token = (String)tokenizer.nextElement();
			
			JDebug.INFO("  token    = " + token);
			JDebug.INFO("  first    = " + first);
			
			//跳过根节点标记
			if (first)
			{
				first = false;
				continue;
			}
			
			// For "(RptH)y" the tag is "RptH" and the name is "y".
			lastIndexOfParenthese = token.indexOf(")"); 
			 
			tag = token.substring(1, lastIndexOfParenthese);
			name = token.substring(lastIndexOfParenthese + 1);
			
			JDebug.INFO("  lastIndexOfParenthese   = " + lastIndexOfParenthese);
			JDebug.INFO("  tag                     = " + tag);
			JDebug.INFO("  name                    = " + name);
			
			//只有在当前节点是Resource Node的时候，才接着往下运行
			if (tag.equals("R"))
			{ 
				//接着查找Resource Node
				RptResourceNode subRscNode = currentRscNode.getRscByName(name);
				
				JDebug.INFO("  The resource node got..." + subRscNode);
				// An R-tagged name that is not a child of the current resource node ends the
				// lookup with null.
				if (subRscNode == null)
				{
					//Resource Node不存在
					return null;
				}
				
				currentRscNode = subRscNode;
			}
			else
			{
				JDebug.INFO("  Break because of meeting Virtual resource node.");
				// The first non-R token stops the walk; tag and name keep that token for the
				// virtual part below.
				break;
			}
		}
		
		//如果是虚拟节点
		if ((tag != null) && ! tag.equals("R"))
		{
			JDebug.INFO(" Searing for virtual resource node...");
			
			// Reachability is asked of the deepest resource node once, for the first virtual name,
			// and decides the "H" suffix of whichever type is returned. unknown_reachable reports
			// it as 1 or 0 only when the virtual node sits directly under the resource node. It
			// becomes -1 as soon as a deeper token is read.
			File node_file = currentRscNode.getFile();
			boolean reachable = currentRscNode.isVrtFileReachableAtLast(name);
			int unknown_reachable = reachable ? 1 : 0;
			StringBuffer relativePathBuf = new StringBuffer();
			// relativePath collects the virtual names joined by "/", relative to the resource
			// node's file; for example, "(D)sub/(C)x" gives "sub/x".
			relativePathBuf.append(name);
			
			//查找虚拟节点	
			while (true)
			{
				JDebug.INFO("");
				JDebug.INFO("  file                     = " + node_file);
				JDebug.INFO("  reachable                = " + reachable);
				JDebug.INFO("  unknownReachable         = " + unknown_reachable);
				JDebug.INFO("  token                    = " + token);
				JDebug.INFO("  lastIndexOfParenthese    = " + lastIndexOfParenthese);
				JDebug.INFO("  tag                      = " + tag);
				JDebug.INFO("  name                     = " + name);
				
				//如果文件不存在
				if (node_file == null)
				{
					JDebug.INFO("  Return null, because file is null.");
					return null;
				}
				
				// A ".." in any virtual name ends the lookup with null, so the path cannot climb
				// above the resource node's directory.
				if (containsParentSegment(name))
				{
					JDebug.INFO("  Return null, because the name refers to a parent directory.");
					return null;
				}
					
				//Catalog节点
				if (tag.startsWith("C"))
				{
					JDebug.INFO("  The current node should be catalog.");
					if (! node_file.isDirectory())
					{
						JDebug.INFO("  Return null, bacause parent file is not a directory.");
						return null;
					}
					
					// A catalog must exist inside the current directory and have the catalog MIME
					// type. With tokens left, the loop continues with node_file on the catalog,
					// where the next token is expected to be a report.
					node_file = new File(node_file, name);
					if ( node_file.exists() && mimeTypeTable.mimeCheck("application/x-jrcatalog", name) )
					{
						//If there is no more token, return
						if (! tokenizer.hasMoreElements())
						{
							NodeInfo nodeInfo = new NodeInfo();
							// The node type gets "H" when the first virtual name is not reachable,
							// for example "CH".
							nodeInfo.nodetype = "C" + (reachable ? "" : "H");
							nodeInfo.name = name;
							nodeInfo.fullFmtdName = fullFmtdName;
							nodeInfo.rscNode = currentRscNode;
							nodeInfo.reachable = unknown_reachable;
							nodeInfo.relativePath = relativePathBuf.toString();
							
							JDebug.INFO("  Return catalog node info..." + nodeInfo);
							
							return nodeInfo;
						}
					}
					else
					{
						JDebug.INFO("  Return null, because the catalog file does not exists or it is not a catalog at all.");
						return null;
					}
				}				
				else if (tag.startsWith("Rpt"))
				{
					JDebug.INFO("  The current node should be a report.");
					// A report is checked against node_file, which is still the catalog file from
					// the previous step. It must belong to that catalog and be the last token.
					if ( mimeTypeTable.mimeCheck("application/x-jrcatalog", node_file.getName()) &&
						 JRptUtil.isRptBelongsToCat(node_file, name, mimeTypeTable) &&
						 ! tokenizer.hasMoreElements())
					{
						NodeInfo nodeInfo = new NodeInfo();
						nodeInfo.nodetype = "Rpt" + (reachable ? "" : "H");
						nodeInfo.name = name;
						nodeInfo.fullFmtdName = fullFmtdName;
						nodeInfo.rscNode = currentRscNode;
						nodeInfo.reachable = unknown_reachable;
						nodeInfo.relativePath = relativePathBuf.toString();
						
						JDebug.INFO("  Return report node info..." + nodeInfo);
						
						return nodeInfo;
					}
					else
					{
						JDebug.INFO("  Return null, because the parent file is not a catalog file, or it is not report belogns to that catalog, or there are still tokens after it.");
						return null;
					}
				}
				//目录节点
				else if (tag.startsWith("D"))
				{
					JDebug.INFO("  The current node should be directory...");
					if (! node_file.isDirectory())
					{
						JDebug.INFO("  Return null, because the parent file is not a directory.");
						return null;
					}
					
					// A directory descends: node_file moves into it, and further tokens are
					// resolved inside it.
					node_file = new File(node_file, name);
					if (node_file.exists() && node_file.isDirectory())
					{
						if (! tokenizer.hasMoreElements())
						{
							NodeInfo nodeInfo = new NodeInfo();
							nodeInfo.nodetype = "D" + (reachable ? "" : "H");
							nodeInfo.name = name;
							nodeInfo.fullFmtdName = fullFmtdName;
							nodeInfo.rscNode = currentRscNode;
							nodeInfo.reachable = unknown_reachable;
							nodeInfo.relativePath = relativePathBuf.toString();
							
							JDebug.INFO("  Return directory node info..." + nodeInfo);
							
							return nodeInfo;
						}
					}
					else
					{
						JDebug.INFO("  Return null, because the node deos not exists or it is not a diretory at all.");
						return null;
					}
				}
				//普通文件节点
				else if (tag.startsWith("F"))
				{
					JDebug.INFO("  The current node should be a normal file.");
					if (! node_file.isDirectory())
					{
						JDebug.INFO("  Return null, because the parent file is not a directory.");
						return null;
					}
					
					// A plain file must exist, must not be a directory, and must be the last
					// token.
					File subFile = new File(node_file, name);
					if (subFile.exists() && ! subFile.isDirectory() && ! tokenizer.hasMoreElements())
					{
						NodeInfo nodeInfo = new NodeInfo();
						nodeInfo.nodetype = "F" + (reachable ? "" : "H");
						nodeInfo.name = name;
						nodeInfo.fullFmtdName = fullFmtdName;
						nodeInfo.rscNode = currentRscNode;
						nodeInfo.reachable = unknown_reachable;
						nodeInfo.relativePath = relativePathBuf.toString();
						
						JDebug.INFO("  Return normal file info..." + nodeInfo);
						
						return nodeInfo;
					}
					else
					{
						JDebug.INFO("  Return null, because the file does not exists, or the file is not a normal file, or there are still tokens after it.");
						return null;
					}
				}

				// Reached after a catalog or directory with tokens left, or for a tag matching
				// none of the cases. The next token is parsed the same way as in the resource
				// walk.
				token = (String)tokenizer.nextElement();			
				lastIndexOfParenthese = token.indexOf(")"); 
				tag = token.substring(1, lastIndexOfParenthese);
				name = token.substring(lastIndexOfParenthese + 1); 
				
				unknown_reachable = -1;
				relativePathBuf.append("/" + name);
			}
		}
		else
		{			
			
			// Every token was R-tagged, or only the root token was given; in that case tag is null
			// and the name stays "/". No reachability or relative path is set for resource nodes.
			NodeInfo nodeInfo = new NodeInfo();
			
			nodeInfo.nodetype = "R";
			nodeInfo.name = name;
			nodeInfo.fullFmtdName = fullFmtdName;
			nodeInfo.rscNode = currentRscNode;
			
			JDebug.INFO(" Return RptResourceNode Info..." + nodeInfo);

			return nodeInfo;
		}
	}
	

	
	/**
	 * Get a list of formated sub node names of the node specified by<br>
	 * resNodeName, and append the formated name of that node to retNodeName.<br>
	 * 
	 * The node can be a resource node, or a virtual node (catalog, report,<br>
	 * directory or file) under a resource node.
	 * 
	 * @param resNodeName The full name of the node
	 * @param listType The list type
	 * @param retNodeName Receives the formated name of the node
	 * @throws IOException
	 * @throws UnknownMIMEType
	 * @throws UnknownResource
	 */
	public Vector getFormatedSubnodeNames(String resNodeName, int listType, StringBuffer retNodeName)
			throws UnknownResource, IOException, UnknownMIMEType
	{
		JDebug.INFO("");
		JDebug.INFO("RptResourceNode.getFormatedSubnodeNames()...");
		JDebug.INFO(" resoruce node name..." + resNodeName);
		JDebug.INFO(" list type............" + listType);
		
		// Takes a plain path such as "/reports/sub/x". It lists the children and writes the
		// formatted form of the path into retNodeName, with one append on success.
		if ((resNodeName == null) || (resNodeName.startsWith("/") == false))
		{ 
			throw new UnknownResource(resNodeName);
		}
		
		StringBuffer tmpRet = new StringBuffer("(R)/");
		StringTokenizer tokenizer = new StringTokenizer(resNodeName, "/");
		
		String token = null;
		// Despite the names, curParentResourceNode holds the node just looked up and
		// curResourceNode the node found before it. After a miss, curResourceNode is the deepest
		// resource node and token is the first unresolved name.
		RptResourceNode curParentResourceNode = resourceRoot;
		RptResourceNode curResourceNode = curParentResourceNode;
		
		JDebug.INFO(" Searching Resource Node...");
		JDebug.INFO("  cur parent node..." + curParentResourceNode.getText());
		JDebug.INFO("  cur node..." + curResourceNode.getText());

		int tokenCount = tokenizer.countTokens();
		int i = 0;
		boolean isFirst = true;
		while (tokenizer.hasMoreElements())
		{
			token = (String)tokenizer.nextElement();
			JDebug.INFO("  token..." + token);
			
			//保存上一个Resource node
			curResourceNode = curParentResourceNode;
			
			//接着查找Resource Node
			curParentResourceNode = curResourceNode.getRscByName(token);
			
			if (curParentResourceNode != null)
			{
				JDebug.INFO("  current node... " + curParentResourceNode.getText());
				
				if (i < tokenCount)
				{
					if (isFirst)
					{
						// For "/reports/sub" with both names resource nodes, tmpRet grows from
						// "(R)/" to "(R)/(R)reports/(R)sub".
						tmpRet.append("(R)" + token);
						isFirst = false;
					}
					else
						tmpRet.append("/(R)" + token);
					
					i++;
				}
			}
			else
			{
				if (tokenizer.hasMoreElements() && isFirst)
				{
					// When the very first name is not a resource node, the "/" at index 3 is
					// removed. "(R)/" becomes "(R)", so the later "/(D)name" appends give
					// "(R)/(D)name" rather than a double slash.
					tmpRet.deleteCharAt(3);
				}

				break;
			}
		}

		JDebug.INFO(" The Resouce Node found out..." + ((curParentResourceNode == null) ? "null" : curParentResourceNode.getFullName()));
		JDebug.INFO(" tmpRet..." + tmpRet);
		
		//如果直到最后都是Resource Node,列表它的所有子Resource Node及所有的可见虚拟节点并返回
		if (curParentResourceNode != null)
		{
			// Every name resolved to a resource node, so its children are listed by listType.
			Vector resultNodes = new Vector(0);

			//获取所有子rsc节点名
			addFormatedSubnodeNames(curParentResourceNode, resultNodes, listType);
			
			retNodeName.append(tmpRet.toString());
			
			return resultNodes;
		}
		
		// lastToken keeps the first unresolved name because token moves on. Reachability for
		// everything listed below is asked of the deepest resource node for that name.
		String lastToken = token;
		Vector resultNodes = new Vector(0);
		
		// A ".." anywhere in the path is refused once the walk reaches the file system.
		if (containsParentSegment(resNodeName))
		{
			throw new UnknownResource(resNodeName);
		}
		
		boolean reachable = curResourceNode.isVrtFileReachable(token);
		
		//如果资源节点是目录类型
		if (curResourceNode.isDirectory())
		{
			JDebug.INFO(" The last found out Resource Node rerfers to a directory...");
			
			File curTestFile = curResourceNode.getFile();
			// Each step joins the next name to the current file. The walk ends with
			// UnknownResource as soon as a joined path does not exist.
			File nextFile = new File(curTestFile, token);		
			
			JDebug.INFO(" current file...(" + curTestFile + ", " + token + ")");
			
			//不断解析目录结构,看nextFile是否存在
			while (nextFile.exists())
			{
				JDebug.INFO(" The current file exists...");
				
				//如果找到了Catalog文件,返回
				if (mimeTypeTable.mimeCheck("application/x-jrcatalog", nextFile.getName()))
				{
					JDebug.INFO(" The current file is a catalog file...");
					
					// A catalog ends the directory walk. One more name must be a report of that
					// catalog and the final name, which gives an empty list. With no name left,
					// the catalog's reports are listed.
					tmpRet.append((reachable ? "/(C)" : "/(CH)") + nextFile.getName());
					
					if (tokenizer.hasMoreElements())
					{
						token = (String)tokenizer.nextElement();
						
						JDebug.INFO(" next token..." + token);
						
						tmpRet.append((reachable ? "/(Rpt)" : "/(RptH)") + token);
						
						//如果读到了Catalog文件,且后面还有节点名称,则判断是否属于该Catalog文件
						if (JRptUtil.isRptBelongsToCat(nextFile, token, mimeTypeTable))
						{
							JDebug.INFO(" The token is the report of that catalog...");
							
							//再看看后面是否还有描述
							if (tokenizer.hasMoreElements())
							{
								//多余描述,抛出异常
								throw new UnknownResource(resNodeName);
							}

							// A report has no sub nodes, so the list is returned empty.
							retNodeName.append(tmpRet);
							//因为列表的是Report,所以返回空结果
							return resultNodes;
						}	
						else
						{
							//这样的结点已经不存在了,抛出异常
							throw new UnknownResource(resNodeName);
						}
					}
					else
					{
						JDebug.INFO(" There is no more tokens...");
						addCatalogFileEntries(nextFile, curResourceNode, lastToken, listType, resultNodes);
						retNodeName.append(tmpRet);
						return resultNodes;
					}
					
				}
				else
					JDebug.INFO(" The current file is not a catalog file...");
				
				// An existing non-catalog with names left is treated as a directory and tagged
				// "(D)". The tag is appended only after the existence check has passed.
				if (tokenizer.hasMoreElements())
				{
					tmpRet.append((reachable ? "/(D)" : "/(DH)") + token );
					token = (String)tokenizer.nextElement();
					
					JDebug.INFO(" The next token..." + token);
					JDebug.INFO(" Current File...(" + nextFile + ", " + token + ")");
					
					curTestFile = nextFile;
					nextFile = new File(curTestFile, token);
				}
				else 
				{
					JDebug.INFO(" There isn't next token");
					
					//如果最后的文件是目录的话，则列表子节点
					if (nextFile.isDirectory())
					{
						JDebug.INFO(" The current file is directory...");
						
						// For the last name, a directory lists its entries; anything else is
						// tagged "(F)" and lists nothing.
						addDirectoryEntries(nextFile, curResourceNode, lastToken, listType, resultNodes);
						tmpRet.append((reachable ? "/(D)" : "/(DH)") + token);
						
						retNodeName.append(tmpRet);
					}
					else
					{
						tmpRet.append((reachable ? "/(F)" : "/(FH)") + token);
						retNodeName.append(tmpRet);
					}
					
					return resultNodes;
				}
			}
			
			JDebug.INFO(" The current file does not exits");
			//路径错误,抛出异常
			throw new UnknownResource(resNodeName);
		}
		
		//如果资源节点是Catalog类型,判断是否是这个Catalog的报表
		else if (curResourceNode.isCatNode())
		{
			JDebug.INFO(" The last found out resource node refers to a catalog file...");
			
			//判断是否属于当前Catalog文件
			File catalogFile = curResourceNode.getFile();
			// Under a catalog node, the single remaining name must be one of its reports. An extra
			// name, or a name that is not such a report, raises UnknownResource.
			if (JRptUtil.isRptBelongsToCat(catalogFile, token, mimeTypeTable))
			{
				//再看看后面是否还有描述
				if (tokenizer.hasMoreElements())
					//多余描述,抛出异常
					throw new UnknownResource(resNodeName);
				
				tmpRet.append((reachable ? "/(Rpt)" : "/(RptH)") + token);
				retNodeName.append(tmpRet);
			
				return resultNodes;
			}
			//如果不属于,则抛出异常
			else
			{
				throw new UnknownResource(resNodeName);
			}
		}
	
		//如果都不是,则路径错误,抛出异常
		else
		{
			// A resource node that refers to neither a directory nor a catalog has no virtual
			// children.
			throw new UnknownResource(resNodeName);
		}
	}


	/**
	 * 获取格式化名称指定的节点下的子节点名称<br>
	 * 
	 * @param rscNodeName
	 * @param type
	 * @return Vector
	 */	 
	public Vector getFmtdSbndNmsOfSpcNd(String rscNodeName, int type) 
	throws UnknownResource, IOException, UnknownMIMEType
	{
		JDebug.INFO("");
		JDebug.INFO("Getting formated sub nodes name of specified node.");
		JDebug.INFO(" rscNodeName..." + rscNodeName);
		JDebug.INFO(" type.........." + type);
		
		// Resolves the formatted name through getNodeInfo and lists by node type. R nodes list
		// their children and file system, C nodes their reports, and D nodes their entries. Rpt
		// and F nodes give an empty list.
		NodeInfo nodeInfo = getNodeInfo(rscNodeName);

		if (nodeInfo == null)
		{
			throw new UnknownResource(rscNodeName);
		}

		Vector months = new Vector();

		if (nodeInfo.nodetype.equals("R"))
		{
			addFormatedSubnodeNames(nodeInfo.rscNode, months, type);
		}
		else
		{
			String nodetype = nodeInfo.nodetype;

			//添加Catalog Entries
			if (nodetype.startsWith("C"))
			{
				String subpath = nodeInfo.relativePath;

				JDebug.INFO(" subpath..." + subpath);
				
				File node_file = new File(nodeInfo.rscNode.getFile(), subpath);				
				// The flag is true only for "C", not "CH". A hidden catalog therefore lists its
				// reports only for FORMATEDNODE_ALL, tagged "(RptH)".
				addCatalogEntries(node_file, nodetype.equals("C"), type, months);
			}
			//添加目录条目
			else if (nodetype.startsWith("D"))
			{
				String subpath = nodeInfo.relativePath;
				
				JDebug.INFO(" subpath..." + subpath);
				
				File node_file = new File(nodeInfo.rscNode.getFile(), subpath);
				addDirectoryEntriesByType(node_file, nodetype.equals("D"), type, months);

				return months;
			}
		}

		return months;
	}

	/**
	 * 获得Resource Node下所有的格式化子节点
	 * @param rscNodeName
	 * @param type
	 * @return
	 * @throws UnknownResource
	 * @throws IOException
	 * @throws UnknownMIMEType
	 */
	public Vector getFmtdSbndNmsOfSpcRscNd(String rscNodeName, int type)
		throws UnknownResource, IOException, UnknownMIMEType
	{
		JDebug.INFO("");
		JDebug.INFO("Getting formated name of sub nodes of the resource node");
		JDebug.INFO(" Resource Node name..." + rscNodeName);
		JDebug.INFO(" list type............" + type);
		
		// Takes a plain path that must resolve entirely to resource nodes; any other name raises
		// UnknownResource.
		RptResourceNode rscNode = getResourceNode(rscNodeName);
		if (rscNode == null)
			throw new UnknownResource(rscNodeName);
		
		Vector months = new Vector(0);
		addFormatedSubnodeNames(rscNode, months, type);
		
		return months;
	}
	

	/**
	 * Get formated sub nodes' names of Virtual Resource node of specified type<br>
	 * 
	 * @throws IOException 
	 * @throws UnknownMIMEType 
	 * @throws IllegalArgumentException 
	 * @throws UnknownResource 
	 *  
	 */
	public Vector getFmtdSbndNmsOfSpcVrtNd(String virNodeName, char virNodeType, int type) 
		throws UnknownResource, IllegalArgumentException, UnknownMIMEType, IOException
	{	
		
		JDebug.INFO("");
		JDebug.INFO("Getting formated name of the sub nodes of specified type of Virtual Resource Node...");
		JDebug.INFO(" name..........." + virNodeName);
		JDebug.INFO(" virtual type..." + virNodeType);
		JDebug.INFO(" list type......" + type);
		
		if ((virNodeName == null) || (virNodeName.startsWith("/") == false))
		{
			//抛出资源节点无法获取
			throw new UnknownResource(virNodeName);
		}
		
		// Walks resource nodes as far as the path allows. Afterwards parentRscNode is non-null
		// only when every name resolved, and currentRscNode is the deepest node found.
		StringTokenizer tokenizer = new StringTokenizer(virNodeName, "/");

		String token = null;
		RptResourceNode parentRscNode = resourceRoot;
		RptResourceNode currentRscNode = parentRscNode; 
		
		// currentRscNode指向最后找到的Resource Node
		// parentRscNode为最后一次查找的结果,为空时后面的token是虚拟节点
		while (tokenizer.hasMoreElements())
		{
			token = (String)tokenizer.nextElement();
			
			// 接着查找 Resource Node
			parentRscNode = currentRscNode.getRscByName(token);
			if (parentRscNode == null)
			{
				break;
			}
			
			// 保存找到的Resource node
			currentRscNode = parentRscNode;
		}

		JDebug.INFO(" parent node..." + currentRscNode.getFullName());
		JDebug.INFO(" current node..." + ((parentRscNode == null) ? "null" : parentRscNode.getFullName()));
		
		Vector months = new Vector(0);
		
		// 如果所有token都是Resource Node,则按虚拟节点检查最后一个节点及其父节点
		if (parentRscNode != null)
		{
			// When the whole path named resource nodes, the last one is checked, by its text, as a
			// virtual node of virNodeType inside the file or catalog of its own parent.
			RptResourceNode parentOfParentRscNode = (RptResourceNode)parentRscNode.getParent();
			
			switch(virNodeType)
			{
				case 'C':
					if (parentOfParentRscNode.isDirectory())
					{
						JDebug.INFO(" parent node is directory.");
						
						String catalog_name = parentRscNode.getText();
						
						File node_file = new File(parentOfParentRscNode.getFile(), catalog_name);

						JDebug.INFO(" catalog file ?" + node_file);
						// The file must exist and its name must pass the catalog MIME check. The
						// catalog's reports are then listed, with reachability taken from the
						// parent node.
						if (node_file.exists() && mimeTypeTable.mimeCheck("application/x-jrcatalog", catalog_name))
						{
							JDebug.INFO(" the virtual node is a catalog file");
							addCatalogFileEntries(node_file, parentOfParentRscNode, catalog_name, type, months);
						}
						//没有这一项
						else
						{
							JDebug.INFO(" The virutal node does not exists or it is not a catalog file");
							throw new UnknownResource(virNodeName);
						}
					}
					else
					{
						JDebug.INFO(" parent node is not a directory");
						throw new UnknownResource(virNodeName);
					}
					break;
				case 'D':
					if (parentOfParentRscNode.isDirectory())
					{
						JDebug.INFO(" The parent node is a directory");
						String dir_name = parentRscNode.getText();
						File node_file = new File(parentOfParentRscNode.getFile(), dir_name);
						
						if (node_file.exists() && node_file.isDirectory())
						{
							JDebug.INFO(" The virtual node is a directory.");
							addDirectoryEntries(node_file, parentOfParentRscNode, dir_name, type, months);
						}
						//没有要求的目录节点
						else
						{
							JDebug.INFO(" The virtual node does not exists or it is not a directory.");
							throw new UnknownResource(virNodeName);
						}
					}
					else
					{
						JDebug.INFO(" The parent node is not a directory");
						throw new UnknownResource(virNodeName);
					}
					break;
				// A file node only has to exist as a non-directory. It has no entries, so the list
				// stays empty.
				case 'F':
					if (parentOfParentRscNode.isDirectory())
					{
						JDebug.INFO(" The parent node is a directory");
						File node_file = new File(parentOfParentRscNode.getFile(), parentRscNode.getText());
						
						//没有要求的文件节点
						if (!node_file.exists() || node_file.isDirectory())
						{
							JDebug.INFO(" The virtual node does not exists or is not a file.");
							throw new UnknownResource(virNodeName);
						}
					}
					else
					{
						JDebug.INFO(" The parent node is not a directory.");
						throw new UnknownResource(virNodeName);
					}
					break;
				// A report must belong to the catalog its parent node refers to, and it lists
				// nothing.
				case 'R':
					if (parentOfParentRscNode.isCatNode())
					{
						JDebug.INFO(" The parent node is a catalog node");
						//这样的Report文件根本不属于它的parent节点的Catalog
						if (	! JRptUtil.isRptBelongsToCat
										(	
											parentOfParentRscNode.getFile(),
											parentRscNode.getText(),
											mimeTypeTable)
							)
						{
							JDebug.INFO(" The virtual node is not a report belong to the parent catalog");
							throw new UnknownResource(virNodeName);
						}
					}
					else
					{
						JDebug.INFO(" The parent node is not a catalog node");
						throw new UnknownResource(virNodeName);
					}
					break;
				// Any other type character is logged as a warning and rejected with
				// IllegalArgumentException.
				default:
					IllegalArgumentException e = new IllegalArgumentException("Internal Error. Unknown type of Virtual Resource Node '" + virNodeType + "'");
					JDebug.WARNING(e);
					throw e;
			}
		}
	
		else
		{
			// The remaining names address the file system below currentRscNode, so ".." is refused
			// before any path is built.
			if (containsParentSegment(virNodeName))
			{
				throw new UnknownResource(virNodeName);
			}
			
			switch(virNodeType)
			{
			case 'C':
				if (currentRscNode.isDirectory())
				{
					JDebug.INFO("The parent node is a directory.");
					// token holds the first unresolved name, and joinRemainingTokens consumes the
					// rest. Token "sub" with rest "x" gives "sub/x"; with no rest the name is
					// "sub" alone.
					String catalog_name = joinRemainingTokens(tokenizer);
					catalog_name = token + (((catalog_name.length() == 0) ? "" : "/" + catalog_name));
					
					JDebug.INFO(" subpath..." + catalog_name);
					
					File node_file = new File(currentRscNode.getFile(), catalog_name);
					if (node_file.exists() && mimeTypeTable.mimeCheck("application/x-jrcatalog", node_file.getName()))
					{
						JDebug.INFO(" The virtual node is a catalog.");
						addCatalogFileEntries(node_file, currentRscNode, token, type, months);
					}
					else
					{
						JDebug.INFO(" The virtual node does not exists or it is not a catalog.");
						throw new UnknownResource(virNodeName);
					}
				}
				else
				{
					JDebug.INFO("The parent node is NOT a directory.");
					throw new UnknownResource(virNodeName);
				}
				break;
			case 'D':
				if (currentRscNode.isDirectory())
				{
					JDebug.INFO(" The parent node is directory");
					String subpath = joinRemainingTokens(tokenizer);
					// "/" is added here even when subpath is empty, giving "sub/". java.io.File
					// drops the trailing separator, so the same directory is addressed.
					String dir_name = token + "/" + subpath;
					File node_file = new File(currentRscNode.getFile(), dir_name);
					
					JDebug.INFO(" subpath..." + dir_name);
					
					//有要求的目录节点
					if (node_file.exists() && node_file.isDirectory())
					{
						JDebug.INFO(" The virtual node is a directory.");
						// Reachability for the listed entries is asked by the first name under the
						// resource node, not by the deepest directory.
						addDirectoryEntries(node_file, currentRscNode, token, type, months);
					}
					else
					{
						JDebug.INFO(" The virtual node does not exists or it is not a directory.");
						throw new UnknownResource(virNodeName);
					}
				}
				else
				{
					JDebug.INFO(" The parent node is not a directory.");
					throw new UnknownResource(virNodeName);
				}
				break;
			case 'F':
				if (currentRscNode.isDirectory())
				{
					JDebug.INFO(" The Parent node is a directory");
					String subpath = joinRemainingTokens(tokenizer);
					String file_name= token + "/" + subpath;
					File node_file = new File(currentRscNode.getFile(), file_name);

					JDebug.INFO(" subpath..." + file_name);

					//有要求的文件节点
					if (node_file.exists() && ! node_file.isDirectory())
					{
					}
					else
					{
						JDebug.INFO(" The virtual resource node does not exists or it is not a file.");
						throw new UnknownResource(virNodeName);
					}
				}
				else
				{
					JDebug.INFO(" The parent node is not a directory.");
					throw new UnknownResource(virNodeName);
				}
				break;
			case 'R':
				if (currentRscNode.isDirectory())
				{
					JDebug.INFO("The parent node is a directory.");
					
					// Below a directory, every name but the last forms the catalog path and the
					// last is the report name. Names "sub", "x", "y" give catalog "sub/x" and
					// report "y". A single name fails, because a report needs a catalog before it.
					StringBuffer path = new StringBuffer(token);					

					JDebug.INFO("  The backup token..." + token);
					
					//Rpt必须在有Catalog的Resource里面,最后一个token是报表名称
					if (tokenizer.hasMoreElements())
					{
						JDebug.INFO("  Has more tokens...");
						
						String tmpToken = (String)tokenizer.nextElement();
						
						while (tokenizer.hasMoreElements())
						{
							path.append("/" + tmpToken);
							tmpToken = (String)tokenizer.nextElement();
						}
						
						File node_file = new File(currentRscNode.getFile(), path.toString());
						
						JDebug.INFO("  catalog file ?..." + node_file);
						
						//找到了Catalog文件
						if (node_file.exists() && mimeTypeTable.mimeCheck("application/x-jrcatalog", node_file.getName()))
						{
							JDebug.INFO("  It is a catalog file..." + node_file);
							
							//这样的Report文件根本不属于它的parent节点的Catalog
							if (! JRptUtil.isRptBelongsToCat(node_file, tmpToken, mimeTypeTable))
							{
								JDebug.INFO("  The virtual node is not a report of that catalog");						
								throw new UnknownResource(virNodeName);
							}
						}
						//不是Catalog文件,意味着路径错误,抛出异常
						else
						{
							JDebug.INFO("  It is not a catalog file..." + node_file);
							throw new UnknownResource(virNodeName);
						}
					}
					//路径错误,抛出异常
					else
					{
						JDebug.INFO(" Even if the virtual node was a report, parent node is not a catalog file");
						throw new UnknownResource(virNodeName);
					}
						
				}
				else if (currentRscNode.isCatNode())
				{
					// Under a catalog node, the one remaining name must be its report; an extra
					// name fails.
					JDebug.INFO(" Parent node is a catalog");
					//判断是否是这个Catalog的报表
					//如果没有更多的Tokens,则期望的是报告文件的名称
					if (! tokenizer.hasMoreElements())
					{
						JDebug.INFO(" No more tokens...");
						
						//判断是否属于当前Catalog文件
						if (! JRptUtil.isRptBelongsToCat(currentRscNode.getFile(), token, mimeTypeTable))
						{
							JDebug.INFO(" The virtual node is not a report belong to the catalog.");
							//这样的Report文件根本不属于它的parent节点的Catalog
							throw new UnknownResource(virNodeName);
						}
					}
					else
					{
						JDebug.INFO(" Extra token founded.");
						//存在多余的Tokens
						throw new UnknownResource(virNodeName);
					}
				}
				//非法的上一个节点
				else
				{
					JDebug.INFO(" Parent node is neither directory nor catalog file.");
					throw new UnknownResource(virNodeName);
				}
				break;
			default:
				IllegalArgumentException e = new IllegalArgumentException("Internal Error. Unknown type of Virtual Resource Node '" + virNodeType + "'");
				JDebug.WARNING(e);
				throw e; 
			}
		}
		
		// Empty unless a catalog or directory was listed.
		return months;
	}
	

	/**
	 * Get fullname of parent node under which the virtual node specified exists<br>
	 * 
	 * Return null, if its parent is not a RptResourceNode.<br>
	 * 
	 * @param fullNameOfVrtName
	 * @param virtualNodeName Receives the name of the virtual node
	 * @return
	 */
	public RptResourceNode getRptRscNodeAsParent(String fullNameOfVrtName, StringBuffer virtualNodeName) throws UnknownMIMEType
	{
		JDebug.INFO("");
		JDebug.INFO("(RptResoruceManager) Getting parent of virtual node '" + fullNameOfVrtName + "', and whose parent is RptResourceNode ");
		JDebug.INFO(" fullNameOfVrtName..." + fullNameOfVrtName);
		
		// Splits at the last slash. "/a/b" gives parent "/a" and name "b"; "/b" gives parent "/"
		// and name "b"; "/" alone returns null. The name must contain a slash. The virtual name is
		// appended before the parent is checked, so the buffer is filled even when null follows.
		int lastIndexOfSlash = fullNameOfVrtName.lastIndexOf("/");

		JDebug.INFO(" lastIndexOfSlash..." + lastIndexOfSlash);
		
		String parentNodeName = null;
		if (lastIndexOfSlash == 0)
		{
			//根节点没有父节点,返回null
			if (fullNameOfVrtName.length() == 1)
			{
				return null;
			}

			parentNodeName = "/";
			virtualNodeName.append(fullNameOfVrtName.substring(1));
		}
		else		
		{
			parentNodeName = fullNameOfVrtName.substring(0, lastIndexOfSlash);			
			virtualNodeName.append(fullNameOfVrtName.substring(lastIndexOfSlash + 1));
		}
		
		JDebug.INFO(" parent........" + parentNodeName);
		JDebug.INFO(" retNodeName..." + virtualNodeName.toString());
		
		//查找父节点
		RptResourceNode parentNode = getResourceNode(parentNodeName);

		if (parentNode == null)
		{
			//父节点不存在,返回null
			return null;
		}
		
		if (parentNode.isDirectory())
		{
			JDebug.INFO(" The resource node is a directory.");
			
			// The virtual name is used as the wildcard pattern. The parent counts only when at
			// least one name in its directory matches it.
			String[] names = parentNode.getFile().list(new WildcardMatcher(virtualNodeName.toString(), true));
			JDebug.INFO(" files..." + ((names == null) ? "null" : "" + names.length));
			
			//检查虚拟节点是否存在
			if ((names != null) && (names.length > 0))
			{
				//父节点是目录,且虚拟节点存在
				return parentNode;
			}
		}
		else if (parentNode.isCatNode())
		{
			JDebug.INFO(" the resource node is a catalog file.");
			
			if (JRptUtil.isRptBelongsToCat(parentNode.getFile(), virtualNodeName.toString(), mimeTypeTable))
			{
				//父节点是Catalog,且报表属于该Catalog
				return parentNode;
			}
		}
		
		return null;
	}

	/**
	 * Determine whether the virtual node is set reachable<br>
	 * 
	 * @param fullFmtdName
	 * @param nodeType
	 * @return 1 if it is reachable, 0 if not, -1 if it can't be determined.
	 * @throws UnknownResource 
	 * @throws IllegalArgumentException 
	 * @throws UnknownMIMEType 
	 *          
	 */
	public int doesVrtNodeSetReachable(String fullFmtdName, char nodeType) throws UnknownResource, UnknownMIMEType, IllegalArgumentException
	{
		JDebug.INFO("");
		JDebug.INFO("Checking if vritual node is set reachable...");
		JDebug.INFO(" rscFullName..." + fullFmtdName);
		JDebug.INFO(" type.........." + nodeType);
		
		// r stays -1 when the node exists but sits more than one name below the deepest resource
		// node, or when it is a report inside a catalog reached through a directory, because no
		// branch sets r there.
		int r = -1;
		
		if ((fullFmtdName == null) || (fullFmtdName.startsWith("/") == false))
		{
			//抛出资源节点无法获取
			throw new UnknownResource(fullFmtdName);
		}
		
		StringTokenizer tokenizer = new StringTokenizer(fullFmtdName, "/");

		String token = null;
		RptResourceNode parentRscNode = resourceRoot;
		RptResourceNode currentRscNode = parentRscNode; 
		
		// currentRscNode指向最后找到的Resource Node
		// parentRscNode为最后一次查找的结果,为空时后面的token是虚拟节点
		while (tokenizer.hasMoreElements())
		{
			token = (String)tokenizer.nextElement();
			
			// 接着查找 Resource Node
			parentRscNode = currentRscNode.getRscByName(token);
			if (parentRscNode == null)
			{
				break;
			}
			
			// 保存找到的Resource node
			currentRscNode = parentRscNode;
		}

		JDebug.INFO(" parent node..." + currentRscNode.getFullName());
		JDebug.INFO(" current node..." + ((parentRscNode == null) ? "null" : parentRscNode.getFullName()));
		
		// 如果所有token都是Resource Node,则按虚拟节点检查最后一个节点及其父节点
		if (parentRscNode != null)
		{
			// As in getFmtdSbndNmsOfSpcVrtNd, a path made only of resource nodes is checked as a
			// virtual node inside its parent, and reachability is asked of that parent by the
			// node's text.
			RptResourceNode parentOfParentRscNode = (RptResourceNode)parentRscNode.getParent();
			
			switch(nodeType)
			{
				case 'C':
					if (parentOfParentRscNode.isDirectory())
					{
						JDebug.INFO(" parent node is directory.");
						
						String catalog_name = parentRscNode.getText();
						
						File node_file = new File(parentOfParentRscNode.getFile(), catalog_name);

						JDebug.INFO(" catalog file ?" + node_file);
						// The checks match the listing method. The answer comes from the parent
						// node's reachability for the catalog's name.
						if (node_file.exists() && mimeTypeTable.mimeCheck("application/x-jrcatalog", catalog_name))
						{
							JDebug.INFO(" the virtual node is a catalog file");
							
							if (parentOfParentRscNode.isVrtFileReachable(catalog_name))
							{
								r = 1;
							}
							else
							{
								r = 0;
							}
						}
						//没有这一项
						else
						{
							JDebug.INFO(" The virutal node does not exists or it is not a catalog file");
							throw new UnknownResource(fullFmtdName);
						}
					}
					else
					{
						JDebug.INFO(" parent node is not a directory");
						throw new UnknownResource(fullFmtdName);
					}
					break;
				case 'D':
					if (parentOfParentRscNode.isDirectory())
					{
						JDebug.INFO(" The parent node is a directory");
						String dir_name = parentRscNode.getText();
						File node_file = new File(parentOfParentRscNode.getFile(), dir_name);
						
						if (node_file.exists() && node_file.isDirectory())
						{
							JDebug.INFO(" The virtual node is a directory.");
							
							if (parentOfParentRscNode.isVrtFileReachable(dir_name))
							{
								r = 1;
							}
							else
							{
								r = 0;
							}
						}
						//没有要求的目录节点
						else
						{
							JDebug.INFO(" The virtual node does not exists or it is not a directory.");
							throw new UnknownResource(fullFmtdName);
						}
					}
					else
					{
						JDebug.INFO(" The parent node is not a directory");
						throw new UnknownResource(fullFmtdName);
					}
					break;
				case 'F':
					if (parentOfParentRscNode.isDirectory())
					{
						JDebug.INFO(" The parent node is a directory");
						File node_file = new File(parentOfParentRscNode.getFile(), parentRscNode.getText());
						
						//没有要求的文件节点
						if (!node_file.exists() || node_file.isDirectory())
						{
							JDebug.INFO(" The virtual node does not exists or is not a file.");
							throw new UnknownResource(fullFmtdName);
						}
						
						if (parentOfParentRscNode.isVrtFileReachable(parentRscNode.getText()))
						{
							r = 1;
						}
						else
						{
							r = 0;
						}
					}
					else
					{
						JDebug.INFO(" The parent node is not a directory.");
						throw new UnknownResource(fullFmtdName);
					}
					break;
				case 'R':
					if (parentOfParentRscNode.isCatNode())
					{
						JDebug.INFO(" The parent node is a catalog node");
						//这样的Report文件根本不属于它的parent节点的Catalog
						if (	!JRptUtil.isRptBelongsToCat
										(	
											parentOfParentRscNode.getFile(),
											parentRscNode.getText(),
											mimeTypeTable)
							)
						{
							JDebug.INFO(" The virtual node is not a report belong to the parent catalog");
							throw new UnknownResource(fullFmtdName);
						}
						
						if (parentOfParentRscNode.isVrtFileReachable(parentRscNode.getText()))
						{
							r = 1;
						}
						else
						{
							r = 0;
						}
					}
					else
					{
						JDebug.INFO(" The parent node is not a catalog node");
						throw new UnknownResource(fullFmtdName);
					}
					break;
				default:
					IllegalArgumentException e = new IllegalArgumentException("Internal Error. Unknown type of Virtual Resource Node '" + nodeType + "'");
					JDebug.WARNING(e);
					throw e; 
			}
		}
		//虚拟节点位于最后找到的Resource Node之下
		else
		{
			if (containsParentSegment(fullFmtdName))
			{
				throw new UnknownResource(fullFmtdName);
			}
			
			switch(nodeType)
			{
			case 'C':
				if (currentRscNode.isDirectory())
				{
					JDebug.INFO("The parent node is a directory.");
					// Reachability is known only for a catalog directly under the resource node.
					// For catalog path "sub/x" the description "x" is not empty, so r keeps -1.
					String description = joinRemainingTokens(tokenizer);
					String catalog_name = token + ((description.length() == 0) ? "" : "/" + description);
					
					JDebug.INFO(" subpath..." + catalog_name);
					
					File node_file = new File(currentRscNode.getFile(), catalog_name);
					if (node_file.exists() && mimeTypeTable.mimeCheck("application/x-jrcatalog", node_file.getName()))
					{
						JDebug.INFO(" The virtual node is a catalog.");
						
						if (description.length() == 0)
						{
							JDebug.INFO(" It is the node under the parent resource node");
							if (currentRscNode.isVrtFileReachable(token))
							{
								r = 1;
							}
							else
							{
								r = 0;
							}
						}
					}
					else
					{
						JDebug.INFO(" The virtual node does not exists or it is not a catalog.");
						throw new UnknownResource(fullFmtdName);
					}
				}
				else
				{
					JDebug.INFO("The parent node is NOT a directory.");
					throw new UnknownResource(fullFmtdName);
				}
				break;
			case 'D':
				if (currentRscNode.isDirectory())
				{
					JDebug.INFO(" The parent node is directory");
					String description = joinRemainingTokens(tokenizer);
					// Unlike the listing method, "/" is added only when there is a description, so
					// no trailing separator appears.
					String subpath = token + ((description.length() == 0) ? "" : "/") + description;
					File node_file = new File(currentRscNode.getFile(), subpath);
					
					JDebug.INFO(" subpath..." + subpath);
					
					//有要求的目录节点
					if (node_file.exists() && node_file.isDirectory())
					{
						JDebug.INFO(" The virtual node is a directory.");
						
						if (description.length() == 0)
						{
							JDebug.INFO(" And it is the virtual node under parent resource node");
							if (currentRscNode.isVrtFileReachable(token))
							{
								r = 1;
							}
							else
							{
								r = 0;
							}
						}
					}
					else
					{
						JDebug.INFO(" The virtual node does not exists or it is not a directory.");
						throw new UnknownResource(fullFmtdName);
					}
				}
				else
				{
					JDebug.INFO(" The parent node is not a directory.");
					throw new UnknownResource(fullFmtdName);
				}
				break;
			case 'F':
				if (currentRscNode.isDirectory())
				{
					JDebug.INFO(" The Parent node is a directory");
					String description = joinRemainingTokens(tokenizer);
					String subpath = token + ((description.length() == 0) ? "" : "/") + description;
					File node_file = new File(currentRscNode.getFile(), subpath);

					JDebug.INFO(" subpath..." + subpath);

					//有要求的文件节点
					if (node_file.exists() && !node_file.isDirectory())
					{
						if (description.length() == 0)
						{
							JDebug.INFO(" And it is the virtual node under that parent resource node.");
							if (currentRscNode.isVrtFileReachable(token))
							{
								r = 1;
							}
							else
							{
								r = 0;
							}
						}
					}
					else
					{
						JDebug.INFO(" The virtual resource node does not exists or it is not a file.");
						throw new UnknownResource(fullFmtdName);
					}
				}
				else
				{
					JDebug.INFO(" The parent node is not a directory.");
					throw new UnknownResource(fullFmtdName);
				}
				break;
			case 'R':
				// Validates the catalog and the report but never sets r, so a valid report found
				// through a directory returns -1.
				if (currentRscNode.isDirectory())
				{
					JDebug.INFO("The parent node is a directory.");
					
					StringBuffer path = new StringBuffer(token);					

					JDebug.INFO("  The backup token..." + token);
					
					//Rpt必须在有Catalog的Resource里面,最后一个token是报表名称
					if (tokenizer.hasMoreElements())
					{
						JDebug.INFO("  Has more tokens...");
						
						String tmpToken = (String)tokenizer.nextElement();
						
						while (tokenizer.hasMoreElements())
						{
							path.append("/" + tmpToken);
							tmpToken = (String)tokenizer.nextElement();
						}
						
						File node_file = new File(currentRscNode.getFile(), path.toString());
						
						JDebug.INFO("  catalog file ?..." + node_file);
						
						//找到了Catalog文件
						if (node_file.exists() && mimeTypeTable.mimeCheck("application/x-jrcatalog", node_file.getName()))
						{
							JDebug.INFO("  It is a catalog file..." + node_file);
							
							//这样的Report文件根本不属于它的parent节点的Catalog
							if (! JRptUtil.isRptBelongsToCat(node_file, tmpToken, mimeTypeTable))
							{
								JDebug.INFO("  The virtual node is not a report of that catalog");						
								throw new UnknownResource(fullFmtdName);
							}
						}
						//不是Catalog文件,意味着路径错误,抛出异常
						else
						{
							JDebug.INFO("  It is not a catalog file..." + node_file);
							throw new UnknownResource(fullFmtdName);
						}
					}
					//路径错误,抛出异常
					else
					{
						JDebug.INFO(" Even if the virtual node was a report, parent node is not a catalog file");
						throw new UnknownResource(fullFmtdName);
					}
						
				}
				else if (currentRscNode.isCatNode())
				{
					JDebug.INFO(" Parent node is a catalog");
					//判断是否是这个Catalog的报表
					//如果没有更多的Tokens,则期望的是报告文件的名称
					if (! tokenizer.hasMoreElements())
					{
						JDebug.INFO(" No more tokens...");
						
						//判断是否属于当前Catalog文件
						if (! JRptUtil.isRptBelongsToCat(currentRscNode.getFile(), token, mimeTypeTable))
						{
							JDebug.INFO(" The virtual node is not a report belong to the catalog.");
							//这样的Report文件根本不属于它的parent节点的Catalog
							throw new UnknownResource(fullFmtdName);
						}
						
						// Only a report directly inside a catalog node gets 1 or 0.
						if (currentRscNode.isVrtFileReachable(token))
						{
							r = 1;
						}
						else
						{
							r = 0;
						}
					}
					else
					{
						JDebug.INFO(" Extra token founded.");
						//存在多余的Tokens
						throw new UnknownResource(fullFmtdName);
					}
				}
				//非法的上一个节点
				else
				{
					JDebug.INFO(" Parent node is neither directory nor catalog file.");
					throw new UnknownResource(fullFmtdName);
				}
				break;
			default:
				IllegalArgumentException e = new IllegalArgumentException("Internal Error. Unknown type of Virtual Resource Node '" + nodeType + "'");
				JDebug.WARNING(e);
				throw e; 
			}
		}
		
		return r;
	}

	
	/**
	 *  完成资源节点资源目录节点的定义,不改变Mapper文件<BR>
	 * 
	 * @param resNode
	 * @param path
	 * @param isMapedToShare
	 * @return
	 * @throws IOException 
	 */
	public RptResourceNode declare(
									RptResourceNode resNode,
									String path,
									boolean isMapedToShare) throws IOException
	{
		// Creates a new chain of child nodes below resNode, one per path name, and returns the
		// deepest one; nodes are created, never reused. Each real path is the canonical path of
		// the name under the current node's file. For a catalog node it is taken under the
		// directory holding that file instead.
		RptResourceNode currentNode = resNode;

		StringTokenizer tokenizer = new StringTokenizer(path, "/");
		RptResourceNode childNode = null;
		while (tokenizer.hasMoreElements())
		{
			String name = (String) tokenizer.nextElement();

			File parentFile;
			if (currentNode.isCatNode())
				parentFile = new File(currentNode.getFile().getParent());
			else
				parentFile = currentNode.getFile();

			String fullName = new File(parentFile, name).getCanonicalPath();

			String node_name = name;

			// A taken name gets counters appended cumulatively. With "a" taken, the first try is
			// "a0"; if that is taken too, "a01", then "a012", and so on.
			if (currentNode.getRscByName(name) != null)
			{
				//重名时追加序号
				int i = 0; 
				node_name = name + i;
				
				while (currentNode.getRscByName(node_name) != null)
				{
					i++;
					node_name += i; 
				}
			}
			childNode = new RptResourceNode(node_name, fullName, isMapedToShare);
			// The new child becomes the parent for the next name, so the chain nests.
			currentNode.insert(childNode, -1);
			currentNode = childNode;
		}

		return currentNode;
	}


	/**
	 * Add a new Resource Node with given name, real path and whether to map to shared disk.
	 * @param parentNode
	 * @param rnName
	 * @param realPath
	 * @param isMapedToShare
	 * @return
	 */
	public RptResourceNode declare(
			RptResourceNode parentNode,
			String rnName,
			String realPath,
			boolean isMapedToShare) throws IOException
	{
		// A missing directory is created first. When rnName is already a child, nothing is
		// inserted and parentNode itself is returned, so callers tell the cases apart by comparing
		// the result with the node they passed.
		File file = new File(realPath);
		//文件不存在时创建目录
		if (! file.exists())
			file.mkdirs();
		
		realPath = file.getCanonicalPath();
		
		// 如果不重名
		if (parentNode.getRscByName(rnName) == null)
		{
			RptResourceNode resNode = new RptResourceNode(rnName, realPath, isMapedToShare);
			parentNode.insert(resNode, -1);
			
			//转移当前节点
			parentNode = resNode;
		}
		return parentNode; 
	}
	

	/**
	 * 导出资源节点和属性
	 * @param resProperties
	 * @param rrptProperties
	 */
	public void export(	ExProperties resProperties,
						ExProperties rrptProperties) 
	{
		//导出根节点
		exportNode(resProperties, rrptProperties, resourceRoot, -1);
 
		//添加子节点
		exportSubnodes(resProperties, rrptProperties, resourceRoot);
	}


	/**
	 * Creates an empty root with no real path, for a null mapping or a mapping whose keys produced
	 * no root.
	 */
	private void initResourceRoot()
	{
		this.resourceRoot = new RptResourceRoot(this, null, false);
	}

	/**
	 * 装入资源节点和Mapped文件
	 */
	private void loadResources(	ExProperties resProperties,
						ExProperties rrptProperties) {
		
		// Rebuilds the tree from resProperties and then applies per-node attributes from
		// rrptProperties. The keys of resProperties are full node names such as "/", "/a" and
		// "/a/b"; the values are real paths.
		JDebug.INFO("");
		JDebug.INFO("*** Load Resource...");
		
		//清除上次的无效资源
		if (this.invalidResources != null)
		{
			// The previous record is dropped, so each load reports only its own invalid keys.
			this.invalidResources.clear();
			this.invalidResources = null;
		}

		JDebug.INFO(" Resource Properties..." + resProperties);
		if (resProperties == null)
		{
			initResourceRoot();
		}
		else 
		{
			//针对资源节点进行排序
			int propertiesCount = resProperties.size();

			//列举所有的key并进行排序
			String[] keys = new String[propertiesCount];
			// Keys are copied out and sorted, so a parent's key, which prefixes its children's
			// keys, comes before them; the parent search below relies on this.
			Enumeration enuKeys = resProperties.propertyNames();
			for (int i = 0; i < propertiesCount; i++)
				keys[i] = (String) enuKeys.nextElement();
			
			//排序
			StringSorter.sortString(keys);
			
			//循环开始
			RptResourceNode parentNode = null;
			// parentNode carries the node built for the previous key across iterations, and marked
			// flags the current key for recording as invalid.
			RptResourceNode buff = null;
			String fullName = null;
			boolean marked = false;

			//按顺序迭代属性
			for (int i = 0; i < propertiesCount; i++) 
			{
				//Get Current Key
				String curKey = keys[i];
				
				//如果父节点已经找到
				if (parentNode != null)
				{
					// Climbs from the previous key's node until a node's full name plus "/"
					// prefixes the key; a full name of "/" is used without the extra slash. After
					// "/a/b", key "/c" fails "/a/b/" and "/a/", then matches "/". The remainder
					// "c" is created below the root.
					buff = parentNode;
					fullName = parentNode.getFullName();
					String pre_full_name = (fullName.equals("/")) ? fullName : (fullName + "/");
					
					//循环向上查找父节点，直到找到
					while (! curKey.startsWith(pre_full_name))
					{
						buff = (RptResourceNode)buff.getParent();
						if (buff == null)
							break;
	
						fullName = buff.getFullName();
						pre_full_name = fullName.equals("/") ? fullName : (fullName + "/");
					}

					//循环结束，buff承载了找到的上级父节点
					if (buff != null)
					{
						//根据上级父节点以及剩下的Name,建立多级子节点.
						parentNode =  getOrCreateNode(buff, curKey.substring(fullName.length()));
					}
					//属于资源节点，但也不是属于任何一个节点下
					else
						marked = true;
				}
				//如果父节点未能找到,则:
				//1.如果父节点title没有表明其关系,则marked = true;
				//2.否则,应该是根节点,则创建rootResourceNode
				else
				{
					//第一个节点
					if (curKey.startsWith("/"))
					{
						// The first usable key must start with "/". It creates a fresh root and
						// the nodes along it. Until such a key is seen, every key that does not
						// start with "/" is recorded as invalid.
						parentNode = getOrCreateNode(null, curKey);
					}
					else
						//不认识的东西
						marked = true;
				}	
		

				if (marked)
				{
					// Code 1 records a key that fits under no node. parentNode is left on the
					// previous node, so the next key climbs from there.
					if (invalidResources == null)
						invalidResources = new InvalidResources();
                    
					//标识层次错误
					invalidResources.add(keys[i], (short) 1);
						
					//重置marked
					marked = false;
                    continue;
				}


				//如果属性存在，则处理Properties
				String realPath = resProperties.getProperty(keys[i]);			
				
				//检查目录路径
				if((realPath!= null) && (realPath.length()>0))
				{
					// A non-empty path is made canonical; if that fails, the error is logged and
					// the path is kept as written. An empty value means the node has no real path.
					File inx_file = new File(realPath);				
					try
                    {
						realPath = inx_file.getCanonicalPath();
					} catch (IOException e)
                    {
						ServiceLogger.logError(e, 3);
					}
				}
				else
					realPath = null;

				if (realPath != null)
				{
					// A node whose parent refers to a catalog must map to a report of that
					// catalog. Otherwise the key is recorded with code 2 and the path is not set,
					// but the attributes are still applied.
					RptResourceNode parNParSubBuff = (RptResourceNode)parentNode.getParent();
					
					//父节点是Catalog时
					if ((parNParSubBuff != null) && parNParSubBuff.isCatNode())
					{
						if (!JRptUtil.isRptBelongsToCat(
									parNParSubBuff.getRealPath(), 
									realPath,
									mimeTypeTable))
						marked = true;
					}
				}


				if (marked)
				{
					//重置marked
					marked = false;
					if (invalidResources == null)
						invalidResources = new InvalidResources();
		            
					//标识真实路径错误
					invalidResources.add(keys[i], (short) 2);
					
					applyNodeProperties(parentNode, rrptProperties, (RptResourceNode)parentNode.getParent());
				}
				else
				{
					//设置真实路径
					parentNode.setRealPath(realPath);
					
					// Attributes are applied together with the node's parent, so oRdiDx can
					// reorder the node among its siblings.
					applyNodeProperties(parentNode, rrptProperties, (RptResourceNode)parentNode.getParent());
				}
				
				JDebug.INFO(" buff.name     = " + parentNode.getText());
				JDebug.INFO(" buff.realpath = " + parentNode.getRealPath());
			}
			
			if (resourceRoot == null)
			{
				// Covers a mapping in which no key created a root.
				initResourceRoot();
			}
			
		}
	}


	/**
	 * 查找或创建多级子节点
	 * @param curNode
	 * @param nodeName
	 * @return
	 */
	private RptResourceNode getOrCreateNode(RptResourceNode curNode, String nodeName)
	{
		// Reuses existing children and inserts missing ones, without a real path, for each name in
		// nodeName. A null curNode first replaces resourceRoot with a new empty root. For example,
		// "/a/b" with only "a" present creates "b" under "a" and returns it.
		StringTokenizer key_dir = new StringTokenizer(nodeName, "/");
		
		if (curNode == null)
		{
			resourceRoot = new RptResourceRoot(this, null, false);
			curNode = resourceRoot;
		}

		while (key_dir.hasMoreElements())
		{
			String token = (String) key_dir.nextElement();
						
			RptResourceNode node = curNode.getRscByName(token);	 
			if (node == null)
			{
				node = new RptResourceNode(token, null, false);
				curNode.insert(node, -1);
			}
						
			curNode = node;
		}
		
		return curNode;
	}
	

	/**
	 * 应用节点属性
	 * @param rscNode
	 * @param list
	 * @param parNParSubBuff
	 */
	private void 
	applyNodeProperties(
			RptResourceNode rscNode, 
            ExProperties list,
            RptResourceNode parNParSubBuff)
	{
		// Reads each attribute from the key "full name.attribute", such as "/a.DefaultReachable".
		// Defaults: 0 for DefaultReachable, false for MapSharedDisk and ReachableOfExcpFiles, null
		// for Description and ExcpFiles, true for needSort, and -1 for oRdiDx. A null list leaves
		// the node unchanged.
		if (list != null)
		{
			String fullName = rscNode.getFullName();

			rscNode.setDefReachableOfSubnodes(
					list.getProperty(
							propertyKey(fullName, "DefaultReachable"),
							0));
			
			rscNode.setMapSharedDisk(
					list.getProperty(
							propertyKey(fullName, "MapSharedDisk"),
							false));

            rscNode.setDescription(
                    list.getProperty(
                            propertyKey(fullName, "Description"),
                            null));
			
			boolean excp_reachable =
				list.getProperty(
						propertyKey(fullName, "ReachableOfExcpFiles"),
                        false);

			//Node sort attibute
            boolean self_need_sort = 
                list.getProperty(
                        propertyKey(fullName, "needSort"),
                        true);
			
			String excp_files =
				list.getProperty(
						propertyKey(fullName, "ExcpFiles"),
						null);
			
			int order_index = list.getProperty(propertyKey(fullName, "oRdiDx"), -1);

			//Generate exceptional files names
			Vector excp_node_nms = null;
			// ExcpFiles is a comma-separated list of names, matching what exportNode writes.
			if (excp_files != null)
			{
				StringTokenizer key_dir =
					new StringTokenizer(excp_files, ",");
				excp_node_nms = new Vector();
				
				while (key_dir.hasMoreElements())
					excp_node_nms.addElement(
						key_dir.nextElement());
			}

			//Resource节点排序
			if ( (parNParSubBuff != null) && (order_index >= 0) )
			{
				// A non-negative oRdiDx moves the node among its siblings. It is removed, then
				// inserted before the first sibling with a higher order, or appended when none is
				// higher. Siblings with orders 0 and 2 plus index 1 end up ordered 0, 1, 2.
				Vector vector = parNParSubBuff.getRscNodes();
				vector.removeElement(rscNode);
				
				int rscNodeCount = (vector == null) ? 0 : vector.size();
				int j = 0;
				while (j < rscNodeCount)
				{
					int curOrder = ((RptResourceNode) vector.elementAt(j)).getOrder();
					
					//找到序号大于当前节点的节点,插入到前面
					if(order_index < curOrder)
					{
						vector.insertElementAt(rscNode, j);
						rscNode.setOrder(order_index);
						break;
					}
						
					j++;
				}
				
				//如果是最大的,加在最后面
				if (j >= rscNodeCount)
				{
					vector.addElement(rscNode);
					rscNode.setOrder(order_index);
				}
			}
			
			// The exceptional names and their shared reachability flag are set together.
			rscNode.setReachableFiles(excp_node_nms, excp_reachable);
            
            // A true value leaves the node's sort setting untouched; only false is applied.
            if (!self_need_sort)
                rscNode.setNeedSort(false);
		}
	}
	
	/**
	 * 导出所有子节点
	 *
	 */
	private void exportSubnodes(	ExProperties rsrcs,
									ExProperties listProperties, 
									RptResourceNode currentRsrcNode) 
	{
		// Walks the tree depth first, writing each child before its own children. Order indices
		// are written only under a parent that does not need sorting; there each child gets its
		// position i, so applyNodeProperties restores the same sequence on load.
		Vector rscNodes = currentRsrcNode.getRscNodes();
		int rscNodeCount = rscNodes == null ? 0 : rscNodes.size();	
		int order = -1;
		boolean needSort = currentRsrcNode.needSort();
		
		for (int i = 0; i < rscNodeCount; i++)
		{
			RptResourceNode saver = (RptResourceNode) rscNodes.elementAt(i);

			//当前不要求排序，则需要把当前序号写入
			if (! needSort)
                order = i;
                
			//保存节点信息，包括排序信息
			exportNode(rsrcs, listProperties, saver, order);

			//对每一个子资源节点进行导出
			exportSubnodes(rsrcs, listProperties, saver);
		}
	}

	/**
	 * 输出每个Resource Node的信息
	 * @param resourceProperties 资源Mapper
	 * @param listProperties 属性定义
	 * @param currentNode 当前节点
	 */
	private void 
	exportNode(	ExProperties resourceProperties,
				ExProperties listProperties, 
				RptResourceNode currentNode, 
				int order)
	{
		// Writes the real path under the full name, with "" for none, which loadResources reads
		// back as no path.
		String fullName = currentNode.getFullName();
		String realPath = currentNode.getRealPath();


		//将RealPath属性入Mapper.properties
		resourceProperties.put(fullName, (realPath == null) ? "" : realPath);
		
		
		//按照上面的格式将下列属性调整后入DirReachabilityProperties
		listProperties.setProperty(
					propertyKey(fullName, "DefaultReachable"),
					currentNode.getDefReachableOfSubnodes());
		listProperties.setProperty(
					propertyKey(fullName, "ReachableOfExcpFiles"),
					currentNode.isExcpFilesReachable());
		listProperties.setProperty(
					propertyKey(fullName, "MapSharedDisk"),
					currentNode.isMapSharedDisk());
        
		//描述信息
		listProperties.setProperty(
					propertyKey(fullName, "Description"),
					currentNode.getDescription());

		// needSort and oRdiDx are written only when they differ from the load defaults, true and
		// -1.
		if (! currentNode.needSort())
			listProperties.setProperty(
						propertyKey(
										fullName,
										"needSort"),
										false);

		//资源节点排序
		if (order >= 0)
			listProperties.setProperty(
						propertyKey(
										fullName,
										"oRdiDx"),
										order);


		// Exceptional names are joined with "," and no trailing comma, for example "x,y", which
		// applyNodeProperties splits again.
		Vector exps = currentNode.getExcpFiles();
		int expcount = (exps == null) ? 0 : exps.size();

		if (expcount > 0)
		{
			StringBuffer strBf = new StringBuffer();

			//生成以“,”为分割的独立子资源节点文件名单
			for (int i = 0; i < expcount; i++)
			{
				strBf.append(exps.elementAt(i));

				//避免最后出现","
				if (i < expcount - 1)
					strBf.append(",");
			}

			String excpFilesValue = strBf.toString();
			listProperties.setProperty(
									propertyKey(
												fullName,
												"ExcpFiles"),
												excpFilesValue);
		}
	}

    /**
	 * Resolve the deepest resource node reachable from fromNode.
     * 
     * @param fromNode
     * @param fullFmtdName
     * @param unresolved Return the fullFmtdName that can't be resolved by resource tree.
     * @return The deepest resource node reached.
     */ 
    RptResourceNode resolveNode(    RptResourceNode fromNode,
                                    String fullFmtdName,
                                    StringBuffer unresolved)
    {
		// Follows the names of fullFmtdName down from fromNode while each is a child, and hands
		// back the text left over. From a node with child "a" that has child "b", "/a/b/x" returns
		// "b" and appends "/x" to unresolved. nodeName is trimmed after each match by cutting
		// through the end of the matched name.
		String nodeName = fullFmtdName;
		StringTokenizer tokenizer = new StringTokenizer(nodeName, "/");
        String token;
		
		while (tokenizer.hasMoreElements())
		{
			token = (String) tokenizer.nextElement();

			RptResourceNode children = fromNode.getRscByName(token);
			if (children != null)
            {
				//设置当前的父节点
				fromNode = children;
                
                int indexOfToken = nodeName.indexOf(token);
                nodeName = nodeName.substring(indexOfToken + token.length());
            }
			else
				break;
		}
        
        if (unresolved != null)
            unresolved.append(nodeName);
       
		return fromNode;
    }

	/**
	 * Return key for properties of a resource node.
	 * 
	 * @param fullName
	 * @param append
	 * @return
	 */
	private String propertyKey(String fullName, String append)
	{
		// "/a" with "MapSharedDisk" gives "/a.MapSharedDisk".
		return fullName + "." + append;
	}

	/**
	 * 检查名称是否已包含在列表中(列表项末尾带有3个标志字符)
	 * @param nodeNames
	 * @param name
	 * @return
	 */
	private boolean containsName(Vector nodeNames, String name)
	{
		String stored = null;
		boolean found = false;

		// Compares each entry with its last three characters removed, so entries are expected to
		// carry three flag characters: "sales100" matches "sales". The "120" marker compares as an
		// empty name.
		for (int i = 0; i < nodeNames.size(); i++)
		{
			stored = (String) nodeNames.elementAt(i);
			if (stored.substring(0, stored.length() - 3).equals(name))
			{
				found = true;
				break;
			}
		}

		return found;
	}
	
	/**
	 * 添加Resource Node下格式化的子节点名称
	 * @param currentNode
	 * @param months
	 * @param type
	 * @throws UnknownMIMEType
	 * @throws IOException
	 */
	private void addFormatedSubnodeNames(RptResourceNode currentNode, Vector months, int type)
			throws UnknownMIMEType, IOException
	{
		//设置子Resource Node
		Vector rscNodes = currentNode.getRscNodes();
		// Resource children come first, as "(R)" plus their text in stored order, followed by the
		// virtual entries of the node's directory or catalog for the list type. A node that is
		// neither, or an unknown type, adds only the resource children.
		int countOfNodes = (rscNodes == null) ? 0 : rscNodes.size();
		
		JDebug.INFO(" Adding sub Resource Nodes..." + countOfNodes);
		
		RptResourceNode node_in_rsc_group = null;
		for (int i = 0; i < countOfNodes; i++)
		{
			node_in_rsc_group = (RptResourceNode) rscNodes.elementAt(i);
			months.addElement("(R)" + node_in_rsc_group.getText());
		}
		
		//添加virtual entry，即文件夹、 Catalog和文件 
		JDebug.INFO(" Adding sub Virtual Resource Nodes that are reachable...");
		
		//节点是目录
		if (currentNode.isDirectory()) 
		{
			JDebug.INFO(" The Resource Node refers to a directory...");
			
			switch (type)
			{
				//选择Catalog名称
				case FORMATEDNODE_CATRPT:
					JDebug.INFO(" Adding formated catalogs in this directory...");
					// The node is passed so each entry's reachability is asked of it; the true
					// flag keeps only reachable entries.
					addFormatedCatalogNames(currentNode.getFile(), months, true, currentNode);
					break;
				//选择所有可见的文件/目录并设置标志
				case FORMATEDNODE_WORKING:
					JDebug.INFO(" Adding all the reachable files and sub directories in this directory...");
					addSubnodeNames(currentNode.getFile(), months, true, currentNode);
					break;
				//选择所有文件/目录并设置标志
				case FORMATEDNODE_ALL:
					JDebug.INFO(" Adding all the files and subdirectories in this directory...");
					addSubnodeNames(currentNode.getFile(), months, false, currentNode);
					break;
			}
		}
		//节点是Catalog
		else if (currentNode.isCatNode())
		{
			JDebug.INFO(" The Resource Node refers to a catalog file ...");
			switch (type)
			{
				//选择可见的报表名称
				case FORMATEDNODE_WORKING:
				case FORMATEDNODE_CATRPT:
					JDebug.INFO(" Adding all of its reachable reports...");
					// WORKING and CATRPT both list only the reachable reports of a catalog.
					addReportNames(currentNode.getFile(), months, true, currentNode);
					break;
				//选择所有报表名称并设置标志
				case FORMATEDNODE_ALL:
					JDebug.INFO(" Adding all of its reports...");
					addReportNames(currentNode.getFile(), months, false, currentNode);
					break;
			}
		}
	}
	

	/**
	 * 
	 * @param file
	 * @param curVrtNode
	 * @param catName
	 * @param type
	 * @param months
	 * @throws IOException
	 */
	private void addCatalogFileEntries(	File file,  
										RptResourceNode curVrtNode, 
										String catName,
										int type,
										Vector months) throws IOException
	{
		// Reachability of the whole catalog is asked of the resource node by the catalog's name.
		// The reports are then listed without per-report checks.
		addCatalogEntries( file,
			curVrtNode.isVrtFileReachableAtLast(catName), 
			type, months);
	}

	/**
	 * 
	 * @param file
	 * @param reachable
	 * @param type
	 * @param months
	 * @throws IOException
	 */
	private void addCatalogEntries( File file,
									boolean reachable,
									int type,
									Vector months) throws IOException
	{
		// A reachable catalog lists its reports as "(Rpt)" for any type. An unreachable one lists
		// them as "(RptH)" only for FORMATEDNODE_ALL and adds nothing otherwise.
		if (reachable)
			addReportNames(file, months, true, null);
		else if (type == FORMATEDNODE_ALL)
			addReportNames(file, months, reachable, null);
	}

	/**
	 * 
	 * @param file
	 * @param curVrtNode
	 * @param dirName
	 * @param type
	 * @param months
	 * @throws UnknownMIMEType
	 */
	private void addDirectoryEntries(
		File file,
		RptResourceNode curVrtNode,
		String dirName,
		int type,
		Vector months)
	throws UnknownMIMEType
	{
		// The directory's reachability, asked of the resource node by dirName, applies to every
		// entry listed below it.
		addDirectoryEntriesByType(	file, 
							curVrtNode.isVrtFileReachableAtLast(dirName), 
							type, months);
		
	} 

	/**
	 * 
	 * @param file
	 * @param reachable
	 * @param type
	 * @param months
	 * @throws UnknownMIMEType
	 */
	private void addDirectoryEntriesByType( File file,
											boolean reachable,
											int type,
											Vector months) throws UnknownMIMEType
	{
		// CATRPT and WORKING list nothing for an unreachable directory. ALL lists it with every
		// entry tagged "H". A type outside the three constants adds nothing.
		if (FORMATEDNODE_CATRPT == type)
		{
			if (reachable)
				addFormatedCatalogNames(file, months, true, null);
		}
		else if (FORMATEDNODE_WORKING == type)
		{
			if (reachable)
				addSubnodeNames(file, months, true, null);
		}
		else if (FORMATEDNODE_ALL == type)
			addSubnodeNames(file, months, reachable, null);
	}

	/**
	 * 
	 * @param targetDir
	 * @param months
	 */
	private void addFormatedCatalogNames( File targetDir, 
										  Vector months,
										  boolean reachable,
										  RptResourceNode currentNode)
	{
		// Collects catalog names, matched by each catalog extension, and names from the "*"
		// listing into reachable and unreachable groups. They are appended sorted in this order:
		// reachable catalogs, reachable "(D)" names, unreachable catalogs, unreachable "(D)"
		// names.
		Vector reachable_catalogs = null;
		Vector reachable_subdirs = null;

		Vector unreachable_catalogs = null;
		Vector unreachable_subdirs = null;

		String[] names = null;

		//添加Catalog文件
		String[] exts = mimeTypeTable.getExts("application/x-jrcatalog");
		int countOfExt = (exts == null) ? 0 : exts.length;
		
		for (int i = 0; i < countOfExt; i++)
		{
			names = targetDir.list(new WildcardMatcher("*" + exts[i], true, 2));
			int countOfCats = (names == null) ? 0 : names.length;
		
			for (int j = 0; j < countOfCats; j++)
			{
				String catalog_name = names[j];
				
				//If don't consider the reachability of the entry, add it into the list directly
				if (currentNode == null)
				if (reachable)
				{
					if (reachable_catalogs == null)
						reachable_catalogs = new Vector(1);

					reachable_catalogs.addElement("(C)" + catalog_name);
				}
				else
				{
					if (unreachable_catalogs == null)
						unreachable_catalogs = new Vector(1);

					unreachable_catalogs.addElement("(CH)" + catalog_name);
				}
				else
				if (currentNode.isVrtFileReachableAtLast(catalog_name))
				{
					if (reachable_catalogs == null)
						reachable_catalogs = new Vector(1);

					reachable_catalogs.addElement("(C)" + catalog_name);
				}
				else
				if (! reachable)
				{
					if (unreachable_catalogs == null)
						unreachable_catalogs = new Vector(1);

					unreachable_catalogs.addElement("(CH)" + catalog_name);
				}
			}
		}
		
		//添加目录文件
		names = targetDir.list(new WildcardMatcher("*", true, 4));
		int countOfFiles = (names == null) ? 0 : names.length;
	
		for (int k = 0; k < countOfFiles; k++)
		{
			String subdir_name = names[k];
				
			//If don't consider the reachability of the entry, add it into the list directly
			if (currentNode == null)
			if (reachable)
			{
				if (reachable_subdirs == null)
					reachable_subdirs = new Vector(1);
	
				reachable_subdirs.addElement("(D)" + subdir_name);
			}
			else
			{
				if (unreachable_subdirs == null)
					unreachable_subdirs = new Vector(1);

				unreachable_subdirs.addElement("(DH)" + subdir_name);
			}
			else
			if (currentNode.isVrtFileReachableAtLast(subdir_name))
			{
				if (reachable_subdirs == null)
					reachable_subdirs = new Vector(1);

				reachable_subdirs.addElement("(D)" + subdir_name);
			}
			else
			if (! reachable)
			{
				if (unreachable_subdirs == null)
					unreachable_subdirs = new Vector(1);

				unreachable_subdirs.addElement("(DH)" + subdir_name);
			}
		}
		
		addSortedNames(reachable_catalogs, months);
		addSortedNames(reachable_subdirs, months);
		addSortedNames(unreachable_catalogs, months);
		addSortedNames(unreachable_subdirs, months);
	}

	/**
	 * 
	 * @param parentDir
	 * @param months
	 */
	private void addReportNames( 	File parentDir, 
									Vector months,
									boolean reachable,
									RptResourceNode currentNode) throws IOException
	{
		Vector reachable_reports = null;
		Vector unreachable_reports = null;

		// Report names come from JRptUtil for the catalog file. They use the same brace-less
		// pairing as addFormatedCatalogNames; reachable ones are appended first, then unreachable
		// ones, each group sorted.
		Vector rpt_files = JRptUtil.getRptFiles(parentDir, mimeTypeTable);

		int countOfFiles = (rpt_files == null) ? 0 : rpt_files.size();

		for (int k = 0; k < countOfFiles; k++)
		{
			String file = (String) rpt_files.elementAt(k);

			if (currentNode == null)
			if (reachable)
			{
				if (reachable_reports == null)
					reachable_reports = new Vector(1);
				
				reachable_reports.addElement("(Rpt)" + file);
			}
			else
			{
				if (unreachable_reports == null)
					unreachable_reports = new Vector(1);
	
				unreachable_reports.addElement("(RptH)" + file);
			}
			else
			if (currentNode.isVrtFileReachableAtLast(file))
			{
				if (reachable_reports == null)
					reachable_reports = new Vector(1);
				
				reachable_reports.addElement("(Rpt)" + file);
			}
			else
			if (! reachable)
			{
				if (unreachable_reports == null)
					unreachable_reports = new Vector(1);
	
				unreachable_reports.addElement("(RptH)" + file);
			}
			
		}

		addSortedNames(reachable_reports, months);
		addSortedNames(unreachable_reports, months);
	}
	
	/**
	 * 
	 * @param parentDir
	 * @param months
	 * @param reachable
	 * @param currentNode
	 * @throws UnknownMIMEType
	 */
	private void addSubnodeNames(	File parentDir,
									Vector months,
									boolean reachable,
									RptResourceNode currentNode) throws UnknownMIMEType
	{
		//Catalog, Normal File
		Vector catPlusFile_reachable = null;
		Vector subdir_reachable = null;
		Vector file_reachable = null;
		
		Vector catFiles_unreachable = null;
		Vector subdir_unreachable = null;
		Vector files_unreachable = null;
   
		String[] names = null;

		//添加目录文件
		names = parentDir.list(new WildcardMatcher("*", true, 4));
		int countOfDirs = (names == null) ? 0 : names.length;
	
		for (int k = 0; k < countOfDirs; k++)
		{
			String subdir_name = names[k];
		
			//If don't consider the reachability of the entry, add it into the list directly
			if (currentNode == null)
			if (reachable)
			{
				if (subdir_reachable == null)
					subdir_reachable = new Vector(1);

				subdir_reachable.addElement("(D)" + subdir_name);
			}
			else
			{
				if (subdir_unreachable == null)
					subdir_unreachable = new Vector(1);

				subdir_unreachable.addElement("(DH)" + subdir_name);
			}
			else
			if (currentNode.isVrtFileReachableAtLast(subdir_name))
			{
				if (subdir_reachable == null)
					subdir_reachable = new Vector(1);

				subdir_reachable.addElement("(D)" + subdir_name);
			}
			else
			if (! reachable)
			{
				if (subdir_unreachable == null)
					subdir_unreachable = new Vector(1);

				subdir_unreachable.addElement("(DH)" + subdir_name);
			}
		}

		//添加普通文件全部列表
		names = parentDir.list(new WildcardMatcher("*", true, 2));
		int countOfSubFiles = (names == null) ? 0 : names.length;
	
		for (int j = 0; j < countOfSubFiles; j++)
		{
			String sub_file = names[j];
		
			//If don't consider the reachability of the entry, add it into the list directly
			if (currentNode == null)
			if (reachable)
			{
				if (mimeTypeTable.mimeCheck("application/x-jrcatalog", sub_file))
				{		
					if (catPlusFile_reachable == null)
						catPlusFile_reachable = new Vector(1);

					catPlusFile_reachable.addElement("(C)" + sub_file);
				}
				else
				{
					if (file_reachable == null)
						file_reachable = new Vector(1);

					file_reachable.addElement("(F)" + sub_file);
				}
			
			}
			else
			{
				if (mimeTypeTable.mimeCheck("application/x-jrcatalog", sub_file))
				{		
					if (catFiles_unreachable == null)
						catFiles_unreachable = new Vector(1);

					catFiles_unreachable.addElement("(CH)" + sub_file);
				}
				else
				{
					if (files_unreachable == null)
						files_unreachable = new Vector(1);

					files_unreachable.addElement("(FH)" + sub_file);
				}			
			}
			else
			if (currentNode.isVrtFileReachableAtLast(sub_file))
			{
				if (mimeTypeTable.mimeCheck("application/x-jrcatalog", sub_file))
				{		
					if (catPlusFile_reachable == null)
						catPlusFile_reachable = new Vector(1);

					catPlusFile_reachable.addElement("(C)" + sub_file);
				}
				else
				{
					if (file_reachable == null)
						file_reachable = new Vector(1);

					file_reachable.addElement("(F)" + sub_file);
				}
			
			}
			else
			if (! reachable)
			{
				if (mimeTypeTable.mimeCheck("application/x-jrcatalog", sub_file))
				{		
					if (catFiles_unreachable == null)
						catFiles_unreachable = new Vector(1);

					catFiles_unreachable.addElement("(CH)" + sub_file);
				}
				else
				{
					if (files_unreachable == null)
						files_unreachable = new Vector(1);

					files_unreachable.addElement("(FH)" + sub_file);
				}			
			}
		}
	
		// Output order is reachable catalogs, directories and files, then unreachable catalogs,
		// directories and files, each group sorted.
		addSortedNames(catPlusFile_reachable, months);
		addSortedNames(subdir_reachable, months);
		addSortedNames(file_reachable, months);
   
		addSortedNames(catFiles_unreachable, months);
		addSortedNames(subdir_unreachable, months);
		addSortedNames(files_unreachable, months);
	}
	
	/**
	 * Whether the path contains a ".." segment
	 * @param path
	 * @return
	 */
	private boolean containsParentSegment(String path)
	{
		// Splits on both "/" and "\" so either separator is caught, and only a whole ".." segment
		// counts: "a/..\b" gives true, "a..b" gives false.
		StringTokenizer segments = new StringTokenizer(path, "/\\");
		while (segments.hasMoreTokens())
		{
			if (segments.nextToken().equals(".."))
				return true;
		}
		return false;
	}

	/**
	 * 将剩余的token以"/"连接
	 * @param tokenizer
	 * @return
	 */
	private String joinRemainingTokens(StringTokenizer tokenizer)
	{
		// Consumes the tokenizer, so the caller cannot read those tokens again. Tokens "x" and "y"
		// give "x/y", and no tokens give "".
		StringBuffer extraDescriptions = new StringBuffer();
				
		boolean isFirstToken = true;
		while (tokenizer.hasMoreElements())
		{
			if (! isFirstToken)
				extraDescriptions.append("/" + tokenizer.nextElement());
			else
				extraDescriptions.append(tokenizer.nextElement()); 
			
			isFirstToken = false;
		}

		return extraDescriptions.toString();
	}

	/**
	 * 按顺序添加名称
	 * @param subdir_unreachable
	 * @param months
	 */
	private void addSortedNames(Vector subdir_unreachable, Vector months)
	{
		// A null group adds nothing. The items are sorted in a copied array, so the group Vector
		// keeps its own order; the sorted copy is appended to months.
		if (subdir_unreachable != null)
		{
			String[] sort_items = new String[subdir_unreachable.size()];
			subdir_unreachable.copyInto(sort_items);
			StringSorter.sortString(sort_items, true);

			for (String item : sort_items)
				months.addElement(item);
		}
	}

}
