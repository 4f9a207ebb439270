/*
 * Makes a PropertyInfo reachable over RMI by exporting this wrapper on construction and forwarding
 * every remote method, with the same arguments and result, to the wrapped instance. All state,
 * such as the value list, selected index, value and by flag, lives in the wrapped object. Setter
 * calls made through the stub therefore change what later getter and build calls return. Returned
 * arrays and strings are serialized by RMI, so clients receive copies rather than the server's own
 * objects.
 */
package jet.server.jrserver.rmi.dhtml;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.intf.dhtml.RemotePropertyInfo;
import jet.web.dhtml.PropertyInfo;

public class JRRemotePropertyInfo extends UnicastRemoteObject implements RemotePropertyInfo {

    private PropertyInfo propertyInfo;

    public JRRemotePropertyInfo(PropertyInfo info) throws RemoteException {
        // Exported on the port parsed from the server's fixed RMI port setting; 0 leaves the
        // choice of port to the RMI runtime.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0));
        propertyInfo = info;
    }

    public void setValueList(String[] valueList) throws RemoteException {
        propertyInfo.setValueList(valueList);
    }

    public String[] getValueList() throws RemoteException {
        return propertyInfo.getValueList();
    }

    /**
     * No range check happens here; the index goes to PropertyInfo exactly as given.
     */
    public void setValueIndex(int valueIndex) throws RemoteException {
        propertyInfo.setValueIndex(valueIndex);
    }

    public String buildTextCombo() throws RemoteException {
        return propertyInfo.buildTextCombo();
    }

    public String buildSelectCombo() throws RemoteException {
        return propertyInfo.buildSelectCombo();
    }

    public String buildColorCombo() throws RemoteException {
        return propertyInfo.buildColorCombo();
    }

    public String buildSelect() throws RemoteException {
        return propertyInfo.buildSelect();
    }

    public String buildText() throws RemoteException {
        return propertyInfo.buildText();
    }

    /**
     * The editable flag is passed straight through; how it changes the markup is decided by
     * PropertyInfo.
     */
    public String buildCombo(boolean editable) throws RemoteException {
        return propertyInfo.buildCombo(editable);
    }

    public String getName() throws RemoteException {
        return propertyInfo.getName();
    }

    public void setValue(String value) throws RemoteException {
        propertyInfo.setValue(value);
    }

    public String getValue() throws RemoteException {
        return propertyInfo.getValue();
    }

    public int getValueIndex() throws RemoteException {
        return propertyInfo.getValueIndex();
    }

    public void setIsBy(boolean isBy) throws RemoteException {
        propertyInfo.setIsBy(isBy);
    }

    public boolean isBy() throws RemoteException {
        return propertyInfo.isBy();
    }

    /**
     * Unlike the other build methods, this takes no choice of widget; the wrapped object decides
     * which markup to return.
     */
    public String build() throws RemoteException {
        return propertyInfo.build();
    }
}
