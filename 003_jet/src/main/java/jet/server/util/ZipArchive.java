/*
 * One archive is held at a time. open picks read or write mode and sets zipFile or zipOut; expand
 * then copies entries out, compress adds a folder's files, and close releases whichever one is
 * open. Calling expand on an archive opened for writing, or compress on one opened for reading,
 * throws IOException. Extracted paths go through ZipTools.entryFile, and bytes through
 * ZipTools.copy.
 */
package jet.server.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * A zip (or jar) archive opened for reading ("r") or writing ("w"). The name may be a "file:" URL
 * and may point into the archive ("file:/x.jar!/workspace/..."): only the archive part is used.
 */
public class ZipArchive {
	/**
	 * Set only in read mode; open and close keep at most one of the two fields non-null.
	 */
	private ZipFile zipFile;
	private ZipOutputStream zipOut;

	public void open(String name, String mode) throws IOException {
		// Reopening first releases the archive that was opened before.
		close();
		String path = name;
		if (path.startsWith("file:"))
			path = URLDecoder.decode(path.substring("file:".length()), "UTF-8");
		int bang = path.indexOf('!');
		if (bang >= 0)
			path = path.substring(0, bang);
		// Any mode other than "w" opens the archive for reading.
		if ("w".equals(mode))
			zipOut = new ZipOutputStream(new FileOutputStream(path));
		else
			zipFile = new ZipFile(path);
	}

	/**
	 * Extracts the entries whose names start with prefix into destDir. With keepPrefix the prefix
	 * stays part of the extracted paths, else it is dropped ("workspace/bin/a" goes to
	 * destDir/bin/a).
	 */
	public void expand(String prefix, String destDir, boolean keepPrefix) throws IOException {
		if (zipFile == null)
			throw new IOException("archive is not open for reading");
		File base = new File(destDir).getCanonicalFile();
		byte[] buf = new byte[8192];
		for (Enumeration en = zipFile.entries(); en.hasMoreElements();) {
			ZipEntry e = (ZipEntry) en.nextElement();
			String name = e.getName();
			// The prefix is matched as plain text, so "work" also takes "workspace/..."; a null
			// prefix takes every entry.
			if (prefix != null && !name.startsWith(prefix))
				continue;
			String rel = (keepPrefix || prefix == null) ? name : name.substring(prefix.length());
			// The entry naming the prefix folder itself leaves an empty path and is skipped.
			if (rel.length() == 0)
				continue;
			File target = ZipTools.entryFile(base, rel);
			if (e.isDirectory()) {
				target.mkdirs();
				continue;
			}
			if (target.getParentFile() != null)
				target.getParentFile().mkdirs();
			InputStream in = zipFile.getInputStream(e);
			OutputStream out = new FileOutputStream(target);
			try {
				ZipTools.copy(in, out, buf);
			} finally {
				out.close();
				in.close();
			}
		}
	}

	/**
	 * Adds the folder srcDir, under its own name, into the folder prefix of the archive ("/" is
	 * the root): "/data/workspace" gives entries "workspace/...". Sub folders are added when
	 * recursive.
	 */
	public void compress(String srcDir, String prefix, boolean recursive) throws IOException {
		if (zipOut == null)
			throw new IOException("archive is not open for writing");
		// Example: prefix "\\reports" with srcDir "/data/workspace" gives entries under
		// "reports/workspace/".
		String p = prefix == null ? "" : prefix.replace('\\', '/');
		while (p.startsWith("/"))
			p = p.substring(1);
		if (p.length() > 0 && !p.endsWith("/"))
			p += "/";
		File src = new File(srcDir);
		p += src.getName() + "/";
		// The folder's own entry is written first. ZipOutputStream throws ZipException for a
		// duplicate name, so adding the same folder twice under one prefix fails.
		zipOut.putNextEntry(new ZipEntry(p));
		zipOut.closeEntry();
		add(src, p, recursive, new byte[8192]);
	}

	private void add(File dir, String prefix, boolean recursive, byte[] buf) throws IOException {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (f.isDirectory()) {
				// Without recursive, sub folders get no entry at all.
				if (recursive) {
					zipOut.putNextEntry(new ZipEntry(prefix + f.getName() + "/"));
					zipOut.closeEntry();
					add(f, prefix + f.getName() + "/", true, buf);
				}
				continue;
			}
			zipOut.putNextEntry(new ZipEntry(prefix + f.getName()));
			InputStream in = new FileInputStream(f);
			try {
				ZipTools.copy(in, zipOut, buf);
			} finally {
				in.close();
			}
			zipOut.closeEntry();
		}
	}

	public void close() throws IOException {
		try {
			if (zipFile != null)
				zipFile.close();
			if (zipOut != null)
				zipOut.close();
		} finally {
			// The fields are cleared even when a close throws, so the object can be opened again.
			zipFile = null;
			zipOut = null;
		}
	}
}
