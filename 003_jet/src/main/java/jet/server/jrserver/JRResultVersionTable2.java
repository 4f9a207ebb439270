/*
 * Serves result version records through the server's resource manager rather than a local table.
 * The catalog and report are turned into a report path, and the lookup goes to getResultVersions
 * along with a group string. Every public method is synchronized, and any exception is wrapped in
 * RptServerException. Nothing is held between calls except the server reference.
 */
package jet.server.jrserver;

import java.util.Vector;

import jet.server.api.ResultVersionRecord;
import jet.server.api.ResultVersionTable;
import jet.server.api.RptServer;
import jet.server.api.RptServerException;
import jet.server.api.exception.NoPrivilegeException;

public class JRResultVersionTable2 implements ResultVersionTable {
    private RptServer server = null;
    public JRResultVersionTable2(RptServer server){
        this.server = server;
    }

    /* (non-Javadoc)
     * @see jet.server.api.ResultVersionTable#getResultVersionRecords(java.lang.String, java.lang.String)
     */
    @Override
    public synchronized Vector getResultVersionRecords(String catalog, String report)
            throws RptServerException {
        // An empty group is passed instead of null.
        return this.getResultVersionRecords(catalog,report, "");
    }

    /* (non-Javadoc)
     * @see jet.server.api.ResultVersionTable#getResultVersionRecords(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public synchronized Vector getResultVersionRecords(String catalog, String report, String group)
            throws RptServerException {
        return this.getResultVersionRecordsByCatRpt(catalog, report, group);
    }
    
    /* (non-Javadoc)
     * @see jet.server.api.ResultVersionTable#getResultVersionRecordsByCatalogReport(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public synchronized Vector getResultVersionRecordsByCatalogReport(String userName, String catalog, String report)
            throws RptServerException {
        // The user name is handed on in the group position of the lookup.
        return this.getResultVersionRecordsByCatRpt(catalog, report, userName);
    }

    /* (non-Javadoc)
     * @see jet.server.api.ResultVersionTable#getResultVersionRecords(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public synchronized Vector getResultVersionRecords(String userName, String catalog, String report, String group)
            throws RptServerException {
        // As in the three-argument form, userName fills the group slot of the lookup.
        return this.getResultVersionRecordsByCatRpt(catalog, report, userName);
    }
    
    public synchronized Vector getResultVersionRecordsByCatRpt(String catalog, String report, String group)
    throws RptServerException {
        // A relative report name is resolved against the catalog's folder. For example, catalog
        // "/sales/a.cat" and report "r.cls" give "/sales/r.cls". A catalog with no "/" gives
        // lastIndexOf -1, so the prefix is empty and the report stays as given.
        if (report != null && !report.startsWith("/") && catalog != null )
            report = catalog.substring(0,catalog.lastIndexOf("/")+1)+ report;

        if (group == null )
            group = "";
        try {
        // Any failure from the resource manager, including a null manager, is wrapped in
        // RptServerException.
        return server.getResourceManager().getResultVersions(group, report);
        }catch(Exception e){
        	throw new RptServerException(e);
        }
    }
    
    @Override
    public synchronized ResultVersionRecord getVersion(String id)
        throws RptServerException {
    	try{
            return this.server.getResourceManager().getResultVersionByNodeID(id);
    	}catch(Exception e){
    		throw new RptServerException(e);
    	}
    }
    
    @Override
    public synchronized void removeVersion(String id) throws RptServerException {
        try {
            // The removal goes straight to the resource manager with an empty first argument, and
            // only NoPrivilegeException is caught and wrapped.
            this.server.getResourceManager().removeVersion("", id);
        } catch (NoPrivilegeException e) {
            throw new RptServerException(e);
        }
    }

    /**
     * Holds no buffered state to flush; every other method acts on the resource manager at call
     * time.
     */
    @Override
    public synchronized void commit() throws RptServerException {

    }

}
