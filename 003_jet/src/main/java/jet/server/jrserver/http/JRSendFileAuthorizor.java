/*
 * Decides whether a file requested over HTTP may be sent to a user by checking its path against a
 * fixed order of deny and allow rules. The path is first resolved for "." and ".." segments, and a
 * copy with the opposite separator style is built so that configured directories match either way.
 * The .java and .jsp extensions are refused before any allow rule is checked. After that, the
 * first matching rule grants access: the temp and history directories, the user's own realm files,
 * four named jars under the home "lib" directory, or anything under "help". Everything else is
 * refused.
 */
package jet.server.jrserver.http;

import java.util.ArrayList;
import java.util.List;

import jet.server.api.http.HttpRptServer;
import jet.server.api.http.SendFileAuthorizor;
import jet.server.log.ServiceLogger;

/**
 *
 * This class decides whether a file requested through the http connection may be sent to the user.
 */
public class JRSendFileAuthorizor implements SendFileAuthorizor,
		jet.server.api.SendFileAuthorizor {

	/**
	 * is authorized to access the file.
	 *
	 * @param userName
	 *            user name.
	 * @param absolutePath
	 *            absolute path of the file.
	 * @param server
	 *            http report server.
	 * @return true if the file may be sent, false otherwise.
	 */
	public boolean isAuthorized(String userName, String absolutePath,
			HttpRptServer server) {
		// The original path is kept for log messages because absolutePath is replaced by its
		// resolved form below.
		String orgPath = absolutePath;
		if (absolutePath == null || absolutePath.trim().length() == 0) {
			return false;
		}

		// Resolving ".." before the directory checks stops a path such as tempDir/../other from
		// matching the temp directory by substring while pointing outside it.
		absolutePath = normalizePath(absolutePath);
		if (absolutePath == null) {
			ServiceLogger.logDebug(6630065, new Object[] { orgPath, userName }, 6);
			return false;
		}

		// Holds the resolved path with its separators swapped, so "C:\jr\temp\a.pdf" also becomes
		// "C:/jr/temp/a.pdf" and matches a directory configured with either separator.
		String otherPath = null;
		if (absolutePath.indexOf('\\') >= 0)
			otherPath = absolutePath.replace('\\', '/');
		else
			otherPath = absolutePath.replace('/', '\\');

		// This deny check comes before every allow rule, so a .java or .jsp file is refused even
		// inside the temp or help directory.
		if (absolutePath.endsWith(".java") || absolutePath.endsWith(".jsp")) {
			ServiceLogger.logDebug(6630063, new Object[] { orgPath, userName }, 6);
			return false;
		}

		// Matches on the end of the path only, so this file name is allowed from any directory and
		// for any user.
		if (absolutePath.endsWith("mirevo.cer")) {
			return true;
		}

		String name;
		name = server.getResourceManager().getTempDir();
		if (name != null) {
			// indexOf matches the directory anywhere in the path, not only as a prefix.
			if (absolutePath.indexOf(name) != -1
					|| otherPath.indexOf(name) != -1) {
				ServiceLogger.logDebug(6630064, new Object[] { orgPath,
						userName }, 6);
				return true;
			}
		}

		name = server.getResourceManager().getHistDir();
		if (name != null) {
			if (absolutePath.indexOf(name) != -1
					|| otherPath.indexOf(name) != -1) {
				ServiceLogger.logDebug(6630064, new Object[] { orgPath,
						userName }, 6);
				return true;
			}
		}

		// A path inside the shared realm directory is allowed only when it names the requesting
		// user's own file. Otherwise it falls through to the later rules.
		name = server.getAdminService().getConfigService()
				.getConfigurationCluster().getShareRealmDirectory();
		if (name != null) {
			if (absolutePath.indexOf(name) != -1) {
				if (isOwnRealmFile(absolutePath, userName)) {
					// Unlike the other allow branches, this log call runs only when
					// ServiceLogger.isLoggable(4, 6) is true.
					if (ServiceLogger.isLoggable(4, 6)) {
						ServiceLogger.logDebug(6630064, new Object[] {
								orgPath, userName }, 6);
					}
					return true;
				}
			}
		}

		name = server.getResourceManager().getRealmDir();
		if (name != null) {
			if (absolutePath.indexOf(name) != -1
					|| otherPath.indexOf(name) != -1) {
				// A realm file that belongs to a different user is not allowed here. It continues
				// to the later checks and is normally refused at the end.
				if (isOwnRealmFile(absolutePath, userName)) {
					ServiceLogger.logDebug(6630064, new Object[] { orgPath,
							userName }, 6);
					return true;
				}
			}
		}

		// Other files under the home "lib" directory fall through. Only the four jar names below
		// are allowed.
		name = server.getServerEnv().getHomePath() + "lib";
		if (name != null) {
			if (absolutePath.indexOf(name) != -1
					|| otherPath.indexOf(name) != -1) {

				if (absolutePath.endsWith("viewer12.jar")
						|| absolutePath.endsWith("log4j-1.2.8.jar")
						|| absolutePath.endsWith("udo12.jar")
						|| absolutePath.endsWith("itext.jar")) {
					ServiceLogger.logDebug(6630064, new Object[] { orgPath,
							userName }, 6);
					return true;
				}
			}
		}

		name = server.getServerEnv().getHomePath() + "help";
		if (name != null) {
			// Requiring a separator after "help" means that with home "/opt/jr/" the path
			// "/opt/jr/help/x.html" matches, while "/opt/jr/helpx/a" does not.
			if (absolutePath.startsWith(name + "/")
					|| absolutePath.startsWith(name + "\\")
					|| otherPath.startsWith(name + "/")
					|| otherPath.startsWith(name + "\\")) {
				ServiceLogger.logDebug(6630064, new Object[] { orgPath,
						userName }, 6);
				return true;
			}
		}

		// Default outcome: any path that matched no allow rule is refused.
		ServiceLogger.logDebug(6630065, new Object[] { orgPath, userName }, 6);
		return false;
	}

	/**
	 * Resolves "." and ".." segments of the path, keeping its separator style.
	 *
	 * @param path
	 *            the path.
	 * @return the resolved path, or null if it goes above its root.
	 */
	private static String normalizePath(String path) {
		// The separator style is recorded before the separators are unified, so the result can be
		// joined back in the same style.
		boolean backslash = path.indexOf('\\') >= 0;
		// The limit of -1 keeps empty segments, so a leading "/" gives an empty first segment and
		// a trailing "/" survives the rejoin.
		String[] parts = path.replace('\\', '/').split("/", -1);
		List segments = new ArrayList();
		for (int i = 0; i < parts.length; i++) {
			// The trimmed form is used only to recognise "." and "..". The untrimmed segment is
			// what gets stored.
			String part = parts[i].trim();
			if (part.equals(".")) {
				continue;
			}
			if (part.equals("..")) {
				// The first segment (a drive, the empty root or a first name) can never be
				// removed. For example, "/a/../.." builds ["", "a"], drops "a", then finds one
				// segment left and returns null; "a/../b" is also rejected.
				if (segments.size() <= 1) {
					return null;
				}
				segments.remove(segments.size() - 1);
				continue;
			}
			segments.add(parts[i]);
		}
		StringBuffer result = new StringBuffer();
		// Any backslash in the input makes every separator a backslash, so "C:\dir/x/../y" becomes
		// "C:\dir\y".
		for (int i = 0; i < segments.size(); i++) {
			if (i > 0) {
				result.append(backslash ? '\\' : '/');
			}
			result.append((String) segments.get(i));
		}
		return result.toString();
	}

	/** Whether the path names the user's own realm file, <user>.xml, or alias tree, alias_user_<user>.xml. */
	private static boolean isOwnRealmFile(String absolutePath, String userName) {
		// The "/" before the name is required, so for user "bob" the path ".../jimbob.xml" does
		// not match but ".../bob.xml" and ".../alias_user_bob.xml" do.
		String path = absolutePath.replace('\\', '/');
		return path.endsWith("/" + userName + ".xml") || path.endsWith("/alias_user_" + userName + ".xml");
	}
}
