/*
 * Exports a DHTMLWriter as an RMI object. Every method passes its arguments, including the session
 * ID, unchanged to that writer and returns the writer's bytes or string as they are. The wrapper
 * does no checking of its own, and a JDException from the writer reaches the remote caller.
 */
package jet.server.jrserver.rmi.dhtml;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;

import jet.JDException;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.intf.dhtml.RemoteDHTMLWriter;
import jet.web.dhtml.DHTMLWriter;

/**
 * Server-side RMI wrapper that holds one session's DHTMLWriter and hands each call on to it.
 */
public class JRRemoteDHTMLWriter extends UnicastRemoteObject implements RemoteDHTMLWriter {

	private DHTMLWriter writer = null;

	public JRRemoteDHTMLWriter(DHTMLWriter writer) throws RemoteException {
		// Uses the fixed RMI port setting; 0 lets RMI choose an anonymous port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.writer = writer;
	}

	/**
	 * The bytes the writer returns are sent back as one array; this wrapper neither splits nor
	 * transforms them.
	 */
	public byte[] writeBusinessCubeTree(String sessionID, String rptName, String rptSetName, String nodeId,
			boolean showMeasure, String[] allowFields, String tableId4Param) {
		return writer.writeBusinessCubeTree(sessionID, rptName, rptSetName, nodeId, showMeasure, allowFields,
				tableId4Param);
	}

	public byte[] buildTOC(String sessionId, String resultName, String odsName, String skinName, String posType,
			String target, String lan, int opType) {
		return writer.buildTOC(sessionId, resultName, odsName, skinName, posType, target, lan, opType);
	}

	public String getConnectFrame(String sessionid) {
		return writer.getConnectFrame(sessionid);
	}

	public String writeHeader(String sessionId, boolean addStat, String[] color, String[] maskColor, String lan) {
		return writer.writeHeader(sessionId, addStat, color, maskColor, lan);
	}

	public String writeDSTreeofComponent(String sessionId, String rptName, String rptSetName,
			String componentTableName) {
		return writer.writeDSTreeofComponent(sessionId, rptName, rptSetName, componentTableName);
	}

	public String writeDSTreeofComponentByInstanceName(String sessionId, String rptName, String rptSetName,
			String instanceName) {
		return writer.writeDSTreeofComponentByInstanceName(sessionId, rptName, rptSetName, instanceName);
	}

	/**
	 * A JDException from the writer is not caught here, so it reaches the remote caller, as the
	 * interface declares.
	 */
	public byte[] publishCss(String sessionId, String rptName, String rptSetName) throws JDException {
		return writer.publishCss(sessionId, rptName, rptSetName);
	}

	public String getReportBrowser(String sessionID, int resolvWidth, int resolvHeight, String odsName,
			String odpName, boolean closebrowser, String closeurl, String escapeMDXFlag) {
		return writer.getReportBrowser(sessionID, resolvWidth, resolvHeight, odsName, odpName, closebrowser,
				closeurl, escapeMDXFlag);
	}

	public byte[] exportReport(String sessionId, String rptName, String rptSetName) throws JDException {
		return writer.exportReport(sessionId, rptName, rptSetName);
	}

	/**
	 * The same export as the three-argument form, with the caller's parameter map handed on as
	 * received.
	 */
	public byte[] exportReport(String sessionId, String rptName, String rptSetName, Map params) throws JDException {
		return writer.exportReport(sessionId, rptName, rptSetName, params);
	}
}
