/*
 * Gives access to stored result versions through one of two backends, chosen by which constructor
 * is used: a VersionController or a VersionTable. Each constructor sets its own backend and leaves
 * the other null, and every method checks controller first to pick a branch. The controller branch
 * wraps each VersionRecord's values in a JRResultVersionRecord and sorts the list with MiniSort,
 * using this object as the comparator. The table branch returns what the table gives. Public table
 * methods are synchronized on the instance. Lost connections are logged and passed to
 * ServerEnv.dealAdminServerCrash, and the call then returns null or returns normally; other
 * failures become RptServerException.
 */
package jet.server.jrserver;

import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.ResultVersionRecord;
import jet.server.api.ResultVersionTable;
import jet.server.api.RptServer;
import jet.server.api.RptServerException;
import jet.server.db.VersionController;
import jet.server.db.VersionRecord;
import jet.server.db.VersionTable;
import jet.server.log.ServiceLogger;

import toolkit.db.MiniSort;
import toolkit.db.SortCompareInterface;

/**
 * 此接口的实现类用来提供访问结果版本表中的信息。
 */
public class JRResultVersionTable implements ResultVersionTable, SortCompareInterface
{
	/**
	 * Set only by the controller constructor; when non-null, every method takes the controller
	 * branch and versionTable is never touched.
	 */
	private VersionController controller = null;
	private RptServer server = null;
	/**
	 * Set only by the table constructor and read only when controller is null.
	 */
	private VersionTable versionTable = null;

	public JRResultVersionTable(VersionTable versionTable, RptServer server){
		this.versionTable = versionTable;
		this.server = server;
	}

	public JRResultVersionTable(VersionController controller, RptServer server)
	{
		this.controller = controller;
		this.server = server;
	}

	@Override
	public synchronized Vector getResultVersionRecords(String catalog, String report) throws RptServerException
	{
		// Delegates with a null group, which reaches the backend unchanged.
		return this.getResultVersionRecords(catalog,report, null);
	}

	/**
	 * 返回指定Catalog以及分组的所有的已生成的报表执行结果文件版本记录。
	 *
	 * @param catalog Catalog名。
	 * @param report Report名。
	 * @param group 分组名
	 * @return 记录的数组。
	 * @exception RptServerException 当处理出错时产生error异常。
	 * @see ResultVersionRecord
	 */
	@Override
	public synchronized Vector getResultVersionRecords(String catalog, String report, String group)
		throws RptServerException
	{
        String groupName = (group == null) ? "" : group;
        // The group argument is passed on as received, so a null group reaches the backend as
        // null.
        return this.getResultVersionRecordsByCatRpt(catalog, report, group);
	}

	@Override
	public synchronized Vector getResultVersionRecordsByCatalogReport(String userName, String catalog, String report)
		throws RptServerException
	{
        // Same lookup as the three-argument form, with a null group.
        return this.getResultVersionRecords(userName, catalog, report, null);
	}

	@Override
	public synchronized Vector getResultVersionRecords(String userName, String catalog, String report, String group)
		throws RptServerException
	{
        
        if (userName == null)
        	userName = "";
		return this.getResultVersionRecordsByCatRpt(catalog, report, group);
	}
    
    public synchronized Vector getResultVersionRecordsByCatRpt(String catalog, String report, String group)
        throws RptServerException
    {
        if (this.controller != null)
            {
                try {
                    // A null result is treated as empty, so n is 0 and an empty sorted Vector is
                    // returned rather than null.
                    Vector vct = this.controller.adjustVersions(catalog,report,group);
                    int n = (vct == null)?0:vct.size();
                    Vector temp = new Vector(n);
                    for (int i = 0; i < n; i ++)
                        temp.addElement(new JRResultVersionRecord(( (VersionRecord) vct.elementAt(i)).getValues()));

                    // MiniSort calls back into isExchangeSortOrder on this object to decide each
                    // swap.
                    return MiniSort.sort(temp, this);
                } catch (ConnectException ex) {
                    ServiceLogger.logError(ex);
                    ServerEnv.dealAdminServerCrash();
                    return null;
                } catch ( java.rmi.ConnectIOException ex) {
                    ServiceLogger.logError(ex);
                    ServerEnv.dealAdminServerCrash();
                    return null;
                } catch (Exception ex) {
                    ServiceLogger.logError(ex);
                    throw new RptServerException(ex);
                }
            }
            else
            {
                try
                {
                    // Records from the table are not wrapped or sorted here; the null and -1
                    // arguments are passed through as given.
                    return versionTable.getRecords(catalog, report, null, group, null, -1);
                }
                catch (ConnectException ex) {
                    ServiceLogger.logError(ex);
                    ServerEnv.dealAdminServerCrash();
                    return null;
                } catch ( java.rmi.ConnectIOException ex) {
                    ServiceLogger.logError(ex);
                    ServerEnv.dealAdminServerCrash();
                    return null;
                }
                catch (RemoteException ex)
                {
                    ServiceLogger.logError(ex);
                    throw new RptServerException(ex);
                }
            }
    }

	/**
	 * 返回指定id的版本记录。
	 *
	 * @param id results表记录id值。
	 * @return ResultsRecord的版本记录。
	 * @exception RptServerException 当处理出错时产生error异常。
	 * @see ResultVersionRecord
	 */
	@Override
	public synchronized ResultVersionRecord getVersion(String id) throws RptServerException
	{
		if (this.controller != null)
			{
				try {
					// The id is trimmed and parsed in base 10, so " 42 " becomes 42. A null or
					// non-numeric id throws inside the try and surfaces as RptServerException.
					VersionRecord vr = this.controller.getVersion(Integer.parseInt(id.trim(),
					10));
					// An unknown id also yields null, the same value returned on a lost
					// connection.
					if (vr == null)
						return null;

                    return new JRResultVersionRecord(vr.getValues());
				}
                catch (ConnectException ex) {
					ServiceLogger.logError(ex);
					ServerEnv.dealAdminServerCrash();
					return null;
                } catch ( java.rmi.ConnectIOException ex) {
					ServiceLogger.logError(ex);
					ServerEnv.dealAdminServerCrash();
					return null;
                }    
				catch (Exception ex) {
					ServiceLogger.logError(ex);
					throw new RptServerException(ex);
				}
			}
		else
		{
			try
			{
				// The table's record is returned as-is, without the JRResultVersionRecord wrapping
				// used by the controller branch.
				return versionTable.getRecord(Integer.parseInt(id.trim(), 10));
			}
			catch (ConnectException ex) {
				ServiceLogger.logError(ex);
				ServerEnv.dealAdminServerCrash();
				return null;
            } catch ( java.rmi.ConnectIOException ex) {
				ServiceLogger.logError(ex);
				ServerEnv.dealAdminServerCrash();
				return null;
            }
			catch (Exception ex)
			{
				ServiceLogger.logError(ex);
				throw new RptServerException(ex);
			}
		}
	}

	/**
	 * 删除指定id对应的版本。
	 *
	 * @param id results表记录id值
	 * @exception RptServerException 当处理出错时产生error异常。
	 */
	@Override
	public synchronized void removeVersion(String id) throws RptServerException
	{
		if (this.controller != null)
			{
				// In the controller branch a null id makes the call do nothing.
				if (id != null)
						{
							try {
								// NumberFormatException from a non-numeric id is not among the
								// caught types here, so it propagates unwrapped.
								this.controller.removeVersion(Integer.parseInt(id.trim(), 10));
							}
							catch (ConnectException ex) {
								// After a lost connection the method returns normally, so the
								// caller cannot tell the removal did not happen.
								ServiceLogger.logError(ex);
								ServerEnv.dealAdminServerCrash();
        	                } catch ( java.rmi.ConnectIOException ex) {
								ServiceLogger.logError(ex);
								ServerEnv.dealAdminServerCrash();
        	                }
							catch (RemoteException ex)
							{
								ServiceLogger.logError(ex);
								throw new RptServerException(ex);
							}
						}
			}
		else
		{
			try
			{
				// Here a null or non-numeric id throws inside the try and is reported as
				// RptServerException.
				versionTable.delRecord(Integer.parseInt(id.trim(), 10));
			}
			catch (ConnectException ex) {
				ServiceLogger.logError(ex);
				ServerEnv.dealAdminServerCrash();
	        }
			catch ( java.rmi.ConnectIOException ex) {
				ServiceLogger.logError(ex);
				ServerEnv.dealAdminServerCrash();
			}
			catch (Exception ex)
			{
				ServiceLogger.logError(ex);
				throw new RptServerException(ex);
			}
		}
	}

	@Override
	public synchronized void commit() throws RptServerException
	{
		if (this.controller != null)
			{
				try {
					// As in removeVersion, a lost connection is logged and handled but not
					// rethrown, so commit returns normally.
					this.controller.commit();
				} catch (ConnectException ex) {
					ServiceLogger.logError(ex);
					ServerEnv.dealAdminServerCrash();
	            } catch ( java.rmi.ConnectIOException ex) {
					ServiceLogger.logError(ex);
					ServerEnv.dealAdminServerCrash();
	            } catch (RemoteException ex) {
					ServiceLogger.logError(ex);
					throw new RptServerException(ex);
				}
			}
		else
		{
			try
			{
				versionTable.commit();
			}
			catch (ConnectException ex) {
				ServiceLogger.logError(ex);
				ServerEnv.dealAdminServerCrash();
			}
            catch ( java.rmi.ConnectIOException ex) {
				ServiceLogger.logError(ex);
				ServerEnv.dealAdminServerCrash();
			}
			catch (Exception ex)
			{
				ServiceLogger.logError(ex);
				throw new RptServerException(ex);
			}
		}
	}

	@Override
	public boolean isExchangeSortOrder(Object the, Object next)
	{
		try
		{
			//通过时间反向
			if (the == null || next == null)
				return false;

			// Only the first argument is type-checked; if next is not a ResultVersionRecord, the
			// cast throws and the catch below returns false. Example: the created at time 5 and
			// next at time 3 gives true.
			if (the instanceof ResultVersionRecord)
				{
					if ( ((ResultVersionRecord) the).getCreatedTime().
							after( ((ResultVersionRecord) next).getCreatedTime()))
						return true;
				}

			return false;
		}
		catch (Exception ex)
		{
			// Any failure, such as a null created time, is logged at level 3 and treated as no
			// swap.
			ServiceLogger.logError(ex, 3);
			return false;
		}
	}

	@Override
	public boolean isLargerOrEqual(Object arg0, Object arg1)
	{
		return false;
	}

	@Override
	public boolean isLessOrEqual(Object one, Object another)
	{
		return false;
	}

}
