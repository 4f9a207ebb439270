/*
 * unzip opens the file and hands its stream to unzipZIP. unzipZIP maps each entry name to a file
 * through entryFile, creates folders for folder entries and copies file entries with copy.
 * ZipArchive also uses entryFile and copy.
 */
package jet.server.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks uploaded zip archives into a folder. Entries that would land outside that folder are
 * refused.
 */
public class ZipTools {
	/** Unpacks the zip file into destDir; existing files are replaced only when overwrite is set. */
	public static void unzip(String zipFile, String destDir, boolean overwrite) throws IOException {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
		try {
			unzipZIP(in, destDir, overwrite);
		} finally {
			in.close();
		}
	}

	/** Unpacks every entry of the stream into dir; the stream is left open. */
	public static void unzipZIP(ZipInputStream in, String dir, boolean overwrite) throws IOException {
		File base = new File(dir).getCanonicalFile();
		byte[] buf = new byte[8192];
		ZipEntry e;
		while ((e = in.getNextEntry()) != null) {
			File target = entryFile(base, e.getName());
			if (e.isDirectory()) {
				target.mkdirs();
				continue;
			}
			// The bytes of a skipped entry are passed over by the next getNextEntry.
			if (target.exists() && !overwrite)
				continue;
			File parent = target.getParentFile();
			if (parent != null)
				parent.mkdirs();
			OutputStream out = new FileOutputStream(target);
			try {
				copy(in, out, buf);
			} finally {
				out.close();
			}
		}
	}

	/** The file of an entry under base; an entry leaving base is refused. */
	static File entryFile(File base, String name) throws IOException {
		// Canonical paths resolve ".." and links: with base /d, "a/../b" gives /d/b, while "../x"
		// is refused.
		File f = new File(base, name.replace('\\', '/')).getCanonicalFile();
		String b = base.getPath();
		// The added separator keeps /d2 from passing as a folder inside /d.
		if (!f.getPath().equals(b) && !f.getPath().startsWith(b.endsWith(File.separator) ? b : b + File.separator))
			throw new IOException("Zip entry is outside the target folder: " + name);
		return f;
	}

	static void copy(InputStream in, OutputStream out, byte[] buf) throws IOException {
		int n;
		// read gives -1 at the end of the stream, which ends the loop.
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
	}
}
