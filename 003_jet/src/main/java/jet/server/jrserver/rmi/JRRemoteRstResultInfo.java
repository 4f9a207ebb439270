/*
 * Exposes a RstResultInfo over RMI and turns its local sheet list into exported
 * JRRemoteReportSheetInfo objects before returning it, so clients get remote stubs rather than
 * serialized local sheet objects.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.ReportSheetInfo;
import jet.server.api.RptServerException;
import jet.server.api.RstResultInfo;
import jet.server.api.rmi.RemoteRstResultInfo;

public class JRRemoteRstResultInfo extends UnicastRemoteObject implements RemoteRstResultInfo	{
	private RstResultInfo resultInfo = null;

	public JRRemoteRstResultInfo(RstResultInfo info) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.resultInfo = info;
	}

	public Vector getReportSheetInfos() throws RptServerException,RemoteException {
		Vector vecRemoteSheets = new Vector();
		// A null list from the result info gives an empty Vector, so callers always get a Vector.
		// Every element must be a ReportSheetInfo, or the cast throws. Order is kept: for example,
		// three sheets produce three wrappers at indexes 0 to 2.
		Vector vecSheets = resultInfo.getReportSheetInfos();
		if(vecSheets!=null)
		{
			int nSize = vecSheets.size();
			for(int i=0;i<nSize;i++)
				vecRemoteSheets.addElement(new JRRemoteReportSheetInfo((ReportSheetInfo)(vecSheets.elementAt(i))));
		}
		return vecRemoteSheets;
	}
}
