/*
 * Declares the record of a produced result. It points back to the report and to the catalog, names
 * its parameter and result files, and keeps the requested formats in one long. It also holds
 * expiration settings and per-sheet details.
 */
package jet.server.intf.resource;

import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import jet.server.api.ResultFiles;

/**
 * Contract of the server's ResultInfo, as its implementations (ResultInfoImpl) hold it and its callers use it.
 */
public interface ResultInfo extends ResourceInfo
{
	/**
	 * The report is identified by this id together with getReportVerNum, and the catalog uses the
	 * same pairing of resource id and version number.
	 */
	public int getReportResourceId();

	public void setReportResourceId(int id);

	public int getReportVerNum();

	public void setReportVerNum(int vn);

	public String getParamFile();

	public void setParamFile(String file);

	public long getResultFormats();

	public void setResultFormats(long formats);

	public int getLaunchType();

	public void setLaunchType(int lt);

	public void setResultFiles(ResultFiles filenames);

	public String getTaskId();

	public void setTaskId(String id);

	public boolean getExpire();

	public void setExpire(boolean en);

	public void setExpireationMethod(int method);

	public int getExpireationMethod();

	/**
	 * The expiration time is a Date here, while the version tables take it as a long.
	 */
	public Date getExpireationTime();

	public void setExpireationTime(Date t);

	public Resource getReport();

	public ResultFiles getResultFiles();

	public int getCatalogResourceId();

	public void setCatalogReourceId(int id);

	public int getCatalogVerNum();

	public void setCatalogVerNum(int vn);

	public String getResultFile();

	public void setResultFile(String file);

	public Properties getResults();

	public void setResults(Properties table);

	public void setSpecifiedFolder(String value);

	public String getSpecifiedFolder();

	public int getReportAmount();

	public void setReportAmount(int ra);

	public int getResID();

	public void setResID(int id);

	public Hashtable getSheetsResultDetails();

	public void setSheetsResultDetails(Hashtable value);
}
