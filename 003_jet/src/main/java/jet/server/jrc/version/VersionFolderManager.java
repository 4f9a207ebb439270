/*
 * Spreads version archive directories over numbered subfolders 1, 2, 3… under a root directory,
 * and keeps the folder count, current folder and per-folder limit in a properties file named
 * verFdInfo in that root. The constructor runs init, which reconciles the stored state with what
 * is on disk. getArchivePath then creates each new archive directory in the current folder, and
 * advanceFolderIfFull moves on, adding folderGrowStep folders when the last one fills. quit writes
 * the state back with the sync flag set and init clears that flag at start, so a run that never
 * reached quit makes the next init recount from disk.
 */
package jet.server.jrc.version;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;

/**
 * 该类维护版本存档文件的目录结构信息, 分配新的版本存档目录
 * 路径.
 * 
 */

public class VersionFolderManager {

	private final String HISTORY_FOLDER = "history";

	/**
	 * 存档根目录
	 */
	private String baseDir = null;

	/**
	 * 以分隔符结尾的存档根目录
	 */
	private String versionDir = "";

	/**
	 * 每个子目录容纳的最大存档数量
	 */
	private int maxPerSubfolder = 1000;

	/**
	 * 当前可用的子目录
	 */
	private String currentFolder = "1";

	/**
	 * 最大目录数量. 
	 */
	private int folderAmount = 100;

	/**
	 * 目前最大目录的序号(即根路径下目录名和它的序号相同), 实际数量可能要少于这个数.
	 */
	private int folderCount = 0;

	/**
	 * Number of numbered subfolders added at once when all existing ones are full; with 100
	 * folders the next growth makes 120.
	 */
	private int folderGrowStep = 20;

	/**
	 * 目录信息存储
	 */
	private Properties properties = new Properties();

	/**
	 * Written false by init and true only by quit, so a false value read at start means the
	 * previous run ended without quit and the stored counts may be stale.
	 */
	private final String SYNC_FLAG_KEY = "sync_flag";

	/**
	 * These keys are stored in the info file, which sits beside the numbered subfolders because
	 * its name is appended to versionDir; countSubfolders skips it since it is not a directory.
	 */
	private final String SUBFOLDER_AMOUNT_KEY = "version_subfolder_amount";

	private final String CURRENT_FOLDER_KEY = "current_folder_number";

	private final String MAX_PER_SUBFOLDER_KEY = "max_amount_per_subfolder";

	private final String INFO_COMMENT = "version folder informations";

	private final String INFO_FILE_NAME = "verFdInfo";

	/**
	 * 根据目录基路径构造实例.
	 * 
	 * @param baseDir
	 *            版本存档路径的根目录
	 */
	public VersionFolderManager(String baseDir) {
		this.baseDir = baseDir;

		// The trailing separator lets later code build paths by plain concatenation, e.g. root
		// /data/ver becomes /data/ver/ and archive paths become /data/ver/3/....
		if (!this.baseDir.endsWith(File.separator)) {
			versionDir = this.baseDir + File.separator;
		} else {
			versionDir = this.baseDir;
		}

		// Configured values replace the defaults of 1000 entries per folder and 100 folders only
		// when positive; zero or a negative value keeps the default.
		if (ServerEnv.getMaxVersionAmountPerSubfolder() > 0) {
			maxPerSubfolder = ServerEnv.getMaxVersionAmountPerSubfolder();
		}

		if (ServerEnv.getVersionFolderAmount() > 0) {
			folderAmount = ServerEnv.getVersionFolderAmount();
		}

		// init reads versionDir, maxPerSubfolder and folderAmount, so it must run after they are
		// set.
		init();
	}

	/**
	 * 初始化该实例.
	 */
	private synchronized void init() {
		// mkdir creates only the last path element, so the parent of the root must already exist.
		File verDir = new File(versionDir);
		if (!verDir.exists()) {
			verDir.mkdir();
		}

		// The sync flag, the counts and the current folder below all come from the file this
		// reads, so it must come first.
		loadProperties();

		boolean isSync = CSUtil.getBoolean(properties.getProperty(SYNC_FLAG_KEY), false);

		folderCount = CSUtil.parseInt(properties.getProperty(SUBFOLDER_AMOUNT_KEY), 0);

		// The stored count is trusted only after a clean quit; otherwise, or when it is missing or
		// 0, the numeric subfolders on disk are counted.
		if (!isSync || folderCount == 0) {
			folderCount = countSubfolders();
		}

		File firstFolder = new File(versionDir + File.separator + "1");
		// A missing folder 1 is taken as a fresh root: folders 1 to folderAmount, e.g. 1 to 100
		// with defaults, are created and then counted.
		if (!firstFolder.exists()) {
			for (int i = 1; i <= folderAmount; i++) {
				File amountFolder = new File(versionDir + File.separator + String.valueOf(i));
				if (!amountFolder.exists()) {
					amountFolder.mkdir();
				}
			}
			folderCount = countSubfolders();
		} else if (folderCount != folderAmount) {
			changeVersionFolderAmount(folderAmount);
			folderCount = countSubfolders();
		}

		String tmpCurrentFolder = properties.getProperty(CURRENT_FOLDER_KEY);
		int tmpMaxPerSubFolder = CSUtil.parseInt(properties.getProperty(MAX_PER_SUBFOLDER_KEY), 0);

		// The stored current folder is reused only after a clean quit, when it is present, is not
		// 1, and was recorded under the same per-folder limit; a changed limit changes which
		// folders count as full, so a scan is done instead.
		if (isSync && tmpCurrentFolder != null && !tmpCurrentFolder.equalsIgnoreCase("1")
				&& maxPerSubfolder == tmpMaxPerSubFolder) {
			currentFolder = tmpCurrentFolder;
		} else {
			currentFolder = findAvailableFolder();
		}

		// Clearing the sync flag at startup means that if the process stops before quit, the next
		// init will not trust these values.
		properties.put(SYNC_FLAG_KEY, String.valueOf(false));
		properties.put(SUBFOLDER_AMOUNT_KEY, String.valueOf(folderCount));
		properties.put(CURRENT_FOLDER_KEY, currentFolder);
		properties.put(MAX_PER_SUBFOLDER_KEY, String.valueOf(maxPerSubfolder));
		saveProperties();
	}

	/**
	 * 退出该实例前提交该实例本次运行中对目录信息的变更
	 */
	public synchronized void quit() {
		// Same four values init writes, but with the flag true, which lets the next init reuse
		// folderCount and currentFolder without scanning.
		properties.put(SYNC_FLAG_KEY, String.valueOf(true));
		properties.put(SUBFOLDER_AMOUNT_KEY, String.valueOf(folderCount));
		properties.put(CURRENT_FOLDER_KEY, currentFolder);
		properties.put(MAX_PER_SUBFOLDER_KEY, String.valueOf(maxPerSubfolder));
		saveProperties();
	}

	/**
	 * 从文件中读取目录相关的信息.
	 */
	private void loadProperties() {
		File infoFile = new File(versionDir + INFO_FILE_NAME);
		try {
			// An empty file is created on first use because saveProperties writes only to an
			// existing file. An IOException is logged and leaves properties with whatever was
			// loaded.
			if (!infoFile.exists()) {
				infoFile.createNewFile();
			}
			FileInputStream input = new FileInputStream(infoFile);
			properties.load(input);
			input.close();
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * 将目录相关的信息保存到信息文件中.
	 */
	private void saveProperties() {
		File infoFile = new File(versionDir + INFO_FILE_NAME);
		// When the file is missing nothing is written and nothing is reported; write errors are
		// logged, not rethrown.
		if (infoFile.exists()) {
			try {
				FileOutputStream output = new FileOutputStream(infoFile);
				properties.save(output, INFO_COMMENT);
				output.close();
			} catch (FileNotFoundException e) {
				ServiceLogger.logError(e);
			} catch (IOException e) {
				ServiceLogger.logError(e);
			}
		}
	}

	/**
	 * 查找能保存存档路径的目录.
	 * 
	 * @return 一个可用的目录
	 */
	private synchronized String findAvailableFolder() {
		// changeVersionFolderAmount below updates folderCount, so the old count is kept to name
		// the first new folder.
		int tmpFolderCount = this.folderCount;

		// Returns the lowest-numbered folder with fewer than maxPerSubfolder entries, files and
		// directories alike; numbers missing on disk are skipped.
		for (int i = 1; i <= folderCount; i++) {
			File folder = new File(versionDir + File.separator + String.valueOf(i));
			if (folder.exists() && folder.isDirectory()) {
				String[] fileNames = folder.list();
				if (fileNames.length < maxPerSubfolder) {
					return String.valueOf(i);
				}
			}
		}

		// All folders are full: with 100 folders this creates 101 to 120 and returns 101.
		changeVersionFolderAmount(folderCount + folderGrowStep);
		return String.valueOf(tmpFolderCount + 1);
	}

	/**
	 * 调整存档路径目录的数量.
	 * 
	 * @param amount
	 *            要调整到的数量
	 */
	public synchronized void changeVersionFolderAmount(int amount) {
		// Shrinking works down from the highest number: missing folders are passed over, empty
		// ones deleted, and it stops at the first folder that still has entries or once the count
		// reaches amount. So only empty folders are removed, and a target below the highest
		// non-empty folder is not reached.
		if (amount < folderCount) {
			boolean shouldBreak = true;
			while (shouldBreak) {
				File folder = new File(versionDir + File.separator + String.valueOf(folderCount));
				if (folder.exists()) {
					if (folder.list().length == 0) {
						folder.delete();
						shouldBreak = true;
					} else {
						shouldBreak = false;
					}
				} else {
					shouldBreak = true;
				}
				folderCount--;
				if (folderCount <= amount) {
					shouldBreak = false;
				}
			}
		} else if (amount > folderCount) {
			// Growing creates any missing folders from folderCount + 1 up to amount, then sets
			// folderCount to amount, e.g. 100 to 120.
			for (int i = folderCount + 1; i <= amount; i++) {
				File folder = new File(versionDir + File.separator + String.valueOf(i));
				if (!folder.exists()) {
					folder.mkdir();
				}
			}
			folderCount = amount;
		}
	}

	/**
	 * 计算当前存档路径根目录下具有数值名称的子目录数量.
	 * 
	 * @return 目录数量
	 */
	private synchronized int countSubfolders() {
		int count = 0;
		File rootDir = new File(versionDir);
		String[] subfolderNames = rootDir.list();
		Vector<Integer> subFolders = new Vector<Integer>();
		// Counts root entries that are directories with names Integer.valueOf accepts. The result
		// is a count of such names, not the highest number, so gaps in the numbering lower it.
		for (int i = 0; i < subfolderNames.length; i++) {
			File subFolder = new File(versionDir + File.separator + subfolderNames[i]);
			if (subFolder.isDirectory()) {
				Integer number = null;
				boolean isNumber = true;
				try {
					number = Integer.valueOf(subfolderNames[i]);
				} catch (Exception e) {
					isNumber = false;
				}
				if (isNumber) {
					subFolders.addElement(number);
				}
			}
		}
		count = subFolders.size();
		return count;
	}

	/**
	 * Creates and returns a new archive directory in the current folder, named fileName followed
	 * by System.currentTimeMillis() without its first four digits; a 13-digit time leaves a
	 * 9-digit suffix. If that directory already exists the method calls itself to try a later
	 * time. After the directory is created, advanceFolderIfFull may switch the current folder for
	 * the next call.
	 */
	public synchronized String getArchivePath(String fileName) {
		String archivePath = versionDir + currentFolder + File.separator + fileName
				+ String.valueOf(System.currentTimeMillis()).substring(4);
		File file = new File(archivePath);
		if (!file.exists()) {
			file.mkdir();
			advanceFolderIfFull();
			return archivePath;
		} else {
			return getArchivePath(fileName);
		}
	}

	
	/**
	 * Same naming as the one-argument form but inside dir, which must already exist since mkdir
	 * makes only the last element; currentFolder is not touched and no folders are added.
	 */
	public synchronized String getArchivePath(String dir, String fileName) {
		String archivePath = dir + File.separator + fileName + String.valueOf(System.currentTimeMillis()).substring(4);
		File file = new File(archivePath);
		if (!file.exists()) {
			file.mkdir();
			return archivePath;
		} else {
			return getArchivePath(dir, fileName);
		}
	}

	/**
	 * 当前子目录的存档数量达到指定数量时，转移到下一个存档目录.
	 */
	private synchronized void advanceFolderIfFull() {
		// When the current folder holds maxPerSubfolder or more entries, the next number becomes
		// current; if it was the last folder, folderGrowStep folders are added first and the count
		// is refreshed from disk. E.g. limit 1000 with folder 100 of 100 full: folders 101 to 120
		// are created and 101 becomes current.
		int index = Integer.valueOf(currentFolder).intValue();
		File folder = new File(versionDir + File.separator + currentFolder);
		if (folder.exists() && folder.isDirectory()) {
			String[] fileNamesAndDirectoryNames = folder.list();
			if (fileNamesAndDirectoryNames.length >= maxPerSubfolder) {
				if (index < folderCount) {
					currentFolder = String.valueOf(Integer.valueOf(currentFolder).intValue() + 1);
				} else {
					changeVersionFolderAmount(folderCount + folderGrowStep);
					currentFolder = String.valueOf(index + 1);
					folderCount = countSubfolders();
				}
			}
		}
	}

	/**
	 * 删除与指定存档路径相关的存档文件夹.
	 * 
	 * @param path
	 *            存档根目录, 为null时使用本实例的存档根目录
	 * @param relePath
	 *            存档路径
	 */
	public void delVersionArchiveFolder(String path, String relePath) {
		if (path == null) {
			path = this.versionDir;
		}

		if (relePath == null || relePath.length() == 0) {
			return;
		}

		String configValueForHasUserVersionDir = path;
		if (!configValueForHasUserVersionDir.endsWith(File.separator)) {
			configValueForHasUserVersionDir += File.separator;
		}

		String tmpRelePath = relePath;
		if (tmpRelePath.startsWith(File.separator)) {
			tmpRelePath = tmpRelePath.substring(1);
		}

		// The comparison ignores case. When path is a different root, the matching archive folder
		// under it is deleted too, e.g. path /u with relePath /3/rpt_1/a.cls deletes /u/3/rpt_1;
		// the path under this instance's root is passed to delVersionArchive in every case.
		if (!configValueForHasUserVersionDir.equalsIgnoreCase(this.versionDir)) {
			String userPath = configValueForHasUserVersionDir + tmpRelePath;
			int userSeparatorIndex = userPath.lastIndexOf(File.separator);
			if (userSeparatorIndex > 0) {
				deleteRecursively(userPath.substring(0, userSeparatorIndex));
			}
		}

		delVersionArchive(this.versionDir + tmpRelePath);
	}

	/**
	 * 删除与指定存档路径相关的存档文件夹.
	 * 
	 * @param path
	 *            存档路径
	 */
	public void delVersionArchive(String path) {
		// A path not under versionDir is treated as relative to it after dropping one leading
		// separator.
		if (path == null || path.length() == 0) {
			return;
		}

		if (!path.startsWith(this.versionDir)) {
			if (path.startsWith(File.separator)) {
				path = this.versionDir + path.substring(1);
			} else {
				path = this.versionDir + path;
			}
		}

		// The parent of the path is deleted, i.e. the whole archive folder:
		// /data/ver/3/rpt_1/a.cls removes /data/ver/3/rpt_1 and everything in it.
		int separatorIndex = path.lastIndexOf(File.separator);
		if (separatorIndex > 0) {
			String folderPath = path.substring(0, separatorIndex);
			deleteRecursively(folderPath);
		}
	}

	/**
	 * 删除指定路径下及子路径下的所有文件及目录.
	 * 
	 * @param folderPath
	 *            指定的目录路径
	 */
	private void deleteRecursively(String folderPath) {
		File folder = new File(folderPath);
		// Depth first: plain files are deleted, subdirectories emptied by recursion, then the
		// folder itself; a path that does not exist is ignored.
		if (folder.exists()) {
			if (folder.isDirectory()) {
				File[] files = folder.listFiles();
				for (int i = 0; i < files.length; i++) {
					if (!files[i].isDirectory()) {
						files[i].delete();
					} else {
						// delete all the file in the directory
						deleteRecursively(folderPath + File.separator + files[i].getName());
					}
				}

			}
			folder.delete();
		}
	}

	/**
	 * 从版本文件实际存储路径中获取存档资源.
	 * 
	 * @param realPath
	 *            实际的存储路径
	 * @param prefix
	 *            目录前缀
	 * @return 存档资源字符串
	 */
	public String getArchiveRstByRealPath(String realPath, String prefix) {
		// Drops the versionDir prefix and the extension, then removes the last _ part of the file
		// name while keeping prefix. E.g. with / as separator, versionDir /v/, realPath
		// /v/3/rpt_9/v_sales_2.cls and prefix v_ give 3/rpt_9/v_sales.
		String retValue = realPath;
		int verDirLength = this.getVersionDir().length();

		if (retValue.startsWith(this.getVersionDir())) {
			retValue = retValue.substring(verDirLength);
		}

		int lastDotIndex = retValue.lastIndexOf(".");
		if (lastDotIndex > 0) {
			retValue = retValue.substring(0, lastDotIndex);
		}

		int lastSeparatorIndex = retValue.lastIndexOf(File.separator);
		String fileName = "";
		if (lastSeparatorIndex < 0) {
			fileName = retValue;
		} else {
			if (lastSeparatorIndex + 1 <= retValue.length()) {
				fileName = retValue.substring(lastSeparatorIndex + 1);
			}
			retValue = retValue.substring(0, lastSeparatorIndex); // 将文件名去掉
		}
		if (fileName.length() > 0) {
			// The prefix is cut off before the last _ is searched for, so an underscore inside the
			// prefix is not taken as the suffix; the prefix is put back only if it was at the
			// start.
			int versionIndex = fileName.indexOf(prefix);
			if (versionIndex == 0) {
				fileName = fileName.substring(prefix.length());
			}

			int spaceIndex = fileName.lastIndexOf("_");
			if (spaceIndex > 0) {
				fileName = fileName.substring(0, spaceIndex);
			}

			if (versionIndex == 0) {
				fileName = prefix + fileName;
			}

		}
		retValue = retValue + File.separator + fileName;

		return retValue;
	}

	public String getFileWithoutHistDir(String oldFileName) {
		// Strips versionDir only as an exact leading match, e.g. /v/3/rpt_9 becomes 3/rpt_9; other
		// paths come back unchanged.
		String retValue = oldFileName;
		int verDirLength = this.getVersionDir().length();
		if (retValue.startsWith(this.getVersionDir())) {
			retValue = retValue.substring(verDirLength);
		}
		return retValue;
	}

	public String getVersionDir() {
		return versionDir;
	}

	public static void copyAllFilesWithFilter(String oldPath, String newPath, String filterCondition)
			throws IOException {
		File srcDir = new File(oldPath);
		// Copies entries of oldPath whose names contain filterCondition into newPath, which must
		// already exist; an empty filter matches every name. The filter is applied at each level,
		// so a non-matching subdirectory is skipped with all its contents. Zero-length files are
		// not copied.
		if (srcDir.isDirectory()) {
			File[] file = srcDir.listFiles();
			for (int i = 0; i < file.length; i++) {
				if (file[i].getName().indexOf(filterCondition) >= 0) {
					if (!file[i].isDirectory()) {
						if (file[i].length() > 0) {
							FileInputStream input = new FileInputStream(file[i].toString());
							FileOutputStream output = new FileOutputStream(newPath + File.separator + file[i].getName());
							byte[] buffer = new byte[input.available()];
							input.read(buffer);
							output.write(buffer);
							input.close();
							output.close();
						}
					} else {
						String newFile = newPath + File.separator + file[i].getName();
						File fileHandler = new File(newFile);
						if (!fileHandler.exists()) {
							fileHandler.mkdir();
						}
						copyAllFilesWithFilter(file[i].getPath(), newFile, filterCondition);
					}
				}
			}
		}
	}

	public void copyFilesToUserSpecifyPath(String srcPath, String desPath) {

		// Mirrors a folder under versionDir to the same relative place under desPath and copies
		// everything in it, e.g. versionDir /v/, srcPath /v/3/rpt_9 and desPath /u give
		// /u/3/rpt_9. A srcPath not containing versionDir goes straight into desPath; copy errors
		// are logged.
		String relePath = "";
		String tmpUserSpecifyHistPath = desPath;
		if (srcPath.indexOf(versionDir) >= 0) {
			relePath = srcPath.substring(versionDir.length());
		}
		if (!desPath.endsWith(File.separator)) {
			tmpUserSpecifyHistPath = desPath + File.separator;
		}
		String desDirectory;
		if (relePath.length() > 0 && relePath.charAt(0) == File.separator.charAt(0)) {
			desDirectory = tmpUserSpecifyHistPath + relePath.substring(1);
		} else {
			desDirectory = tmpUserSpecifyHistPath + relePath;
		}
		try {
			File desFile = new File(desDirectory);
			if (!desFile.exists()) {
				desFile.mkdirs();
			}
			copyAllFilesWithFilter(srcPath, desDirectory, "");
		} catch (IOException e1) {
			ServiceLogger.logError(e1);
		}
	}

	public synchronized boolean deleteArchivePath(String archivePath, boolean isRecursive) {
		// Returns false for a missing path, and for a non-empty directory when isRecursive is
		// false, leaving it in place. Otherwise children go first, because File.delete cannot
		// remove a non-empty directory, and the result is that of deleting archivePath itself.
		File file = new File(archivePath);
		boolean isDeleted = false;
		if (!file.exists()) {
			return isDeleted;
		} else if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files.length > 0) {
				if (isRecursive) {
					for (int i = 0; i < files.length; i++) {
						deleteArchivePath(files[i].getPath(), isRecursive);
					}
					return file.delete();
				} else {
					return false;
				}
			}
		}
		return file.delete();
	}

	/**
	 * 清除内存对象.
	 */
	public void clearMem() {
		// Saves the state through quit, with the sync flag set, before dropping the Properties
		// object.
		quit();
		properties = null;
	}
}
