package jet.server.intf.dhtml;

import java.rmi.Remote;

/**
 * Remote (RMI) view of the server's RemoteDHTMLAction, as its implementations (JRRemoteDHTMLAction) hold it and its callers use it.
 */
public interface RemoteDHTMLAction extends Remote
{
}
