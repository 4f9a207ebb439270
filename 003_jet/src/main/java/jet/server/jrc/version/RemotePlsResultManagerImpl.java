/*
 * Serves page-level-security HTML pages over RMI on the configured fixed port, or on any free port
 * when that setting yields 0. getHtmlPage() returns an existing page file if one is present and
 * otherwise exports it; both use <directory of APath>/<AJrsdName>/<page>.html. An export reads the
 * report's user info, looks up the pages the current security data may see, and writes the
 * requested page. One HtmlPlsInfoManager per report path is cached in managers and reused by later
 * calls.
 */
package jet.server.jrc.version;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

import jet.cs.CSUtil;
import jet.export.html.HtmlPlsExporter;
import jet.export.html.HtmlPlsInfoManager;
import jet.export.html.HtmlPlsParameter;
import jet.security.PageACL;
import jet.server.ServerEnv;
import jet.server.intf.version.RemotePlsResultManager;
import jet.server.jrc.security.UserDataToolkit;

public class RemotePlsResultManagerImpl extends UnicastRemoteObject implements RemotePlsResultManager {
  private String rootPath;
  private Hashtable managers;

  public RemotePlsResultManagerImpl(String ARootPath) throws RemoteException {
    // this will offer fix port for this service
    super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
    rootPath = ARootPath;
    managers = new Hashtable();
  }

  @Override
  public String getHtmlPage(String AJrsdName, String APath, int APage) throws Exception, RemoteException {
    // The parent directory is passed here, while exportPage() takes the full path and finds its
    // parent itself, so both resolve to the same directory.
    File pageFile = existingPage(AJrsdName, new File(APath).getParent(), APage);
    if (pageFile == null) {
      pageFile = exportPage(AJrsdName, APath, APage);
    }
    return pageFile.getCanonicalPath();
  }

  private File existingPage(String AJrsdName, String APath, int APage) {
    File LReportsDir = APath == null ? null : new File(APath);
    File LJrsdDir = new File(LReportsDir, AJrsdName);
    File LPage = new File(LJrsdDir, APage + ".html");
    if (!LPage.exists()) {
      return null;
    }
    return LPage;
  }

  private File exportPage(String AJrsdName, String APath, int APage) throws Exception {
    File LReportsDir = new File(APath).getParentFile();
    File LJrsdDir = new File(LReportsDir, AJrsdName);
    boolean LDirCreated = true;
    if (!LJrsdDir.exists()) {
      LDirCreated = LJrsdDir.mkdir();
    }
    if (!LDirCreated) {
      throw new IOException("Cannot create dir " + LJrsdDir.getCanonicalPath());
    }

    HtmlPlsInfoManager LInfoManager = null;
    // Lookup and insert happen under one lock, so concurrent exports of the same report share a
    // single info manager.
    synchronized (managers) {
      LInfoManager = (HtmlPlsInfoManager)managers.get(APath);
      if (LInfoManager == null) {
        String LUrl = new File(APath).getName() + "?" + "jrs.cmd" + "=" + "jrs.open_pagelevelsecurity_html";
        LInfoManager = new HtmlPlsInfoManager(APath, LUrl);
        managers.put(APath, LInfoManager);
      }
    }

    Hashtable LUserInfo = LInfoManager.getUserInfo();
    PageACL LACL = new PageACL(LUserInfo);
    int LPages[] = LACL.get(AJrsdName, UserDataToolkit.getSecurityData());
    int LPageNum = APage;
    // A page of -1 is written as page number LPages.length, the count of pages the user may view;
    // for example, three permitted pages give 3.html. The existence check in getHtmlPage() looks
    // for -1.html instead.
    if (APage == -1)
      LPageNum = LPages.length;

    HtmlPlsParameter LPlsParam = new HtmlPlsParameter();
    LPlsParam.setplsViewPageList(LPages);

    HtmlPlsExporter exporter = new HtmlPlsExporter(APath, LInfoManager.getHtmlParameters(), LInfoManager.getPagesInfo(), LPlsParam, LInfoManager.getAddressTable());

    File LPage = new File(LJrsdDir, LPageNum + ".html");
    exporter.exportToPlsHtml(new FileOutputStream(LPage), LPageNum);

    return LPage;
  }

}
