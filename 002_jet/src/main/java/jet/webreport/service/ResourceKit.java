/*
 * Static helpers over the report server's JRResourceManager, which the static block fetches once
 * from the HTTP report server. They resolve the real paths of report and catalog versions, build
 * the DHTML temp paths, find the catalog tied to a report, and deploy reports and catalogs.
 * deployReport saves the current design through a DesignService to a uniquely named temp file,
 * registers it with archive properties, deletes the file and then sets the node properties. It
 * calls deployCatalog to copy an unlinked catalog next to the report.
 */
package jet.webreport.service;

import java.io.File;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.rptservice.api.design.DesignService;
import jet.server.api.CatalogVersionRecord;
import jet.server.api.PathInfo;
import jet.server.api.ReportVersionRecord;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.JRResourceManager;
import jet.webreport.util.FileUtil;
import jet.webreport.util.Tools;

/**
 * 资源相关信息的一些共用静态方法
 */
public final class ResourceKit {

	/** DHTML参数临时存储的路径 */
	public static final String DHTML_FOLDER = "dhtml";

	/**
	 * Set once by the static block; if that lookup throws, the exception is only printed and the
	 * field stays null, so every later call that uses it throws NullPointerException.
	 */
	private static JRResourceManager resourceManager = null;

	/*
	 * 从当前环境中取得JR服务器中资源管理器
	 */
	static {
		HttpRptServer server = HttpUtil.getHttpRptServer();
		try {

			resourceManager = (JRResourceManager) server.getResourceManager();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Built on first use by getTempPath and reused for the rest of the run.
	 */
	private static String tempPath = null;

	/**
	 * 获取报表文件在服务器上的路径
	 * 
	 * @param folder
	 *            文件的库路径
	 * @param rptName
	 *            文件的逻辑名
	 * @param version
	 *            要获取的文件的版本
	 * @return String 文件的路径
	 * @throws NoPrivilegeException
	 *             无权限异常
	 * @throws UnknownResource
	 *             无法找到指定信息的文件信息异常
	 */
	public static String getReportRealPath(String folder, String rptName,
			int version) throws NoPrivilegeException, UnknownResource {
		if (rptName == null) {
			return null;
		}
		// A version of 0 is passed to the resource manager as -1; any other value, negatives
		// included, is passed unchanged.
		if (version == 0) {
			version = -1;
		}
		ReportVersionRecord info = resourceManager.getReportVersion(folder, rptName,
				version);
		return info.getRealPath();
	}

	/**
	 * 获取编目文件在服务器上的路径
	 * 
	 * @param folder
	 *            文件的库路径
	 * @param reportname
	 *            文件的逻辑名
	 * @param version
	 *            要获取的文件的版本
	 * @return String 文件的路径
	 * @throws NoPrivilegeException
	 *             无权限异常
	 * @throws UnknownResource
	 *             无法找到指定信息的文件信息异常
	 */
	public static String getCatalogRealPath(String folder, String reportname,
			int version) throws NoPrivilegeException, UnknownResource {
		if (reportname == null) {
			return null;
		}
		// Same version rule as getReportRealPath: 0 is sent as -1 and other values are sent as
		// given.
		if (version == 0) {
			version = -1;
		}
		CatalogVersionRecord info = resourceManager.getCatalogVersion(folder, reportname,
				version);
		return info.getRealPath();
	}

	/**
	 * 获取服务器上DHTML的临时文件夹路径
	 * 
	 * @return String 返回DHTML文件的临时保存路径
	 */
	public static String getTempPath() {
		// The read without the lock skips locking once the path is built; the second check inside
		// the lock keeps two threads from both building it.
		if (tempPath != null) {
			return tempPath;
		}
		synchronized (ResourceKit.class) {
			if (tempPath != null) {
				return tempPath;
			}
			StringBuffer buffer = new StringBuffer();
			// The temp directory string is used as returned, with no separator added before the
			// folder name; e.g. "/tmp/" gives "/tmp/dhtml/" where the separator is '/'.
			buffer.append(resourceManager.getTempDir());
			buffer.append(DHTML_FOLDER);
			buffer.append(File.separator);
			tempPath = buffer.toString();
		}
		return tempPath;
	}

	/**
	 * 获取结果在服务器上的临时路径
	 * 
	 * @param reportFile
	 *            rpx文件所在路径
	 * @param reportName
	 *            rpx文件名称
	 * @param clxPath
	 *            clx文件所在路径
	 * @param rptId
	 *            rpt文件编号
	 * @return 组织后的路径
	 */
	public static String getResultTempPath(String reportFile,
			String reportName, String clxPath, String rptId) {
		StringBuffer path = new StringBuffer();
		String sp = File.separator;
		// E.g. report file "a", name "b", clx path "c" and id "7" give <temp>a/b/c/7/ with the
		// platform separator; the result always ends in a separator.
		path.append(getTempPath()).append(reportFile).append(sp).append(
				reportName).append(sp).append(clxPath).append(sp).append(rptId)
				.append(sp);
		return path.toString();
	}

	/**
	 * 根据报表文件获取关联的编目文件
	 * 
	 * @param folder
	 *            报表文件的库路径
	 * @param catalogFile
	 *            报表文件的逻辑名
	 * @return String 编目文件的路径
	 * @throws Exception
	 *             运行时异常
	 */
	public static String getCatalogByReport(String folder, String catalogFile)
			throws Exception {
		PathInfo pathInfo = resourceManager.getPathInfo(folder, catalogFile);

		// Only report nodes are accepted; anything else raises UnknownResource naming the file.
		if (!pathInfo.isReport()) {
			throw new UnknownResource(catalogFile);
		}

		// With linking enabled, the catalog comes from the node itself or, when it inherits, from
		// the resource manager's inherited lookup; that value is returned without the existence
		// check used in the other branch.
		if (pathInfo.isEnableLinkedCatalog()) {
			String reportCatalog = null;
			if (!pathInfo.isUseInherited()) {
				reportCatalog = pathInfo.getLinkedCatalog();
			} else {
				reportCatalog = resourceManager.getInheritedLinkedCatalog(
						folder, catalogFile);
			}
			return reportCatalog;
		} else {
			// Without linking, the first catalog listed in the report's parent folder is used; a
			// null or empty list raises UnknownResource.
			String parentPath = pathInfo.getParentPath();
			Vector result = resourceManager.getCatalogsInPath(folder,
					parentPath);
			if (result != null && result.size() > 0) {
				return ((PathInfo) result.elementAt(0)).getPath();
			} else {
				throw new UnknownResource(catalogFile);
			}
		}
	}

	/**
	 * Paths worked out by buildSaveInfo for one save. ext holds a file name that deployReport
	 * appends to a unique ID to name its temp file, and realDir is the folder where that file is
	 * written.
	 */
	static class SaveInfo {
		boolean isNew; // 是否是新文件
		boolean overwrite;
		boolean sameFile;
		String ext;
		String dirPath;
		String realPath;
		String realDir;
	}

	/**
	 * 创建一个新的SaveInfo类，并设定其相应的各个参数
	 * 
	 * @param isSaveAs
	 *            是否是SaveAs模式
	 * @param overwrite
	 *            是否是Ovewrite模式
	 * @param rptFile
	 *            rptFile的文件逻辑路径
	 * @param userFolder
	 *            用户空间名
	 * @param rptName
	 *            rpt文件名
	 * @param clxFile
	 *            目标文件所在的逻辑路径
	 * @param clxName
	 *            目标文件名
	 * @param version
	 *            版本号
	 * @return 创建的SaveInfo类
	 * @throws NoPrivilegeException
	 *             没权限异常
	 * @throws UnknownResource
	 *             找不到文件异常
	 */
	private static SaveInfo buildSaveInfo(boolean isSaveAs, boolean overwrite,
			String rptFile, String userFolder, String rptName, String clxFile,
			String clxName, int version) throws NoPrivilegeException,
			UnknownResource {
		SaveInfo info = new SaveInfo();
		info.isNew = isSaveAs;
		info.overwrite = overwrite;
		info.ext = clxName;
		// Three cases. A new file without overwrite goes under the user's archive path; a new file
		// with overwrite takes the real path of the report at clxFile plus clxName; an existing
		// file keeps its own folder and real path and sets sameFile when the names or the folders
		// match.
		if (info.isNew) {
			if (!overwrite) {
				info.dirPath = resourceManager.getArchivePath(userFolder)
						+ File.separator;
				info.realPath = info.dirPath + clxName;
			} else {
				info.realPath = getReportRealPath(userFolder, clxFile
						+ clxName, version);
			}
		} else {
			info.dirPath = FileUtil.getFilePath(rptFile);
			info.realPath = getReportRealPath(userFolder, rptFile, version);
			info.sameFile = rptFile.equals(rptName) || info.dirPath.equals(clxFile);
		}
		// realDir is the folder part of realPath, whichever branch set it.
		info.realDir = FileUtil.getFilePath(info.realPath);

		return info;
	}

	/**
	 * 部署报表
	 * 
	 * @param userFolder
	 *            用户空间名
	 * @param reportFile
	 *            报表文件
	 * @param desc
	 *            对报表文件的描述
	 * @param clxFilePath
	 *            clx文件路径
	 * @param version
	 *            版本号
	 * @param catalogName
	 *            关联的clx报表模型文件的名称
	 * @param cat_version
	 *            关联的clx报表模型的版本
	 * @param isLinkedCatalog
	 *            是否应用关联的报表模型
	 * @param parameterMap
	 *            提交的参数表
	 * @throws Exception
	 *             运行时的监控的异常
	 */
	public static void deployReport(String userFolder, String reportFile,
			String desc, String clxFilePath, int version, String catalogName,
			int cat_version, boolean isLinkedCatalog, Map parameterMap)
			throws Exception {

		DesignService service = (DesignService) parameterMap.get("DesignService");
		String rptsetId = (String) parameterMap.get("rptset_id");
		// A flag counts as set only for the exact string "true"; a missing key reads as false.
		boolean isSaveFilter = "true"
				.equals((String) parameterMap.get("check_savefilter"));
		boolean isSaveSort = "true"
				.equals((String) parameterMap.get("check_savesort"));
		boolean overwrite = "true".equals((String) parameterMap.get("check_overwrite"));
		int isDec = 0;
		String rptName = FileUtil.getFileName(reportFile);
		String rptFilePath = FileUtil.getFilePath(reportFile);
		// A null clxFilePath selects the new-file branch of buildSaveInfo; with overwrite set as
		// well, that branch looks up the report at the folder of reportFile plus its file name.
		boolean isSaveAs = clxFilePath == null;
		
		SaveInfo info = null;
		info = buildSaveInfo(isSaveAs, overwrite, clxFilePath, userFolder, reportFile,
				rptFilePath, rptName, version);

		// 把相应的设置信息保存在一新的临时文件中
		String path = info.realDir + Tools.getUniqueID() + info.ext;
		// The design goes to realDir + unique ID + ext, keeping filters and sorting only when
		// those flags are set; e.g. realDir "d/", ID "u" and ext "r.x" give "d/ur.x".
		service.saveAs(rptsetId, isSaveFilter, isSaveSort, path);

		// 把新文件部署到Server上
		Properties props = new Properties();
		// These properties ask for archiving with a new version and name the temp file as the
		// source the node is deployed from.
		props.setProperty("jrs.enable_archive_policy", "true");
		props.setProperty("jrs.archive_new_version", "true");
		props.setProperty("jrs.node_type", String.valueOf(0));
		props.setProperty("jrs.node_name", rptName);
		props.setProperty("jrs.deploy_from_file", path);
		props.setProperty("jrs.node_desc", desc);
		props.setProperty("jrs.report_from_adhoc", "false");
		String linkedCatalog = "false";
		String useInherited = "true";
		// A null or blank catalog name leaves linking off and inheriting on; a catalog version of
		// 0 is sent as -1.
		if (catalogName != null && catalogName.trim().length() > 0) {
			props.setProperty("jrs.catalog", catalogName);
			int version_in_catalog = cat_version == 0 ? -1: cat_version;
			props.setProperty("jrs.cat_version", String.valueOf(version_in_catalog));
			// A linked catalog is only referenced by name; otherwise, for report files not ending
			// in ".clx", the catalog is deployed as a copy into the report's folder under its own
			// file name.
			if (isLinkedCatalog) {
				linkedCatalog = "true";
				useInherited = "false";
				props.setProperty("jrs.linked.catalog", catalogName);
			} else if (isDec == 0 && !reportFile.endsWith(".clx")) {
				String name = FileUtil.getFileName(catalogName);
				deployCatalog(userFolder, rptFilePath + name, "", catalogName, version_in_catalog, parameterMap);
			}
		}
		props.setProperty("jrs.enable.linked.catalog", linkedCatalog);
		props.setProperty("jrs.is.use.inherited", useInherited);
		// The node is added only when not overwriting; an overwrite target is changed only through
		// setNodeProperties.
		if (!info.overwrite) {
			resourceManager.addResource(userFolder, rptFilePath, props, null);
		}
		// 删除临时文件
		File file = new File(path);
		// The temp file is removed once addResource has deployed from it; setNodeProperties then
		// applies the same properties to reportFile.
		file.delete();

		resourceManager.setNodeProperties(userFolder, reportFile, props, null);
	}

	/**
	 * 部署编目文件
	 * 
	 * @param userFolder
	 *            用户空间名
	 * @param clxFilePath
	 *            编目文件路径
	 * @param desc
	 *            对编目文件的描述
	 * @param catalogName
	 *            源编目文件的逻辑名
	 * @param version
	 *            版本号
	 * @param parameterMap
	 *            提交的参数表
	 * @throws Exception
	 *             运行时异常
	 */
	public static void deployCatalog(String userFolder, String clxFilePath,
			String desc, String catalogName, int version, Map parameterMap)
			throws Exception {
		Properties props = new Properties();
		String path_catalog = FileUtil.getFilePath(clxFilePath);

		// Deploys a node of type 2 named after the last part of clxFilePath into that path's
		// folder, taking its content from the real file of the source catalog version, where 0 is
		// sent as -1.
		props.setProperty("jrs.enable_archive_policy", "true");
		props.setProperty("jrs.archive_new_version", "true");
		props.setProperty("jrs.node_type", String.valueOf(2));
		props.setProperty("jrs.node_name", FileUtil.getFileName(clxFilePath));
		props.setProperty("jrs.deploy_from_file", getCatalogRealPath(
				userFolder, catalogName, version));
		props.setProperty("jrs.node_desc", desc);
		resourceManager.addResource(userFolder, path_catalog, props, null);
	}
}
