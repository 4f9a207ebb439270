/*
 * Gives local report code file access that a remote service carries out over RMI. Two styles are
 * offered. In the first, open returns an int handle, and the length, getpos, seek, read, write and
 * close overloads take an int. In the second, openEx wraps the remote stream in a JRFileStream
 * whose methods need no handle. Both styles go through remote references set in constructors and
 * never replaced.
 */
package jet.server.jrrmisvr.dhtml;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;

import jet.server.intf.dhtml.RemoteFileAccessService;
import jet.server.log.ServiceLogger;
import jet.webreport.FileAccessService;

/**
 * Adapts a RemoteFileAccessService to the local FileAccessService interface. Every call is
 * forwarded, and a RemoteException is logged. Reads, writes and seeks rethrow it, while
 * the other calls give a default value instead of an error.
 */
public class JRFileAccessService implements FileAccessService
{

    /**
     * Holds only the remote stream handed in by openEx and forwards each call to it; it uses no
     * state of the enclosing service.
     */
    class JRFileStream implements FileStream
    {
        public JRFileStream(RemoteFileAccessService.RemoteFileStream remoteFileStream)
        {
            remoteStream = remoteFileStream;
        }


        public void close()
            throws IOException
        {
            try
            {
                remoteStream.close();
            }
            catch(RemoteException e)
            {
                ServiceLogger.logError(e);
            }
        }


        public long length()
            throws IOException
        {
            // Stays 0 when the remote call fails, so a caller sees the same length as for an empty
            // stream.
            long temp = 0L;
            try
            {
                temp = remoteStream.length();
            }
            catch(RemoteException e)
            {
                ServiceLogger.logError(e);
            }
            return temp;
        }


        public long getpos()
            throws IOException
        {
            // Falls back to 0, the start position, when the remote call fails.
            long temp = 0L;
            try
            {
                temp = remoteStream.getpos();
            }
            catch(RemoteException e)
            {
                ServiceLogger.logError(e);
            }
            return temp;
        }


        /**
         * On a remote failure the position is left as the remote side has it, and the error is
         * rethrown to the caller.
         */
        public void seek(long offset)
            throws IOException
        {
            try
            {
                remoteStream.seek(offset);
            }
            catch(RemoteException e)
            {
                ServiceLogger.logError(e);
                // Rethrowing compiles because RemoteException is a subclass of IOException, which
                // the method declares.
                throw e;
            }
        }


        /**
         * Rethrows the error when the remote call fails, so callers only need to check for a
         * short array.
         */
        public byte[] read(int nbyte)
            throws IOException
        {
            // The null start value is never returned on failure, since the catch rethrows; on
            // success the remote array is passed back as is, whatever its length.
            byte temp[] = null;
            try
            {
                temp = remoteStream.read(nbyte);
            }
            catch(RemoteException e)
            {
                ServiceLogger.logError(e);
                throw e;
            }
            return temp;
        }


        /**
         * A failed remote write is logged and rethrown to the caller.
         */
        public void write(byte data[])
            throws IOException
        {
            try
            {
                remoteStream.write(data);
            }
            catch(RemoteException e)
            {
                ServiceLogger.logError(e);
                throw e;
            }
        }

        /**
         * Set once in the constructor, so each wrapper stays bound to one remote stream.
         */
        private RemoteFileAccessService.RemoteFileStream remoteStream;
    }


    public JRFileAccessService(RemoteFileAccessService remoteFileAccess)
    {
        remoteService = remoteFileAccess;
    }


    public boolean exists(String name)
    {
        boolean temp = false;
        try
        {
            temp = remoteService.exists(name);
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
        }
        return temp;
    }


    public int open(String name, String mode)
        throws FileNotFoundException
    {
        // Only RemoteException is caught. A FileNotFoundException thrown by the remote open
        // reaches the caller, while a connection failure returns 0 as the handle.
        int temp = 0;
        try
        {
            temp = remoteService.open(name, mode);
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
        }
        return temp;
    }


    public FileStream openEx(String name, String mode)
        throws FileNotFoundException
    {
        // Stays null when the remote openEx fails, so callers must check for null before using the
        // stream.
        JRFileStream temp = null;
        try
        {
            temp = new JRFileStream(remoteService.openEx(name, mode));
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
        }
        return temp;
    }


    public long length(int fd)
        throws IOException
    {
        // Returns 0 for the length when the remote call fails.
        long temp = 0L;
        try
        {
            temp = remoteService.length(fd);
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
        }
        return temp;
    }


    public long getpos(int fd)
        throws IOException
    {
        // Returns position 0 when the remote call fails.
        long temp = 0L;
        try
        {
            temp = remoteService.getpos(fd);
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
        }
        return temp;
    }


    public void seek(int fd, long pos)
        throws IOException
    {
        try
        {
            remoteService.seek(fd, pos);
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
            // As in the stream's seek, the RemoteException is logged and then passed on as the
            // declared IOException.
            throw e;
        }
    }


    /**
     * Rethrows the error when the remote call fails.
     */
    public byte[] read(int fd, int nbyte)
        throws IOException
    {
        byte temp[] = null;
        try
        {
            temp = remoteService.read(fd, nbyte);
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
            throw e;
        }
        return temp;
    }


    public void write(int fd, byte data[])
        throws IOException
    {
        try
        {
            remoteService.write(fd, data);
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
            throw e;
        }
    }


    public void close(int fd)
        throws IOException
    {
        // Unlike seek, read and write, a failed close is only logged, so the caller carries on as
        // if the handle were closed.
        try
        {
            remoteService.close(fd);
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
        }
    }


    public void destroy()
    {
        try
        {
            // destroy declares no exception, so a RemoteException can only be logged here.
            remoteService.destroy();
        }
        catch(RemoteException e)
        {
            ServiceLogger.logError(e);
        }
    }

    /**
     * The remote service every fd-based method and openEx forward to; set in the constructor and
     * never changed.
     */
    private RemoteFileAccessService remoteService;
}
