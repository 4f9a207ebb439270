package jet.server.jrserver;

import java.util.Vector;

import jet.bean.JREngine;
import jet.cs.CSUtil;
import jet.server.api.CatalogInfo;
import jet.server.api.RptServerException;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRServerEnv;
import jet.server.util.RefResource;
import jet.util.EngineTools;

/**
 * Resolves the data source file of a catalog and queries it; the three public methods share the
 * same path resolution.
 */
public class JRCatalogInfo implements CatalogInfo {
	 /**
	  * catalog resource name
	  */
	 private String catalog = null;
	
	 /**
	  * data source resource name
	  */
	 private String dataSource = null;
	
	 /**
	  * data source version. if -1, get the latest version
	  */
	 private int version = -1;

	 /**
	  * Server Environment object
	  */
	 private JRServerEnv serverEnv = null;

	 /**
	  * Resolved File Path
	  */
	private String resolvedPath = null;

	 /**
	  * Constructor of CatalogInfo
	  */
	public JRCatalogInfo(String catalog, String dataSource, int version, JRServerEnv serverEnv) {
		this.catalog = catalog;
		this.dataSource = dataSource;
		this.version = version;
		this.serverEnv = serverEnv;
	}

	 /**
	  * Gets the connection information of this catalog.
	  * 
	  * @return a vector of connection information, or null if no data source is set
	  */
	public Vector getCatConnectionInfos() throws RptServerException {
		// Debug message 6620022 at level 6, logged before any validation.
		ServiceLogger.logDebug(6620022, new Object[]{catalog, dataSource, String.valueOf(version)}, 6);
		
		try {
			if (dataSource != null && dataSource.length() > 0) {
				String fileFullName = null;
				
				// A version of -1 selects the latest version of the data source; any other value
				// selects that exact version.
				if (version == -1) {
					fileFullName = serverEnv.getRealPath(catalog, dataSource);
				} else {
				    fileFullName = serverEnv.getRealPath(catalog, dataSource, version);
				}

				// Keeps the raw path when no standard name can be made.
				String stdFileName = CSUtil.getStdName(fileFullName);
				if (stdFileName != null)
					fileFullName = stdFileName;

				return RefResource.getCatConnectionInfo(fileFullName);
			}
			// Null, not an empty Vector, when the data source name is null or empty.
			return null;
		} catch (Exception e) {
			// Any failure, including path resolution, is logged and wrapped in RptServerException.
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}
	 /**
	  * Retrieves all Data Source of this catalog
	  * 
	  * @return an array of string for the names of all Data Source
	  * @exception RptServerException if there are some errors
	  */
	public String[] getAllDataSource()
		throws RptServerException {
		ServiceLogger.logDebug(6620023, new Object[]{catalog, dataSource, String.valueOf(version)}, 6);
		
		try {
			if (dataSource != null && dataSource.length() > 0) {
				String fileFullName = null;
				
				if (version == -1) {
					fileFullName = serverEnv.getRealPath(catalog, dataSource);
				} else {
				    fileFullName = serverEnv.getRealPath(catalog, dataSource, version);
				}

				String stdFileName = CSUtil.getStdName(fileFullName);
				if (stdFileName != null)
					fileFullName = stdFileName;

				return JREngine.getAllDataSource(fileFullName);
			}
			// Same null result as getCatConnectionInfos when no data source is set.
			return null;
		} catch (Exception e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}
	 /**
	  * Checks whether a report can be created, that is,
	  * whether the catalog contains any Business View.
	  * 
	  * @return true if the catalog contains Business Views, else false.
	  */
	 public boolean canCreateReport()
		throws RptServerException {
		// Stays false when no data source is set, so that case counts as unable to create a
		// report.
		boolean can = false;
		try {
			if (dataSource != null && dataSource.length() > 0) {
				 String fileFullName = null;
				
				 if (version == -1) {
					fileFullName = serverEnv.getRealPath(catalog, dataSource);
				 } else {
				    fileFullName = serverEnv.getRealPath(catalog, dataSource, version);
				 }

				 String stdFileName = CSUtil.getStdName(fileFullName);
				 if (stdFileName != null)
					fileFullName = stdFileName;
                 
                 Vector bvNamesVec = EngineTools.getBVs(fileFullName);
				 // Assumes getBVs never returns null; a null would surface as a wrapped
				 // RptServerException.
				 if (!bvNamesVec.isEmpty())
					can = true;
			}
		} catch (Exception e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
		return can;
	}
}
