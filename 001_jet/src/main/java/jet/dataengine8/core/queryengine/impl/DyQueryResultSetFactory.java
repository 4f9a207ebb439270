/*
 * Opens or obtains the JDBC result set, or a universe query engine, for a query info according to
 * its type code, and rejects unknown codes with a DSException. Result sets opened here through a
 * catalog connection keep their connection and statement in fields so that close can release them.
 * Externally supplied or delegated result sets leave those fields untouched.
 */
package jet.dataengine8.core.queryengine.impl;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.transform.JRExternalRunnerQueryInfo;
import jet.dataengine8.core.queryengine.transform.ResultSetQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDCatQueryInfo;
import jet.universe.JetUJDBCConnection;
import jet.universe.engine.UQueryEngine;

class DyQueryResultSetFactory {
    private DSLog log;

    /**
     * Set only by openResultSet and released by close.
     */
    private Connection connection;

    private Statement statement;

    DyQueryResultSetFactory(DSLog log) {
        this.log = log;
    }

    public ResultSet getResultSet(UDCatQueryInfo cInfo, Vector[] params) throws DSException {
        switch (cInfo.queryInfoType()) {
            // These two type codes query a catalog data source directly, while the external-runner
            // code asks an outside object for the result set.
            case 147456:
            case 67256320:
                return openResultSet(cInfo);
            case 1196032: {
                JRExternalRunnerQueryInfo externalInfo = (JRExternalRunnerQueryInfo) cInfo;
                return readExternalResultSet(externalInfo);
            }
            default:
                throw new DSException(2625, new Object[]{"query infor type error : "
                        + cInfo.queryInfoType()});
        }
    }

    public UQueryEngine getQueryEngine(UDCatQueryInfo cInfo, Vector[] params) throws DSException {
        switch (cInfo.queryInfoType()) {
            case 2244608:
            case 4341760:
            case 67256320:
                return UQueryEngineToolkit.getQueryEngine(cInfo, params);
            default:
                throw new DSException(2625, new Object[]{"query infor type error : "
                        + cInfo.queryInfoType()});
        }
    }

    public ResultSet getResultSet(ResultSetQueryInfo rsInfo, Vector[] params) throws DSException {
        switch (rsInfo.queryInfoType()) {
            case 81920:
                // The result set is already held by the query info, so nothing is opened here and
                // close has nothing to release for it.
                return rsInfo.getResultSet();
            case 1130496:
            case 2179072:
            case 134299648:
                return UQueryEngineToolkit.getResultSet(rsInfo, params);
            default:
                throw new DSException(2626, new Object[]{"query infor type error : "
                        + rsInfo.queryInfoType()});
        }
    }

    public UQueryEngine getQueryEngine(ResultSetQueryInfo rsInfo, Vector[] params) throws DSException {
        switch (rsInfo.queryInfoType()) {
            case 1130496:
            case 2179072:
            case 134299648:
                return UQueryEngineToolkit.getQueryEngine(rsInfo, params);
            default:
                throw new DSException(2626, new Object[]{"query infor type error : "
                        + rsInfo.queryInfoType()});
        }
    }

    public void close() throws DSException {
        try {
            // The statement is closed first and the connection in the finally block, so the
            // connection is still closed when closing the statement throws; if both fail, the
            // connection's exception replaces the statement's.
            try {
                if (statement != null) {
                    synchronized (statement) {
                        statement.close();
                        // Nulling after a successful close makes a second call skip it; if close
                        // throws, the field keeps its value.
                        statement = null;
                    }
                }
            } catch (SQLException e) {
                throw new DSException(2627, new Object[]{"statement close failed"}, e);
            }
        } finally {
            try {
                if (connection != null) {
                    synchronized (connection) {
                        connection.close();
                        connection = null;
                    }
                }
            } catch (SQLException e1) {
                throw new DSException(2628, new Object[]{"connection close failed"}, e1);
            }
        }
    }

    /**
     * 读取外部的ResultSet
     */
    private ResultSet readExternalResultSet(JRExternalRunnerQueryInfo cInfo) throws DSException {
        // Missing inputs raise IllegalArgumentException rather than DSException, so callers that
        // only catch DSException do not catch them.
        if (cInfo.getExternalObj() == null) {
            throw new IllegalArgumentException("JRExternalQueryRunner was null");
        }
        if (cInfo.getSqlStatement() == null) {
            throw new IllegalArgumentException("sql statemetn was null");
        }
        try {
            // The external object runs the SQL text itself, and an SQLException from it is wrapped
            // in a DSException.
            return cInfo.getExternalObj().getResultSet(cInfo.getSqlStatement());
        } catch (SQLException e) {
            throw new DSException(2634, new Object[]{"get result set error"}, e);
        }
    }

    private ResultSet openResultSet(UDCatQueryInfo cInfo) throws DSException {
        // The connection is found through the catalog by data source name and must be a
        // JetUJDBCConnection, otherwise the cast fails.
        JetUJDBCConnection universeCon = (JetUJDBCConnection) cInfo.getCatlogObj().getConnectionByResourceName(cInfo.getDataSourceName());
        // Stored before the statement is created so that close can release it even when
        // createStatement or executeQuery fails.
        connection = universeCon.getConnection();
        try {
            // The statement stays open in the field because the returned result set depends on it
            // until close.
            statement = connection.createStatement();
            return statement.executeQuery(cInfo.getSqlStatement());
        } catch (SQLException e) {
            throw new DSException(2631, new Object[]{"can not get result set"}, e);
        }
    }

}
