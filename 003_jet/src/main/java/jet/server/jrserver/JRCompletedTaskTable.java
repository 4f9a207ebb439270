/*
 * Adapts a remote CompletedTable to the CompletedTaskTable interface, passing each call straight
 * through to the table. Every method handles RMI failures the same way. If the connection is lost
 * (ConnectException or ConnectIOException), the error is logged, ServerEnv.dealAdminServerCrash is
 * invoked and a neutral result is returned: null, false, or a plain return. Any other
 * RemoteException is logged and rethrown wrapped in an RptServerException. Callers must therefore
 * treat a null or false result as possibly meaning the admin server was unreachable.
 */
package jet.server.jrserver;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.CompletedTaskRecord;
import jet.server.api.CompletedTaskTable;
import jet.server.api.ResourceManager;
import jet.server.api.RptServerException;
import jet.server.db.CompletedTable;
import jet.server.log.ServiceLogger;

public class JRCompletedTaskTable implements CompletedTaskTable
{
	/**
	 * Backing store that every method delegates to; it is set only by the constructor.
	 */
	private CompletedTable table = null;
	/**
	 * Consulted only to decide whether a user sees every record or just their own.
	 */
	private ResourceManager rm = null;

	public JRCompletedTaskTable(CompletedTable table, ResourceManager rm)
	{
		this.table = table;
		this.rm = rm;
	}

	/**
	 * Returns the table's records for one task ID, or null when the table cannot be reached.
	 */
	public Vector getCompletedTaskRecordsByTaskID(String taskID) throws RptServerException
	{
		try
		{
			return table.getCompletedTaskRecordsByTaskID(taskID);
		}
		catch (java.rmi.ConnectException ce)
		{
				// The connection-failure catches must stay ahead of the RemoteException catch,
				// because both exception types subclass RemoteException and would otherwise be
				// unreachable.
				ServiceLogger.logError(ce);
				ServerEnv.dealAdminServerCrash();
				return null;
		}
		catch (java.rmi.ConnectIOException ce)
		{
				ServiceLogger.logError(ce);
				ServerEnv.dealAdminServerCrash();
				return null;
		}
		catch (RemoteException re)
		{
			// Any remote failure other than a lost connection reaches the caller as an
			// RptServerException.
			ServiceLogger.logError(re);
			throw new RptServerException(re);
		}
	}

	/**
	 * Same delegation and failure handling, with records selected by catalog and report name.
	 */
	public Vector getCompletedTaskRecordsByReport(String catalog, String report) throws RptServerException
	{
		try
		{
			return table.getCompletedTaskRecordsByReport(catalog, report);
		}
		catch (java.rmi.ConnectException ce)
		{
				ServiceLogger.logError(ce);
				ServerEnv.dealAdminServerCrash();
				return null;
		}
		catch (java.rmi.ConnectIOException ce)
		{
				ServiceLogger.logError(ce);
				ServerEnv.dealAdminServerCrash();
				return null;
		}
		catch (RemoteException re)
		{
			ServiceLogger.logError(re);
			throw new RptServerException(re);
		}
	}

	public Vector getCompletedTaskRecordsByUser(String user) throws RptServerException
	{
		try
		{
			// Admin users get the full record vector instead of a per-user subset; other users get
			// only the records the table files under their name.
			if (rm.isAdminUser(user))
				return table.getAllCompletedTaskRecordsVector();

			return table.getCompletedTaskRecordsByUser(user);
		}
		catch (java.rmi.ConnectException ce)
		{
				ServiceLogger.logError(ce);
				ServerEnv.dealAdminServerCrash();
				return null;
		}
		catch (java.rmi.ConnectIOException ce)
		{
				ServiceLogger.logError(ce);
				ServerEnv.dealAdminServerCrash();
				return null;
		}
		catch (RemoteException re)
		{
			ServiceLogger.logError(re);
			throw new RptServerException(re);
		}
	}

	/**
	 * Exposes the full vector as an Enumeration over its elements; null means the connection was
	 * lost.
	 */
	public Enumeration getAllCompletedTaskRecords() throws RptServerException
	{
		try
		{
			return table.getAllCompletedTaskRecordsVector().elements();
		}
		catch (java.rmi.ConnectException ce)
		{
				ServiceLogger.logError(ce);
				ServerEnv.dealAdminServerCrash();
				return null;
		}
		catch (java.rmi.ConnectIOException ce)
		{
				ServiceLogger.logError(ce);
				ServerEnv.dealAdminServerCrash();
				return null;
		}
		catch (RemoteException re)
		{
			ServiceLogger.logError(re);
			throw new RptServerException(re);
		}

	}

	public CompletedTaskRecord getCompletedTaskRecord(String taskID) throws RptServerException
	{
		CompletedTaskRecord ctr = null;
		try
		{
			return table.getCompletedTaskRecord(taskID);
		}
		catch (java.rmi.ConnectException ce)
		{
				ServiceLogger.logError(ce);
				ServerEnv.dealAdminServerCrash();
				return null;
		}
		catch (java.rmi.ConnectIOException ce)
		{
				ServiceLogger.logError(ce);
				ServerEnv.dealAdminServerCrash();
				return null;
		}
		catch (RemoteException re)
		{
			ServiceLogger.logError(re);
			throw new RptServerException(re);
		}
	}

	/**
	 * A false result here can mean either that the table reported no removal or that the
	 * connection was lost.
	 */
	public boolean removeCompletedTaskRecord(String taskID) throws RptServerException
	{
		try
		{
			return table.removeCompletedTaskRecord(taskID);
		}
		catch (java.rmi.ConnectException ce)
		{
				ServiceLogger.logError(ce);
				ServerEnv.dealAdminServerCrash();
				return false;
		}
		catch (java.rmi.ConnectIOException ce)
		{
				ServiceLogger.logError(ce);
				ServerEnv.dealAdminServerCrash();
				return false;
		}
		catch (RemoteException re)
		{
			ServiceLogger.logError(re);
			throw new RptServerException(re);
		}
	}

	public boolean removeAllCompletedTaskRecord() throws RptServerException
	{
		try
		{
			return table.removeAllCompletedTaskRecord();
		}
		catch (java.rmi.ConnectException ce)
		{
				ServiceLogger.logError(ce);
				ServerEnv.dealAdminServerCrash();
				return false;
		}
		catch (java.rmi.ConnectIOException ce)
		{
				ServiceLogger.logError(ce);
				ServerEnv.dealAdminServerCrash();
				return false;
		}
		catch (RemoteException re)
		{
			ServiceLogger.logError(re);
			throw new RptServerException(re);
		}
	}

	/**
	 * On connection loss this returns normally, so a caller cannot tell from the return whether
	 * the commit reached the table.
	 */
	public void commit() throws RptServerException
	{
		try
		{
			table.commit();
		}
		catch (java.rmi.ConnectException ce)
		{
				ServiceLogger.logError(ce);
				ServerEnv.dealAdminServerCrash();
				return;
		}
		catch (java.rmi.ConnectIOException ce)
		{
				ServiceLogger.logError(ce);
				ServerEnv.dealAdminServerCrash();
				return;
		}
		catch (RemoteException re)
		{
			ServiceLogger.logError(re);
			throw new RptServerException(re);
		}
	}
}
