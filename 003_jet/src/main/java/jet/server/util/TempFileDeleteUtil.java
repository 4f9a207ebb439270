/*
 * Both entry points take the result life in seconds from ServerEnv and give folders to
 * deleteExpired, which walks them depth first, deleting old files and then folders left empty.
 * delExpiredFiles first calls SchdTools on the temporary folder and then walks only its sub
 * folders that are themselves older than the life. delExpiredDhtmlFiles walks every entry of the
 * dhtml folder whatever its age, but never removes the dhtml folder itself.
 */
package jet.server.util;

import java.io.File;

import jet.ReportEnv;
import jet.server.ServerEnv;
import jet.server.jrserver.JRRptServer;
import jet.server.schedule.SchdTools;

/**
 * Removes the server's temporary files once they are older than the result life
 * (resource.result.life): files and folders of the server's temporary folder, and the files the
 * DHTML viewer keeps per user and report set.
 */
public class TempFileDeleteUtil {
	/** Deletes the expired files and sub folders of the server's temporary folder. */
	public static void delExpiredFiles(JRRptServer server) {
		String tempDir = server.getResourceManager().getTempDir();
		if (tempDir == null)
			return;
		SchdTools.deleteExpiredFiles(tempDir);
		File[] dirs = new File(tempDir).listFiles();
		// The long literal makes the product long, so a long life does not overflow int.
		long life = ServerEnv.getResultLife() * 1000L;
		for (int i = 0; dirs != null && i < dirs.length; i++) {
			if (dirs[i].isDirectory() && System.currentTimeMillis() - dirs[i].lastModified() > life)
				deleteExpired(dirs[i], life);
		}
	}

	/** Deletes the expired files of the DHTML viewer's temporary folder, and folders left empty. */
	public static void delExpiredDhtmlFiles(JRRptServer server) {
		if (ReportEnv.temporaryPath == null)
			return;
		File dir = new File(ReportEnv.temporaryPath + "dhtml");
		if (!dir.isDirectory())
			return;
		File[] subs = dir.listFiles();
		long life = ServerEnv.getResultLife() * 1000L;
		for (int i = 0; subs != null && i < subs.length; i++)
			deleteExpired(subs[i], life);
	}

	/** Deletes the files older than life under f, then the folders left empty. */
	private static void deleteExpired(File f, long life) {
		if (f.isDirectory()) {
			File[] kids = f.listFiles();
			for (int i = 0; kids != null && i < kids.length; i++)
				deleteExpired(kids[i], life);
			// Listed again after the recursion, because files that are still young stay and keep
			// the folder.
			String[] left = f.list();
			if (left != null && left.length == 0)
				f.delete();
		} else if (System.currentTimeMillis() - f.lastModified() > life) {
			f.delete();
		}
	}
}
