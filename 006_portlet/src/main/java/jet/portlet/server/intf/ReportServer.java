/*
 * Every operation except getAllUsers takes the acting user name first. Reports and folders are
 * addressed by path, and the parameter operations take the request properties as a map.
 */
package jet.portlet.server.intf;

import java.util.Collection;
import java.util.Map;

/**
 * The report server as the portlet sees it: its folders and reports, their parameters, and its
 * users.
 */
public interface ReportServer {
	public void copyReport(String user, String sourcePath, String targetPath);

	public Collection getFoldersAndReports(String user, String path);

	public void renameReport(String user, String path, String name);

	public void removeReport(String user, String path);

	public String getParameterPanel(String user, Map properties);

	public boolean hasReportParam(String user, Map properties);

	public String validateParameter(String user, Map properties);

	public boolean isReportExist(String user, String path);

	public String[] getAllUsers();
}
