/*
 * Exports a DHTMLAction as an RMI remote object on the server's configured RMI port at
 * construction, keeping the action in a field; no methods are declared here.
 */
package jet.server.jrserver.rmi.dhtml;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.intf.dhtml.RemoteDHTMLAction;
import jet.web.dhtml.DHTMLAction;

public class JRRemoteDHTMLAction extends UnicastRemoteObject implements RemoteDHTMLAction{

	private DHTMLAction action = null;
	
	public JRRemoteDHTMLAction (DHTMLAction frame) throws RemoteException
	{
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.action = frame;
	}
	
}
