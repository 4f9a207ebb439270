/*
 * Names the files that one report export produced, per format. HTML, PDF, RTF and XML names come
 * as a Vector, the other formats as a single String. The whole list can also be rendered as an
 * HTTP query string.
 */
package jet.server.api;

import java.util.Vector;

/**
 * Contract of the server's ExportedFileList, as its implementations (JRExportedFileList) hold it and its callers use it.
 */
public interface ExportedFileList extends java.io.Serializable
{
	public String getRSTFilename();

	public Vector getHTMLFilenameList();

	public Vector getPDFFilename();

	public String getTEXTFilename();

	public String getExcelFilename();

	public String getPSFilename();

	public Vector getRTFFilenameList();

	public Vector getXMLFilenameList();

	public String toHttpQueryString();
}
