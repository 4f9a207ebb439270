/*
 * Wraps a RemoteDHTMLAction handed in at construction and keeps it in a field; the class itself
 * declares no methods beyond the constructor.
 */
package jet.server.jrrmisvr.dhtml;

import jet.server.intf.dhtml.RemoteDHTMLAction;
import jet.web.dhtml.DHTMLAction;

/**
 * Adapter that exposes a RemoteDHTMLAction through the local DHTMLAction interface.
 */
public class JRDHTMLAction implements DHTMLAction {

	private RemoteDHTMLAction remoteAction = null;

	public JRDHTMLAction(RemoteDHTMLAction remoteAction) {
		this.remoteAction = remoteAction;
	}
}
