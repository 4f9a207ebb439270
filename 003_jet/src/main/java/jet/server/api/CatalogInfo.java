/*
 * Queries on a catalog: its connection infos, the names of all data sources, and whether a report
 * may be created; each can throw RptServerException.
 */
package jet.server.api;

import java.util.Vector;

/**
 * Contract of the server's CatalogInfo, as its implementations (JRCatalogInfo) hold it and its callers use it.
 */
public interface CatalogInfo
{
	public Vector getCatConnectionInfos() throws RptServerException;

	public String[] getAllDataSource() throws RptServerException;

	public boolean canCreateReport() throws RptServerException;
}
