/*
 * Forwards each parameter-record request to a remote recorder over RMI and absorbs remote failures
 * so that none reaches the caller. Every method catches ConnectException and ConnectIOException,
 * logs them and calls ServerEnv.dealAdminServerCrash. Any other RemoteException is only logged.
 * Only getUserParameterRecords returns a value, and it gives null when the remote call fails.
 */
package jet.server.jrserver;

import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.RemoteException;

import jet.server.ServerEnv;
import jet.server.api.ParameterRecorder;
import jet.server.intf.jrs.RemoteParameterRecorder;
import jet.server.log.ServiceLogger;

import org.w3c.dom.Document;

public class JRParameterRecorder implements ParameterRecorder
{
    /**
     * Remote stub set once by the constructor; every method delegates to it and adds no state of
     * its own.
     */
    private RemoteParameterRecorder recorder;

    public JRParameterRecorder(RemoteParameterRecorder recorder)
    {
        this.recorder = recorder;
    }

    /**
     * Returns the remote Document, or null after any caught RemoteException, so callers cannot
     * tell a failed call from a null remote result.
     */
    public Document getUserParameterRecords(String categoryId)
    {
        // ConnectException and ConnectIOException are subclasses of RemoteException, so their
        // catch blocks must come before the general one or the code will not compile. Both mean
        // the admin server could not be reached, which is why only these two trigger crash
        // handling after logging.
        try
        {
            return recorder.getUserParameterRecords(categoryId);
        }
        catch (ConnectException e)
        {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        }
        catch (ConnectIOException e)
        {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        }
        catch (RemoteException e)
        {
            // Other remote failures, such as errors thrown by the remote method itself, are logged
            // without crash handling, and control falls through to the null return.
            ServiceLogger.logError(e);
        }
        // Reached only when one of the catch blocks above ran.
        return null;
    }

    /**
     * overFlow is passed to the remote side unchanged; a failed call leaves the record size
     * untouched with no signal to the caller beyond the log.
     */
    public void decreaseUserParameterRecordSize(String categoryId, int overFlow)
    {
        try
        {
            recorder.decreaseUserParameterRecordSize(categoryId, overFlow);
        }
        catch (ConnectException e)
        {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        }
        catch (ConnectIOException e)
        {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Same failure handling as getUserParameterRecords; the Document is sent as given.
     */
    public void appendUsedParameter(String categoryId, Document usedParameter)
    {
        try
        {
            recorder.appendUsedParameter(categoryId, usedParameter);
        }
        catch (ConnectException e)
        {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        }
        catch (ConnectIOException e)
        {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Like appendUsedParameter, a failure is only logged, so the caller cannot learn whether the
     * change was applied.
     */
    public void modifyUsedParameter(String categoryId, Document usedParameter)
    {
        try
        {
            recorder.modifyUsedParameter(categoryId, usedParameter);
        }
        catch (ConnectException e)
        {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        }
        catch (ConnectIOException e)
        {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Same forwarding and failure handling as modifyUsedParameter.
     */
    public void removeUsedParameter(String categoryId, Document usedParameter)
    {
        try
        {
            recorder.removeUsedParameter(categoryId,usedParameter);
        }
        catch (ConnectException e)
        {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        }
        catch (ConnectIOException e)
        {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Deletion is remote only; a connection failure logs and runs crash handling but does not
     * retry.
     */
    public void deleteRptParameterRecords(String rptId)
    {
        try
        {
            recorder.deleteRptParameterRecords(rptId);
        }
        catch (ConnectException e)
        {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        }
        catch (ConnectIOException e)
        {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Same forwarding and failure handling as deleteRptParameterRecords, keyed by parentId.
     */
    public void deleteUserParameterRecord(String parentId)
    {
        try
        {
            recorder.deleteUserParameterRecord(parentId);
        }
        catch (ConnectException e)
        {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        }
        catch (ConnectIOException e)
        {
            ServiceLogger.logError(e);
            ServerEnv.dealAdminServerCrash();
        }
        catch (RemoteException e)
        {
            ServiceLogger.logError(e);
        }
    }
}
