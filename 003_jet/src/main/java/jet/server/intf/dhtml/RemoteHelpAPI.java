/*
 * Declares RMI calls that fetch content by a string key, either as characters or as raw bytes; any
 * call can fail with IOException or RemoteException.
 */
package jet.server.intf.dhtml;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote (RMI) view of the server's RemoteHelpAPI, as its implementations (JRRemoteHelpAPI) hold it and its callers use it.
 */
public interface RemoteHelpAPI extends Remote
{
	public char[] copyText(String key) throws IOException, RemoteException;

	public byte[] copyOctet(String key) throws IOException, RemoteException;
}
