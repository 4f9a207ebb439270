/*
 * Supplies a page-level-security HTML page to the local caller as <directory of
 * APath>/<ARemotePath>/<page>.html; for example /hist/r/a.rst, j1 and page 2 give
 * /hist/r/j1/2.html. A local copy is used when one is present. Otherwise the remote manager
 * produces the page on its side and returns its path, which is copied here unless copying is off
 * or the history directory is shared.
 */
package jet.server.jrc.version;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import jet.server.ServerEnv;
import jet.server.api.RemoteFileService;
import jet.server.intf.version.PlsResultManager;
import jet.server.intf.version.RemotePlsResultManager;

public class PlsResultManagerImpl implements PlsResultManager {
  RemotePlsResultManager remoteManager;
  RemoteFileService fileService;
  boolean copyFromRemote = true;
  boolean exists = false;

  public PlsResultManagerImpl(RemotePlsResultManager AManager, boolean exist, boolean copy_from_remote, RemoteFileService AFileService) {
    remoteManager = AManager;
    fileService = AFileService;
    exists = exist;
    copyFromRemote = copy_from_remote;
  }

  @Override
  public InputStream getHtmlPage(String ARemotePath, String APath, int APage) throws Exception {
    File LPage = pageFile(ARemotePath, APath, APage);
    // When exists is set, the page is always read through the file service by its local canonical
    // path, without checking the disk first.
    if (exists) {
      return fileService.readFile(LPage.getCanonicalPath());
    }
    if (LPage.exists()) {
      return new FileInputStream(LPage);
    }

    String remotePage = remoteManager.getHtmlPage(ARemotePath, APath, APage);
    // no need do anything if already in same shared directory or use shared dir
    if (copyFromRemote && !ServerEnv.isSharedHistDir()) {
      fileService.copyFromRemote(remotePage, LPage.getCanonicalPath());
      return new FileInputStream(LPage);
    }
    // When no copy is made, the path returned by the remote side is opened locally as it stands.
    return new FileInputStream(remotePage);
  }

  @Override
  public String getHtmlPageFileName(String ARemotePath, String APath, int APage) throws Exception {
    File LPage = pageFile(ARemotePath, APath, APage);
    if (LPage.exists()) {
      return LPage.getCanonicalPath();
    }

    String remotePage = remoteManager.getHtmlPage(ARemotePath, APath, APage);
    // no need do anything if already in same shared directory
    if (copyFromRemote && !ServerEnv.isSharedHistDir()) {
      fileService.copyFromRemote(remotePage, LPage.getCanonicalPath());
    }
    // The local path is returned even when no copy was made.
    return LPage.getCanonicalPath();
  }

  private File pageFile(String AJrsdName, String APath, int APage) {
    File LReportsDir = new File(APath).getParentFile();
    File LJrsdDir = new File(LReportsDir, AJrsdName);
    File LPage = new File(LJrsdDir, APage + ".html");
    return LPage;
  }

}
