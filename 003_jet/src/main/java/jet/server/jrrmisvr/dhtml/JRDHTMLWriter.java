/*
 * Adapts a remote DHTML writer to the local DHTMLWriter interface by forwarding each call, with
 * unchanged arguments, to the remote method with the same name and parameter list. A
 * RemoteException is logged through ServiceLogger and turned into a null result. No other
 * exception is caught, so exceptions such as JDException, which the export methods declare, reach
 * the caller unchanged.
 */
package jet.server.jrrmisvr.dhtml;

import java.rmi.RemoteException;
import java.util.Map;

import jet.JDException;
import jet.server.intf.dhtml.RemoteDHTMLWriter;
import jet.server.log.ServiceLogger;
import jet.web.dhtml.DHTMLWriter;

public class JRDHTMLWriter implements DHTMLWriter {
	/**
	 * Assigned once in the constructor and not checked for null; a null writer makes every call
	 * throw an uncaught NullPointerException.
	 */
	private RemoteDHTMLWriter writer=null;
	public JRDHTMLWriter(RemoteDHTMLWriter writer) {
		this.writer = writer;	
	}
	public byte[] buildTOC(String iParentId, String prefix, String iRoot,
			String ireportPath, String iTarget, String snapshot,
			String resolution, int zoom) {
		try {
			return writer.buildTOC(iParentId, prefix, iRoot, ireportPath, iTarget, snapshot, resolution, zoom);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Catches only RemoteException, so a failed connection yields null while any JDException
	 * propagates. Callers need both a null check and a handler.
	 */
	public byte[] exportReport(String rptName, String type, String sessionID)
			throws JDException {
		try {
			return writer.exportReport(rptName, type, sessionID);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public byte[] publishCss(String rptName, String toPageIndex, String sessionID)
			throws JDException {
		try {
			return writer.publishCss(rptName, toPageIndex, sessionID);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getConnectFrame(String imgPath) {
		try {
			return writer.getConnectFrame(imgPath);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getReportBrowser(String iJSTreeObj, int iImg, int iCls,
			String iFrame1, String iFrame2, boolean hasInitFun,String className, String methodName) {
		try {
			return writer.getReportBrowser(iJSTreeObj, iImg, iCls, iFrame1, iFrame2, hasInitFun,className,methodName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String writeHeader(String iStyle, boolean writeStyleAndProp,
			String argsStyle[], String argsProp[], String argsVar) {
		try {
			return writer.writeHeader(iStyle, writeStyleAndProp, argsStyle, argsProp, argsVar);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String writeDSTreeofComponent(String iJSTreeObj, String iDbName, String iImgsPath, String varTree) {
		try {
			return writer.writeDSTreeofComponent(iJSTreeObj, iDbName, iImgsPath, varTree);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String writeDSTreeofComponentByInstanceName(String iJSTreeObj, String instanceName, String iImgsPath, String varTree) {
		try {
			return writer.writeDSTreeofComponentByInstanceName(iJSTreeObj, instanceName, iImgsPath, varTree);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}


	/**
	 * As with buildTOC and the export methods, the byte array result is null when the remote call
	 * fails.
	 */
	public byte[] writeBusinessCubeTree(String userid, String password, String iImgPath1, String prefix, boolean forceReLoad, String args[], String root) {
		try {
			return writer.writeBusinessCubeTree(userid, password, iImgPath1, prefix, forceReLoad, args, root);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	/**
	 * Same as the three-argument export but also forwards the para map as given, with no null
	 * check here.
	 */
	public byte[] exportReport(String rptName, String type, String sessionID, Map para) throws JDException {
		try {
			return writer.exportReport(rptName, type, sessionID, para);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
}
