/*
 * Exposes a ReportInfo over RMI by forwarding each call to the instance given at construction,
 * passing any int index or tocIndex through unchanged. Methods returning sheet or parameter
 * descriptions copy the result into a new Vector of remote wrappers (JRRemoteReportSheetInfo,
 * JRRemoteParamInfo) in the same order, turning a null result into an empty Vector. The other
 * methods return ReportInfo's values as is. Except for isPortletPreferred, each method rethrows
 * RptServerException as a RemoteException with an empty message that keeps the original as its
 * cause.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.ParamInfo;
import jet.server.api.ReportInfo;
import jet.server.api.ReportSheetInfo;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteReportInfo;
import jet.server.api.rmi.RemoteReportSheetInfo;

public class JRRemoteReportInfo extends UnicastRemoteObject implements
		RemoteReportInfo {
	/**
	 * Target of every forwarded call; set once in the constructor and not reassigned in this
	 * class.
	 */
	private ReportInfo reportInfo = null;

	public JRRemoteReportInfo(ReportInfo reportInfo) throws RemoteException {
		// Exports this object on the port from the server's fixed RMI port setting, parsed by
		// CSUtil.parseInt with 0 as its second argument; exporting on port 0 lets RMI choose any
		// free port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.reportInfo = reportInfo;
	}

	@Override
	public Vector getReportSheetInfos() throws RemoteException {
		try {
			// A fresh Vector is built on each call, so the caller receives a new Vector rather
			// than the one ReportInfo returned.
			Vector remoteReportSheetInfos = new Vector();
			Vector reportSheetInfos = reportInfo.getReportSheetInfos();
			// A null result from ReportInfo reaches the client as an empty Vector, not null.
			if (reportSheetInfos == null)
				return remoteReportSheetInfos;
			int sz = reportSheetInfos.size();
			// Each element must be a ReportSheetInfo, or the cast throws a ClassCastException,
			// which is not caught here. For example, two sheet infos produce a two-element Vector
			// holding two JRRemoteReportSheetInfo wrappers in the same order.
			for (int i = 0; i < sz; i++)
				remoteReportSheetInfos
						.addElement(new JRRemoteReportSheetInfo(
								(ReportSheetInfo) reportSheetInfos
										.elementAt(i)));
			return remoteReportSheetInfos;
		} catch (RptServerException e) {
			// The RemoteException has an empty message, and the RptServerException travels as its
			// cause, so clients must read the details from getCause().
			throw new RemoteException("", e);
		}
	}

	/**
	 * Same conversion as the no-argument form, applied to the sheet infos that ReportInfo returns
	 * for the given index.
	 */
	@Override
	public Vector getReportSheetInfos(int index) throws RemoteException {
		try {
			Vector remoteReportSheetInfos = new Vector();
			Vector reportSheetInfos = reportInfo.getReportSheetInfos(index);
			if (reportSheetInfos == null)
				return remoteReportSheetInfos;
			int sz = reportSheetInfos.size();
			for (int i = 0; i < sz; i++)
				remoteReportSheetInfos
						.addElement(new JRRemoteReportSheetInfo(
								(ReportSheetInfo) reportSheetInfos
										.elementAt(i)));
			return remoteReportSheetInfos;
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	/**
	 * Wraps each ParamInfo in a JRRemoteParamInfo; a null result becomes an empty Vector, and an
	 * element that is not a ParamInfo fails the cast.
	 */
	@Override
	public Vector getParamInfos() throws RemoteException {
		try {
			Vector remoteParamInfos = new Vector();
			Vector paramInfos = reportInfo.getParamInfos();
			if (paramInfos == null)
				return remoteParamInfos;
			int sz = paramInfos.size();
			for (int i = 0; i < sz; i++)
				remoteParamInfos.addElement(new JRRemoteParamInfo(
						(ParamInfo) paramInfos.elementAt(i)));
			return remoteParamInfos;
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	/**
	 * Same conversion, for the parameters that ReportInfo returns for tocIndex.
	 */
	@Override
	public Vector getParamInfos(int tocIndex) throws RemoteException {
		try {
			Vector remoteParamInfos = new Vector();
			Vector paramInfos = reportInfo.getParamInfos(tocIndex);
			if (paramInfos == null)
				return remoteParamInfos;
			int sz = paramInfos.size();
			for (int i = 0; i < sz; i++)
				remoteParamInfos.addElement(new JRRemoteParamInfo(
						(ParamInfo) paramInfos.elementAt(i)));
			return remoteParamInfos;
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	/**
	 * The selection by name, type and paramFor is done by ReportInfo; this method only converts
	 * the result, as getParamInfos does.
	 */
	@Override
	public Vector getParamInfosByParam(String paramName, String paramType,
			String paramFor) throws RemoteException {
		try {
			Vector remoteParamInfos = new Vector();
			Vector paramInfos = reportInfo.getParamInfosByParam(paramName,
					paramType, paramFor);
			if (paramInfos == null)
				return remoteParamInfos;
			int sz = paramInfos.size();
			for (int i = 0; i < sz; i++)
				remoteParamInfos.addElement(new JRRemoteParamInfo(
						(ParamInfo) paramInfos.elementAt(i)));
			return remoteParamInfos;
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	@Override
	public Vector getParamInfosByParam(String paramName, String paramType,
			String paramFor, int tocIndex) throws RemoteException {
		try {
			Vector remoteParamInfos = new Vector();
			Vector paramInfos = reportInfo.getParamInfosByParam(paramName,
					paramType, paramFor, tocIndex);
			if (paramInfos == null)
				return remoteParamInfos;
			int sz = paramInfos.size();
			for (int i = 0; i < sz; i++)
				remoteParamInfos.addElement(new JRRemoteParamInfo(
						(ParamInfo) paramInfos.elementAt(i)));
			return remoteParamInfos;
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	/**
	 * Selection by value is left to ReportInfo; the result is converted like the other parameter
	 * lookups, with null becoming an empty Vector.
	 */
	@Override
	public Vector getParamInfosByValue(String paramValue, String paramType,
			String paramFor) throws RemoteException {
		try {
			Vector remoteParamInfos = new Vector();
			Vector paramInfos = reportInfo.getParamInfosByValue(paramValue,
					paramType, paramFor);
			if (paramInfos == null)
				return remoteParamInfos;
			int sz = paramInfos.size();
			for (int i = 0; i < sz; i++)
				remoteParamInfos.addElement(new JRRemoteParamInfo(
						(ParamInfo) paramInfos.elementAt(i)));
			return remoteParamInfos;
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	@Override
	public Vector getParamInfosByValue(String paramValue, String paramType,
			String paramFor, int tocIndex) throws RemoteException {
		try {
			Vector remoteParamInfos = new Vector();
			Vector paramInfos = reportInfo.getParamInfosByValue(paramValue,
					paramType, paramFor, tocIndex);
			if (paramInfos == null)
				return remoteParamInfos;
			int sz = paramInfos.size();
			for (int i = 0; i < sz; i++)
				remoteParamInfos.addElement(new JRRemoteParamInfo(
						(ParamInfo) paramInfos.elementAt(i)));
			return remoteParamInfos;
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	/**
	 * Takes several values for one named parameter; the array is passed to ReportInfo as given,
	 * and the result is converted like the other parameter lookups.
	 */
	@Override
	public Vector getParamInfosByValue(String paramName, String[] paramValues,
			String paramType, int tocIndex) throws RemoteException {
		try {
			Vector remoteParamInfos = new Vector();
			Vector paramInfos = reportInfo.getParamInfosByValue(paramName,
					paramValues, paramType, tocIndex);
			if (paramInfos == null)
				return remoteParamInfos;
			int sz = paramInfos.size();
			for (int i = 0; i < sz; i++)
				remoteParamInfos.addElement(new JRRemoteParamInfo(
						(ParamInfo) paramInfos.elementAt(i)));
			return remoteParamInfos;
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	@Override
	public boolean hasReportParam() throws RemoteException {
		try {
			return reportInfo.hasReportParam();
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	@Override
	public RemoteReportSheetInfo getCurrentReportSheet() throws RemoteException {
		try {
			// A new wrapper is built on every call, so two calls yield two distinct remote objects
			// even when ReportInfo returns the same sheet.
			return new JRRemoteReportSheetInfo(reportInfo
					.getCurrentReportSheet());
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	@Override
	public RemoteReportSheetInfo getCurrentReportSheet(int tocIndex)
			throws RemoteException {
		try {
			return new JRRemoteReportSheetInfo(reportInfo
					.getCurrentReportSheet(tocIndex));
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	@Override
	public String getParamEngineId() throws RemoteException {
		try {
			// Pass-through getter: the String is returned as is, and a failure becomes a
			// RemoteException that keeps its cause.
			return reportInfo.getParamEngineId();
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	@Override
	public String getParamEngineId(int tocIndex) throws RemoteException {
		try {
			return reportInfo.getParamEngineId(tocIndex);
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	@Override
	public void removeParamEngineById(String paramEngineId)
			throws RemoteException {
		try {
			// Removal is fully delegated; this class caches nothing, so later calls see whatever
			// state ReportInfo now holds.
			reportInfo.removeParamEngineById(paramEngineId);
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	@Override
	public Vector getStyleGroupInfos() throws RemoteException {
		try {
			// Returned as is, without the per-element wrapping used for sheet and parameter infos.
			return reportInfo.getStyleGroupInfos();
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	@Override
	public Vector getStyleGroupInfos(int tocIndex) throws RemoteException {
		try {
			return reportInfo.getStyleGroupInfos(tocIndex);
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	@Override
	public Vector getAvailableGroupFields() throws RemoteException {
		try {
			return reportInfo.getAvailableGroupFields();
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	@Override
	public Vector getOrderOfParams() throws RemoteException {
		try {
			return reportInfo.getOrderOfParams();
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	@Override
	public Vector getOrderOfParams(int tocIndex) throws RemoteException {
		try {
			return reportInfo.getOrderOfParams(tocIndex);
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	@Override
	public Vector getBooleanColumns() throws RemoteException {
		try {
			return reportInfo.getBooleanColumns();
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	@Override
	public Vector getAvailableLanguages() throws RemoteException {
		try {
			return reportInfo.getAvailableLanguages();
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	@Override
	public Vector getAvailableLanguages(int tocIndex) throws RemoteException {
		try {
			return reportInfo.getAvailableLanguages(tocIndex);
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	@Override
	public boolean hasPageSecurity() throws RemoteException {
		try {
			return reportInfo.hasPageSecurity();
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	@Override
	public boolean hasPageSecurity(int tocIndex) throws RemoteException {
		try {
			return reportInfo.hasPageSecurity(tocIndex);
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	@Override
	public boolean canExportDHTMLResult() throws RemoteException {
		try {
			return reportInfo.canExportDHTMLResult();
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	@Override
	public boolean canExportDHTMLResult(int tocIndex) throws RemoteException {
		try {
			return reportInfo.canExportDHTMLResult(tocIndex);
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	@Override
	public String getDefaultStyleGroupName() throws RemoteException {
		try {
			return reportInfo.getDefaultStyleGroupName();
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	@Override
	public String getDefaultStyleGroupName(int tocIndex)
			throws RemoteException {
		try {
			return reportInfo.getDefaultStyleGroupName(tocIndex);
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	@Override
	public Vector getReportImageFiles() throws RemoteException {
		try {
			// Like the other plain Vector getters, the result is passed back without conversion.
			return reportInfo.getReportImageFiles();
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	@Override
	public Vector getReportFontFiles() throws RemoteException {
		try {
			return reportInfo.getReportFontFiles();
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	@Override
	public Vector getReportSubreports() throws RemoteException {
		try {
			return reportInfo.getReportSubreports();
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	@Override
	public String[] getAllDataSource() throws RemoteException {
		try {
			// ReportInfo's array is returned directly; no copy is made here.
			return reportInfo.getAllDataSource();
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	@Override
	public String[] getAllDataSource(int tocIndex) throws RemoteException {
		try {
			return reportInfo.getAllDataSource(tocIndex);
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	@Override
	public boolean hasReportParam(int tocIndex) throws RemoteException {
		try {
			return reportInfo.hasReportParam(tocIndex);
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	@Override
	public Map getSheetParamNames(int tocIndex) throws RemoteException {
		try {
			// The Map is returned exactly as ReportInfo builds it for the given tocIndex.
			return reportInfo.getSheetParamNames(tocIndex);
		} catch (RptServerException e) {
			throw new RemoteException("", e);
		}
	}

	/*
	 * Returns true if portlet functionality is preferred.
	 */
	@Override
	public boolean isPortletPreferred() throws RptServerException,
			RemoteException {
		// Unlike every other method here, RptServerException is not converted; it reaches the
		// caller as declared in the throws clause.
		return reportInfo.isPortletPreferred();
	}

	@Override
	public String validateParameter(int tocIndex, Properties params)
			throws RemoteException {
		try {
			// tocIndex and params are forwarded unchanged, and the returned String is whatever
			// ReportInfo produces; a failure becomes a RemoteException that keeps the cause.
			return reportInfo.validateParameter(tocIndex, params);
		} catch (RptServerException e) {

			throw new RemoteException("", e);
		}
	}
}
