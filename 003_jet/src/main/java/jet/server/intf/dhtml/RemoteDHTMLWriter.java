/*
 * Declares remote writers that return either byte arrays (business cube tree, TOC, CSS, report
 * export) or Strings (frames, header, DSTree, report browser). All are keyed by a session id and
 * usually a report name and report set name.
 */
package jet.server.intf.dhtml;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

import jet.JDException;

/**
 * Remote (RMI) view of the server's DHTMLWriter, as its implementation (JRRemoteDHTMLWriter) holds it
 * and its caller (JRDHTMLWriter) uses it.
 */
public interface RemoteDHTMLWriter extends Remote {

	public byte[] writeBusinessCubeTree(String sessionID, String rptName, String rptSetName, String nodeId,
			boolean showMeasure, String[] allowFields, String tableId4Param) throws RemoteException;

	public byte[] buildTOC(String sessionId, String resultName, String odsName, String skinName, String posType,
			String target, String lan, int opType) throws RemoteException;

	public String getConnectFrame(String sessionid) throws RemoteException;

	public String writeHeader(String sessionId, boolean addStat, String[] color, String[] maskColor, String lan)
			throws RemoteException;

	/**
	 * A component can be picked in two ways: by its table name or, in the next call, by its
	 * instance name.
	 */
	public String writeDSTreeofComponent(String sessionId, String rptName, String rptSetName,
			String componentTableName) throws RemoteException;

	public String writeDSTreeofComponentByInstanceName(String sessionId, String rptName, String rptSetName,
			String instanceName) throws RemoteException;

	/**
	 * publishCss and both exportReport forms can also fail with JDException.
	 */
	public byte[] publishCss(String sessionId, String rptName, String rptSetName) throws JDException, RemoteException;

	public String getReportBrowser(String sessionID, int resolvWidth, int resolvHeight, String odsName,
			String odpName, boolean closebrowser, String closeurl, String escapeMDXFlag) throws RemoteException;

	public byte[] exportReport(String sessionId, String rptName, String rptSetName) throws JDException,
			RemoteException;

	/**
	 * Adds an untyped Map of parameters to the three keys.
	 */
	public byte[] exportReport(String sessionId, String rptName, String rptSetName, Map params)
			throws JDException, RemoteException;
}
