/*
 * Declares a remote property record with a name, a current value, an index into a list of allowed
 * values and an isBy flag. It also has several build methods that each return a String. Callers
 * set the value list and then the value or index, and call a build method to get the result. Every
 * call crosses RMI and can throw RemoteException.
 */
package jet.server.intf.dhtml;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote (RMI) view of the server's RemotePropertyInfo, as its implementations (JRRemotePropertyInfo) hold it and its callers use it.
 */
public interface RemotePropertyInfo extends Remote
{
	public void setValueList(String[] valueList) throws RemoteException;

	public String[] getValueList() throws RemoteException;

	public void setValueIndex(int valueIndex) throws RemoteException;

	public String buildTextCombo() throws RemoteException;

	public String buildSelectCombo() throws RemoteException;

	public String buildColorCombo() throws RemoteException;

	public String buildSelect() throws RemoteException;

	public String buildText() throws RemoteException;

	/**
	 * Unlike the other build calls, this one takes a flag, so one method covers both the editable
	 * and the fixed combo.
	 */
	public String buildCombo(boolean editable) throws RemoteException;

	public String getName() throws RemoteException;

	public void setValue(String value) throws RemoteException;

	public String getValue() throws RemoteException;

	public int getValueIndex() throws RemoteException;

	public void setIsBy(boolean isBy) throws RemoteException;

	public boolean isBy() throws RemoteException;

	public String build() throws RemoteException;
}
