/*
 * Administers a server cluster: stopping one server or the whole cluster, running a test report,
 * editing predefined member servers and their weights, and reading or writing cluster-wide
 * settings such as realm, security, JSP, mail and compression. Most setters also take the acting
 * user's name; saveClusterWeights and the notify-server-down setters take none. The stop, test and
 * membership operations declare ClusterException.
 */
package jet.server.api.admin;

import java.io.IOException;
import java.util.Properties;
import java.util.Vector;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.Member;

/**
 * Contract of the server's ClusterAdminService, as its implementations (JRClusterAdminService) hold it and its callers use it.
 */
public interface ClusterAdminService
{
	/**
	 * Two ways to stop one server: by host and port, or by server name. Both take the acting user
	 * and return a String.
	 */
	public String stopServer(String j_host, String j_port, String user) throws ClusterException;

	public String stopServer(String j_sername, String j_user) throws ClusterException;

	/**
	 * Runs a test report on the named server with the given Properties and returns a long.
	 */
	public long runTestReport(String serverName, Properties props) throws ClusterException;

	/**
	 * Weights travel as Properties. Saving declares no checked exception, while loading declares
	 * IOException.
	 */
	public void saveClusterWeights(Properties w_props);

	public Properties loadClusterWeights() throws IOException;

	public String stopCluster(String user) throws ClusterException;

	public boolean canEditPredefinedServers();

	/**
	 * The second overload also carries an int weight; the host and port travel as Strings in both.
	 */
	public String addPredefinedServer(String server, String host, String port, String user) throws ClusterException;

	public String addPredefinedServer(String server, String host, String port, int weight, String user) throws ClusterException;

	public String removePredefinedServer(String j_server, String j_user) throws ClusterException;

	/**
	 * Returns the predefined servers as cluster Member objects, the same kind
	 * removePredefinedServer refers to by name.
	 */
	public Member[] getPredefinedServers();

	public void setEnableNotifyServerDown(boolean enable);

	public boolean isEnableNotifyServerDown();

	public void setNotifyServerDownAddress(String address);

	public String getNotifyServerDownAddress();

	public String getActiveRealm();

	public void setActiveRealm(String realm, String user);

	public boolean isNeedSecurity();

	public void setNeedSecurity(boolean needSecurity, String user);

	public boolean isEnableJSP();

	public void setEnableJSP(boolean enable, String user);

	public boolean isEnablePublishTempToVersion();

	public void setEnablePublishTempToVersion(boolean enable, String user);

	public void setMailServer(String server, String user);

	public String getMailServer();

	public void setMailPort(int port, String user);

	public int getMailPort();

	public void setMailBox(String box, String user);

	public String getMailBox();

	/**
	 * The mail format is an int code, and getMailFormats returns the available choices as an
	 * untyped Vector.
	 */
	public void setDefaultMailFormat(int format, String user);

	public int getDefaultMailFormat();

	public Vector getMailFormats();

	public void setEnableCompress(boolean enable, String user);

	public boolean isEnableCompress();
}
