/*
 * Declares a local lookup of one page of a stored result, given two paths and a page number,
 * returned either as a stream or as a file name.
 */
package jet.server.intf.version;

import java.io.InputStream;

/**
 * Contract of the server's PlsResultManager, as its implementations (PlsResultManagerImpl) hold it and its callers use it.
 */
public interface PlsResultManager
{
	public InputStream getHtmlPage(String ARemotePath, String APath, int APage) throws Exception;

	public String getHtmlPageFileName(String ARemotePath, String APath, int APage) throws Exception;
}
