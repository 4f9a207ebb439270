/*
 * Both builders share replaceExtension, which replaces only the text after the last dot of the
 * final path segment.
 */
package com.mirevo.security.util;

import java.io.File;

/**
 * Names of the files that keep a catalog's security beside the catalog file: the catalog's name
 * with its extension replaced, e.g. "/cat/sales.cat" gives "/cat/sales.auth".
 */
public class FileNameToolkit {
	private FileNameToolkit() {
	}

	public static String buildAuthFileName(String catalogFileName, String extension) {
		return replaceExtension(catalogFileName, extension);
	}

	public static String buildPrincipalFileName(String fileName, String extension) {
		return replaceExtension(fileName, extension);
	}

	private static String replaceExtension(String fileName, String extension) {
		if (fileName == null)
			return null;
		// A dot counts only after the last separator, so "/a.b/c" becomes "/a.b/c.auth" rather
		// than losing the folder name; a name with no extension just gets one appended.
		int dot = fileName.lastIndexOf('.');
		// Checks both the platform separator and '/', so backslash paths on Windows and slash
		// paths both work.
		int separator = Math.max(fileName.lastIndexOf(File.separatorChar), fileName.lastIndexOf('/'));
		String base = dot > separator ? fileName.substring(0, dot) : fileName;
		return base + '.' + extension;
	}
}
