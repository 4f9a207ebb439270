/*
 * Declares how report result versions are kept: adding, updating, fetching, listing and removing
 * versions for each report type. Most lookups and removals also pass a maxFiles limit. It also
 * covers the version folder manager, archive paths, the scheduling service link, and queries of
 * results by report, catalog or task ID. A version is addressed either by its version number
 * within a report type or by its resource ID.
 */
package jet.server.intf.version;

import java.util.Vector;

import jet.server.intf.resource.ResourceInfo;
import jet.server.jrc.JRSchedulingService;
import jet.server.jrc.version.VersionFolderManager;
import jet.util.IntKeyHashtable;

public interface VersionController {

    public abstract int addVersion(ResourceInfo tokenInfo, int reportType,
                                   String reportPath);

    public abstract void updateVersion(ResourceInfo tokenInfo, int reportType,
                                   int versionNo,  String reportPath);

    public abstract ResourceInfo getVersion(int reportType, int versionNo,
                                           int maxFiles);

    public abstract ResourceInfo getVersionByID(int reportType, int resourceID);

    public abstract boolean removeVersionByID(int reportType, int resourceID);

    public abstract ResourceInfo getLatestVersion(int reportType, int maxFiles);

    /**
     * Returns every version of one report type in a hashtable keyed by int.
     */
    public abstract IntKeyHashtable getVersions(int reportType, int maxFiles);

    public abstract boolean removeVersion(int reportType, int versionNo,
                                          int maxFiles);

    public abstract boolean removeVersions(int reportType, int maxFiles);

    public abstract boolean adjustVersions(int reportType, int versionNo,
                                           int maxFils);

    public abstract void setVersionFolderManager(String path);

    public abstract VersionFolderManager getVersionFolderManager();

    public abstract void chgVerFldNum(int oldNum);

    public abstract String getArchivePath(String oldPath);

    public abstract void setSchedulingService(JRSchedulingService service);

    public abstract boolean hasResultWithTaskID(String taskID);

    public abstract void removeResultsByCatalog(int catalogID);

    public abstract Vector getResultByReport(int reportID);

    public abstract Vector getResultByCatalog(int catalogID);

    public abstract void expireDynamicResultDelete();

    public abstract void updateViewedFormats(int versionID, String formats,
            int reportType, String reportPath, long fileSize);
}
