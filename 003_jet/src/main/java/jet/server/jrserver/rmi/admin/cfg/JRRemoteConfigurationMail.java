/*
 * Forwards mail configuration calls from remote clients to a ConfigurationMail held in delegate,
 * so a client reading or setting the server, port, mailbox, size, format, page and split values
 * acts directly on that object. No value is checked or cached here; whatever the delegate accepts
 * or returns passes through, and JRRemoteConfigurationMail_Skel dispatches incoming calls to these
 * methods by operation number.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationMail;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationMail;

/**
 * Adding or renaming a method means the skeleton's operation list, hash checks and switch cases
 * must change to match, or calls to it fail with an unmarshalling error.
 */
public class JRRemoteConfigurationMail extends UnicastRemoteObject implements
		RemoteConfigurationMail {

	private static final long serialVersionUID = 7078236091491999271L;
	private ConfigurationMail delegate = null;

	public JRRemoteConfigurationMail(ConfigurationMail p_delegate)
			throws RemoteException {
		// The superclass constructor exports the object at once, on the port CSUtil.parseInt
		// derives from ServerEnv.getRMIServerFixedPort(); an export failure is the RemoteException
		// thrown here.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		delegate = p_delegate;
	}

	public boolean getAuthentication() {
		return delegate.getAuthentication();
	}

	public int getDefaultMailFormat() {
		return delegate.getDefaultMailFormat();
	}

	public boolean getEnableCompress() {
		return delegate.getEnableCompress();
	}

	public String getMailBox() {
		return delegate.getMailBox();
	}

	public Vector getMailFormats() {
		return delegate.getMailFormats();
	}

	public int getMailPort() {
		return delegate.getMailPort();
	}

	public String getMailServer() {
		return delegate.getMailServer();
	}

	public int getMaxMailSize() {
		return delegate.getMaxMailSize();
	}

	public void setAuthentication(boolean auth) {
		delegate.setAuthentication(auth);
	}

	public void setEnableCompress(boolean enable) {
		delegate.setEnableCompress(enable);
	}

	public void setMailBox(String account) {
		delegate.setMailBox(account);
	}

	public void setMailFormat(int format) {
		delegate.setMailFormat(format);
	}

	public void setMailPort(int port) {
		delegate.setMailPort(port);
	}

	public void setMailServer(String name) {
		delegate.setMailServer(name);
	}

	public void setMaxMailSize(int size) {
		delegate.setMaxMailSize(size);
	}

	public void setMaxMailPage(int pages) throws RemoteException {
		delegate.setMaxMailPage(pages);
	}
	
	public int getMaxMailPage() throws RemoteException {
		return delegate.getMaxMailPage();
	}
	
	public void setSplitBy(int splitby) throws RemoteException {
		delegate.setSplitBy(splitby);
	}
	
	public int getSplitBy() throws RemoteException {
		return delegate.getSplitBy();
	}
	
	
}
