/*
 * Extends the simple DHTML service contract with resource and user preference managers, octet
 * copying to a stream, session lookup from an HTTP request, and access to data info and report
 * sheets.
 */
package jet.web.dhtml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import javax.servlet.http.HttpServletRequest;
import jet.server.api.ResourceManager;
import jet.server.api.UserPreferenceManager;
import jet.server.api.UserSession;

/**
 * Contract of the server's DHtmlAPI, as its implementations (DHTMLOldService) hold it and its callers use it.
 */
public interface DHtmlAPI extends SimpleDHtmlAPI
{
	public void setResourceManager(ResourceManager resManager);

	public ResourceManager getResourceManager();

	public void copyOctet(String runtimeId, OutputStream output, String translate) throws IOException;

	/**
	 * Unlike the byte-array copyOctet of the parent contract, both forms here write to a caller's
	 * OutputStream and may throw IOException.
	 */
	public void copyOctet(InputStream in, OutputStream out) throws IOException;

	public UserSession getUserSession(HttpServletRequest request);

	public void setUserPreferenceManager(UserPreferenceManager prefMgr);

	public DHTMLDataInfo getDHTMLDataInfo();

	public DHTMLRptSheet getDHTMLRptSheet(String sessionId, String rptSetId, String rptSheetName);

	public void setUserDHTMLPreferenceManager(UserPreferenceManager upm);
}
