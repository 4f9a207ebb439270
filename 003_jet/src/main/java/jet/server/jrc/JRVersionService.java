/*
 * Acts as the version service by handing nearly every call, with its arguments unchanged, to a
 * VersionControllerImpl built in the constructor from the data service and a root path. Only
 * publishResultToVersion has its own logic. It copies a result's files into the archive folder for
 * vPath, can write the request parameters to a name=value file, and returns Properties that
 * describe the archived result. clearMem sets the controller to null, so no delegating method may
 * be called after it.
 */
package jet.server.jrc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.intf.jrs.VersionService;
import jet.server.intf.resource.ResourceInfo;
import jet.server.jrc.version.VersionControllerImpl;
import jet.server.jrc.version.VersionFolderManager;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRResultFiles;
import jet.util.IntKeyHashtable;

@SuppressWarnings("rawtypes")
public class JRVersionService implements VersionService {
  
  /**
   * The controller behind every method here; created in the constructor and cleared only by
   * clearMem.
   */
  private VersionControllerImpl versionController = null;
  private JRDataService dataService = null;
  
  private String reservedPath = null;
  private String reservedName = "";

  public JRVersionService(JRDataService dataService, String rootPath) {
    this.dataService = dataService;
    this.versionController = new VersionControllerImpl(dataService);
    // The root path goes to the controller's folder manager, which publishResultToVersion later
    // reaches through getArchivePath and getVersionFolderManager.
    versionController.setVersionFolderManager(rootPath);
  }

  /**
   * @see VersionService#addVersion(ResourceInfo, int, String)
   */
  @Override
  public int addVersion(ResourceInfo rsinfo, int rsid, String path) {
    return versionController.addVersion(rsinfo, rsid, path);
  }

  /**
   * @see VersionService#updateVersion(ResourceInfo, int, int, String)
   */
  @Override
  public void updateVersion(ResourceInfo info, int updateFieldFlag, int rsid, String path) {
    versionController.updateVersion(info, updateFieldFlag, rsid, path);
  }

  /**
   * @see VersionService#getVersions(int, int)
   */
  @Override
  public IntKeyHashtable getVersions(int rsid, int type) {
    return versionController.getVersions(rsid, type);
  }

  /**
   * @see VersionService#getVersion(int, int, int)
   */
  @Override
  public ResourceInfo getVersion(int rsid, int type, int version) {

    return versionController.getVersion(rsid, type, version);

  }

  /**
   * @see VersionService#getLatestVersion(int, int)
   */
  @Override
  public ResourceInfo getLatestVersion(int rsid, int type) {
    return versionController.getLatestVersion(rsid, type);
  }

  /**
   * @see VersionService#removeVersion(int, int, int)
   */
  @Override
  public boolean removeVersion(int rsid, int type, int version) {
    return versionController.removeVersion(rsid, type, version);
  }

  /**
   * @see VersionService#removeVersions(int, int)
   */
  @Override
  public boolean removeVersions(int rsid, int type) {
    return versionController.removeVersions(rsid, type);
  }

  /**
   * @see VersionService#adjustVersion(int, int, int)
   */
  @Override
  public void adjustVersion(int rsid, int maxVersions, int type) {
    // Forwards to the plural adjustVersions, keeping the argument order rsid, maxVersions, type.
    versionController.adjustVersions(rsid, maxVersions, type);
  }

  /**
   * @see VersionService#chgVerFldNum(int)
   */
  @Override
  public void chgVerFldNum(int verNum) {
    versionController.chgVerFldNum(verNum);
  }
  
  /**
   * @see VersionService#getArchivePath(String)
   */
  @Override
  public String getArchivePath(String repPath) {
    return versionController.getArchivePath(repPath);
  }

  /**
   * @see VersionService#getVersionFolderManager()
   */
  @Override
  public VersionFolderManager getVersionFolderManager() {
    return versionController.getVersionFolderManager();
  }

  /**
   * @see VersionService#publishResultToVersion(String, String, String, String, String, Properties, String)
   */
  @Override
  public Properties publishResultToVersion(String category, String name, String resultName, String resultPath,
      String paramPath, Properties param, String vPath) {

    // A relative report name takes the category's folder as its prefix: category "/sales/q1.cat"
    // and name "r.cls" give "/sales/r.cls". A category without "/" gives lastIndexOf -1, so the
    // prefix is empty and the name stays as it is.
    if (name != null && !name.startsWith("/") && category != null) {
      name = category.substring(0, category.lastIndexOf("/") + 1) + name;
    }

    Properties prop = new Properties();
    // copy the result files into the archive folder
    String srcStored = getArchivePath(vPath);
    String tempResName = "";
    // Keeps only the part after the last File.separator, so "out/sales_3.pdf" becomes
    // "sales_3.pdf" where the separator is "/".
    if (resultName.indexOf(File.separator) >= 0) {
      tempResName = resultName.substring(resultName.lastIndexOf(File.separator) + 1);
    } else {
      tempResName = resultName;
    }
    // drop the ext as new rs ext needed
    if (tempResName.indexOf(".") >= 0) {
      tempResName = tempResName.substring(0, tempResName.lastIndexOf("."));
    }
    // After the extension is gone, cuts at the last underscore, so "sales_3" becomes "sales". With
    // "a_b_3" only the final segment goes, giving "a_b"; a name without "_" is kept.
    if (tempResName.indexOf("_") >= 0) {
      tempResName = tempResName.substring(0, tempResName.lastIndexOf("_"));
    }
    
    // An IOException from the copy is only logged, and the properties are still built and
    // returned.
    try {
      VersionFolderManager.copyAllFilesWithFilter(resultPath, srcStored, tempResName);
    } catch (IOException e) {
      ServiceLogger.logError(e);
    }
    // The archived base path without an extension; later steps use it to list the result formats
    // and to name the archived result.
    String realPath = srcStored + File.separator + tempResName;

    String realParamName = null;
    File targetDir = null;
    FileOutputStream out = null;
    try {
      // With a null param, no file is written and no jrs.param_file entry is set.
      if (param != null) {
        // The parameter file is named after the base name, for example "sales.param", and is
        // created in paramPath, not in the archive folder.
        realParamName = tempResName + ".param";
        File f = new File(paramPath, realParamName);
        out = new FileOutputStream(f);
        targetDir = null;

        CSUtil.evalExpressionValues(param);
        Enumeration enums = param.keys();
        while (enums.hasMoreElements()) { // copy param
          String name_ = (String) enums.nextElement();
          Object v = param.get(name_);

          // Each entry goes on its own line as name=value, encoded with the platform default
          // charset and without escaping.
          out.write((name_ + "=" + v + "\n").getBytes());
        }
        out.close();
        prop.put("jrs.param_file", realParamName);
      }
    } catch (IOException ex) {
      // If writing fails, the stream is closed and the error logged. realParamName is already set
      // by then, so the entry added further down still names the file.
      if (out != null)
        try {
          out.close();
        } catch (IOException ew) {
          ServiceLogger.logError(ew, 6);
        }
      ServiceLogger.logError(ex, 6);
    }

    // The extension comes from the original resultName because tempResName no longer has it.
    String ext = CSUtil.getExtName(resultName);
    JRResultFiles jrf = new JRResultFiles(realPath, ext);

    prop.put("jrs.node_type", String.valueOf(1));
    prop.put("jrs.node_name", tempResName);
    prop.put("jrs.node_desc", "result from temp result");
    if (category != null) {
      prop.put("jrs.catalog", category);
    }
    if (name != null) {
      prop.put("jrs.report", name);
    }
    // The result formats come from JRResultFiles, built on the archived base path and the original
    // extension.
    prop.put("jrs.result_type", String.valueOf(jrf.getResultFormats()));

    if (realParamName != null && realParamName.length() != 0) {

      // Replaces the jrs.param_file value set earlier with the name returned by the folder
      // manager's getFileWithoutHistDir.
      realParamName = this.getVersionFolderManager().getFileWithoutHistDir(realParamName);
      prop.put("jrs.param_file", realParamName);
    }
    // The jrs.result value is the archive result name the folder manager derives from realPath and
    // vPath.
    String tempName = this.getVersionFolderManager().getArchiveRstByRealPath(realPath, vPath);
    prop.put("jrs.result", tempName);

    return (prop);
  }

  /**
   * @see VersionService#setSchedulingService(JRSchedulingService)
   */
  @Override
  public void setSchedulingService(JRSchedulingService service) {
    versionController.setSchedulingService(service);
  }
  
  /**
   * A second call skips the controller because the field is already null.
   */
  public void clearMem() {
    if (versionController != null) {
      versionController.clearMem();
      versionController = null;
    }
    dataService = null;
  }

  /**
   * @see VersionService#removeResultsByCatalog(int)
   * @param id int
   */
  @Override
  public void removeResultsByCatalog(int id) {
    versionController.removeResultsByCatalog(id);
  }

  /**
   * @see VersionService#getVersionByID(int, int)
   * @param ver int
   * @param rsid int
   * @return ResourceInfo
   */
  @Override
  public ResourceInfo getVersionByID(int ver, int rsid) {
    return versionController.getVersionByID(ver, rsid);
  }

  public int getDynamicResultVersionId(String lrst, int v) {
    return versionController.getDynamicResultVersionId(lrst, v);
  }

  /**
   * @see VersionService#removeVersionByID(int, int)
   * @param ver int
   * @param rsid int
   * @return boolean
   */
  @Override
  public boolean removeVersionByID(int ver, int rsid) {
    return versionController.removeVersionByID(ver, rsid);
  }

  /**
   * @see VersionService#getResultByReport(int)
   * @param id int
   * @return Vector
   */
  @Override
  public Vector getResultByReport(int id) {
    return versionController.getResultByReport(id);
  }

  /**
   * @see VersionService#getResultByCatalog(int)
   * @param id int
   * @return Vector
   */
  @Override
  public Vector getResultByCatalog(int id) {
    return versionController.getResultByCatalog(id);
  }

  /**
   * @see VersionService#expireDynamicResultDelete()
   */
  @Override
  public void expireDynamicResultDelete() {
    versionController.expireDynamicResultDelete();
  }

  /**
   * @see VersionService#updateViewedFormats(int, String, int, String, long)
   */
  @Override
  public void updateViewedFormats(int ver, String typs, int rsid, String type, long rsFlag) {
    versionController.updateViewedFormats(ver, typs, rsid, type, rsFlag);
  }
}
