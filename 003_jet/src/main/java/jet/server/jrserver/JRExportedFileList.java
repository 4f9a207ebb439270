/*
 * Wraps a positional Object array that holds the output files of one report export. Index 0 is the
 * RST name, 1 the HTML list, 2 the PDF list, 3 the text name, 4 the Excel name, 5 the PS name, 6
 * the RTF list and 7 the XML list. Each getter casts its slot to String or Vector.
 * toHttpQueryString turns the non-null slots into query parameters carrying base file names only.
 */
package jet.server.jrserver;

import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.api.ExportedFileList;

public class JRExportedFileList implements ExportedFileList
{
	/**
	 * Must hold at least eight entries of the types above, or the getters and toHttpQueryString
	 * fail with index or cast errors.
	 */
	Object[] files = null;

	public JRExportedFileList(Object[] files)
	{
		this.files = files;
	}

	public String getRSTFilename()
	{
		return (String)files[0];
	}

	public Vector getHTMLFilenameList()
	{
		return (Vector)files[1];
	}
	public Vector getPDFFilename()
	{
		return (Vector)files[2];
	}
	public String getTEXTFilename()
	{
		return (String)files[3];
	}
	public String getExcelFilename()
	{
		return (String)files[4];
	}
	public String getPSFilename()
	{
		return (String)files[5];
	}
	public Vector getRTFFilenameList(){ 	return (Vector)files[6];}
	public Vector getXMLFilenameList(){ 	return (Vector)files[7];}

	/**
	 * Only File.getName is sent for each entry, so directories are dropped. For example,
	 * "/out/a.rst" in slot 0 becomes the value "a.rst" under "jrs.rst".
	 */
	public String toHttpQueryString()
	{
		StringBuffer buf = new StringBuffer();
		if (files[0] != null)
			CSUtil.appendQry("jrs.rst", new java.io.File((String)files[0]).getName(), buf);
		if (files[1] != null)
		{
			Vector v = (Vector)files[1];
			if (v != null)
			{
				int cnt = v.size();
				// An empty list adds no parameter at all.
				if (cnt > 0)
				{
					StringBuffer bf = new StringBuffer();
					for (int i=0;i<cnt;i++)
					{
						String name = (String)v.elementAt(i);
						if (name != null)
						{
							// Null names are skipped, and each kept name is escaped and followed
							// by "&". For example, ["d/p1.html", null, "d/p2.html"] yields the
							// escaped p1.html, "&", the escaped p2.html, "&".
							bf.append(CSUtil.replWithEsc(new java.io.File(name).getName()));
							bf.append("&");
						}
					}

					// The whole joined string, trailing "&" included, is passed as a single value.
					CSUtil.appendQry("jrs.html", bf.toString(), buf);
				}
			}
		}

		if (files[2] != null)
		{
			Vector v = (Vector)files[2];
			if (v != null)
			{
				int cnt = v.size();
				if (cnt > 0)
				{
					StringBuffer bf = new StringBuffer();
					for (int i=0;i<cnt;i++)
					{
						String name = (String)v.elementAt(i);
						if (name != null)
						{
							bf.append(CSUtil.replWithEsc(new java.io.File(name).getName()));
							bf.append("&");
						}
					}

					CSUtil.appendQry("jrs.pdf", bf.toString(), buf);
				}

			}
		}

		// The text, Excel and PS slots are single names handled like the RST slot.
		if (files[3] != null)
			CSUtil.appendQry("jrs.text", new java.io.File((String)files[3]).getName(), buf);
		if (files[4] != null)
			CSUtil.appendQry("jrs.excel", new java.io.File((String)files[4]).getName(), buf);
		if (files[5] != null)
			CSUtil.appendQry("jrs.ps", new java.io.File((String)files[5]).getName(), buf);

		// The RTF and XML lists are joined exactly as the HTML and PDF lists are.
		if (files[6] != null)
		{
			Vector v = (Vector)files[6];
			if (v != null)
			{
				int cnt = v.size();
				if (cnt > 0)
				{
					StringBuffer bf = new StringBuffer();
					for (int i=0;i<cnt;i++)
					{
						String name = (String)v.elementAt(i);
						if (name != null)
						{
							bf.append(CSUtil.replWithEsc(new java.io.File(name).getName()));
							bf.append("&");
						}
					}

					CSUtil.appendQry("jrs.rtf", bf.toString(), buf);
				}

			}
		}

		if (files[7] != null)
		{
			Vector v = (Vector)files[7];
			if (v != null)
			{
				int cnt = v.size();
				if (cnt > 0)
				{
					StringBuffer bf = new StringBuffer();
					for (int i=0;i<cnt;i++)
					{
						String name = (String)v.elementAt(i);
						if (name != null)
						{
							bf.append(CSUtil.replWithEsc(new java.io.File(name).getName()));
							bf.append("&");
						}
					}

					CSUtil.appendQry("jrs.xml", bf.toString(), buf);
				}

			}
		}

		// Returns an empty string when every slot is null.
		return buf.toString();
	}

}
