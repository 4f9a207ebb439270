/*
 * Manages files uploaded for ad hoc use, kept under an upload directory per realm and ad hoc
 * folder and reached through a JRRemoteFileService. The constructors fix the realms path, the
 * realm, the remote service and its file separator. Every public operation then turns its
 * arguments into a full path through buildPath, which rejects parent-directory segments before
 * concatenating. Listing, reading, saving and deleting are all remote calls on that service, and
 * deleting a directory recurses through deleteFile.
 */
package jet.server.jrc.resource;

import java.io.InputStream;
import java.util.ArrayList;

import jet.server.api.RptServer;
import jet.server.api.http.HttpUtil;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrc.JRRemoteFileService;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

public class AdhocResourceManagerImpl implements AdhocResourceManager
{
    private String realmsPath;
    private String realm;
    private String fileSeparator; 
    private JRRemoteFileService remoteFileService;
    
    /**
     * In a cluster, the realm comes from the cluster admin service and files are reached on the
     * admin member's host and port. Otherwise the local realm directory and the service from
     * HttpUtil are used. Any failure is logged and swallowed, so the object may be left with null
     * fields.
     */
    public AdhocResourceManagerImpl(RptServer rptServer){
        try{
            if(rptServer.isClusterEnable()){
                realm = rptServer.getAdminService().getClusterAdminService().getActiveRealm();
                
                String host = rptServer.getClusterService().getAdminMember().getHost();
                int port = Integer.parseInt(rptServer.getClusterService().getAdminMember().getPort());
                
                MemberMonitor monitor = (MemberMonitor) RemoteObjectFactory.getRemoteObject(host,port,"MemberMonitor");
                
                realmsPath = monitor.getRemoteRealmsPath();
                
                remoteFileService = new JRRemoteFileService(host, port);
            }else{                
                realm = rptServer.getAdminService().getSecurityAdminService().getActiveRealm();
                
                realmsPath = HttpUtil.getRealmDir();
                
                remoteFileService = (JRRemoteFileService)HttpUtil.getRemoteFileService();
            }
            // The separator reported by the remote side, not the one of this JVM, is used for
            // every path built later.
            fileSeparator = remoteFileService.getRemoteFileSeparator();
        }catch (Exception ex){
            ServiceLogger.logError("new AdhocResourceManagerImpl(rptServer): rptServer="+rptServer+", realmsPath="+realmsPath+", realm="+realm+", fileSeparator="+fileSeparator);
            ServiceLogger.logError(ex);
        }
        ServiceLogger.logDebug("new AdhocResourceManagerImpl(rptServer): rptServer="+rptServer+", realmsPath="+realmsPath+", realm="+realm+", fileSeparator="+fileSeparator);
    }
    
    /**
     * Unlike the cluster-aware constructor, a failure to reach the service or read its separator
     * is rethrown after logging, so a returned instance has already obtained a separator.
     */
    public AdhocResourceManagerImpl(String realmsPath, String realm, String host, int port)
    throws Exception
    {
        this.realmsPath = realmsPath;
        this.realm = realm;
        // to check the connection status
        try
        {
            remoteFileService = new JRRemoteFileService(host, port);
            fileSeparator = remoteFileService.getRemoteFileSeparator();
        }
        catch (Exception ex)
        {
            ServiceLogger.logError("new AdhocResourceManagerImpl(): realmsPath="+realmsPath+", realm="+realm+", fileSeparator="+fileSeparator);
            ServiceLogger.logError(ex);
            throw ex;
        }
        ServiceLogger.logDebug("new AdhocResourceManagerImpl(): realmsPath="+realmsPath+", realm="+realm+", fileSeparator="+fileSeparator);        
    }

    private String uploadDirPath(String adhocFolder, String folder)
    {
        return buildPath(adhocFolder, folder, null);
    }

    /**
     * Produces realmsPath + realm + sep + adhocFolder + sep + upload, then appends the folder and
     * the file. With realmsPath /r/, realm R, separator /, adhocFolder a, folder x and fileName
     * f.csv, the result is /r/R/a/upload/x/f.csv. realmsPath is joined to realm directly, so it
     * has to end with a separator.
     */
    private String buildPath(String adhocFolder, String folder, String fileName)
    {
        checkPathPart(adhocFolder);
        checkPathPart(folder);
        checkPathPart(fileName);
        String s = realmsPath + realm + fileSeparator + adhocFolder + fileSeparator + "upload";
        if (folder != null)
        {
            // A folder that already starts with the separator or with / is appended as is, so x
            // and /x give the same path when the separator is /.
            if (!folder.startsWith(fileSeparator) && !folder.startsWith("/"))
            {
                s += fileSeparator;
            }
            s += folder;
        }
        if (fileName != null)
        {
            // Avoids a doubled separator when the folder already ended with one.
            if (!s.endsWith(fileSeparator))
            {
                s += fileSeparator;
            }
            s += fileName;
        }
        return s;
    }

    /**
     * Null parts pass. A part is split on both / and \ and is rejected with
     * IllegalArgumentException if any piece is exactly .., while names such as ..a or a.. pass.
     */
    private void checkPathPart(String part)
    {
        if (part == null)
        {
            return;
        }
        String[] segments = part.split("[/\\\\]");
        for (int i = 0; i < segments.length; i++)
        {
            // When the remote separator is neither / nor \, each piece is also split on that
            // separator, so a parent segment written with the remote separator is caught as well.
            if ("..".equals(segments[i]) || (fileSeparator != null && fileSeparator.length() > 0
                && !"/".equals(fileSeparator) && !"\\".equals(fileSeparator)
                && containsParentSegment(segments[i])))
            {
                throw new IllegalArgumentException("Invalid path: " + part);
            }
        }
    }

    /**
     * Walks the segment piece by piece between occurrences of the separator. With separator :: the
     * segment a::.. yields a and then .., and the method returns true. The caller ensures
     * fileSeparator is non-empty, which makes from advance on each pass.
     */
    private boolean containsParentSegment(String segment)
    {
        int from = 0;
        while (from <= segment.length())
        {
            int end = segment.indexOf(fileSeparator, from);
            String s = end < 0 ? segment.substring(from) : segment.substring(from, end);
            if ("..".equals(s))
            {
                return true;
            }
            if (end < 0)
            {
                break;
            }
            from = end + fileSeparator.length();
        }
        return false;
    }

    @Override
    public String[] listFiles(String adhocFolder, String folder)
    throws Exception
    {
        // A null listing yields an empty array. Each child costs one extra remote isDirectory
        // call.
        String[] children = remoteFileService.list(uploadDirPath(adhocFolder, folder), "*");
        ArrayList fileList = new ArrayList();
        if (children != null)
        {
            for (int i = 0; i < children.length; i++)
            {
                if (!remoteFileService.isDirectory(buildPath(adhocFolder, folder, children[i])))
                {
                    fileList.add(children[i]);
                }
            }
        }
        return (String[])fileList.toArray(new String[0]);
    }

    public String[] listFolders(String adhocFolder, String folder)
    throws Exception
    {
        String[] children = remoteFileService.list(uploadDirPath(adhocFolder, folder), "*");
        ArrayList folderList = new ArrayList();
        if (children != null)
        {
            for (int i = 0; i < children.length; i++)
            {
                if (remoteFileService.isDirectory(buildPath(adhocFolder, folder, children[i])))
                {
                    folderList.add(children[i]);
                }
            }
        }
        return (String[])folderList.toArray(new String[0]);
    }

    @Override
    public void delete(String adhocFolder, String folder, String uploadName)
    throws Exception
    {
        deleteFile(buildPath(adhocFolder, folder, uploadName));
    }
    
    @Override
    public InputStream readFile(String adhocFolder, String folder, String name) throws Exception
    {
        return remoteFileService.readFile(buildPath(adhocFolder, folder, name));
    }

    @Override
    public void saveFile(String adhocFolder, String folder, String name, InputStream ins) throws Exception
    {
        // create the folder if it is not existed
        remoteFileService.mkdir(uploadDirPath(adhocFolder, folder));
        // copy the file
        remoteFileService.writeFile(ins, buildPath(adhocFolder, folder, name));
    }

    @Override
    public void removeUpload(String realm, String adhocFolder)
    {
        // The realm argument shadows the field, so this removes the upload directory of the given
        // realm, not of the realm set at construction. Failures are logged rather than thrown.
        checkPathPart(realm);
        checkPathPart(adhocFolder);
        String path = realmsPath + realm + fileSeparator + adhocFolder + fileSeparator + "upload";
        try
        {
            deleteFile(path);
        }
        catch (Exception ex)
        {
            ServiceLogger.logError(ex);
        }
    }

    private void deleteFile(String fullName)
    throws Exception
    {
        // A missing path is a no-op, so deleting the same path twice does not fail.
        if (!remoteFileService.exists(fullName)) return;
        // Children are removed depth-first, and the directory itself is deleted last by the final
        // call.
        if (remoteFileService.isDirectory(fullName))
        {
            String[] children = remoteFileService.list(fullName, "*");
            if (children != null)
            {
                for (int i = 0; i < children.length; i++)
                {
                    String fName = fullName + fileSeparator + children[i];
                    if (remoteFileService.isDirectory(fName))
                    {
                        deleteFile(fName);
                    }
                    else
                    {
                        remoteFileService.delete(fName);
                    }
                }
            }
        }
        remoteFileService.delete(fullName);
    }

    @Override
    public void copyTo(String sourceAdhocFolder, String sourceUploadFolder, String uploadName, String targetAdhocFolder)
    throws Exception
    {
        // The target folder is used as given rather than through buildPath; only a missing
        // trailing separator is added. The source is read through readFile, so its path parts are
        // checked.
        if(!targetAdhocFolder.endsWith(fileSeparator)) {
            targetAdhocFolder += fileSeparator;
        }
        String targetPath = targetAdhocFolder+uploadName;
        remoteFileService.writeFile(
            readFile(sourceAdhocFolder, sourceUploadFolder, uploadName), targetPath);
    }
}
