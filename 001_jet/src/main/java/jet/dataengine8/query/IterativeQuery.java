package jet.dataengine8.query;

import java.util.List;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.universe.JetUUniverse;

/**
 * Raw data query that runs over another raw data query, named by baseId in the shared
 * QueryManager, mapping input names to output mappingNames.
 */
public class IterativeQuery extends ARawDataQuery implements JIterativeQuery {
    /**
     * Logger named after the runtime class, used by the constructor, dump and the base query
     * lookups' messages.
     */
    protected final DSLog log = DSLog.getDSLog(getClass().getName());
    private static String logTag = "IterativeQuery";

    private int baseId;
    private String[] inputMappingNames;
    private JetUUniverse catalog;
    private String dataSourceName;
    private String queryName;

    public IterativeQuery(QueryManager manager, int id) throws DSException {
        super(manager, id);
        log.externalDebug(1017, new Object[]{"Iterative Query", String.valueOf(id)});
    }


    public boolean supportPushdown() {
        return false;
    }

    /**
     * The new query gets the same catalog, base id and both name arrays; the arrays are passed by
     * reference, not cloned, and setCatalog runs its close and freeze checks against the fresh
     * query.
     */
    public JQuery copy(int newId) throws DSException {
        IterativeQuery newQuery = new IterativeQuery(this.manager, newId);
        newQuery.setCatalog(this.catalog);
        newQuery.setBaseId(baseId);
        newQuery.setInputMappingNames(this.inputMappingNames);
        newQuery.setMappingNames(this.mappingNames);
        return newQuery;
    }

    public int getBaseId() throws DSException {
        return baseId;
    }

    public String[] getInputMappingNames() throws DSException {
        return this.inputMappingNames;
    }

    public void setBaseId(int baseId) throws DSException {
        this.baseId = baseId;
    }

    public void setInputMappingNames(String[] names) throws DSException {
        this.inputMappingNames = names;
    }

    public JetUUniverse getCatalog() throws DSException {
        super.checkClose();
        return catalog;
    }

    public void setCatalog(JetUUniverse universe) throws DSException {
        super.checkClose();
        super.checkCanBeChange();
        catalog = universe;
    }


    public String getDataSourceName() throws DSException {
        return dataSourceName;
    }

    public String getQueryName() throws DSException {
        return queryName;
    }

    public void setDataSourceName(String dataSourceName) throws DSException {
        this.dataSourceName = dataSourceName;
    }

    public void setQueryName(String queryName) throws DSException {
        this.queryName = queryName;
    }

    public void dump() throws DSException {
        checkClose();
        if (!DSLog.isAdhoc()) return;

        if (log.isDebugEnabled()) {
            log.debug("Iterative Query:");
            log.indent(logTag);
            super.dump();
            log.debug("base query id: " + this.baseId);
            log.debug("universe: " + (this.catalog == null ? "null" : this.catalog.getName()));
            log.debug("dataSourceName: " + dataSourceName);
            log.debug("queryName: " + queryName);
            //dump input mapping names
            log.debug("Input mapping name: size = " + this.inputMappingNames.length);
            log.indent(logTag);
            int len = this.inputMappingNames.length;
            for (int i = 0; i < len; i++) {
                log.debug(this.inputMappingNames[i]);
            }
            //dump output mapping names
            log.debug("output mapping name: size = " + this.mappingNames.length);
            log.indent(logTag);
            len = this.mappingNames.length;
            for (int i = 0; i < len; i++) {
                log.debug(this.mappingNames[i]);
            }
            log.deIndent(logTag);
            log.debug("End Iterative Query.");
        }

    }

    /**
     * Validation order matters: the three names must be present before they are checked against
     * the catalog, and parameter names are resolved against the catalog's database for that source
     * only after the source is known to be valid.
     */
    public void check() throws DSException, JRStopEngineException {
        super.check();
        //check the three source names
        if (catalog == null) {
            throw new DSException(1136);
        }
        if (dataSourceName == null) {
            throw new DSException(1137);
        }
        if (StringTools.isEmptyStringWithTrim(queryName)) {
            throw new DSException(1138);
        }

        this.checkDataSourceName(catalog, dataSourceName);
        this.checkQueryName(catalog, dataSourceName, queryName);
        this.checkMappingName(catalog, dataSourceName);

        if (parameterValueList != null && parameterValueList != ParameterValueList.NULL_ParameterList) {
            parameterValueList.updateParameterName(catalog.getDatabase(dataSourceName));
        }

        // An empty input array passes, since only null is rejected, while the output names need at
        // least one entry.
        if (inputMappingNames == null) {
            throw new DSException(1139);
        }
        if (mappingNames == null || mappingNames.length < 1) {
            throw new DSException(1140);
        }

        // The base query must still be registered with the manager and be a raw data query; for
        // example a base id that resolves to an HDS query fails with 1141 and that query's type,
        // while a missing one fails with the closed message.
        JQuery baseQuery = manager.getQuery(baseId);
        if (baseQuery == null || !(baseQuery instanceof JRawDataQuery)) {
            String type = (baseQuery == null) ? "The based raw data query was closed." : baseQuery.getQueryType();
            throw new DSException(1141, new Object[]{
                String.valueOf(baseId), type});
        } else if (baseQuery.isClosed()) {
            throw new DSException(1142, new Object[]{
                this.id.toString(), String.valueOf(baseId)});
        }
        // The base query is validated last, so a failure in it surfaces only after this query's
        // own settings pass.
        baseQuery.check();
    }

    /**
     * Returns early when already closed, so repeated calls do nothing; otherwise the base close
     * runs first and then this query is removed from the list of queries associated with its base
     * id.
     */
    public void close() throws DSException {
        if (isClose) return;
        super.close();
        List list = (List) manager.getAssociates().get(new Integer(baseId));
        if (list != null) {
            // id is an object, not an int, so this calls List.remove(Object) and removes the
            // matching entry rather than an element at an index.
            list.remove(id);
        }

    }

}
