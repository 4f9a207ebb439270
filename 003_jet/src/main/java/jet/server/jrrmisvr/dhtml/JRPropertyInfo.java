/*
 * Presents a remote property object through the local PropertyInfo interface, forwarding each
 * setter, getter and build call over RMI. No value is kept locally: whatever is set can only be
 * read back by asking the remote object, so each call is a round trip. When a call fails, the
 * error is logged and swallowed. Setters then return normally, and getters return null, 0 or
 * false.
 */
package jet.server.jrrmisvr.dhtml;

import java.rmi.RemoteException;

import jet.server.intf.dhtml.RemotePropertyInfo;
import jet.server.log.ServiceLogger;
import jet.web.dhtml.PropertyInfo;

public class JRPropertyInfo implements PropertyInfo
{
    public JRPropertyInfo(RemotePropertyInfo remotePropertyinfo)
    {
        remoteInfo = remotePropertyinfo;
    }


    /**
     * No reference to the array is kept here, so getValueList has to go back to the remote side to
     * read it.
     */
    public void setValueList(String valueList[])
    {
        try
        {
            remoteInfo.setValueList(valueList);
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
        }
    }


    public String[] getValueList()
    {
        // Null on a remote failure, the same as a null list from the remote side.
        String temp[] = null;
        try
        {
            temp = remoteInfo.getValueList();
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
        }
        return temp;
    }


    public void setValueIndex(int valueIndex)
    {
        try
        {
            remoteInfo.setValueIndex(valueIndex);
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
        }
    }


    /**
     * Each build method returns a string produced remotely; on failure it returns null rather than
     * an empty string.
     */
    public String buildTextCombo()
    {
        String temp = null;
        try
        {
            temp = remoteInfo.buildTextCombo();
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
        }
        return temp;
    }


    public String buildSelectCombo()
    {
        String temp = null;
        try
        {
            temp = remoteInfo.buildSelectCombo();
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
        }
        return temp;
    }


    public String buildColorCombo()
    {
        String temp = null;
        try
        {
            temp = remoteInfo.buildColorCombo();
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
        }
        return temp;
    }


    public String buildSelect()
    {
        String temp = null;
        try
        {
            temp = remoteInfo.buildSelect();
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
        }
        return temp;
    }


    public String buildText()
    {
        String temp = null;
        try
        {
            temp = remoteInfo.buildText();
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
        }
        return temp;
    }


    /**
     * The flag is passed through unchanged, and the choice it controls is made on the remote side.
     */
    public String buildCombo(boolean editable)
    {
        String temp = null;
        try
        {
            temp = remoteInfo.buildCombo(editable);
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
        }
        return temp;
    }


    public String getName()
    {
        String temp = null;
        try
        {
            temp = remoteInfo.getName();
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
        }
        return temp;
    }


    public void setValue(String value)
    {
        try
        {
            remoteInfo.setValue(value);
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
        }
    }


    public String getValue()
    {
        String temp = null;
        try
        {
            temp = remoteInfo.getValue();
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
        }
        return temp;
    }


    public int getValueIndex()
    {
        // Falls back to 0 on a remote failure, the same value as a real index of 0, so a failure
        // cannot be told apart here.
        int temp = 0;
        try
        {
            temp = remoteInfo.getValueIndex();
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
        }
        return temp;
    }


    /**
     * Like the other setters, a failed call is logged and the method returns normally.
     */
    public void setIsBy(boolean isBy)
    {
        try
        {
            remoteInfo.setIsBy(isBy);
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
        }
    }


    public boolean isBy()
    {
        // False on a remote failure.
        boolean temp = false;
        try
        {
            temp = remoteInfo.isBy();
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
        }
        return temp;
    }


    public String build()
    {
        String temp = null;
        try
        {
            temp = remoteInfo.build();
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
        }
        return temp;
    }

    /**
     * The only state of this class; set once by the constructor.
     */
    private RemotePropertyInfo remoteInfo;
}
