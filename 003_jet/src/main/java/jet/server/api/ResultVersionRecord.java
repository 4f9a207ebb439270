package jet.server.api;

import java.util.Date;
import java.util.Hashtable;

/**
 * A version record that is also a PropertiesCreator.
 */
public interface ResultVersionRecord extends VersionRecord, PropertiesCreator
{
	public String getVersionID();
	
	public String getCatalogFile();
	
	public String getReportFile();
	
	public String getResultFile();
	
	public ResultFiles getAllResultFiles();
	
	/**
	 * Results keyed per report, as opposed to the single ResultFiles.
	 */
	public Hashtable getAllReportResultFiles();
	
	public String getParamFile();
	
	public Date getCreatedTime();
	
	public Date getExpirationTime();
	
	public int getExpirationMethod();

	public String getSubmitter();

	public int getVersionNumber();

	public String getRealPath();
}
