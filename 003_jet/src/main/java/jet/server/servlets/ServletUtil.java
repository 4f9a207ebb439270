/*
 * Static helpers the servlets share: a table of applet template tags, a table of temp results kept
 * elsewhere, saving an uploaded body to a file, splitting a catalog path from a report path, and
 * checking which fonts or style groups a folder already holds.
 */
package jet.server.servlets;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.http.HttpUtil;

/**
 * Helpers shared by the servlets: applet template tokens, uploads, temp result keys.
 */
class ServletUtil
{
	/**
	 * Tags of the applet templates (lib/pages/*.tpl) to the token types that WebOperation fills in.
	 * Type 0 is literal text.
	 */
	static final Hashtable tokenType = new Hashtable();

	/** Temp result name to the real path of the result, for results kept outside the temp folder. */
	static final Hashtable realPathTempHashtable = new Hashtable();

	static
	{
		// Types are numbered by position from 1, so "$CODE$" is 1 and "$MESSAGE$" is 10; adding a
		// tag anywhere but the end renumbers the ones after it.
		String[] tags = {"$CODE$", "$ARCHIVE$", "$CODEBASE$", "$WIDTH$", "$HEIGHT$", "$NAME$", "$ALT$",
			"$PARAMS$", "$EMBEDPARAMS$", "$MESSAGE$"};
		for (int i = 0; i < tags.length; i++)
			tokenType.put(tags[i], new Integer(i + 1));
	}

	static String getTempResultKey(String name)
	{
		return HttpUtil.getTempResultKey(name);
	}

	/**
	 * Saves len bytes of the request body as file name in folder dir.
	 */
	static void _saveFile(InputStream in, int len, String name, String dir) throws IOException
	{
		File folder = new File(dir);
		if (!folder.exists())
			folder.mkdirs();
		OutputStream out = new FileOutputStream(new File(folder, name));
		try
		{
			byte[] buf = new byte[8192];
			// A negative len means read until the stream ends; otherwise exactly len bytes are
			// read, at most 8192 at a time, so 10000 bytes take one read of 8192 and one of 1808.
			int left = len;
			while (len < 0 || left > 0)
			{
				int n = in.read(buf, 0, len < 0 ? buf.length : Math.min(buf.length, left));
				if (n == -1)
				{
					// An early end with a known length is an error; the file keeps the bytes
					// written so far.
					if (len >= 0)
						throw new IOException("Unexpected end of data: " + (len - left) + " of " + len + " bytes read");
					break;
				}
				out.write(buf, 0, n);
				left -= n;
			}
		}
		finally
		{
			// Closed in finally so the file handle is freed even when reading fails.
			out.close();
		}
	}

	/**
	 * Splits a path such as /dir/a.cat/b.cls into the catalog part (/dir/a.cat) and the report part (b.cls);
	 * a path without a catalog is the report only where it names one (/dir/b.cls), not a folder such as /.
	 */
	static void _getCatAndRptNames(String path, StringBuffer catalog, StringBuffer report)
	{
		if (path == null)
			return;
		// The first ".cat", in any case, splits the path: "/d/A.CAT/b.cls" gives catalog
		// "/d/A.CAT" and report "b.cls".
		int i = path.toLowerCase().indexOf(".cat");
		if (i < 0)
		{
			// With no catalog, only a .cls path is a report; any other path leaves both buffers
			// untouched.
			if (path.toLowerCase().endsWith(".cls"))
				report.append(path);
			return;
		}
		// The results are appended, so callers pass empty buffers.
		catalog.append(path.substring(0, i + 4));
		String rest = path.substring(i + 4);
		// Leading slashes or backslashes of the report part are stripped.
		while (rest.startsWith("/") || rest.startsWith("\\"))
			rest = rest.substring(1);
		report.append(rest);
	}

	/**
	 * For each font file to deploy, tells whether the font folder holds it already: name=1 if so, name=0 if not.
	 */
	static Hashtable testBeforeDeployFont(String fontDir, Vector names) throws IOException
	{
		return testExisting(fontDir, names);
	}

	/**
	 * For each style group to deploy, tells whether the style folder holds it already: name=1 if so, name=0 if not.
	 */
	static Hashtable testBeforeDeployStyleGroup(String styleDir, Vector names) throws IOException
	{
		return testExisting(styleDir, names);
	}

	private static Hashtable testExisting(String dir, Vector names) throws IOException
	{
		File folder = new File(dir);
		// A missing folder, or a file in its place, throws instead of reporting every name as
		// absent.
		if (!folder.isDirectory())
			throw new IOException(dir + " is not a folder");
		Hashtable results = new Hashtable();
		for (int i = 0; names != null && i < names.size(); i++)
		{
			// Names are trimmed and empty ones skipped; only the last part of each name is looked
			// for in the folder, so "sub/x.ttf" is tested as "x.ttf".
			String name = ((String) names.elementAt(i)).trim();
			if (name.length() > 0)
				results.put(name, new File(folder, new File(name).getName()).exists() ? "1" : "0");
		}
		return results;
	}
}
