/*
 * The constructor reads the whole jar at once. Every non-directory entry is copied into contents
 * under its entry name, and names lists the same entries with classes given dotted names. The file
 * is closed after loading, so lookups never touch it again.
 */
package com.mirevo.util.loader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The entries of a jar file read into memory. Classes are listed by class name (a/b/C.class as
 * a.b.C), other entries by entry name; an unreadable jar has no entries.
 */
public class JarResources {
	private String jarFileName;
	/**
	 * Keyed by the raw entry name such as a/b/C.class, not by the dotted form in names, so
	 * getResource needs the path form.
	 */
	private Hashtable contents = new Hashtable();
	private Vector names = new Vector();

	public JarResources(String jarFileName) {
		this.jarFileName = jarFileName;
		load();
	}

	private void load() {
		ZipFile zip = null;
		try {
			zip = new ZipFile(jarFileName);
			Enumeration entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				if (entry.isDirectory())
					continue;
				InputStream in = zip.getInputStream(entry);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0)
					out.write(buf, 0, n);
				in.close();
				String name = entry.getName();
				contents.put(name, out.toByteArray());
				if (name.endsWith(".class"))
					names.addElement(name.substring(0, name.length() - ".class".length()).replace('/', '.'));
				else
					names.addElement(name);
			}
		}
		catch (IOException e) {
			// A failure also discards the entries already read, leaving both collections empty.
			contents.clear();
			names.removeAllElements();
		}
		finally {
			// The zip is closed whether or not loading failed; a failure to close is ignored.
			if (zip != null) {
				try {
					zip.close();
				}
				catch (IOException e) {
				}
			}
		}
	}

	/**
	 * The bytes of the entry, or null when the jar has no such entry.
	 */
	public byte[] getResource(String name) {
		return (byte[]) contents.get(name);
	}

	public Vector getClassAndResourceNames() {
		// Returns the internal Vector itself, so changes made by a caller show in later calls.
		return names;
	}

	public String getJarFileName() {
		return jarFileName;
	}
}
