/*
 * Static helpers for the report resource tree and the alias tree. They list report files next to a
 * catalogue, and they treat a report as belonging to a catalogue when both sit in the same parent
 * directory. The check methods return a localized error message from JSvrResource, or null when
 * the change is allowed. getValidRptNodesName and arrangeCatSubNodes work as a pair: the first
 * collects the names of the children to keep, and the second prunes a catalogue node's children to
 * those names and appends new entries.
 */
package jet.server.resource;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.JSvrResource;
import jet.server.api.exception.UnknownMIMEType;
import jet.server.log.ServiceLogger;
import jet.server.util.MIMETypeTable;
import jet.util.WildcardMatcher;

public class JRptUtil
{
	/**
	 * 取得某个目录下的报表文件, 子目录中的文件不在取留之列.
	 */
	public static Vector getRptFiles(File dir, MIMETypeTable mimeTable) throws IOException
	{
		// The catalogue is treated as a file, so its directory is listed, not dir itself; for
		// example, dir /r/c resolves to /r.
		String dirPath = new File(dir.getCanonicalPath()).getParent();
		File listDir = new File(dirPath);
		String[] fileNames = null;
		// Each extension is prefixed only with "*" and no dot is added, unlike the String
		// overload.
		String[] ext = mimeTable.getExts("application/x-jrreport");
		Vector nameVector = new Vector();

		if(ext != null)
		{
			for(int i=0,cnt=ext.length; i<cnt; i++)
			{
				// Names are appended once per extension with no duplicate check, so a file
				// matching two extensions appears twice.
				fileNames = listDir.list(new WildcardMatcher("*"+ ext[i], true, 2));
				if(fileNames != null)
					for(int j=0; j<fileNames.length; j++)
						nameVector.addElement(fileNames[j]);
			}
		}
		// The result holds bare file names relative to the parent directory; it is empty when no
		// extensions are registered or when every listing returns null.
		return nameVector;
	}
	
	public static Vector getRptFiles(File dir, String extName) throws IOException
	{
		String dirPath = new File(dir.getCanonicalPath()).getParent();
		File listDir = new File(dirPath);
		// Unlike the MIMETypeTable overload, a directory argument is listed itself; any other
		// argument falls back to its parent.
		if(dir.isDirectory()) 
		{
			listDir = dir;
		}
		String[] fileNames = null;
		Vector nameVector = new Vector();

		// A null extension yields an empty vector without listing anything.
		if(extName != null)
		{
			fileNames = listDir.list(new WildcardMatcher("*."+ extName, true, 2));
			if(fileNames != null)
				for(int j=0; j<fileNames.length; j++)
					nameVector.addElement(fileNames[j]);
		}
		return nameVector;
	}
	
	public static String getRptFilesDir(File dir) throws IOException
	{
		// This is the same parent derivation used by getRptFiles, so the names returned there
		// resolve against this path.
		String dirPath = new File(dir.getCanonicalPath()).getParent();
		return dirPath;			
	}
	
	/**
	 * @param catPath assumed to be a valid catalogue path
	 * @param rptPath assumed to be a valid absolute path
	 */
	public static boolean isRptBelongsToCat(String catPath, String rptPath, MIMETypeTable mimeTable)
	{
		try
		{
			// A path that is not a report is rejected before any path work is done.
			if(! mimeTable.mimeCheck("application/x-jrreport", rptPath) )
				return false;
			
			String s1 = new File(catPath).getParent();
			String s2 = new File(rptPath).getParent();
			
			// Membership is a plain string comparison of parent directories, so both paths must be
			// in the same form: /r/cat with /r/a gives true, and /r/cat with /r/s/a gives false.
			return s1.equals(s2);
		}
		catch( UnknownMIMEType e)
		{
			//shouldn't happen.
			ServiceLogger.logError(e, 3);
		}
		// This line is reached only after an UnknownMIMEType has been logged.
		return false;		
	}

	/**
	 * @param catDir assumed to be a valid catalogue
	 * @param rptName be the relative path, exists, and is not a directory.
	 * @throws UnknownMIMEType
	 */
	public static boolean isRptBelongsToCat(File catDir, String rptName, MIMETypeTable mimeTable) throws UnknownMIMEType
	{
		if(mimeTable.mimeCheck("application/x-jrreport", rptName))
		{
			try {
				// rptName is resolved against the catalogue's directory, so it must be relative to
				// that directory; an IOException is printed and gives false.
				String catPath = new File(catDir.getCanonicalPath()).getParent();
				File rptFile = new File(catPath, rptName);
				if(rptFile.exists() && !rptFile.isDirectory())
					return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public static String checkNewName(RptResourceNode rn, String newName)
	{
		String errMsg = null;
		// An unchanged name is accepted even for a node that is not editable.
		if(!rn.getText().equals(newName))
		{
			if(!rn.isEditable())
			{
				errMsg = JSvrResource.getMessage("RSCEDITOR_ERROR9");
			}
			else if(!(rn instanceof RptResourceRoot))
			{
				RptResourceNode same = ((RptResourceNode)rn.getParent()).getRscByName(newName);
				if(same != null)
				{
					errMsg = JSvrResource.getMessage("RSCEDITOR_ERROR10");
				}
			}
		}	
		return errMsg;
	}
	
	//real path could be ""
	public static String checkNewRealPath(RptResourceManager rm, RptResourceNode rn, 
									String newRealPath, MIMETypeTable mimeTable)
	{
		// A blank real path is accepted, and so is a path that does not exist, because only
		// existing files are checked.
		if(newRealPath == null || newRealPath.equals("")) return null;
		
		String errMsg = null;
		if(new File(newRealPath).exists())
		{
			try
			{
				if(mimeTable.mimeCheck("application/x-jrreport", newRealPath))
				{
					//is a jrt file, and it exists, check that whether the jrt file
					//belongs to the catalogue.
					File newRealFile = new File(newRealPath);
					String newRealCanonicalPath = null;
					RptResourceNode pRn;
					String catPath;
					try
					{
						newRealCanonicalPath = newRealFile.getCanonicalPath();
						pRn = (RptResourceNode)rn.getParent();
						if(pRn != null)
						{
							catPath = pRn.getRealPath();
							// The rule applies only under a catalogue parent: the report's
							// canonical path must share the catalogue's directory, and a failure
							// to canonicalize counts as a mismatch.
							if( pRn.isCatNode() && !isRptBelongsToCat(catPath, newRealCanonicalPath, mimeTable))
								errMsg = JSvrResource.getMessage("RSCEDITOR_ERROR11");
						}
					}catch(IOException e)
					{
						errMsg = JSvrResource.getMessage("RSCEDITOR_ERROR11");
					}
				}
				else
				{
					//not a jrt file, return error, when it belongs to a catalogue.
					RptResourceNode pRn = (RptResourceNode)rn.getParent();
					// A file that is not a report is refused only when the parent is a catalogue
					// node.
					if(pRn != null && pRn.isCatNode())
					{
						errMsg = JSvrResource.getMessage("RSCEDITOR_ERROR12");
					}
				}
			}catch(UnknownMIMEType e)
			{
				// An unknown type is reported using the exception's own message.
				errMsg = JSvrResource.getMessage("RSCEDITOR_ERROR5", (Object)e.getMessage());
			}
		}
		return errMsg;
	}
	
	public static String canCreateNew(RscNodeInterface rn)
	{
		String errMsg = null;
		// Only a report node whose parent is a catalogue is refused; any other node gives null.
		if(rn instanceof RptResourceNode)
		{
			RptResourceNode pRn = (RptResourceNode)((RptResourceNode)rn).getParent();
			if(rn.isJRptNode())
			{
				if(pRn != null && pRn.isCatNode())
				{
					// not allow
					errMsg = JSvrResource.getMessage("RSCEDITOR_ERROR4");
				}
			}
		}
		return errMsg;
	}
	
	public static String checkAliasNewName(AliasNode node, String newName)
	{
		// This early return runs before the editability check, so keeping the same text always
		// passes.
		if(node.getText().equals(newName)) return null;
		
		String errMsg = null;
		if(!node.isEditable())
		{
			errMsg = JSvrResource.getMessage("ALIASEDITOR_ERROR7");
		}
		else if(!(node instanceof AliasRoot))
		{
			if(((AliasNode)node.getParent()).hasNode(newName))
			{
				//the new name must be unique among its siblings
				errMsg = JSvrResource.getMessage("ALIASEDITOR_ERROR8");
			}
		}
		return errMsg;
	}
	
	public static String checkAliasNewMappings(RptResourceManager rm, AliasNode node, String newMappings)
	{		
		// A blank mapping is allowed and removes any constraint.
		if(newMappings == null || newMappings.trim().length() == 0) return null;
		String errMsg = null;
		
		ResourceTreeMan rtMan = rm.getResourceTreeMan();
		RptResourceNode newRn = rtMan.getResourceNode(newMappings);
		
		AliasNode pAn = (AliasNode)node.getParent();
		if(pAn != null)
		{
			RptResourceNode pRn = rtMan.getResourceNode(pAn.getResourceName());
			if(pRn != null && pRn.isCatNode())
			{
				// Under an alias mapped to a catalogue, the new target must be a direct child of
				// that same catalogue node, compared by reference.
				if(newRn == null || newRn.getParent() != pRn)
				{
					errMsg = JSvrResource.getMessage("ALIASEDITOR_ERROR10");
					return errMsg;
				}
				return null;
			}
		}
		
		// An unknown target, or one that is not a catalogue, needs no check on the sub-aliases.
		if(newRn == null || !newRn.isCatNode()) return null;
		
		//if newRn is a catalogue node, we need to check that if this catalogue is referenced
		//by it's sub alias...
		Vector sub = node.getSubNodes();
		int subCnt = (sub == null? 0 : sub.size());
		if(subCnt > 0)
		{
			Vector newRnChildren = newRn.getRscNodes();
			int newRnChildCnt = (newRnChildren == null? 0 : newRnChildren.size());
			if(newRnChildCnt > 0)
			{
				// The full names of the target catalogue's children are what the sub-aliases'
				// mappings must match.
				Vector uniqueChildren = new Vector(newRnChildCnt); //full names
				for(int i=0;i<newRnChildCnt;i++)
				{
					RptResourceNode config = (RptResourceNode)newRnChildren.elementAt(i);
					uniqueChildren.addElement(config.getFullName());
				}
					
				for(int i=0;i<subCnt;i++)
				{
					AliasNode subAlias = (AliasNode) sub.elementAt(i);
					String subname = subAlias.getResourceName();
					// Each sub-alias is checked for its mapping first and then for its own
					// children; the loop stops at the first failure, so only one message is
					// returned.
					if(subname != null && subname.trim().length() > 0 && !uniqueChildren.contains(subname))
					{
						String fmt = "ALIASEDITOR_ERROR12";
						String subText = subAlias.getText();
						errMsg = JSvrResource.getMessage(fmt, new String[]{newMappings, subText, subname});
						break;
					}
					else if(subAlias.numberOfSubNodes() > 0)
					{
						String fmt = "ALIASEDITOR_ERROR13";
						errMsg = JSvrResource.getMessage(fmt, (Object)newMappings);
						break;						
					}
				}
			}
			else
			{
				// A catalogue with no children accepts only sub-aliases that have no mapping and
				// no sub-nodes.
				for(int i=0;i<subCnt;i++)
				{
					AliasNode subAlias = (AliasNode) sub.elementAt(i);
					String subname = subAlias.getResourceName();
					if(subname != null && subname.trim().length() > 0)
					{
						String fmt = "ALIASEDITOR_ERROR12";
						String subText = subAlias.getText();
						errMsg = JSvrResource.getMessage(fmt, new String[]{newMappings, subText, subname});
						break;
					}
					else if(subAlias.numberOfSubNodes() > 0)
					{
						String fmt = "ALIASEDITOR_ERROR13";
						errMsg = JSvrResource.getMessage(fmt, (Object)newMappings);
						break;						
					}
				}
			}
		}
		return errMsg;
	}
	
	/**
	 * check whether can add subnodes for specified alias node. an alias-node sometimes can be
	 * a subnode of "root" node, which is an alias node, but reference a catalogue resource node.
	 * @return null: OK. 
	 */
	public static String canCreateNewSubAlias(RptResourceManager rm, AliasNode currentNode)
	{
		String errMsg = null;
		AliasNode pAn = (AliasNode)currentNode.getParent();
		// A top-level alias, or a parent with no mapping, places no limit on new sub-aliases.
		if(pAn == null) return null;
		String rscName = pAn.getResourceName();
		if(rscName == null) return null;
		ResourceTreeMan rtMan = rm.getResourceTreeMan();
		RptResourceNode rn = rtMan.getResourceNode(rscName);
		// Sub-aliases of an alias mapped to a catalogue must stay leaves, which matches the
		// ERROR13 rule in checkAliasNewMappings.
		if(rn != null && rn.isCatNode())
		{
			errMsg = JSvrResource.getMessage("ALIASEDITOR_ERROR11", (Object)currentNode.getFullName());
		}
		return errMsg;
	}
	
	/**
	 * checks whether or not the alias refers to a catalogue node.
	 */
	public static boolean refersToCatNode(ResourceTreeMan rtm, AliasNode alias)
	{
		String rscMap = alias.getResourceName();
		if(rscMap != null)
		{
			RptResourceNode rn = rtm.getResourceNode(rscMap);
			if(rn != null && rn.isCatNode()) return true;
		}
		return false;
	}
	
	/**
	 * get the names of valid sub nodes of a catalogue node. if a sub node is a jrpt node,
	 * it must belong to this catalogue.
	 */
	public static Vector getValidRptNodesName(RptResourceNode cNode, String catPath, MIMETypeTable mimeTable)
	{
		Vector nameVector = null;
		Vector sub = cNode.getRscNodes();
		if(sub != null)
		{
			RptResourceNode rn;
			String realPath;
			// The loop runs backward, so the names come out in reverse child order.
			for(int i=sub.size()-1; i>=0; i--)
			{
				rn = (RptResourceNode)sub.elementAt(i);
				realPath = rn.getRealPath();
				// A child without a real path counts as valid.
				if(realPath == null || isRptBelongsToCat(catPath, realPath, mimeTable))
				{
					if(nameVector == null) 
						nameVector = new Vector(1);
					nameVector.addElement(rn.getName());
				}
			}
		}
		// Null, not an empty vector, is returned when nothing is valid, and arrangeCatSubNodes
		// then removes every child.
		return nameVector;
	}
	
	/**
	 * arrange the sub nodes each have a corresponding file.
	 */
	public static boolean arrangeCatSubNodes(RptResourceNode cNode, Vector validRpt, Vector[] rpt)
	{
		boolean changed = false;
		if(validRpt != null)
		{
			Vector sub = cNode.getRscNodes();
			if(sub != null)
			{
				// The loop runs backward so that removing a child does not shift the indexes still
				// to be visited.
				for(int i=sub.size()-1; i>=0; i--)
				{
					RptResourceNode rn = (RptResourceNode)sub.elementAt(i);
					String nName = rn.getName();
					if(!validRpt.contains(nName))
					{
						cNode.remove(rn);
						changed = true;
					}
				}
			}
		}
		else
		{
			// Here changed reflects whether removeAllRscNodes reports that anything was removed.
			changed = cNode.removeAllRscNodes();
		}
		
		if(rpt != null)
		{
			String displayName, rName;
			// rpt[0] holds display names and rpt[1] holds real names, paired by index, so rpt[1]
			// must be at least as long; for example, {"A"} with {"a.x"} appends node ("A", "a.x",
			// false).
			int cnt = rpt[0].size();
			for(int i=0;i<cnt;i++)
			{
				displayName = (String) rpt[0].elementAt(i);
				rName = (String) rpt[1].elementAt(i);
				// Inserting at -1 places each new node after the surviving children.
				cNode.insert(new RptResourceNode(displayName, rName, false), -1);
				changed = true;
			}
		}
		return changed;
	}
}
