/*
 * Declares how a query's parameter names are found. The checks tell whether the query is SQL, a
 * stored procedure, UDS or HDS, and the matching getters return the names for that kind.
 */
package jet.dataengine.util;

import jet.dataengine.api.DSException;
import jet.universe.JetUUniverse;

public interface IParseParametersForQuery {
    boolean isSQLQuery();

    String[] getParameterNamesInSqlQueryByWherePortionString(String query, String wherePortion) throws DSException;

    String[] getParameterNamesInSqlQueryByWherePortionName(String query, String wherePortion) throws DSException;

    boolean isProcedureQuery();

    String[] getParameterNamesInProcedureQuery();

    boolean isUDSQuery();

    boolean isHDSQuery();

    String[] getParameterNamesInUDSQuery() throws DSException;

    String[] getParameterNamesInHDSQuery() throws DSException;

    /**
     * Binds the parser to a universe, data source and query name; the factory calls it before
     * returning a parser.
     */
    void init(JetUUniverse universe, String dataSource, String queryName) throws DSException;
}
