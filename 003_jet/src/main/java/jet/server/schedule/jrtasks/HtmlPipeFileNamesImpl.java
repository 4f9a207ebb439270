/*
 * Maps page ids to HTML file names for an HTML pipeline, and in remote non-temp mode also copies
 * the page's file and related files from a remote directory into a temp directory before returning
 * the name. The name table and default name come from the caller. Since temp starts true, copying
 * happens only after setTempPaths is called with temp false and both directories, and only when
 * local is false. The refreshed flag affects nothing but canAutoRefresh.
 */
package jet.server.schedule.jrtasks;

import java.util.HashMap;

import jet.server.api.RemoteFileService;
import jet.server.jrc.JRRemoteFileService;
import jet.server.log.ServiceLogger;

public class HtmlPipeFileNamesImpl implements HtmlPipeFileNames {

    private boolean refreshed = false;
    private String host;
    private String port;
    private boolean local = true;
    private HashMap filenames = null;
    private String defaultFilename = null;
    private boolean temp = true;
    private String remoteDir = null;
    private String tempDir = null;

    public HtmlPipeFileNamesImpl(boolean local, String host, String port, HashMap filenames, String defaultFilename) {

        this.local = local;
        this.host = host;
        this.port = port;

        this.filenames = filenames;
        this.defaultFilename = defaultFilename;
    }

    public String getFilename(int id) {
        String result = null;
        int backPageId = id;
        // Id -1 selects the default file; any other id is looked up with a boxed Integer key, so
        // an id missing from the map yields null.
        if (backPageId == -1)
            result = defaultFilename;
        else
            result =(String) filenames.get(new Integer(backPageId));

        // Local or temp mode returns the name without touching remote files.
        if(local || temp)
            return result;

        // Directory and name are joined by plain concatenation, so both directories need a
        // trailing separator.
        String fileFrom = remoteDir + result;
        String fileTo = tempDir + result;

		try {
            RemoteFileService rfs = new JRRemoteFileService(host, Integer.parseInt(port));

        	rfs.copyFromRemote(fileFrom, fileTo);
            // copy the other files sharing the page's name prefix
            String prefix = result.substring(0, result.lastIndexOf("."));
            // Lists remote files named by the page name without its extension followed by a
            // wildcard; a single match leads to no further copying.
            String[] files = rfs.list(remoteDir, prefix+ "*");
            if(files.length > 1){
                for(int i=0; i<files.length; i++){
                    // Skips names with no dot or a leading dot, names containing css or tmp
                    // anywhere, and the page file already copied, compared case-insensitively.
                    if((files[i].lastIndexOf(".") <= 0) ||
                       (files[i].lastIndexOf("css") >= 0) ||
                       (files[i].lastIndexOf("tmp") >= 0) ||
                       (files[i].equalsIgnoreCase(result))) continue;
                    fileFrom = remoteDir + files[i];
                    fileTo = tempDir + files[i];
                    rfs.copyFromRemote(fileFrom, fileTo);
                }
            }
		} catch (Exception e) {
            // Any failure, including a port that does not parse, is logged and the name is still
            // returned, so callers cannot tell whether the copy succeeded.
            ServiceLogger.logError(e, 5);
		}

        return result;
    }

    public boolean canAutoRefresh() {
        return !refreshed;
    }

    public boolean isHtmlPipeLine() {
        return true;
    }

    public void setRefreshed(boolean refreshed) {
        this.refreshed = refreshed;
    }

    public void setTempPaths(boolean temp, String remoteDir, String tempDir){
        this.temp = temp;
        this.remoteDir = remoteDir;
        this.tempDir = tempDir;
    }
}
