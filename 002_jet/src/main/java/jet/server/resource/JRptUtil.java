/*
 * Static helpers for report resources and aliases. They list report files in a directory by
 * extension and check whether a report path lies in the same directory as a category path. They
 * also validate edits in the resource and alias trees. The check* and canCreate* methods return a
 * localized JSvrResource message when an edit is rejected and null when it is allowed. The alias
 * checks resolve an alias's resource name to an RptResourceNode through the manager's
 * ResourceTreeMan.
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

/**
 * This is a utility class used to get list of report file and do some other
 * utility task.
 */
public class JRptUtil{

    /**
     * Get list of report file in the folder containing the given file. The returned vector
     * is a vector of String, each one is the name of a report file.
     */
    public static Vector getRptFiles(File folder, MIMETypeTable mtt)
        throws IOException{

        // The canonical path is taken first so getParent yields a real directory even for a
        // relative path. The listed directory is always the parent of folder: "/r/cat" lists "/r".
        File file1 = new File(folder.getCanonicalPath());
        File tmpFolder = new File(file1.getParent());
        String[] files = null;
        // Each extension registered for the report MIME type becomes the pattern "*" plus the
        // extension exactly as the table returns it; unlike the other overload, no dot is added. A
        // file matched by two extensions is added twice.
        String[] exts = mtt.getExts("application/x-jrreport"); 
        Vector vList = new Vector();
        if (exts != null){
            for (int i = 0; i < exts.length; i++){
                files = tmpFolder.list(new WildcardMatcher("*" +
                          exts[i], true, 2));

                if (files != null){
                    for (int j = 0; j < files.length; j++){
                        vList.addElement(files[j]);
                    }
                }
            }
        }
        return (vList);
    }

    /**
     * Get list of report file under a certain folder with a certain file extension.
     * The returned vector is a vector of String, each one is the name of a
     * report file.
     */
    public static Vector getRptFiles(File folder, String ext)
        throws IOException {

        // if folder is a directory it is listed itself, otherwise the
        // directory containing this file is listed
        File file1 = new File(folder.getCanonicalPath());
        // A directory argument is listed itself, and a file argument lists its containing
        // directory.
        File tmpFolder = new File(file1.getParent());
        if (folder.isDirectory()) {
        	tmpFolder = folder;
        }

        String[] files = null;
        Vector vList = new Vector();
        
        // A null extension yields an empty vector rather than null; ext "rpt" gives the pattern
        // "*.rpt".
        if (ext != null) {
            files = tmpFolder.list(new WildcardMatcher("*." + ext, true, 2));
                                  
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                     vList.addElement(files[i]);
                } 
            }
        }        

        return (vList);
    }

    /**
     * Return the folder in which the file is located.
     */
    public static String getRptFilesDir(File folder) throws IOException{
        // Parent of the canonical path, so "." resolves to the current directory's parent.
        File f1 = new File(folder.getCanonicalPath());

        return f1.getParent();
    }

    /**
     * Check to see if report file belongs to certain category.
     * Currently, all report files belong to the same folder as that category
     * are considered to be belong to that catgory.
     */
    public static boolean isRptBelongsToCat(String category, String reportfile, MIMETypeTable mtt)
    {
        try{
        	// Non-report files are rejected before any path comparison.
        	if (!mtt.mimeCheck("application/x-jrreport", reportfile))
        		return false;
        	
            // Membership is a plain string comparison of the two parent paths: "/r/a.cat" and
            // "/r/b.rpt" both give "/r", so the result is true. The paths are not canonicalized
            // here.
            String speratorCat = new File(category).getParent();
            String speratorRpt = new File(reportfile).getParent();

            if ( (speratorCat.equals(speratorRpt)))
                return true;
            else
                return false;
        }
        catch (UnknownMIMEType ex){
            // An unknown MIME type is logged and treated as not belonging.
            ServiceLogger.logError(ex, 3);
            return false;
        }

    }
    
    /**
     * Here reportfile is resolved as a name inside the category's directory, and the result is
     * true only if that file exists and is not a directory. UnknownMIMEType propagates, while an
     * IOException from canonicalization yields false.
     */
    public static boolean isRptBelongsToCat(File category, String reportfile, MIMETypeTable mtt)
    throws UnknownMIMEType{
    	if (!mtt.mimeCheck("application/x-jrreport", reportfile))
    		return false;

		try {
	        File f = new File(new File(category.getCanonicalPath()).getParent(), reportfile);

			if (!f.exists() || f.isDirectory()) {
				return false;
			} 
	        return true;			
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
    }
    
    public static String checkNewName(RptResourceNode node, String name){
        String msg = null;
        // An unchanged name is always accepted, even on a non-editable node.
        if (!node.getText().equals(name)){
            if (!node.isEditable()){
                msg = JSvrResource.getMessage("RSCEDITOR_ERROR9");
            }
            else{
                // The root has no siblings to clash with, so the duplicate check is skipped for
                // it.
                if (!(node instanceof RptResourceRoot)){
                    RptResourceNode parent = (RptResourceNode)node.getParent();
                    if (parent.getRscByName(name) != null){
                        msg = JSvrResource.getMessage("RSCEDITOR_ERROR10");
                    }
                }
            }
        }
        return msg;
    }
    
    public static String checkNewRealPath(RptResourceManager rMan, RptResourceNode currentNode, String realPath, MIMETypeTable mtt){
        // Both an empty path and a path that does not exist are accepted with no message.
        if (realPath.equals(""))
            return null;
            
        String msg = null;
        File f = new File(realPath);
        if (f.exists()){
            try{
                if (mtt.mimeCheck("application/x-jrreport", realPath)){
                    try{
                        File fTmp = new File(realPath);
                        // The canonical form is what gets compared against the category's real
                        // path.
                        realPath = fTmp.getCanonicalPath();

                        RptResourceNode parent = (RptResourceNode)currentNode.getParent();
                        if (parent != null){
                            String catPath = parent.getRealPath();
                            // Only a category parent constrains a report path: the report must sit
                            // in the same directory as the category.
                            if (parent.isCatNode()){    //check whether jrpt real path belongs to parent cat node
                                if (!isRptBelongsToCat(catPath, realPath, mtt)){
                                    msg = JSvrResource.getMessage("RSCEDITOR_ERROR11");
                                }
                            }
                        }
                    } catch(IOException e){
                        msg = JSvrResource.getMessage("RSCEDITOR_ERROR11");
                    }
                }
                else{
                    // A path that is not a report is rejected only under a category parent.
                    RptResourceNode parent = (RptResourceNode)currentNode.getParent();
                    if (parent != null && parent.isCatNode())
                        msg = JSvrResource.getMessage("RSCEDITOR_ERROR12");
                }
            }
            catch (UnknownMIMEType ex){
                // The exception message is passed into RSCEDITOR_ERROR5.
                msg = JSvrResource.getMessage("RSCEDITOR_ERROR5", ex.getMessage());
            }
        }
        return msg;
    }
    
    public static String canCreateNew(RscNodeInterface rNode){
        String msg = null;

        // Only report nodes under a category are refused; any other node type, or a report under a
        // non-category parent, gets null.
        if (rNode instanceof RptResourceNode){
            RptResourceNode node = (RptResourceNode)rNode;
            RptResourceNode parent = (RptResourceNode)node.getParent();

            if (node.isJRptNode()){
                if (parent != null && parent.isCatNode()){    //cannot create new rpt node under cat node
                    msg = JSvrResource.getMessage("RSCEDITOR_ERROR4");
                }
            }
        }
        return msg;
    }
    
    public static String checkAliasNewName(AliasNode node, String name){
        // Same order as checkNewName. The duplicate test uses hasNode, so it is case-sensitive.
        if (node.getText().equals(name))
            return null;
            
        if (!node.isEditable())
            return JSvrResource.getMessage("ALIASEDITOR_ERROR7");
            
        if (node instanceof AliasRoot)
            return null;
        
        AliasNode parent = (AliasNode)node.getParent();
        if (parent.hasNode(name))
            return JSvrResource.getMessage("ALIASEDITOR_ERROR8");
        else
            return null;
    }
//new alias' mapped resource can be invalid resource, null, catalog
    public static String checkAliasNewMappings(RptResourceManager rMan, AliasNode node, String rscPath){
        // A blank or null mapping is always allowed.
        if (rscPath == null || rscPath.trim().length() == 0)
            return null;    
    
        ResourceTreeMan rTreeMan = rMan.getResourceTreeMan();    
        RptResourceNode rNode = rTreeMan.getResourceNode(rscPath);
        AliasNode parent = (AliasNode)node.getParent();
        
        // When the parent alias maps to a category, the new mapping must resolve to a report
        // directly under that category node. A path that cannot be resolved is also rejected with
        // ALIASEDITOR_ERROR10.
        if (parent != null){
            String parentRPath = parent.getResourceName();
            RptResourceNode parentRscNode = rTreeMan.getResourceNode(parentRPath);
            if (parentRscNode != null && parentRscNode.isCatNode()){
                if (rNode != null && rNode.getParent() == parentRscNode)
                    return null;
                return JSvrResource.getMessage("ALIASEDITOR_ERROR10");
            }
        }
        
        // Mapping this alias to a category constrains its existing sub-aliases. Each one may map
        // only to a report of that category and must have no children of its own. The first
        // failing sub-alias decides the message, and its mapping is checked before its children.
        if (rNode != null && rNode.isCatNode()){
            Vector subNodes = node.getSubNodes();
            int aCount = (subNodes == null ? 0 : subNodes.size());
            if (aCount > 0){
                Vector rscNodes = rNode.getRscNodes();
                int rCount = (rscNodes == null ? 0 : rscNodes.size());
                if (rCount > 0){    //cat node contains reports, need to check whether subaliases map to them
                    // The full names of the category's reports, which sub-alias resource names
                    // must match exactly.
                    Vector rscPaths = new Vector(rCount);
                    for (int i = 0; i < rCount; i++){
                        rscPaths.addElement(((RptResourceNode)rscNodes.elementAt(i)).getFullName());
                    }
                    for (int i = 0; i < aCount; i++){
                        AliasNode an = (AliasNode)subNodes.elementAt(i);
                        String subrscPath = an.getResourceName();
                        if (subrscPath != null && subrscPath.trim().length() > 0){
                            if (!rscPaths.contains(subrscPath)){
                                return JSvrResource.getMessage("ALIASEDITOR_ERROR12", new String[]{rscPath, an.getText(), subrscPath});
                            }
                        }
                        if (an.numberOfSubNodes() > 0)
                            return JSvrResource.getMessage("ALIASEDITOR_ERROR13", rscPath);
                    }
                }
                else{ //must all be null
                    // A category with no reports leaves nothing valid to map, so every sub-alias
                    // mapping must be blank.
                    for (int i = 0; i < aCount; i++){
                        AliasNode an = (AliasNode)subNodes.elementAt(i);
                        String subrscPath = an.getResourceName();
                        if (subrscPath != null && subrscPath.trim().length() > 0){
                            return JSvrResource.getMessage("ALIASEDITOR_ERROR12", new String[]{rscPath, an.getText(), subrscPath});
                        }
                        
                        if (an.numberOfSubNodes() > 0)
                            return JSvrResource.getMessage("ALIASEDITOR_ERROR13", rscPath);
                    }
                }
            }
        }    
        return null;
    }
    
    public static String canCreateNewSubAlias(RptResourceManager rMan, AliasNode node){
        // Creation is refused when the node's parent maps to a category node; an unmapped or
        // unresolvable parent allows it.
        AliasNode parent = (AliasNode)node.getParent();
        if (parent == null)
            return null;
        String rPath = parent.getResourceName();
        if (rPath == null)
            return null;
        RptResourceNode rNode = rMan.getResourceTreeMan().getResourceNode(rPath);
        if (rNode != null && rNode.isCatNode())
            return JSvrResource.getMessage("ALIASEDITOR_ERROR11", node.getFullName());
        return null;
    }
    
    public static boolean refersToCatNode(ResourceTreeMan rTreeMan, AliasNode aNode){
        // True only when the resource name resolves to a category node; a null or unresolvable
        // name gives false.
        String rPath = aNode.getResourceName();
        if (rPath != null){
            RptResourceNode rNode = rTreeMan.getResourceNode(rPath);
            if (rNode != null && rNode.isCatNode())
                return true;
            else
                return false;
        }
        return false;
    }
    
    public static Vector getValidRptNodesName(RptResourceNode node, String catPath, MIMETypeTable mtt){
        Vector rscNodes = node.getRscNodes();
        Vector validNames = null;
        if (rscNodes != null){
            // The loop walks backwards, so names come out in reverse child order. A child with no
            // real path counts as valid. The result is null, not empty, when no child qualifies.
            for (int i = rscNodes.size() - 1; i >= 0; i--){
                RptResourceNode n = (RptResourceNode)rscNodes.elementAt(i);
                String rsc = n.getRealPath();
                if (rsc == null || JRptUtil.isRptBelongsToCat(catPath, rsc, mtt)){
                    if (validNames == null)
                        validNames = new Vector(1);
                    validNames.addElement(n.getName());
                }
            }
        }
        return validNames;
    }
    
    /**
     * @param subNodes two vector related to new subnodes, first vector store name, 2nd store realpath
     */
    public static boolean arrangeCatSubNodes(RptResourceNode node, Vector validNames, Vector[] subNodes){
        boolean arranged = false;
        // With a list of valid names, children whose name is missing from it are removed; looping
        // from the end keeps the unvisited indices stable. A null list removes every report child
        // instead.
        if (validNames != null){
            Vector rscNodes = node.getRscNodes();
            if (rscNodes != null){
                for (int i = rscNodes.size() - 1; i >= 0; i--){
                    RptResourceNode n = (RptResourceNode)rscNodes.elementAt(i);
                    if (validNames.contains(n.getName()) == false){
                        node.remove(n);
                        arranged = true;
                    }
                }
            }
        }
        else{
            arranged = node.removeAllRscNodes();
        }
        if (subNodes != null){
            // subNodes[0] holds names and subNodes[1] holds real paths in matching order. Each
            // pair becomes a new child appended at the end, and any addition or removal makes the
            // result true.
            int count = subNodes[0].size();
            for (int i = 0; i < count; i++){
                node.insert(new RptResourceNode((String)subNodes[0].elementAt(i), (String)subNodes[1].elementAt(i), false), -1);
                arranged = true;
            }
        }
        return arranged;
    }
}
