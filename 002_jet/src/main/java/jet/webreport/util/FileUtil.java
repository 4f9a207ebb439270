/*
 * Splits and normalizes paths that use either slash with plain string work, never touching the
 * file system. getFilePath and getFileName cut at the same index taken from lastSeparator, so the
 * two halves always join back into the input. getCanonicalPath rebuilds the path from a stack of
 * steps.
 */
package jet.webreport.util;

import java.util.LinkedList;

/**
 * Path helpers for the paths of the web tier (servlet paths, resource paths, file paths); '/'
 * and '\' both count as separators.
 */
public class FileUtil {
	/**
	 * Returns -1 when neither separator occurs; the callers add 1 and so cut at index 0, which
	 * gives "" as directory and the whole path as name.
	 */
	private static int lastSeparator(String path) {
		return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
	}

	/**
	 * The directory part of the path, with its trailing separator: "/a/b/c.cls" gives "/a/b/"; ""
	 * for a path without a separator.
	 */
	public static String getFilePath(String path) {
		if (path == null)
			return null;
		return path.substring(0, lastSeparator(path) + 1);
	}

	/**
	 * The part of the path after its last separator: "/a/b/c.cls" gives "c.cls".
	 */
	public static String getFileName(String path) {
		if (path == null)
			return null;
		return path.substring(lastSeparator(path) + 1);
	}

	/**
	 * The path with "." and ".." steps resolved and '\' turned into '/': "/a/b/../c" gives
	 * "/a/c", "/a/b/../" gives "/a/". A ".." above the root is dropped.
	 */
	public static String getCanonicalPath(String path) {
		if (path == null)
			return null;
		String p = path.replace('\\', '/');
		boolean absolute = p.startsWith("/");
		// Computed before splitting, because split drops the trailing empty step and "x/y/" must
		// keep its final slash.
		boolean dir = p.endsWith("/") || p.endsWith("/.") || p.endsWith("/..") || p.equals(".") || p.equals("..");
		LinkedList parts = new LinkedList();
		String[] steps = p.split("/");
		for (int i = 0; i < steps.length; i++) {
			String s = steps[i];
			if (s.length() == 0 || s.equals("."))
				continue;
			// On an empty stack ".." is discarded: "../x" gives "x" and "/.." gives "/".
			if (s.equals("..")) {
				if (!parts.isEmpty())
					parts.removeLast();
			} else {
				parts.add(s);
			}
		}
		StringBuffer buf = new StringBuffer(absolute ? "/" : "");
		for (int i = 0; i < parts.size(); i++) {
			if (i > 0)
				buf.append('/');
			buf.append(parts.get(i));
		}
		// The isEmpty check stops "/a/.." from ending as "//"; it gives "/" instead.
		if (dir && !parts.isEmpty())
			buf.append('/');
		return buf.toString();
	}
}
