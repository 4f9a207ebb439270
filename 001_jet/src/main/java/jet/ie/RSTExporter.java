/*
 * Declares how a report result is saved to a file: set the file name, communicators, NLS manager,
 * catalog path and report information, then call saveRSTFile; zipRST and clear sit alongside.
 */
package jet.ie;

import java.util.Map;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.util.JFieldValueNLSManager;

public interface RSTExporter {
	
	/**设置细目表文件路径和文件名*/
	public void setFileName(String fileName);
	
	/**
	 * Can fail with VersionException while the communicators are being set.
	 */
	public void setCommunicators(
			String host,
			String dicHost,
			Communicator comm) 
	throws VersionException;
	
	public void setNLSManager(String currentLanguage,
			String currentCountry,
			JFieldValueNLSManager pool);
	
	/**设置细目表目录路径*/
	public void setCatalogPath(String catalogPath);
	
	public void setReportInfos(Map reqInfos);
	
	public void setReportAttachInfos(Map reqInfos);

	public void saveRSTFile()
		throws VersionException, JRStopEngineException;
	
	public void zipRST(boolean b);
	
	public void clear();
}
