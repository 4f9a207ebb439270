/*
 * Declares web service calls on the server's resource tree, most of them taking the acting user's
 * id: listing the folders and reports under a path, copying, renaming and removing nodes, setting
 * node properties and testing whether a node exists. Parameter calls return a panel as a
 * DataHandler, tell whether a report has parameters and check a parameter, answering with a
 * String.
 */
package jet.ws.xfire.server.service;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;
import javax.activation.DataHandler;

/**
 * Contract of the server's JReportServerWs, as its implementations (JReportServerWsImpl) hold it and its callers use it.
 */
public interface JReportServerWs
{
	public Collection getFoldersInPath(String userId, String path);

	public Collection getReportsInPath(String userId, String path);

	public void copyReport(String userId, String sourceFile, String targetPath);

	public void setNodeProperties(String userId, String nodePath, Hashtable properties);

	public void renameNode(String userId, String nodePath, String newName);

	public void removeNode(String userId, String nodePath);

	public DataHandler getParameterPanel(String userId, Map params);

	public boolean hasReportParam(String userId, Map reportInfo);

	public String validateParameter(String userId, Map param);

	public boolean isNodeExist(String userId, String nodePath);

	public Collection getAllUsers();
}
