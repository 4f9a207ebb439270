/*
 * Declares the RMI contract for an administration client's outgoing mail settings: server, port,
 * mailbox, format, compression, size and page limits, split mode and authentication. Each setting
 * is a setter paired with a getter, and each call can throw RemoteException.
 */
package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

public abstract interface RemoteConfigurationMail extends Remote
{
	public void setMailServer(String mailServer) throws RemoteException;

	public String getMailServer() throws RemoteException;

	public void setMailPort(int mailPort) throws RemoteException;

	public int getMailPort() throws RemoteException;

	public void setMailBox(String mailBox) throws RemoteException;

	public String getMailBox() throws RemoteException;

	public void setMailFormat(int mailFormat) throws RemoteException;

	/**
	 * The value written by setMailFormat is read back under the name getDefaultMailFormat, and
	 * getMailFormats returns the choices as an untyped Vector.
	 */
	public int getDefaultMailFormat() throws RemoteException;

	public Vector getMailFormats() throws RemoteException;

	public void setEnableCompress(boolean enable) throws RemoteException;

	public boolean getEnableCompress() throws RemoteException;

	public void setMaxMailSize(int maxSize) throws RemoteException;

	public int getMaxMailSize() throws RemoteException;

	public void setMaxMailPage(int maxPage) throws RemoteException;

	public int getMaxMailPage() throws RemoteException;

	public void setSplitBy(int action) throws RemoteException;

	public int getSplitBy() throws RemoteException;

	public void setAuthentication(boolean authentication) throws RemoteException;

	public boolean getAuthentication() throws RemoteException;
}
